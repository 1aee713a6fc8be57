package au.com.tq.connect.testing;

import java.lang.reflect.Field;

import localservices.LocalServices;

import org.junit.rules.ExternalResource;

/**
 * Runs the local services (stubs/server, on the port the app's settings name) for each test:
 * {@code @Rule public final ConnectTestRule app = new ConnectTestRule();}
 * <p>
 * What ConnectApplication.onCreate sets once per JVM is cleared before every test's application by
 * {@link ProcessWideStateReset}, whether or not a test uses this rule. The presenters' component,
 * which ConnectPresenterFactory builds once per class loading (once per Robolectric sandbox, which
 * the tests share), is built again here from this test's application component; otherwise every
 * presenter would keep the first test's account, database and preferences.
 */
public final class ConnectTestRule extends ExternalResource {

    private LocalServices services;

    @Override
    protected void before() throws Throwable {
        services = new LocalServices().start();
        presentersFromThisApplication();
    }

    @Override
    protected void after() {
        services.stop();
    }

    private static void presentersFromThisApplication() throws ReflectiveOperationException {
        // By name, so this rule also compiles while those classes are still out of the build.
        Class<?> factory;
        try {
            factory = Class.forName("au.com.tq.connect.app.ui.ConnectPresenterFactory");
        } catch (ClassNotFoundException notBuilt) {
            return;
        }
        Object applicationComponent = Class.forName("au.com.tq.connect.app.AppComponent").getMethod("component").invoke(null);
        Class<?> applicationComponentType = Class.forName("au.com.tq.connect.app.ApplicationComponent");
        Object builder = Class.forName("au.com.tq.connect.app.ui.DaggerPresenterComponent").getMethod("builder").invoke(null);
        builder.getClass().getMethod("applicationComponent", applicationComponentType).invoke(builder, applicationComponent);
        Object presenterComponent = builder.getClass().getMethod("build").invoke(builder);
        // A static final field, which Field.set cannot change; sun.misc.Unsafe can (reached by
        // reflection, since the tests compile against the Java 8 API).
        Field field = factory.getDeclaredField("sPresenterComponent");
        Class<?> unsafeType = Class.forName("sun.misc.Unsafe");
        Field theUnsafe = unsafeType.getDeclaredField("theUnsafe");
        theUnsafe.setAccessible(true);
        Object unsafe = theUnsafe.get(null);
        Object base = unsafeType.getMethod("staticFieldBase", Field.class).invoke(unsafe, field);
        long offset = (Long) unsafeType.getMethod("staticFieldOffset", Field.class).invoke(unsafe, field);
        unsafeType.getMethod("putObject", Object.class, long.class, Object.class).invoke(unsafe, base, offset, presenterComponent);
    }

    /** The running local services, e.g. to read a password reset code. */
    public LocalServices services() {
        return services;
    }
}
