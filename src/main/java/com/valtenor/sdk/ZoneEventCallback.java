/*
 * Turns each repeated event from the zone trigger into enter, re-enter, dwell and ranging
 * callbacks. For each ranged beacon, it skips sites that are suspended, unknown or not synced. It
 * then reads the beacon's category custom values whose keys are monitored, and treats each
 * non-blank value as a zone ID within that beacon's site. Zone state lives in
 * ZoneMonitorInternal's per-site zone info, so the whole pass runs under its monitorLock, the same
 * lock the exit check and suspend/resume use. Beacons seen per zone are gathered during the pass
 * and reported afterwards in a second loop, one call per zone.
 */
package com.valtenor.sdk;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

final class ZoneEventCallback
        implements BCEventManagerCallback
{
    /**
     * Shared monitor whose zone, dwell and suspension maps this callback reads and updates; its
     * callbackRef receives every notification sent from here.
     */
    ZoneMonitorInternal zoneMonitor;

    ZoneEventCallback(ZoneMonitorInternal zoneMonitor){
        this.zoneMonitor = zoneMonitor;
    }

    /**
     * Every listener call below runs while monitorLock is held, so a listener that blocks also
     * holds up exit checks and suspend or resume calls made on other threads.
     */
    @Override
    public void onTriggeredEvent(BCTriggeredEvent event) {

        // One timestamp serves the whole event, so entry, re-entry, dwell and last-ranged times
        // set in this pass all agree.
        Date now = new Date();
        BCSiteManager siteMng = ServiceLocator.Holder.INSTANCE
                .getSiteManager();
        BCMicroLocation location = event.getFilteredMicroLocation();
        List<BCBeacon> rangedBeacons = location.getBeacons();
        // Maps site ID to zone identifier to the beacons seen for that zone in this event only; it
        // feeds the didRangeBeacons loop after the main pass.
        Map<String, Map<String, List<BCBeacon>>> zoneIDsDic = new HashMap<String, Map<String, List<BCBeacon>>>();
        // Keeps only custom values whose key is in the monitor's monitoredKeys, so other category
        // values never become zones.
        ZoneEventPredicate ep = new ZoneEventPredicate(this);

        synchronized (zoneMonitor.monitorLock){
            for (BCBeacon beaconInZone : rangedBeacons)
            {
                // Passing true lets a suspended site whose resume time has passed be resumed here
                // and processed in this same event.
                if(zoneMonitor.isZoneMonitoringSuspended(beaconInZone.getSiteID(), true))
                    continue;

                // A beacon whose site the site manager does not know, or whose site is not yet
                // synced, contributes no zones.
                BCSite site  = siteMng.getSite(beaconInZone.getSiteID());
                if(site == null || !site.isSynced())
                    continue;
                // A site due for suspension is suspended before any of its zones are touched;
                // suspending also exits every zone still inside in that site.
                if(zoneMonitor.shouldSuspendZone(beaconInZone.getSiteID()))
                {
                    zoneMonitor.suspendZoneMonitoringInSiteID(beaconInZone.getSiteID());
                    continue;
                }

                BCCategory[] categories = beaconInZone.getCategories();
                for (BCCategory cate : categories) {
                    List<BCCustomValue> customValues = BCAccountManagerHelper.filterByPredicate(Arrays.asList(cate.getCustomValues()), ep);
                    for (BCCustomValue customValue : customValues) {
                        // Blank values name no zone and are skipped.
                        if (BCAccountManagerHelper.isBlank(customValue.getValue()))
                            continue;

                        // Locale.US lowercasing makes "Lobby" and "LOBBY" the same zone whatever
                        // the device locale is, and matches the lowercased zone names stored as
                        // dwell-time keys.
                        String zoneID = customValue.getValue().toLowerCase(Locale.US);
                        Map<String, Object> zoneInfo = zoneMonitor.getZoneInfo(zoneID, site.getSiteID());
                        // Zone info is created once and kept after exit (exitZone only changes the
                        // zone's state), so only the first sighting in a site takes the enter
                        // path; later returns take the re-enter path.
                        boolean enterZone = (zoneInfo == null);

                        if (enterZone) {
                            BCZone zone = new BCZone();
                            zone.setZoneSite(site);
                            zone.setZoneId(zoneID);
                            zone.setEnteredZoneAt(now);

                            // New zone info records the custom value key, a not-yet-reported dwell
                            // status and the zone object, which the dwell and exit logic all read
                            // back later.
                            zoneInfo = new HashMap<String, Object>();
                            zoneInfo.put(ZoneMonitorInternal.BC_ZONE_INFO_ZONE_IDENTIFIER_KEY, customValue.getKey());
                            zoneInfo.put(ZoneMonitorInternal.BC_ZONE_INFO_DWELL_STATUS_KEY, ZoneMonitorInternal.DwellCallbackState.BC_ZONE_MONITOR_NOT_CALLED_DWELL_CALLBACK);
                            zoneInfo.put(ZoneMonitorInternal.BC_ZONE_INFO_OBJECT_KEY, zone);
                            zoneMonitor.setZoneInfo(zoneInfo, zoneID, site.getSiteID());
                        }

                        BCZone ranged = (BCZone) zoneInfo.get(ZoneMonitorInternal.BC_ZONE_INFO_OBJECT_KEY);
                        Integer dwellTime = zoneMonitor.getDwellTime(zoneID, site.getSiteID());
                        ZoneMonitorInternal.DwellCallbackState dwellStatus = (ZoneMonitorInternal.DwellCallbackState) zoneInfo.get(ZoneMonitorInternal.BC_ZONE_INFO_DWELL_STATUS_KEY);

                        // A zone already inside only gets the dwell check; any other case, a
                        // brand-new zone or one left by exitZone, goes through entry below.
                        if (!enterZone && ranged.getZoneState().getValue() == BCZone.BCZoneState.BC_ZONE_STATE_INSIDE.getValue())
                        {
                            if (dwellTime != null && dwellStatus == ZoneMonitorInternal.DwellCallbackState.BC_ZONE_MONITOR_NOT_CALLED_DWELL_CALLBACK)
                            {
                                Date lastEnteredAt = ranged.getLastEnteredZoneAt();
                                BCLog.Log.d(ZoneMonitorInternal.TAG, "dwell - lastEntered at " + lastEnteredAt.toString() + " now: " + now.toString());
                                // Dwell time is in seconds. For example, with dwellTime 30, last
                                // entry at 10:00:00 and now 10:00:31, the gap is 31000 ms > 30000
                                // ms, so the dwell fires.
                                if ((now.getTime() - lastEnteredAt.getTime()) > (dwellTime * 1000))
                                {
                                    BCLog.Log.d(ZoneMonitorInternal.TAG, "dwell in zone " + ranged.getIdentifier());
                                    if (zoneMonitor.callbackRef != null && zoneMonitor.callbackRef.get() != null)
                                    {
                                        zoneMonitor.callbackRef.get().didDwellInZone(ranged, dwellTime);
                                    }
                                    // Marking the dwell as reported makes it fire at most once per
                                    // stay; exitZone resets the status so the next stay can fire
                                    // again.
                                    zoneInfo.put(ZoneMonitorInternal.BC_ZONE_INFO_DWELL_STATUS_KEY, ZoneMonitorInternal.DwellCallbackState.BC_ZONE_MONITOR_CALLED_DWELL_CALLBACK);
                                }
                            }
                        }
                        else
                        {
                            String siteID = beaconInZone.getSiteID();
                            // Both first entry and re-entry mark the zone inside and count one
                            // more entry.
                            ranged.setZoneState(BCZone.BCZoneState.BC_ZONE_STATE_INSIDE);
                            ranged.increaseEntryCount();
                            if (enterZone){
                                BCLog.Log.d(ZoneMonitorInternal.TAG, "enter zone " + ranged.getIdentifier());
                                if (zoneMonitor.callbackRef != null && zoneMonitor.callbackRef.get() != null){
                                  zoneMonitor.callbackRef.get().didEnterZone(ranged);
                                }

                            }else
                            {
                                // Only re-entries get a re-entry timestamp; the first entry time
                                // was set when the zone was created.
                                ranged.setReenteredZoneAt(now);
                                BCLog.Log.d(ZoneMonitorInternal.TAG, "reenter zone " + ranged.getIdentifier() + " @ " + now.toString());

                                if (zoneMonitor.callbackRef != null && zoneMonitor.callbackRef.get() != null)
                                {
                                    zoneMonitor.callbackRef.get().didReenterZone(ranged);
                                }
                            }

                            // The suspension check runs again after the entry callback, so a site
                            // can be suspended right away, which exits the zone that was just
                            // entered.
                            if (zoneMonitor.shouldSuspendZone(siteID))
                            {
                                zoneMonitor.suspendZoneMonitoringInSiteID(siteID);
                            }
                        }
                        // exitZone ignores zones with no last-ranged time, so this stamp is what
                        // makes a zone eligible to exit later.
                        ranged.setLastRangedBeaconsInZoneAt(now);
                        BCLog.Log.d(ZoneMonitorInternal.TAG, "beacon ranged " + beaconInZone.getSerialNumber());
                        // The per-site and per-zone lists are created lazily on the first beacon
                        // that needs them.
                        Map<String, List<BCBeacon>> beaconsRangedInZones = zoneIDsDic.get(site.getSiteID());
                        if (beaconsRangedInZones == null)
                        {
                            beaconsRangedInZones = new HashMap<String, List<BCBeacon>>();
                            zoneIDsDic.put(site.getSiteID(), beaconsRangedInZones);
                        }

                        List<BCBeacon> beaconsRangedInZone = beaconsRangedInZones.get(ranged.getIdentifier());
                        if (beaconsRangedInZone == null) {
                            beaconsRangedInZone = new ArrayList<BCBeacon>();
                            beaconsRangedInZones.put(ranged.getIdentifier(), beaconsRangedInZone);
                        }
                        // The same beacon can reach one zone through several categories or values;
                        // the contains check, by BCBeacon equality, keeps it listed once.
                        if (beaconsRangedInZone != null && !beaconsRangedInZone.contains(beaconInZone)) {
                            beaconsRangedInZone.add(beaconInZone);
                        }
                        // Unlike zoneIDsDic, this cache outlives the event; isZoneExit removes
                        // beacons from it as they expire and exits the zone once it is empty.
                        zoneMonitor.cacheBeaconForZoneIdentifier(beaconInZone, ranged.getIdentifier());
                    }
                }
            }

            // Runs after all beacons are processed, so each zone gets one didRangeBeacons call
            // listing every beacon seen for it in this event.
            Set<String> addedSiteIDs = zoneIDsDic.keySet();
            for (String siteID : addedSiteIDs)
            {
                Map<String, List<BCBeacon>> beaconsRangedInZones = zoneIDsDic.get(siteID);
                Set<String> zoneIDs = beaconsRangedInZones.keySet();
                for (String zoneID : zoneIDs)
                {
                    // A zone whose identifier finds no zone info gets no ranging callback.
                    Map<String, Object> zoneInfo = zoneMonitor.getZoneInfo(zoneID, siteID);
                    if (zoneInfo != null)
                    {
                        List<BCBeacon> rangedBeaconInZone = beaconsRangedInZones.get(zoneID);
                        BCZone rangedZone = (BCZone)zoneInfo.get(ZoneMonitorInternal.BC_ZONE_INFO_OBJECT_KEY);
                        if (zoneMonitor.callbackRef != null && zoneMonitor.callbackRef.get() != null){
                            zoneMonitor.callbackRef.get().didRangeBeacons(rangedBeaconInZone, rangedZone);
                        }
                    }
                }
            }
        }

    }
}
