package com.valtenor.sdk;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Behind the token check (the service created, not started): a beacon command over GATT, the path
 * Lasso's redemption takes, against a stand-in device that answers on its own thread (StandInBeacon).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BeaconCommandTest {

    @Rule
    public final SdkApiRule api = new SdkApiRule();

    @Test
    public void aDataRequestReachesTheBeaconAndItsAnswerTheCallback() throws Exception {
        byte[] request = "{\"LassoOffer\":\"10OFF\"}".getBytes(StandardCharsets.UTF_8);
        byte[] answer = "{\"redeemed\":\"10OFF\",\"at\":\"South Bank\"}".getBytes(StandardCharsets.UTF_8);
        StandInBeacon device = new StandInBeacon("00:11:22:33:44:01", answer);
        // Synchronized because the callback fills it from the command thread while the test thread
        // reads it.
        final List<byte[]> answers = Collections.synchronizedList(new ArrayList<byte[]>());

        // Expects one completion with status 0, the request bytes received exactly once, and the
        // answer delivered once.
        assertEquals(Collections.singletonList(0), send(request, device, answers));
        assertEquals(1, device.requests().size());
        assertArrayEquals(request, device.requests().get(0));
        assertEquals(1, answers.size());
        assertArrayEquals(answer, answers.get(0));
    }

    @Test
    public void aBeaconWhoseServiceLacksTheAnswerCharacteristicFailsTheRequestAfterItsRediscoveries() throws Exception {
        StandInBeacon device = new StandInBeacon("00:11:22:33:44:01", null);

        assertEquals(Collections.singletonList(-1), send("{}".getBytes(StandardCharsets.UTF_8), device, new ArrayList<byte[]>()));
        assertTrue(device.requests().isEmpty());
    }

    /** Sends the request to the device as Lasso does and returns the status codes the command completed with. */
    private List<Integer> send(byte[] request, StandInBeacon device, final List<byte[]> answers) throws Exception {
        api.destroyAfter(Robolectric.buildService(ValteNorSDKService.class).create());
        ServiceLocator sdk = api.behindTheCheck();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        final List<Integer> completions = Collections.synchronizedList(new ArrayList<Integer>());
        BCBeacon beacon = new BCBeacon();
        beacon.setPeripheralIdentifier("00:11:22:33:44:01");   // as the scan that heard it sets it

        try {
            beacon.requestDataArrayFromBeaconEndpoint(BCBeaconUpdates.BCBeaconEndpoint.BC_BEACON_ENDPOINT_USB_HOST,
                    Collections.singletonList(ByteBuffer.wrap(request)), new BCBeaconCommandCallback() {
                        public void onDidUpdateStatus() { }
                        public void onDidUpdateProgress(int percentage, String status) { }
                        public void onDidComplete(BCError error) { completions.add(error.getStatusCode()); }
                        // Only the backing array of the first buffer is kept, one entry per
                        // answer.
                        public void onDidResponseData(List<ByteBuffer> data) { answers.add(data.get(0).array()); }
                    });
            // The command thread is started only after the request has been queued.
            sdk.getBeaconManager().startCommandThread();
            SdkApiRule.await("the command", () -> !completions.isEmpty());
        } finally {
            device.stop();
        }
        return completions;
    }
}
