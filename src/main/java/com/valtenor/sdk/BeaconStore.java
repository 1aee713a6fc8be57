/*
 * Persists beacons and beacon visits in the SQLite database supplied by DatabaseHelper. A beacon
 * becomes a BCBeacon row plus rows in BCBeaconCategory, BCCustomValue and the link tables
 * BCCustomValueBeacon and BCCustomValueCategory. saveBeacon first clears the beacon's old rows
 * through deleteBeaconRows, so saving replaces data rather than duplicating it. findBeacon
 * rebuilds a beacon from those tables and marks it restored. Visits are upserted by ID and pruned
 * when the app comes to the foreground. Multi-statement writes run inside one transaction, and the
 * writing methods and findBeacon are synchronized on the instance.
 */
package com.valtenor.sdk;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The SDK's SQLite storage (DatabaseHelper): synced beacons with their categories and custom
 * values, so a beacon heard again after a restart is known at once (restored, until the API is
 * asked again), and beacon visits, so visits survive a restart and are posted later. Beacons are
 * stored only with BC_OPTION_USE_LOCAL_STORAGE on.
 */
class BeaconStore {

    public BeaconStore() {
    }

    /**
     * Each call asks DatabaseHelper's singleton for a writable database, and each method fetches
     * it once and uses it for its whole transaction.
     */
    private static SQLiteDatabase db() {
        return DatabaseHelper.getInstance().getWritableDatabase();
    }

    /**
     * Read from the settings on every call, so changing the option affects later saves and
     * lookups. deleteBeacon and the visit methods do not consult it.
     */
    private static boolean useLocalStorage() {
        return ServiceLocator.Holder.INSTANCE.getSettings().isUseLocalStorage();
    }

    /* Beacons. */

    public final synchronized void saveBeacon(BCBeacon beacon) {
        // Writes nothing for a null beacon, an ID that isBlank rejects, or local storage switched
        // off.
        if (beacon == null || BCAccountManagerHelper.isBlank(beacon.getBeaconID()) || !useLocalStorage()) {
            return;
        }
        SQLiteDatabase db = db();
        // The delete and all the inserts form one transaction, so a failure part-way rolls back
        // and leaves the previous stored copy intact.
        db.beginTransaction();
        try {
            // Clearing the old rows first keeps a single row set per beacon ID and drops
            // categories and custom values the beacon no longer has.
            deleteBeaconRows(db, beacon.getBeaconID());

            ContentValues values = new ContentValues();
            values.put("beaconID", beacon.getBeaconID());
            values.put("bluetoothAddress", beacon.getBluetoothAddress());
            values.put("iBeaconKey", beacon.getIBeaconKey());
            // findBeacon turns NULL in these columns back into null, so an absent major or minor
            // stays absent.
            values.put("major", beacon.getMajor());
            values.put("minor", beacon.getMinor());
            values.put("proximityUUIDString", beacon.getProximityUUIDString());
            values.put("siteID", beacon.getSiteID());
            values.put("siteName", beacon.getSiteName());
            values.put("name", beacon.getName());
            values.put("serialNumber", beacon.getSerialNumber());
            // With no map point, or a map point with no point, the map columns stay NULL.
            // findBeacon reads a NULL mapID as no map point and NULL coordinates as null.
            BCMapPoint mapPoint = beacon.getMapPoint();
            if (mapPoint != null) {
                values.put("mapID", mapPoint.getMapID());
                if (mapPoint.getPoint() != null) {
                    values.put("mapPointX", mapPoint.getPoint().getX());
                    values.put("mapPointY", mapPoint.getPoint().getY());
                }
            }
            db.insert("BCBeacon", null, values);

            // Each beacon custom value gets a BCCustomValue row plus a link row naming this beacon
            // ID.
            if (beacon.getCustomValues() != null) {
                for (BCCustomValue customValue : beacon.getCustomValues()) {
                    insertCustomValue(db, customValue, "BCCustomValueBeacon", "beaconID", beacon.getBeaconID());
                }
            }
            // Category rows are stored per beacon, so a category on two beacons has one
            // BCBeaconCategory row for each.
            if (beacon.getCategories() != null) {
                for (BCCategory category : beacon.getCategories()) {
                    ContentValues categoryValues = new ContentValues();
                    categoryValues.put("beaconID", beacon.getBeaconID());
                    categoryValues.put("categoryID", category.getCategoryID());
                    categoryValues.put("name", category.getName());
                    db.insert("BCBeaconCategory", null, categoryValues);
                    // Category custom values are keyed by category, not by beacon. These deletes
                    // remove the category's values saved through any beacon, so the copy from the
                    // last beacon saved wins. When a category's custom values are null, the old
                    // ones are kept.
                    if (category.getCustomValues() != null) {
                        String[] categoryArgs = new String[]{category.getCategoryID()};
                        db.delete("BCCustomValue", "customValueID IN (SELECT customValueID FROM BCCustomValueCategory WHERE categoryID = ?)", categoryArgs);
                        db.delete("BCCustomValueCategory", "categoryID = ?", categoryArgs);
                        for (BCCustomValue customValue : category.getCustomValues()) {
                            insertCustomValue(db, customValue, "BCCustomValueCategory", "categoryID", category.getCategoryID());
                        }
                    }
                }
            }
            // Reached only when no statement threw, and endTransaction commits only after this
            // call.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public final synchronized void deleteBeacon(BCBeacon beacon) {
        // Checks the service context instead of the local storage setting, so rows written while
        // storage was on can still be removed.
        if (beacon == null || BCAccountManagerHelper.isBlank(beacon.getBeaconID()) || ValteNorSDKService.getServiceContext() == null) {
            return;
        }
        SQLiteDatabase db = db();
        db.beginTransaction();
        try {
            deleteBeaconRows(db, beacon.getBeaconID());
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public final BCBeacon getBeaconByIBeaconKey(String iBeaconKey) {
        return findBeacon("iBeaconKey = ?", iBeaconKey);
    }

    public final BCBeacon getBeaconByBluetoothAddress(String bluetoothAddress) {
        return findBeacon("bluetoothAddress = ?", bluetoothAddress);
    }

    /**
     * Writes the value row, then a link row tying it to ownerID through linkColumn. For example,
     * with BCCustomValueCategory and categoryID, the value belongs to that category.
     */
    private static void insertCustomValue(SQLiteDatabase db, BCCustomValue customValue, String linkTable, String linkColumn, String ownerID) {
        ContentValues values = new ContentValues();
        values.put("customValueID", customValue.getCustomValueID());
        values.put("key", customValue.getKey());
        values.put("value", customValue.getValue());
        db.insert("BCCustomValue", null, values);
        ContentValues link = new ContentValues();
        link.put("customValueID", customValue.getCustomValueID());
        link.put(linkColumn, ownerID);
        db.insert(linkTable, null, link);
    }

    /**
     * Custom value rows are deleted first, because the subqueries that find them read link and
     * category rows that are removed further down.
     */
    private static void deleteBeaconRows(SQLiteDatabase db, String beaconID) {
        String[] args = new String[]{beaconID};
        db.delete("BCCustomValue", "customValueID IN (SELECT customValueID FROM BCCustomValueBeacon WHERE beaconID = ?)", args);
        db.delete("BCCustomValueBeacon", "beaconID = ?", args);
        String[] sharedArgs = new String[]{beaconID, beaconID};
        // Deletes category custom values only for this beacon's categories that no other beacon's
        // row still names. For example, if category C is on beacons A and B, deleting A keeps C's
        // values. The IS NOT NULL matters because a NOT IN list containing NULL matches no row in
        // SQL.
        db.delete("BCCustomValue", "customValueID IN (SELECT l.customValueID FROM BCCustomValueCategory l JOIN BCBeaconCategory c ON l.categoryID = c.categoryID WHERE c.beaconID = ? AND l.categoryID NOT IN (SELECT categoryID FROM BCBeaconCategory WHERE beaconID <> ? AND categoryID IS NOT NULL))", sharedArgs);
        db.delete("BCCustomValueCategory", "categoryID IN (SELECT categoryID FROM BCBeaconCategory WHERE beaconID = ?) AND categoryID NOT IN (SELECT categoryID FROM BCBeaconCategory WHERE beaconID <> ? AND categoryID IS NOT NULL)", sharedArgs);
        // Category rows and the beacon row go last, after every subquery that reads
        // BCBeaconCategory has run.
        db.delete("BCBeaconCategory", "beaconID = ?", args);
        db.delete("BCBeacon", "beaconID = ?", args);
    }

    /**
     * linkTable and linkColumn are concatenated into the SQL, so only this class's fixed table and
     * column names are passed; ownerID is a bound parameter. With no matching rows the result is
     * an empty array.
     */
    private static BCCustomValue[] readCustomValues(SQLiteDatabase db, String linkTable, String linkColumn, String ownerID) {
        List<BCCustomValue> customValues = new ArrayList<BCCustomValue>();
        Cursor c = db.rawQuery("SELECT v.customValueID, v.key, v.value FROM BCCustomValue v JOIN " + linkTable
                + " l ON v.customValueID = l.customValueID WHERE l." + linkColumn + " = ?", new String[]{ownerID});
        try {
            while (c.moveToNext()) {
                customValues.add(new BCCustomValue(c.getString(0), c.getString(1), c.getString(2)));
            }
        } finally {
            c.close();
        }
        return customValues.toArray(new BCCustomValue[customValues.size()]);
    }

    /**
     * A stored beacon comes back RESTORED: known, but not yet confirmed by the API in this run.
     */
    private synchronized BCBeacon findBeacon(String selection, String value) {
        // Returns null, meaning not stored, for a blank key, no service context, or local storage
        // switched off.
        if (BCAccountManagerHelper.isBlank(value) || ValteNorSDKService.getServiceContext() == null || !useLocalStorage()) {
            return null;
        }
        SQLiteDatabase db = db();
        // Callers pass only the two fixed selections, and the value is bound. The indexes read
        // below follow this column order, so reordering the SELECT breaks them.
        Cursor c = db.rawQuery("SELECT beaconID, bluetoothAddress, major, minor, proximityUUIDString, siteID, siteName, name, serialNumber, mapID, mapPointX, mapPointY FROM BCBeacon WHERE " + selection, new String[]{value});
        try {
            // No match gives null; when several rows match, the first is used.
            if (!c.moveToFirst()) {
                return null;
            }
            BCBeacon beacon = new BCBeacon();
            beacon.id = c.getString(0);
            beacon.setBluetoothAddress(c.getString(1));
            beacon.setMajor(c.isNull(2) ? null : c.getInt(2));
            beacon.setMinor(c.isNull(3) ? null : c.getInt(3));
            beacon.setProximityUUIDString(c.getString(4));
            // A NULL mapID means no map point; otherwise each coordinate is null where it was
            // stored as NULL.
            BCMapPoint mapPoint = c.isNull(9) ? null : new BCMapPoint(c.getString(9), c.isNull(10) ? null : c.getDouble(10), c.isNull(11) ? null : c.getDouble(11));

            List<BCCategory> categories = new ArrayList<BCCategory>();
            // Loads each of the beacon's categories with its custom values, read through the
            // category link table.
            Cursor cc = db.rawQuery("SELECT categoryID, name FROM BCBeaconCategory WHERE beaconID = ?", new String[]{beacon.id});
            try {
                while (cc.moveToNext()) {
                    BCCategory category = new BCCategory();
                    category.setCategoryID(cc.getString(0));
                    category.setName(cc.getString(1));
                    category.setCustomValues(readCustomValues(db, "BCCustomValueCategory", "categoryID", category.getCategoryID()));
                    categories.add(category);
                }
            } finally {
                cc.close();
            }
            // Columns 5 to 8 supply the site ID, site name, name and serial number, followed by
            // the map point, the categories and the beacon's own custom values.
            beacon.restore(c.getString(5), c.getString(6), c.getString(7), c.getString(8), mapPoint,
                    categories.toArray(new BCCategory[categories.size()]),
                    readCustomValues(db, "BCCustomValueBeacon", "beaconID", beacon.id));
            beacon.setSyncStatus(BCBeaconUpdates.BCSyncStatus.BC_SYNC_STATUS_RESTORED);
            return beacon;
        } finally {
            c.close();
        }
    }

    /* Visits. */

    private static void saveVisit(SQLiteDatabase db, BCBeaconVisit visit) {
        // Tries an update by visit ID first and inserts only when no row matched, so saving the
        // same visit twice leaves one row.
        ContentValues values = visit.toContentValues();
        if (db.update("BCBeaconVisit", values, "beaconVisitID = ?", new String[]{visit.getBeaconVisitID()}) == 0) {
            db.insert("BCBeaconVisit", null, values);
        }
    }

    public final synchronized void saveBeaconVisits(List<BCBeaconVisit> visits) {
        // A null list is ignored, and inside the loop null visits or visits without an ID are
        // skipped.
        if (visits == null || ValteNorSDKService.getServiceContext() == null) {
            return;
        }
        SQLiteDatabase db = db();
        // The whole batch is one transaction, so a failure stores none of its visits.
        db.beginTransaction();
        try {
            for (BCBeaconVisit visit : visits) {
                if (visit != null && visit.getBeaconVisitID() != null) {
                    saveVisit(db, visit);
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Wraps the single visit in a list to reuse the batch path, where a null visit is skipped.
     */
    public final void reportVisit(BCBeaconVisit visit) {
        List<BCBeaconVisit> visits = new ArrayList<BCBeaconVisit>();
        visits.add(visit);
        saveBeaconVisits(visits);
    }

    public final void reportVisits(List<BCBeaconVisit> visits) {
        saveBeaconVisits(visits);
    }

    /**
     * Called when the app comes to the foreground: forgets visits that ended before the given date
     * and have been posted.
     */
    public final synchronized void reportForeground(Date before) {
        // Deletes only visits whose endedAt and lastPostedAt are both set and whose endedAt is
        // below the bound millisecond value of before. Open or unposted visits stay so they can be
        // posted later.
        if (before == null || ValteNorSDKService.getServiceContext() == null) {
            return;
        }
        db().delete("BCBeaconVisit", "endedAt IS NOT NULL AND endedAt < ? AND lastPostedAt IS NOT NULL",
                new String[]{String.valueOf(before.getTime())});
    }
}
