package com.valtenor.sdk;

import org.junit.rules.ExternalResource;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import localservices.SdkApiServer;

/**
 * Runs the SDK-API replacement (stubs/server SdkApiServer, on a free port) for a test, trusts its
 * certificate on top of the JDK's CAs, and afterwards stops what the test started; before and after,
 * it clears the SDK's process-wide state (SdkState), which outlives the test's application in
 * Robolectric's sandbox.
 */
final class SdkApiRule extends ExternalResource {

    private SdkApiServer server;
    private SSLSocketFactory previousFactory;
    private final List<ServiceController<?>> services = new ArrayList<>();

    @Override
    protected void before() throws Throwable {
        SdkState.clear();
        server = new SdkApiServer(new File("stubs/server/data/sdk"), 0).start();
        previousFactory = HttpsURLConnection.getDefaultSSLSocketFactory();
        HttpsURLConnection.setDefaultSSLSocketFactory(SdkApiServer.socketFactory());
    }

    @Override
    protected void after() {
        for (ServiceController<?> service : services) {
            service.destroy();
        }
        SdkState.clear();
        HttpsURLConnection.setDefaultSSLSocketFactory(previousFactory);
        server.stop();
    }

    SdkApiServer server() {
        return server;
    }

    /** Destroyed after the test, as the host would when the app goes away. */
    <T extends ServiceController<?>> T destroyAfter(T service) {
        services.add(service);
        return service;
    }

    /** The registry behind the token check, set up with the replacement's URL and a token as ValteNorSDKService would. */
    ServiceLocator behindTheCheck() {
        ServiceLocator serviceLocator = ServiceLocator.Holder.INSTANCE;
        java.util.Map<String, String> options = new java.util.HashMap<>();
        options.put("BC_OPTION_API_BASE_URL", server.baseUrl());
        serviceLocator.getSettings().putOptions(options);
        serviceLocator.getSettings().setToken("YOUR_VALTENOR_APP_TOKEN");
        return serviceLocator;
    }

    /** Waits (up to 15 s) until the condition holds; work happens on the SDK's own threads. */
    static void await(String what, Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 15000;
        while (!Boolean.TRUE.equals(condition.call())) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out waiting for " + what);
            }
            Thread.sleep(50);
        }
    }
}
