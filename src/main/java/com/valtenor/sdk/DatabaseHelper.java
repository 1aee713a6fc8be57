/*
 * Opens the SDK's SQLite database through a single shared helper that is created on first use from
 * the service context. A new database file gets six tables, for beacons, their categories, visits
 * and custom values, created in one transaction. Any schema version change drops all six tables
 * and recreates them empty, so stored rows do not survive an upgrade.
 */
package com.valtenor.sdk;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

final class DatabaseHelper extends SQLiteOpenHelper {
    private static DatabaseHelper instance;

    /**
     * The first call builds the helper from the current service context. Every later call returns
     * that same helper, even if the context has changed since.
     */
    public static DatabaseHelper getInstance() {
        if (instance == null) {
            instance = new DatabaseHelper(ValteNorSDKService.getServiceContext());
        }
        return instance;
    }

    private DatabaseHelper(Context context) {
        // When a service context exists, the file name is prefixed with the app's package name, so
        // an app with package p uses "p.valtenor.SQLite.db". Otherwise the bare name is used.
        // Raising the version from 10 makes SQLiteOpenHelper call onUpgrade on the next open.
        super(context, ValteNorSDKService.getServiceContext()!= null ? String.format("%s.%s", ValteNorSDKService.getServiceContext().getPackageName(), "valtenor.SQLite.db") : "valtenor.SQLite.db", null, 10);
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        createTables(db);
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The old and new version numbers are not consulted, so every upgrade path drops all
        // tables and discards their rows. The drops commit in their own transaction before
        // createTables starts a second one.
        BCLog.Log.d("BCSQLiteOpenHelper", "upgradeBCDatabase");
        db.beginTransaction();
        try {
            db.execSQL("DROP TABLE IF EXISTS BCBeacon;");
            db.execSQL("DROP TABLE IF EXISTS BCBeaconCategory;");
            db.execSQL("DROP TABLE IF EXISTS BCBeaconVisit;");
            db.execSQL("DROP TABLE IF EXISTS BCCustomValue;");
            db.execSQL("DROP TABLE IF EXISTS BCCustomValueBeacon;");
            db.execSQL("DROP TABLE IF EXISTS BCCustomValueCategory;");
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        createTables(db);
    }

    /**
     * Uses plain CREATE TABLE with no IF NOT EXISTS, so this must run only when the tables are
     * absent: either on a fresh file or straight after onUpgrade has dropped them.
     */
    private void createTables(SQLiteDatabase db) {
        BCLog.Log.d("BCSQLiteOpenHelper", "createBCDatabase");
        db.beginTransaction();
        try {
            db.execSQL("CREATE TABLE BCBeacon ( beaconID TEXT, bluetoothAddress TEXT, iBeaconKey TEXT, major INTEGER, minor INTEGER, proximityUUIDString TEXT, siteID TEXT, siteName TEXT, name TEXT, serialNumber TEXT, mapID TEXT, mapPointX REAL, mapPointY REAL );");
            db.execSQL("CREATE TABLE BCBeaconCategory ( beaconID TEXT, categoryID TEXT, name TEXT );");
            db.execSQL("CREATE TABLE BCBeaconVisit ( beaconVisitID TEXT, SDKVersion TEXT, firmwareVersion TEXT, proximityUUIDString TEXT, bluetoothAddress TEXT, major INTEGER, minor INTEGER, serialNumber TEXT, siteID TEXT, deviceUUID TEXT, sessionUUID TEXT, beganAt INTEGER, rssiWhenVisitBegan INTEGER, endedAt INTEGER, rssiWhenVisitEnded INTEGER, batteryLevel REAL, latitude REAL, longitude REAL, deviceWasClosestAt INTEGER, cDist REAL, rssiWhenDeviceWasClosest INTEGER, enteredCProxAt INTEGER, rssiWhenCProxEntered INTEGER, exitedCProxAt INTEGER, rssiWhenCProxExited INTEGER, cProxID INTEGER, verificationStatusID INTEGER, lastRangedAt INTEGER, lastPostedAt INTEGER, beganInBackground INTEGER, endedInBackground INTEGER, version INTEGER, beaconModeID INTEGER, currentlyVisiting INTEGER );");
            db.execSQL("CREATE TABLE BCCustomValue ( customValueID TEXT, key TEXT, value TEXT );");
            db.execSQL("CREATE TABLE BCCustomValueBeacon ( customValueID TEXT, beaconID TEXT );");
            db.execSQL("CREATE TABLE BCCustomValueCategory ( customValueID TEXT, categoryID TEXT );");
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
