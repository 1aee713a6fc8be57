package au.com.tq.connect.testing;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.Map;

import localservices.LocalServices;

import org.junit.rules.ExternalResource;

import rx.plugins.RxJavaPlugins;

/**
 * For every Robolectric test whose application is ConnectApplication:
 * {@code @Rule public final ConnectTestRule app = new ConnectTestRule();}
 * <p>
 * It runs the local services (stubs/server) for the test. Robolectric makes a new application for
 * each test in one JVM, but ConnectApplication.onCreate sets the JVM-wide URL stream handler factory
 * (Java allows that once per JVM) and registers RxJava's error handler (RxJava 1 allows one per
 * process). onCreate runs before the test's rules, so after each test this rule clears both again
 * for the next test's application.
 */
public final class ConnectTestRule extends ExternalResource {

    private LocalServices services;

    @Override
    protected void before() throws Throwable {
        services = new LocalServices().start();
    }

    @Override
    protected void after() {
        try {
            services.stop();
        } finally {
            resetProcessWideState();
        }
    }

    /** The running local services, e.g. to read a password reset code. */
    public LocalServices services() {
        return services;
    }

    /**
     * Clears what ConnectApplication.onCreate sets once per JVM. Needs
     * {@code --add-opens java.base/java.net=ALL-UNNAMED} on the test JVM.
     */
    public static void resetProcessWideState() {
        try {
            Field factory = URL.class.getDeclaredField("factory");
            factory.setAccessible(true);
            factory.set(null, null);
            Field handlers = URL.class.getDeclaredField("handlers");
            handlers.setAccessible(true);
            ((Map<?, ?>) handlers.get(null)).clear();

            Method reset = RxJavaPlugins.class.getDeclaredMethod("reset");
            reset.setAccessible(true);
            reset.invoke(RxJavaPlugins.getInstance());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
