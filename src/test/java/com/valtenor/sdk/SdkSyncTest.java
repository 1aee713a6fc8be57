/*
 * Each test creates the service, then uses SdkApiRule.behindTheCheck to point the ServiceLocator
 * at the local API server with a token. It then starts one of the SDK's worker components,
 * triggers work, and polls with SdkApiRule.await until the SDK's own threads finish. The worker is
 * stopped in a finally block, so a timeout does not leave its threads running into the next test.
 * Results are checked in the SDK's caches and storage, and in the requests or bodies the server
 * recorded.
 */
package com.valtenor.sdk;

import android.app.Application;

import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Behind the token check (the replacement refuses every token, so these start from the SDK's
 * internal parts with the service created but not started): the download queues fill the caches
 * (beacons, sites, beacon regions) from the API, the upload queue posts visits, and the account
 * manager logs an account in and loads its lookup lists.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SdkSyncTest {

    @Rule
    public final SdkApiRule api = new SdkApiRule();

    @Test
    public void syncStoresTheApisBeaconsSitesAndRegions() throws Exception {
        api.destroyAfter(Robolectric.buildService(ValteNorSDKService.class).create());
        final ServiceLocator sdk = api.behindTheCheck();
        // The queues are started before anything is enqueued, so the enqueued operations are
        // picked up by the manager's threads.
        DownloadOperationManager downloads = sdk.getMonitor();
        downloads.startProcessingOperationQueues();
        try {
            // Null is passed here; completion is detected instead by polling the cache timestamps
            // below.
            downloads.enqueueAllBeaconsForApp(null);
            downloads.enqueueAllSitesForApp(null);
            sdk.getBeaconRegionManager().restoreBeaconRegions();
            // A non-null last-refresh time marks each cache as filled, and a non-empty UUID set
            // marks the regions as restored.
            SdkApiRule.await("beacons, sites and regions", () -> sdk.getBeaconManager().getLastCacheRefreshAt() != null
                    && sdk.getSiteManager().getLastCacheRefreshAt() != null && !sdk.getBeaconRegionManager().getProximityUUIDs().isEmpty());
        } finally {
            downloads.stopProcessingOperationQueues();
        }

        // Three beacons over two pages of two; the second page and the whole cache are recorded.
        assertTrue(api.server().requests().contains("GET /beacons?page=2&perPage=2"));
        // All three beacons must be cached, which is only possible if the client went on to page 2
        // after the first page's two.
        assertEquals(3, sdk.getBeaconManager().getAllBeacons().size());
        assertEquals(2, sdk.getSiteManager().copyAllSites().size());
        // The lookup key is UUID:major:minor, so this finds the beacon with major 100 and minor 2.
        BCBeacon cached = sdk.getBeaconManager().getBeaconByIBeaconKey("7A3C1E52-9D4B-4F6A-8C21-5E0B9D3F6A11:100:2");
        assertEquals("beacon-sb-2", cached.getBeaconID());

        // Stored with its custom values: after a restart the beacon is known at once.
        BCBeacon stored = sdk.getStorage().getBeaconByIBeaconKey("7A3C1E52-9D4B-4F6A-8C21-5E0B9D3F6A11:100:2");
        // This copy comes from getStorage, not the cache, and is expected with RESTORED status,
        // its serial number and all four custom values.
        assertEquals(BCBeaconUpdates.BCSyncStatus.BC_SYNC_STATUS_RESTORED, stored.getSyncStatus());
        assertEquals("SB0002", stored.getSerialNumber());
        assertEquals(4, stored.getCustomValues().length);
        assertEquals("Cairns Esplanade", sdk.getSiteManager().getSite("site-esplanade").getName());
        // Latitude is a double, so it is compared with a tolerance of 1e-6.
        assertEquals(-16.9186, sdk.getSiteManager().getSite("site-esplanade").getLocation().getLatitude(), 1e-6);
        // The restored regions should yield exactly this one proximity UUID.
        assertEquals(Collections.singleton("7A3C1E52-9D4B-4F6A-8C21-5E0B9D3F6A11"), sdk.getBeaconRegionManager().getProximityUUIDs());
    }

    @Test
    public void aQueuedVisitIsPosted() throws Exception {
        api.destroyAfter(Robolectric.buildService(ValteNorSDKService.class).create());
        ServiceLocator sdk = api.behindTheCheck();
        BCBeaconVisit visit = new BCBeaconVisit();
        visit.setBeaconVisitID("visit-1");
        visit.setSerialNumber("SB0002");
        visit.setDeviceUUID("aid:device");
        visit.setBeganAt(new Date(1457000000000L));
        visit.setEndedAt(new Date(1457000060000L));
        visit.setCProx(BCBeacon.BCProximity.BC_PROXIMITY_NEAR);
        // The visit is stored before it is enqueued; the wait below finds it by its stored row,
        // where lastPostedAt is expected once the post succeeds.
        sdk.getStorage().reportVisit(visit);

        // getSensorManager returns the UploadQueueManager, which is started before the visit is
        // enqueued.
        UploadQueueManager uploads = sdk.getSensorManager();
        uploads.start();
        try {
            uploads.enqueueVisit(visit);
            // Polls the stored visits for visit-1 with a non-null lastPostedAt.
            SdkApiRule.await("the posted visit", () -> !BCBeaconVisit.getStoredVisitsForSelection(
                    "beaconVisitID = ? and lastPostedAt is not null", new String[]{"visit-1"}).isEmpty());
        } finally {
            uploads.stop();
        }

        List<JsonObject> posted = api.server().beaconVisits();
        assertEquals(1, posted.size());
        assertEquals("visit-1", posted.get(0).get("beaconVisitID").getAsString());
        assertEquals("SB0002", posted.get(0).get("serialNumber").getAsString());
        // The end time, given in milliseconds, is expected as UTC text with second precision and a
        // Z suffix.
        assertEquals("2016-03-03T10:14:20Z", posted.get(0).get("endedAt").getAsString());
    }

    @Test
    public void verifyingCredentialsLogsTheAccountInAndLoadsItsLookups() throws Exception {
        api.destroyAfter(Robolectric.buildService(ValteNorSDKService.class).create());
        // Credentials are set first, and behindTheCheck then adds the base URL and token; all of
        // these must be in place before verifyCredentials runs.
        ServiceLocator.Holder.INSTANCE.getSettings().setAccountCredentials("acct-connect", "connect-secret");
        api.behindTheCheck();
        final BCAccountManager accounts = BCAccountManager.getInstance();
        // The lookups start out null, so the later non-null checks show they came from this
        // log-in.
        assertNull(accounts.getBeaconModes());

        // Runs asynchronously: the await polls until the account is logged in and all five lookup
        // lists are non-null.
        accounts.verifyCredentials(null);
        SdkApiRule.await("the log-in and the lookups", () -> accounts.isLoggedIn() && accounts.getPlatformTypes() != null
                && accounts.getBeaconLoudnesses() != null && accounts.getTargetSpeeds() != null
                && accounts.getSiteAccessTypes() != null && accounts.getBeaconModes() != null);

        assertEquals("beacons@queensland.example", accounts.getLoggedInPerson().getUserName());
        // Index 1 is checked in each list, so each lookup list must hold at least two entries.
        assertEquals("ios", accounts.getPlatformTypes().get(1).getPlatformTypeID());
        assertEquals(-59, accounts.getBeaconLoudnesses().get(1).getMeasuredPowerAt1Meter());
        assertEquals(1000, accounts.getTargetSpeeds().get(1).getMilliseconds());
        assertEquals("team", accounts.getSiteAccessTypes().get(1).getSiteAccessTypeID());
        assertEquals(2, accounts.getBeaconModes().get(1).getBeaconModeID());
    }
}
