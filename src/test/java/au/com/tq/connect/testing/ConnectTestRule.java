package au.com.tq.connect.testing;

import localservices.LocalServices;

import org.junit.rules.ExternalResource;

/**
 * Runs the local services (stubs/server, on the port the app's settings name) for each test:
 * {@code @Rule public final ConnectTestRule app = new ConnectTestRule();}
 * <p>
 * What ConnectApplication.onCreate sets once per JVM is cleared before every test's application by
 * {@link ProcessWideStateReset}, whether or not a test uses this rule.
 */
public final class ConnectTestRule extends ExternalResource {

    private LocalServices services;

    @Override
    protected void before() throws Throwable {
        services = new LocalServices().start();
    }

    @Override
    protected void after() {
        services.stop();
    }

    /** The running local services, e.g. to read a password reset code. */
    public LocalServices services() {
        return services;
    }
}
