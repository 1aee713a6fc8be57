/*
 * Tracks which beacon zones the device is in, per site, and reports entries, dwells, exits and
 * site suspensions to a weakly held listener. Startup registers a site callback and loads per-site
 * dwell times and suspension periods from site custom values. It also installs a repeating event
 * trigger served by ZoneEventCallback and subscribes to beacon expiry, so a zone is exited once
 * all its cached beacons expire. Per-site state sits in mSiteInfoForSiteID, one nested map per
 * site. Zone handling, exit checks and suspend/resume run under monitorLock, and where beaconsLock
 * is also needed it is taken second. Suspend and resume times are also persisted to shared
 * preferences, so a suspension can outlive a restart.
 */
package com.valtenor.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

class ZoneMonitorInternal {

    static final String TAG = "BCZoneMonitorInternal";

    /**
     * Keys of each per-site map: suspension info map, zone info by zone ID, and dwell seconds by
     * zone ID.
     */
    private static final String BC_SITE_INFO_SUSPENSION_INFO_KEY = "BCSiteInfoSuspensionInfoKey";
    private static final String BC_SITE_INFO_ZONE_INFO_FOR_ZONE_IDNTIFIER_KEY = "BCSiteInfoZoneInfoForZoneIdentifierKey";
    private static final String BC_SITE_INFO_DWELL_TIME_FOR_ZONE_IDNTIFIER_KEY = "BCSiteInfoDwellTimeForZoneIdentifierKey";

    /**
     * Custom value key suffixes, compared in lowercase: a site key equal to suspensiontime sets
     * the suspension period in seconds, and a key such as lobby_dwelltime sets the dwell seconds
     * for zone lobby.
     */
    private static final String BC_SUSPENSION_TIME_CV_KEY_SUFFIX = "suspensiontime";
    /**
     * Keys within a suspension info map: the period in seconds (Long), the suspended flag
     * (Boolean), and the resume-after and suspend-after times (Date).
     */
    private static final String BC_SUSPENSION_INFO_SUSPENSON_TIME_KEY = "BCSuspensionInfoSuspensionTimeKey";
    private static final String BC_SUSPENSION_INFO_IS_SUSPENED_KEY = "BCSuspensionInfoIsSuspendedKey";
    private static final String BC_SUSPENSION_INFO_RESUME_AFTER_KEY = "BCSuspensionInfoResumeAfterKey";
    private static final String BC_SUSPENSION_INFO_SUSPEND_AFTER_KEY = "BCSuspensionInfoSuspendAfterKey";

    private static final String BC_DWELL_TIME_CV_KEY_SUFFIX = "dwelltime";

    /**
     * Keys within a zone info map: the BCZone, its dwell reporting state, and the custom value key
     * that named the zone.
     */
    static final String BC_ZONE_INFO_OBJECT_KEY = "BCZoneInfoObjectKey";
    static final String BC_ZONE_INFO_DWELL_STATUS_KEY = "BCZoneInfoDelegateDwellStatusKey";
    static final String BC_ZONE_INFO_ZONE_IDENTIFIER_KEY = "BCZoneInfoZoneIdentifierKey";

    /**
     * Preference names holding epoch milliseconds, where 0 stands for no time recorded.
     */
    private static final String BC_ZONE_SUSPENED_AT = "BC_ZONE_SUSPENED_AT";
    private static final String BC_ZONE_RESUMED_AT = "BC_ZONE_RESUMED_AT";

    private BCSiteManager mSiteManager;

    /**
     * Guards mBeaconsForZoneIndentifier, which event handling fills and the exit check drains.
     */
    private Object beaconsLock = new Object();

    /**
     * Weak, so this monitor does not keep the listener alive; every call site checks get() for
     * null first.
     */
    WeakReference<BCZoneMonitorCallback> callbackRef;

    /**
     * In-memory copies of the persisted times; the read methods refresh them from preferences when
     * a service context exists.
     */
    private Date mSuspendedZoneMonitoringAt;
    private Date mResumedZoneMonitoringAt;
    private boolean mIsZoneMonitoringEnabled;

    /**
     * Site ID to per-site map; the outer map is concurrent, but the inner maps are plain HashMaps
     * and are only consistent under monitorLock.
     */
    private Map<String, Object> mSiteInfoForSiteID;
    /**
     * Zone identifier to the beacons ranged in that zone that have not yet expired; isZoneExit
     * exits the zone when this list runs empty.
     */
    private Map<String, List<BCBeacon>> mBeaconsForZoneIndentifier;
    /**
     * Custom value keys that define zones; ZoneEventPredicate reads this during events and
     * stopMonitoringZones clears it, hence the synchronized list.
     */
    List<String> monitoredKeys;
    /**
     * Identifier of the single event trigger, reused so re-initialising replaces the earlier
     * trigger instead of adding a second one.
     */
    private static final String ZONE_MONITOR_IDENTIFIER = "com.valtenor.zoneMonitor_internal";

    private ZoneSiteCallback mZoneManagerSiteCallback;
    private BCEventManagerCallback mEventManagerCallback;
    private BCEventManager mEventManager;
    Object monitorLock;

    private ExpiryListener mExitMonitorCallback;

    private IValteNorSDKServiceCallback mValteNorSDKServiceCallback;
    // Held here, since the service keeps its registration keys only weakly.
    private final String uniqueName = toString();

    /**
     * The same name registers both the service callback and the beacon-expiry listener.
     */
    private String getUniqueName(){
        BCLog.Log.d(TAG, "unique name " + uniqueName);
        return uniqueName;
    }

    /**
     * Only builds the listeners and empty state; nothing is registered until startMonitoringZones
     * runs.
     */
    private ZoneMonitorInternal(BCZoneMonitorCallback callback) {
        monitorLock = new Object();
        mExitMonitorCallback = new ExpiryListener() {
            @Override
            public void onBeaconsExpired(List<String> snExit) {
                // Serials of expired beacons go straight to the exit check.
                checkExitZone(snExit);
            }
        };

        mValteNorSDKServiceCallback = new IValteNorSDKServiceCallback() {
            @Override
            public void onDidStartService() {
                BCLog.Log.d(TAG, "onDidStartService called back.");
                // Initialisation waits for this callback when the service had no context at start
                // time.
                initZoneMonitorInternal();
            }

            @Override
            public void onDidStopService() {
            }

            @Override
            public void onDidEnterBackground() {

            }

            @Override
            public void onDidEnterForeground() {

            }

            @Override
            public void onDidEnterASite() {

            }

            @Override
            public void onDidExitAllSites() {

            }

            @Override
            public void onDidFailWithError(BCError error) {

            }

            @Override
            public void onScanStart(String inputId, long safeNowMS) {

            }

            @Override
            public void onScanStop(String inputId, long safeNowMS) {

            }

            @Override
            public void onScanResult(String json) {

            }
        };

        mZoneManagerSiteCallback = new ZoneSiteCallback(this);
        mEventManagerCallback = new ZoneEventCallback(this);

        callbackRef = new WeakReference<BCZoneMonitorCallback>(callback);
        mSiteInfoForSiteID = new ConcurrentHashMap<String, Object>();
        monitoredKeys = Collections.synchronizedList(new ArrayList<String>());
        mBeaconsForZoneIndentifier = new HashMap<String, List<BCBeacon>>();
    }

    /**
     * The custom keys decide which category custom values count as zones.
     */
    protected ZoneMonitorInternal(BCZoneMonitorCallback callback, List<String> customKeys) {
        this(callback);
        monitoredKeys.addAll(customKeys);
    }

    /**
     * Without a service context, initialisation is deferred until the service reports that it
     * started; otherwise it runs at once on this thread.
     */
    protected void startMonitoringZones() {
        if (ValteNorSDKService.getServiceContext() == null) {
            BCLog.Log.d(TAG, "waiting for valtenor sdk service to start");
            ValteNorSDKService.registerValteNorSDKServiceCallback(getUniqueName(), mValteNorSDKServiceCallback);
        }else {
            initZoneMonitorInternal();
        }
    }

    /**
     * With no keys left, ZoneEventPredicate rejects every custom value, so later events create no
     * zones; clearing the weak reference makes every listener check find null.
     */
    protected void stopMonitoringZones(){
        mIsZoneMonitoringEnabled = false;
        monitoredKeys.clear();
        callbackRef.clear();
    }


    /**
     * Records the resume time first, then resumes each suspended site with scheduling on, so each
     * site's next suspension falls one full period after now; passing false skips the automatic
     * resume path in the check.
     */
    protected void resumeMonitoringZonesInAllSites() {
        synchronized (monitorLock) {
            saveTime(true);
            Set<String> siteIDs = mSiteInfoForSiteID.keySet();
            for (String siteID : siteIDs) {
                if (isZoneMonitoringSuspended(siteID, false)) {
                    resumeZoneMonitoringInSiteID(siteID, true);
                }
            }
        }
    }

    /**
     * Sites without suspension info return early inside suspendZoneMonitoringInSiteID; the
     * suspension time is persisted after the loop.
     */
    protected void suspendMonitoringZonesInAllSites() {
        synchronized (monitorLock) {
            Set<String> siteIDs = mSiteInfoForSiteID.keySet();
            for (String siteID : siteIDs) {
                suspendZoneMonitoringInSiteID(siteID);
            }
            saveTime(false);
        }
    }

    /**
     * Resuming clears the suspended time and suspending clears the resumed time, so at most one of
     * the two is set; both are persisted, with 0 for the cleared one.
     */
    private void saveTime(boolean isResuming){
        if (isResuming) {
            mSuspendedZoneMonitoringAt = null;
            mResumedZoneMonitoringAt = new Date();
        } else {
            mResumedZoneMonitoringAt = null;
            mSuspendedZoneMonitoringAt = new Date();
        }
        Context appContext = ValteNorSDKService.getServiceContext();
        if (appContext == null) {
            return;
        }

        SharedPreferences sp = appContext.getSharedPreferences(appContext.getPackageName(), Context.MODE_PRIVATE);
        if (sp == null) {
            return;
        }

        SharedPreferences.Editor editor = sp.edit();
        editor.putLong(BC_ZONE_SUSPENED_AT, mSuspendedZoneMonitoringAt == null? 0: mSuspendedZoneMonitoringAt.getTime());
        editor.putLong(BC_ZONE_RESUMED_AT, mResumedZoneMonitoringAt == null? 0: mResumedZoneMonitoringAt.getTime());

        editor.commit();
    }

    /**
     * Falls back to the in-memory value when no context or preferences exist; a stored 0 reads
     * back as no suspension time.
     */
    private Date readSuspendedAt() {
        Context appContext = ValteNorSDKService.getServiceContext();
        if (appContext == null) {
            return mSuspendedZoneMonitoringAt;
        }

        SharedPreferences sp = appContext.getSharedPreferences(appContext.getPackageName(), Context.MODE_PRIVATE);
        if (sp == null) {
            return mSuspendedZoneMonitoringAt;
        }
        Long time = sp.getLong(BC_ZONE_SUSPENED_AT, 0);
        if (time == null || time == 0) {
            mSuspendedZoneMonitoringAt = null;
        } else {
            mSuspendedZoneMonitoringAt = new Date(time);
        }
        return mSuspendedZoneMonitoringAt;
    }

    /**
     * Refreshes the resumed time from preferences, falling back to the in-memory value without a
     * context.
     */
    private Date readResumedAt() {
        Context appContext = ValteNorSDKService.getServiceContext();
        if (appContext == null) {
            return mResumedZoneMonitoringAt;
        }

        SharedPreferences sp = appContext.getSharedPreferences(appContext.getPackageName(), Context.MODE_PRIVATE);
        if (sp == null) {
            return mResumedZoneMonitoringAt;
        }
        Long time = sp.getLong(BC_ZONE_RESUMED_AT, 0);
        if (time != null) {
            mResumedZoneMonitoringAt = new Date(time);
        } else {
            mResumedZoneMonitoringAt = null;
        }
        return mResumedZoneMonitoringAt;
    }

    /**
     * Order matters: the site callback is set and current sites loaded before the event trigger is
     * installed, and mEventManager must be assigned before monitorZoneIdentifierKeys uses it.
     */
    private void initZoneMonitorInternal() {
        BCLog.Log.d(TAG, "initZoneMonitorInternal called.");
        mEventManager = BCEventManager.getInstance();
        mSiteManager = ServiceLocator.Holder.INSTANCE
                .getSiteManager();
        mSiteManager.setZoneSiteCallback(this.mZoneManagerSiteCallback);
        updateSiteInfosWithSites(mSiteManager.copyAllSites());
        monitorZoneIdentifierKeys();
        mIsZoneMonitoringEnabled = true;
        startMonitoringZoneExit();
    }

    /**
     * Rebuilds dwell times and suspension info from each synced site's custom values; unsynced
     * sites are left untouched.
     */
    final void updateSiteInfosWithSites(List<BCSite> sites) {
        for (BCSite site : sites) {
            if (!site.isSynced()) {
                continue;
            }
            boolean suspensionFound = false;
            if(site != null){
                if(site.getCustomValues() != null){
                    for(BCCustomValue cv : site.getCustomValues()) {
                        // For example, "Lobby_DwellTime" lowercases and splits into ["lobby",
                        // "dwelltime"].
                        String[] cvkArray = cv.getKey().toLowerCase(Locale.US).split("_");
                        if(cvkArray != null && cvkArray.length > 1){
                            List<String> keyList = Arrays.asList(cvkArray);
                            int dtkIndex = keyList.indexOf(BC_DWELL_TIME_CV_KEY_SUFFIX);
                            // The dwelltime token must have a token before it; "a_b_dwelltime"
                            // gives zone b, and a non-numeric value is ignored.
                            if(dtkIndex > 0){
                                String zoneId = keyList.get(dtkIndex - 1);
                                String dwellTimeStr = cv.getValue();
                                try {
                                    Integer dwellTime = Integer.valueOf(dwellTimeStr);
                                    BCLog.Log.d(TAG, "dwellTime: " + dwellTime);
                                    setDwellTime(dwellTime, zoneId, site.getSiteID());
                                } catch (NumberFormatException e) {

                                }
                            }
                        }else{

                            // Only single-token keys reach here. This comparison ignores the
                            // case of the key.
                            if(cv.getKey().equalsIgnoreCase(BC_SUSPENSION_TIME_CV_KEY_SUFFIX)){
                                try {
                                    // A non-numeric value throws before suspensionFound is set, so
                                    // it counts as no suspension key.
                                    Long suspensionTime = Long.valueOf(cv.getValue());
                                    suspensionFound = true;
                                    Map<String, Object> suspensionInfo = getSuspensionInfoForSiteID(site.getSiteID());
                                    // Existing info keeps its suspended state and times; only the
                                    // period is updated.
                                    if(suspensionInfo != null){
                                        suspensionInfo.put(BC_SUSPENSION_INFO_SUSPENSON_TIME_KEY, suspensionTime);
                                    }else{
                                        suspensionInfo = new HashMap<String, Object>();
                                        suspensionInfo.put(BC_SUSPENSION_INFO_SUSPENSON_TIME_KEY, suspensionTime);
                                        // New info is derived from the persisted suspension time.
                                        // For example, with a period of 600 s and a suspension 300
                                        // s ago, the site starts suspended and resumes 600 s after
                                        // that suspension, 300 s from now.
                                        Date suspendedAt = readSuspendedAt();
                                        if(suspendedAt != null && suspendedAt.getTime() >
                                                System.currentTimeMillis() - (suspensionTime * 1000L)){
                                            Date resumeAt = new Date(suspendedAt.getTime() + suspensionTime * 1000L);
                                            suspensionInfo.put(BC_SUSPENSION_INFO_IS_SUSPENED_KEY, true);
                                            suspensionInfo.put(BC_SUSPENSION_INFO_RESUME_AFTER_KEY, resumeAt);
                                        }else{
                                            suspensionInfo.put(BC_SUSPENSION_INFO_IS_SUSPENED_KEY, false);
                                        }
                                        setSuspensionInfo(suspensionInfo, site.getSiteID());
                                    }
                                }catch (NumberFormatException e) {

                                }
                            }
                        }

                    }
                    // A site whose custom values no longer hold a valid suspension key loses its
                    // suspension info and is never suspended.
                    if(!suspensionFound){
                        removeSuspensionInfoForSiteID(site.getSiteID());
                    }
                }
            }
        }
    }

    /**
     * A blank ID or a site without suspension info is never suspended. With tryResume, a suspended
     * site whose resume time is missing or past is resumed here, without scheduling a next
     * suspension, and reported as not suspended.
     */
    boolean isZoneMonitoringSuspended(String siteID, boolean tryResume) {
        BCLog.Log.d(TAG, "isZoneMonitoringSuspendedInSiteID");
        if (BCAccountManagerHelper.isBlank(siteID)) {
            return false;
        }

        Map<String, Object> suspensionInfo = getSuspensionInfoForSiteID(siteID);
        if (suspensionInfo == null) {
            return false;
        }

        Boolean isSuspended = (Boolean) suspensionInfo.get(BC_SUSPENSION_INFO_IS_SUSPENED_KEY);
        if (isSuspended != null && isSuspended == true) {
            if (tryResume) {
                Date resumeAt = (Date) suspensionInfo.get(BC_SUSPENSION_INFO_RESUME_AFTER_KEY);
                if (resumeAt == null || (new Date()).getTime() > resumeAt.getTime()) {
                    // we should resume now
                    resumeZoneMonitoringInSiteID(siteID, false);
                    return false;
                }
            }
            return true;
        }

        return false;
    }

    /**
     * Notifies the listener only when the site is known, then clears the resume time and marks the
     * site active.
     */
    private void resumeZoneMonitoringInSiteID(String siteID, boolean scheduleNextSupsend) {
        BCLog.Log.d(TAG, "resumeZoneMonitoringInSiteID");
        Map<String, Object> suspensionInfo = getSuspensionInfoForSiteID(siteID);
        if (suspensionInfo == null) {
            return;
        }

        Boolean isSuspended = (Boolean) suspensionInfo.get(BC_SUSPENSION_INFO_IS_SUSPENED_KEY);
        if (!(isSuspended != null && isSuspended == true)) {
            BCLog.Log.d(TAG, "site is not suspended at this moment");
            return;
        }

        BCSite site = ServiceLocator.Holder.INSTANCE.getSiteManager().getSite(siteID);
        BCLog.Log.d(TAG, "Resuming zone monitoring for site: " + (site == null ? siteID : site.getName()));
        if (site != null && callbackRef != null && callbackRef.get() != null) {
            callbackRef.get().willResumeMonitoringInSite(site);
        }
        // With scheduling, the next suspension falls one period from now. Without it,
        // suspend-after is removed, so shouldSuspendZone then only waits out the period since the
        // last persisted resume.
        if (scheduleNextSupsend) {
            Long suspensionTime = (Long) suspensionInfo.get(BC_SUSPENSION_INFO_SUSPENSON_TIME_KEY);
            if (suspensionTime != null) {
                suspensionInfo.put(BC_SUSPENSION_INFO_SUSPEND_AFTER_KEY, new Date(suspensionTime * 1000L + System.currentTimeMillis()));
            } else {
                suspensionInfo.remove(BC_SUSPENSION_INFO_SUSPEND_AFTER_KEY);
            }
        } else {
            suspensionInfo.remove(BC_SUSPENSION_INFO_SUSPEND_AFTER_KEY);
        }
        suspensionInfo.remove(BC_SUSPENSION_INFO_RESUME_AFTER_KEY);
        suspensionInfo.put(BC_SUSPENSION_INFO_IS_SUSPENED_KEY, false);
    }

    /**
     * Does nothing for sites without suspension info.
     */
    final void suspendZoneMonitoringInSiteID(String siteID) {
        BCLog.Log.d(TAG, "suspendZoneMonitoringInSiteID");
        Map<String, Object> suspensionInfo = getSuspensionInfoForSiteID(siteID);
        if (suspensionInfo == null) {
            return;
        }

        Boolean isSuspended = (Boolean) suspensionInfo.get(BC_SUSPENSION_INFO_IS_SUSPENED_KEY);
        Long suspensionTime = (Long) suspensionInfo.get(BC_SUSPENSION_INFO_SUSPENSON_TIME_KEY);
        // The resume time is always now plus the stored period.
        Date resumeAt = new Date(suspensionTime * 1000L + System.currentTimeMillis());

        // An already suspended site is not notified again; its resume time is pushed out to a full
        // period from now.
        if (isSuspended != null && isSuspended == true) {
            BCLog.Log.d(TAG, "suspend site until " + resumeAt.toString());
            suspensionInfo.put(BC_SUSPENSION_INFO_RESUME_AFTER_KEY, resumeAt);
            return;
        }

        BCSite site = ServiceLocator.Holder.INSTANCE.getSiteManager().getSite(siteID);
        if (site == null) {
            return;
        }
        BCLog.Log.d(TAG, "suspendZoneMonitoringInSite:" + site.getName());
        BCLog.Log.d(TAG, "suspend site " + site.getName() + " until " + resumeAt.toString());

        if (callbackRef != null && callbackRef.get() != null) {
            callbackRef.get().willSuspendMonitoringInSite(site, resumeAt);
        }

        suspensionInfo.put(BC_SUSPENSION_INFO_IS_SUSPENED_KEY, true);
        suspensionInfo.put(BC_SUSPENSION_INFO_RESUME_AFTER_KEY, resumeAt);
        suspensionInfo.remove(BC_SUSPENSION_INFO_SUSPEND_AFTER_KEY);
        // Passing a null zone ID makes isZoneExit return true, so every zone still inside in this
        // site exits regardless of its cached beacons.
        Map<String, Object> zoneInfoForZoneIdentifier = getZoneInfoForZoneIdentifierForSiteID(siteID);
        if (zoneInfoForZoneIdentifier != null && zoneInfoForZoneIdentifier.size() > 0) {
            for (Object zoneInfo : zoneInfoForZoneIdentifier.values()) {
                exitZone((Map<String, Object>) zoneInfo, null, null);
            }
        }
    }

    /**
     * Returns false for sites without suspension info, or when the suspended state is suspended or
     * unset. It also returns false while the last persisted resume lies within one period.
     * Otherwise it returns true when no suspend-after time is set, or once that time has passed.
     */
    boolean shouldSuspendZone(String siteID) {
        BCLog.Log.d(TAG, "shouldSuspendZoneMonitoringForZone");
        Map<String, Object> suspensionInfo = getSuspensionInfoForSiteID(siteID);
        if (suspensionInfo == null) {
            return false;
        }

        Boolean isSusepnded = (Boolean) suspensionInfo.get(BC_SUSPENSION_INFO_IS_SUSPENED_KEY);
        if (isSusepnded == null || isSusepnded == true) {
            return false;
        }

        Long suspensionTime = (Long) suspensionInfo.get(BC_SUSPENSION_INFO_SUSPENSON_TIME_KEY);
        Date suspendAfter = (Date) suspensionInfo.get(BC_SUSPENSION_INFO_SUSPEND_AFTER_KEY);
        Date resumedAt = readResumedAt();
        // For example, with a period of 600 s and a resume 240 s ago, the resume lies inside the
        // window, so no suspension yet.
        if (resumedAt != null && resumedAt.getTime() > (System.currentTimeMillis() - (suspensionTime * 1000L))) {
            return false;
        }
        if (suspendAfter == null) {
            return true;
        }

        return (System.currentTimeMillis() > suspendAfter.getTime());
    }

    /**
     * Stores the zone info under the given zone ID in the site's zone map; a blank site ID makes
     * this do nothing.
     */
    final void setZoneInfo(Map<String, Object> zoneInfo, String zoneIdentifier, String siteID) {
        Map<String, Object> zoneInfoForZoneIdentifier = getZoneInfoForZoneIdentifierForSiteID(siteID);
        if(zoneInfoForZoneIdentifier != null) {
            zoneInfoForZoneIdentifier.put(zoneIdentifier, zoneInfo);
        }
    }

    /**
     * Creates and stores an empty zone map on first use, so callers get null only for a blank site
     * ID.
     */
    private Map<String, Object> getZoneInfoForZoneIdentifierForSiteID(String siteID) {
        if (BCAccountManagerHelper.isBlank(siteID)) {
            return null;
        }

        Map<String, Object> zoneForSite = getSiteInfoForSiteID(siteID);
        Map<String, Object> zoneInfoForZoneIdentifier = (Map<String, Object>) zoneForSite.get(BC_SITE_INFO_ZONE_INFO_FOR_ZONE_IDNTIFIER_KEY);
        if (zoneInfoForZoneIdentifier == null) {
            zoneInfoForZoneIdentifier = new HashMap<String, Object>();
            zoneForSite.put(BC_SITE_INFO_ZONE_INFO_FOR_ZONE_IDNTIFIER_KEY, zoneInfoForZoneIdentifier);
        }
        return zoneInfoForZoneIdentifier;
    }

    /**
     * Returns null for a blank ID or a zone not yet seen in that site; ZoneEventCallback treats
     * null as first entry.
     */
    Map<String, Object> getZoneInfo(String zoneId, String siteId) {
        if (BCAccountManagerHelper.isBlank(siteId) || BCAccountManagerHelper.isBlank(zoneId)) {
            return null;
        }
        Map<String, Object> zoneInfoForIdentifier = getZoneInfoForZoneIdentifierForSiteID(siteId);
        Map<String, Object> zoneInfo = null;
        if (zoneInfoForIdentifier != null) {
            zoneInfo = (Map<String, Object>) zoneInfoForIdentifier.get(zoneId);
        }
        return zoneInfo;
    }

    /**
     * Like the zone map, the dwell map is created on first use for any non-blank site ID.
     */
    private Map<String, Integer> getDwellTimeForZoneIdentifierForSiteID(String siteID) {
        if (BCAccountManagerHelper.isBlank(siteID)) {
            return null;
        }

        Map<String, Object> siteInfo = getSiteInfoForSiteID(siteID);
        Map<String, Integer> dwellTimeForZoneIdentifier = (Map<String, Integer>) siteInfo.get(BC_SITE_INFO_DWELL_TIME_FOR_ZONE_IDNTIFIER_KEY);
        if (dwellTimeForZoneIdentifier == null) {
            dwellTimeForZoneIdentifier = new HashMap<String, Integer>();
            siteInfo.put(BC_SITE_INFO_DWELL_TIME_FOR_ZONE_IDNTIFIER_KEY, dwellTimeForZoneIdentifier);
        }
        return dwellTimeForZoneIdentifier;
    }

    /**
     * The result is the dwell in seconds, or null when the site set no dwell time for that zone.
     */
    Integer getDwellTime(String zoneID, String siteID) {
        if (BCAccountManagerHelper.isBlank(siteID) || BCAccountManagerHelper.isBlank(zoneID)) {
            return null;
        }
        Map<String, Integer> dwellTimeForZoneIdentifier = getDwellTimeForZoneIdentifierForSiteID(siteID);
        return dwellTimeForZoneIdentifier.get(zoneID);
    }

    private void setDwellTime(Integer dwellTime, String zoneIdentifier, String siteID) {
        Map<String, Integer> dwellTimeForZoneIdentifier = getDwellTimeForZoneIdentifierForSiteID(siteID);
        dwellTimeForZoneIdentifier.put(zoneIdentifier, dwellTime);
    }


    /**
     * Unlike the other getters, this creates nothing, so it returns null for sites without a
     * suspensiontime key.
     */
    private Map<String, Object> getSuspensionInfoForSiteID(String siteID) {
        if (BCAccountManagerHelper.isBlank(siteID)) {
            return null;
        }
        Map<String, Object> siteInfo = getSiteInfoForSiteID(siteID);
        Map<String, Object> suspensionInfo = (Map<String, Object>) siteInfo.get(BC_SITE_INFO_SUSPENSION_INFO_KEY);
        return suspensionInfo;
    }

    /**
     * Any lookup adds an empty entry for an unseen site ID, so loops over mSiteInfoForSiteID also
     * visit sites that were only queried.
     */
    private Map<String, Object> getSiteInfoForSiteID(String siteID) {
        Map<String, Object> siteInfo = (Map<String, Object>) mSiteInfoForSiteID.get(siteID);
        if(siteInfo == null){
            siteInfo = new HashMap<String, Object>();
            mSiteInfoForSiteID.put(siteID, siteInfo);
        }
        return siteInfo;
    }

    private void setSuspensionInfo(Map<String, Object> suspensionInfo, String siteID) {
        if (BCAccountManagerHelper.isBlank(siteID) ||
                suspensionInfo == null) {
            return;
        }
        Map<String, Object> siteInfo = getSiteInfoForSiteID(siteID);
        siteInfo.put(BC_SITE_INFO_SUSPENSION_INFO_KEY, suspensionInfo);
    }

    private void removeSuspensionInfoForSiteID(String siteID){
        if(BCAccountManagerHelper.isBlank(siteID)) {
            return;
        }
        Map<String, Object> siteInfo = getSiteInfoForSiteID(siteID);
        siteInfo.remove(BC_SITE_INFO_SUSPENSION_INFO_KEY);
    }

    /**
     * Adds the beacon to the zone's exit cache once, by equality; the list persists until
     * isZoneExit removes expired beacons.
     */
    final void cacheBeaconForZoneIdentifier(BCBeacon beaconsrangedInZone, String zoneIdentifier) {
        synchronized (beaconsLock){
            List<BCBeacon> beaconsRangedInZoneList = mBeaconsForZoneIndentifier.get(zoneIdentifier);
            if (beaconsRangedInZoneList == null) {
                beaconsRangedInZoneList = new ArrayList<BCBeacon>();
                mBeaconsForZoneIndentifier.put(zoneIdentifier, beaconsRangedInZoneList);
            }
            if (beaconsRangedInZoneList != null && !beaconsRangedInZoneList.contains(beaconsrangedInZone)) {
                beaconsRangedInZoneList.add(beaconsrangedInZone);
            }
        }
    }

    /**
     * Runs the exit check for every zone in every site under monitorLock, so it cannot interleave
     * with event handling.
     */
    private void checkExitZone(List<String> snExit) {
        BCLog.Log.d(TAG, "checkExitZone " + snExit.size());
        synchronized (monitorLock){
            Date now = new Date();
            Set<String> siteIDs = mSiteInfoForSiteID.keySet();
            for (String siteID : siteIDs) {
                Map<String, Object> zoneInfoForZoneIdentifier = getZoneInfoForZoneIdentifierForSiteID(siteID);
                Set<String> zoneIds = zoneInfoForZoneIdentifier.keySet();
                for (String zoneId : zoneIds) {
                    Map<String, Object> zoneInfo = (Map<String, Object>) zoneInfoForZoneIdentifier.get(zoneId);
                    exitZone(zoneInfo, zoneId, snExit);
                }
            }
        }
    }

    /**
     * Only zones that are inside and have been ranged at least once can exit. Exiting notifies the
     * listener, marks the zone outside with an exit time, and resets the dwell status.
     */
    private void exitZone(Map<String, Object> zoneInfo, String zoneId, List<String> snExit) {
        if (zoneInfo == null) {
            return;
        }

        BCZone zone = (BCZone) zoneInfo.get(BC_ZONE_INFO_OBJECT_KEY);
        if (zone == null ||
                zone.getZoneState().getValue() != BCZone.BCZoneState.BC_ZONE_STATE_INSIDE.getValue() ||
                zone.getLastRangedBeaconsInZoneAt() == null) {
            return;
        }

        if (!isZoneExit(zoneId, snExit))
            return;

        BCLog.Log.d(TAG, "exit zone " + (String) zoneInfo.get(BC_ZONE_INFO_ZONE_IDENTIFIER_KEY));
        if (this.callbackRef != null && this.callbackRef.get() != null) {
            this.callbackRef.get().didExitZone(zone);
        }
        zone.setZoneState(BCZone.BCZoneState.BC_ZONE_STATE_OUTSIDE);
        zone.setExitedZoneAt(new Date());
        zoneInfo.put(BC_ZONE_INFO_DWELL_STATUS_KEY, DwellCallbackState.BC_ZONE_MONITOR_NOT_CALLED_DWELL_CALLBACK);
    }

    /**
     * A null zone ID forces an exit. Otherwise, expired serials are removed from the zone's cache,
     * and the zone exits only when that removal leaves the list empty. For example, with cached
     * beacons A and B, expiry of [A] keeps the zone and a later [B] exits it; a missing or already
     * empty list never exits.
     */
    private boolean isZoneExit(String zoneId, List<String> snExit){
        if (zoneId == null) {
            return true;
        }

        synchronized (beaconsLock){
            List<BCBeacon> beaconsRangedInZone = mBeaconsForZoneIndentifier.get(zoneId);
            if (beaconsRangedInZone == null) {
                return false;
            }

            if(!beaconsRangedInZone.isEmpty()) {
                Iterator<BCBeacon> beaconsIterator = beaconsRangedInZone.iterator();
                while (beaconsIterator.hasNext()) {
                    BCBeacon beaconInZone = beaconsIterator.next();
                    String beaconInZoneSn = beaconInZone.getSerialNumber();
                    if (beaconInZoneSn != null && snExit.contains(beaconInZoneSn)) {
                        beaconsIterator.remove();
                    }
                }
                return beaconsRangedInZone.isEmpty();
            }
        }
        return false;
    }

    /**
     * Expired beacon serials reach checkExitZone through mExitMonitorCallback.
     */
    private void startMonitoringZoneExit() {
        ServiceLocator.Holder.INSTANCE.getBeaconExitMonitor().addListener(getUniqueName(), mExitMonitorCallback);
    }

    /**
     * One trigger matching categories that carry any monitored key feeds every zone event to
     * ZoneEventCallback.
     */
    private void monitorZoneIdentifierKeys() {
        // remove any existing internal zone monitoring
        mEventManager.removeMonitoredEvent(ZONE_MONITOR_IDENTIFIER);
        BCEventFilter categoryFilter = BCEventFilter.filterByCategoriesWithCustomValueKeys(monitoredKeys);
        BCTrigger eventTrigger = new BCTrigger(ZONE_MONITOR_IDENTIFIER, Arrays.asList(categoryFilter));
        // repeat this trigger forever
        eventTrigger.setRepeatCount(Integer.MAX_VALUE);
        mEventManager.monitorEventWithTrigger(eventTrigger, mEventManagerCallback);
    }


    /**
     * Whether didDwellInZone has already fired for the zone's current stay.
     */
    enum DwellCallbackState {
        BC_ZONE_MONITOR_NOT_CALLED_DWELL_CALLBACK,
        BC_ZONE_MONITOR_CALLED_DWELL_CALLBACK
    }
}
