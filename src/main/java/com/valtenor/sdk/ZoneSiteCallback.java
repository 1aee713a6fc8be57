/*
 * Relays site manager events to the zone monitor. Synced, refreshed and changed site lists all
 * rebuild dwell times and suspension info through updateSiteInfosWithSites. Site entry and exit go
 * straight to the monitor's listener while it is still reachable.
 */
package com.valtenor.sdk;

import java.util.List;

class ZoneSiteCallback
{
    final ZoneMonitorInternal zoneMonitor;

    ZoneSiteCallback(ZoneMonitorInternal zoneMonitor){
        this.zoneMonitor = zoneMonitor;
    }

    public void onSitesSynced(List<BCSite> sites) {
        zoneMonitor.updateSiteInfosWithSites(sites);
    }

    public void onSitesRefreshed(List<BCSite> sites) {
        zoneMonitor.updateSiteInfosWithSites(sites);
    }

    /**
     * The listener is skipped when the monitor was stopped or the listener was collected.
     */
    public void onSiteEntered(BCSite site)
    {
        if (zoneMonitor.callbackRef != null && zoneMonitor.callbackRef.get() != null)
        {
            zoneMonitor.callbackRef.get().didEnterSite(site);
        }
    }

    public void onSiteExited(BCSite site)
    {
        if (zoneMonitor.callbackRef != null && zoneMonitor.callbackRef.get() != null)
        {
            zoneMonitor.callbackRef.get().didExitSite(site);
        }
    }

    public void onSitesChanged(List<BCSite> sites)
    {
        zoneMonitor.updateSiteInfosWithSites(sites);
    }
}
