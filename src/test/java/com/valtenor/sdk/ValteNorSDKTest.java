/*
 * The first test goes through the public entry point: options set the base URL,
 * startPurringWithAppToken asks Android for the service, and the test plays the host by creating
 * and starting the service from the recorded intent. The second test points the base URL at a port
 * with nothing listening, to show that a transport failure leaves the status NOT_VERIFIED and the
 * service running.
 */
package com.valtenor.sdk;

import android.app.Application;
import android.content.Intent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.ServerSocket;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Start and stop, and the app-token check: the replacement refuses every token, and the SDK must
 * read that 401 as a refusal (a transport error would leave it VERIFIED).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ValteNorSDKTest {

    @Rule
    public final SdkApiRule api = new SdkApiRule();

    @Test
    public void startingWithThePlaceholderTokenEndsInvalidAndStopped() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Map<String, String> options = new HashMap<>();
        options.put("BC_OPTION_API_BASE_URL", api.server().baseUrl());
        // Options are set before starting, so the token check request reaches the local server.
        ValteNorSDK.setOptions(options);

        ValteNorSDK.startPurringWithAppToken(app, "YOUR_VALTENOR_APP_TOKEN");
        // The host's part: Android would create and start the service the SDK asked for.
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(ValteNorSDKService.class.getName(), start.getComponent().getClassName());
        // startCommand(0, 1) passes flags 0 and start id 1, as for a first start.
        api.destroyAfter(Robolectric.buildService(ValteNorSDKService.class, start).create().startCommand(0, 1));

        // Polled, because the check runs on the SDK's threads; INVALID is expected only after the
        // server's 401.
        SdkApiRule.await("the token check", () -> ValteNorSDK.getStatus() == ValteNorSDK.BCAppTokenVerificationStatus.BC_APP_TOKEN_VERIFICATION_STATUS_INVALID);
        assertTrue(api.server().requests().contains("GET /apps/YOUR_VALTENOR_APP_TOKEN"));
        // Robolectric records stopped services on the application's shadow; a non-null intent here
        // means the SDK asked to stop its own service.
        Intent stop = shadowOf(app).getNextStoppedService();
        assertNotNull("the SDK stops itself", stop);
        assertEquals(ValteNorSDKService.class.getName(), stop.getComponent().getClassName());
    }

    @Test
    public void anUnreachableApiLeavesTheTokenUnverified() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        int closedPort;
        // Binding port 0 gets a free port, and closing the socket at once leaves that port with
        // nothing listening, so connections to it are refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        Map<String, String> options = new HashMap<>();
        options.put("BC_OPTION_API_BASE_URL", "https://127.0.0.1:" + closedPort + "/sdk/api");
        ValteNorSDK.setOptions(options);

        ValteNorSDK.startPurringWithAppToken(app, "YOUR_VALTENOR_APP_TOKEN");
        api.destroyAfter(Robolectric.buildService(ValteNorSDKService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1));

        final BCAccountManager accounts = ServiceLocator.Holder.INSTANCE.getAccountManager();
        // A non-null status from the account manager marks the check as finished, even though it
        // failed.
        SdkApiRule.await("the failed token check", () -> accounts.getAppTokenStatus() != null);
        assertEquals(ValteNorSDK.BCAppTokenVerificationStatus.BC_APP_TOKEN_VERIFICATION_STATUS_NOT_VERIFIED, ValteNorSDK.getStatus());
        // No stop request is expected: a failed connection must not be taken as a refused token.
        assertNull(shadowOf(app).getNextStoppedService());
    }
}
