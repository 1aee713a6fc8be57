package au.com.tq.connect.app.ui.share;

import localservices.FacebookGraphHost;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/**
 * Lets the run reach the local Graph stand-in under the name the Facebook SDK builds, and trust it
 * and the beacon SDK's API replacement (see FacebookGraphHost): Robolectric
 * calls this (registered in META-INF/services) before each test's application, so the first call
 * comes before anything in the JVM resolves a name or opens a TLS connection.
 */
public final class FacebookGraphHostPlugin implements TestEnvironmentLifecyclePlugin {

    @Override
    public void onSetupApplicationState() {
        FacebookGraphHost.prepare();
    }
}
