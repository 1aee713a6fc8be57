package com.valtenor.sdk;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.os.Looper;

import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Behind the token check (the service created, not started; its components set up as the start
 * would after the check), with the replacement's beacons, sites and regions synced: the SDK's BLE
 * scanner runs its schedule on Robolectric's Bluetooth LE scanner, and the run hands the scanner's
 * callback made-up iBeacon advertisements. The ranging thread turns them into ranged beacons, site
 * enter and exit, and beacon visits, which the upload queue posts. Without the beacons synced, a
 * beacon heard is looked up nearby (the SDK's own options) before it is ranged.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BeaconRangingTest {

    @Rule
    public final SdkApiRule api = new SdkApiRule();

    private final List<String> events = Collections.synchronizedList(new ArrayList<String>());
    private final Map<String, BCBeacon> ranged = Collections.synchronizedMap(new HashMap<String, BCBeacon>());
    private ServiceLocator sdk;
    private ScanCallback radio;

    private final BCMicroLocationManagerCallback app = new BCMicroLocationManagerCallback() {
        public void onDidEnterSite(BCSite site) { events.add("enter " + site.getSiteID()); }
        public void onDidExitSite(BCSite site) { events.add("exit " + site.getSiteID()); }
        public void onDidUpdateNearbySites(List<BCSite> sites) { }
        public void onDidRangeBeaconsForSiteID(BCSite site, List<BCBeacon> beacons) {
            for (BCBeacon beacon : beacons) {
                ranged.put(beacon.getSerialNumber(), beacon);
            }
        }
        public void onDidUpdateMicroLocation(List<BCMicroLocation> microLocations) { }
        public void didBeginVisitForBeaconsWithSerialNumbers(List<String> serials) { if (!serials.isEmpty()) events.add("begin " + serials); }
        public void didEndVisitForBeaconsWithSerialNumbers(List<String> serials) { if (!serials.isEmpty()) events.add("end " + serials); }
    };

    /**
     * The app's options (or, without all beacons, the SDK's own: beacons discovered nearby),
     * shorter scans; the caches synced; Bluetooth on; scanning and ranging started.
     */
    private void startScanning(boolean allBeacons) throws Exception {
        api.destroyAfter(Robolectric.buildService(ValteNorSDKService.class).create());
        sdk = api.behindTheCheck();
        Map<String, String> options = new HashMap<>();
        options.put("BC_OPTION_CACHE_ALL_BEACONS_FOR_APP", String.valueOf(allBeacons));
        options.put("BC_OPTION_DISCOVER_BEACONS_NEARBY", String.valueOf(!allBeacons));
        options.put("BC_OPTION_SCAN_TIME", "1000");
        options.put("BC_OPTION_TIME_BETWEEN_SCANS_HIGH_FREQUENCY", "200");
        sdk.getSettings().putOptions(options);
        sdk.getSettings().configureSdk();
        BCMicroLocationManager.getInstance().startUpdatingMicroLocation(app);

        DownloadOperationManager downloads = sdk.getMonitor();
        downloads.startProcessingOperationQueues();
        if (allBeacons) {
            downloads.enqueueAllBeaconsForApp(null);
        }
        downloads.enqueueAllSitesForApp(null);
        sdk.getBeaconRegionManager().restoreBeaconRegions();
        SdkApiRule.await("the sync", () -> (!allBeacons || sdk.getBeaconManager().getLastCacheRefreshAt() != null)
                && sdk.getSiteManager().getLastCacheRefreshAt() != null && !sdk.getBeaconRegionManager().getRegionList().isEmpty());
        sdk.getSensorManager().start();

        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        BaseBLEScanner scanner = ValteNorSDKService.getValteNorBLEScanner();
        scanner.setInBackground(false);    // the app in the foreground
        scanner.startScanning();      // starts the scan schedule
        sdk.getBeaconManager().startDiscoveringBeacons();
        SdkApiRule.await("a scan", () -> !shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner()).getScanCallbacks().isEmpty());
        radio = shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner()).getScanCallbacks().iterator().next();
    }

    /** What the radio hears from an iBeacon of the replacement's region (measured power -59 dBm). */
    private void hear(String address, int major, int minor, int rssi) {
        byte[] record = {0x02, 0x01, 0x06, 0x1A, (byte) 0xFF, 0x4C, 0x00, 0x02, 0x15,
                0x7A, 0x3C, 0x1E, 0x52, (byte) 0x9D, 0x4B, 0x4F, 0x6A, (byte) 0x8C, 0x21, 0x5E, 0x0B, (byte) 0x9D, 0x3F, 0x6A, 0x11,
                (byte) (major >> 8), (byte) major, (byte) (minor >> 8), (byte) minor, (byte) -59};
        radio.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, new ScanResult(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address),
                ScanRecord.parseFromBytes(record), rssi, System.nanoTime()));
    }

    @Test
    public void anAccuracyFromRssiAndPowerGivesTheProximity() throws Exception {
        startScanning(true);

        for (int i = 0; i < 40 && ranged.size() < 3; i++) {
            hear("00:11:22:33:44:01", 100, 1, -65);
            hear("00:11:22:33:44:02", 100, 2, -50);
            hear("00:11:22:33:44:03", 200, 1, -80);
            Thread.sleep(250);
        }

        // accuracy = 10^((power - rssi) / 20) metres
        assertEquals(1.9953, ranged.get("SB0001").getAccuracy(), 1e-4);
        assertEquals(BCBeacon.BCProximity.BC_PROXIMITY_NEAR, ranged.get("SB0001").getProximity());
        assertEquals(0.3548, ranged.get("SB0002").getAccuracy(), 1e-4);
        assertEquals(BCBeacon.BCProximity.BC_PROXIMITY_IMMEDIATE, ranged.get("SB0002").getProximity());
        assertEquals(11.2202, ranged.get("CE0001").getAccuracy(), 1e-4);
        assertEquals(BCBeacon.BCProximity.BC_PROXIMITY_FAR, ranged.get("CE0001").getProximity());
    }

    @Test
    public void beaconsRangedThenMissedEnterThenExitTheSiteAndEndAVisitThatIsPosted() throws Exception {
        startScanning(true);

        for (int i = 0; i < 40 && !events.contains("begin [SB0002]"); i++) {
            hear("00:11:22:33:44:02", 100, 2, -65);
            Thread.sleep(250);
        }
        assertEquals(Collections.singletonList("enter site-southbank"), events.subList(0, 1));
        // Heard no more. In a site, in the foreground, the scanner settles after 19.6 s on its
        // highest frequency, where a few missed scans make an exit.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        SdkApiRule.await("the exit", () -> events.contains("exit site-southbank") && events.contains("end [SB0002]"));
        SdkApiRule.await("the posted visit", () -> !api.server().beaconVisits().isEmpty());

        assertEquals(4, events.size());
        assertTrue(events.indexOf("begin [SB0002]") < events.indexOf("end [SB0002]"));
        JsonObject visit = api.server().beaconVisits().get(0);
        assertEquals("SB0002", visit.get("serialNumber").getAsString());
        assertEquals("site-southbank", visit.get("siteID").getAsString());
        assertEquals("BC_PROXIMITY_NEAR", visit.get("cProx").getAsString());
        assertNotNull(visit.get("beganAt"));
        assertTrue(visit.get("endedAt").getAsString().compareTo(visit.get("beganAt").getAsString()) > 0);
    }

    @Test
    public void aVisitWhosePostFailedIsPostedOnTheNextFlush() throws Exception {
        api.destroyAfter(Robolectric.buildService(ValteNorSDKService.class).create());
        sdk = api.behindTheCheck();
        UploadQueueManager uploads = sdk.getSensorManager();
        uploads.start();
        apiBaseUrl(api.server().baseUrl() + "/v0");    // a path the API lacks: the post gets a 404
        BCBeaconVisit visit = new BCBeaconVisit();
        visit.setSerialNumber("SB0002");
        visit.setSiteID("site-southbank");
        uploads.enqueueVisit(visit);
        SdkApiRule.await("the failed post", () -> api.server().requests().contains("POST /v0/beaconvisits"));
        SdkApiRule.await("the visit back in the queue", uploads::hasPendingVisits);

        apiBaseUrl(api.server().baseUrl());
        uploads.flushVisits();    // as the service does when the network comes back
        SdkApiRule.await("the posted visit", () -> !api.server().beaconVisits().isEmpty());
        assertEquals("SB0002", api.server().beaconVisits().get(0).get("serialNumber").getAsString());
    }

    private void apiBaseUrl(String url) {
        Map<String, String> options = new HashMap<>();
        options.put("BC_OPTION_API_BASE_URL", url);
        sdk.getSettings().putOptions(options);
    }

    @Test
    public void aBeaconTheCacheLacksIsLookedUpNearbyAndRanged() throws Exception {
        startScanning(false);
        assertTrue(sdk.getBeaconManager().getAllBeacons().isEmpty());

        for (int i = 0; i < 40 && !ranged.containsKey("SB0002"); i++) {
            hear("00:11:22:33:44:02", 100, 2, -65);
            Thread.sleep(250);
        }

        assertEquals("beacon-sb-2", ranged.get("SB0002").getBeaconID());
        assertEquals("site-southbank", ranged.get("SB0002").getSiteID());
        String lookup = api.server().requests().stream().filter(r -> r.startsWith("GET /beacons/nearby?")).findFirst().get();
        assertTrue(lookup, lookup.contains("proximityUUID=7A3C1E52-9D4B-4F6A-8C21-5E0B9D3F6A11") && lookup.contains("major=100") && lookup.contains("minor=2"));
    }
}
