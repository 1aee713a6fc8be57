package au.com.tq.connect.testing;

import au.com.tq.connect.app.AppComponent;
import au.com.tq.connect.app.ui.ConnectPresenterFactory;
import au.com.tq.connect.app.ui.DaggerPresenterComponent;

import java.lang.reflect.Field;

import localservices.LocalServices;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

/**
 * Runs the local services (stubs/server LocalServices, with the Facebook Graph and the beacon SDK's
 * API replacements, on the ports the app's settings name) for each test, from its start until the
 * next test's:
 * {@code @Rule public final ConnectTestRule app = new ConnectTestRule();}
 * <p>
 * What ConnectApplication.onCreate sets once per JVM is cleared before every test's application by
 * {@link ProcessWideStateReset}, whether or not a test uses this rule.
 */
public final class ConnectTestRule extends ExternalResource {

    /** The services of the test before, which stay up until the next test starts them anew. */
    private static LocalServices previous;

    private LocalServices services;

    /**
     * Runs after this test's application was created. Until then the services of the test before
     * keep answering: work that test left in the background would otherwise fail meanwhile, and
     * the failure would register RxJava's default error handler before this application registers
     * its own (RxJava 1 allows one registration).
     */
    @Override
    protected void before() throws Throwable {
        if (previous != null) {
            previous.stop();
        }
        services = previous = new LocalServices().start();
        presentersOfThisApplication();
    }

    /**
     * ConnectPresenterFactory builds its presenter component once per class loader, from the
     * application component of that time, and Robolectric runs every test's application in the same
     * class loader: without this, presenters would get the objects of the first test's application.
     * The field is static final, so it is set through Unsafe.
     */
    private static void presentersOfThisApplication() throws Exception {
        RuntimeEnvironment.getApplication();
        Object component = DaggerPresenterComponent.builder().applicationComponent(AppComponent.component()).build();
        Field field = ConnectPresenterFactory.class.getDeclaredField("sPresenterComponent");
        Class<?> unsafeClass = Class.forName("sun.misc.Unsafe");
        Field theUnsafe = unsafeClass.getDeclaredField("theUnsafe");
        theUnsafe.setAccessible(true);
        Object unsafe = theUnsafe.get(null);
        Object base = unsafeClass.getMethod("staticFieldBase", Field.class).invoke(unsafe, field);
        long offset = (Long) unsafeClass.getMethod("staticFieldOffset", Field.class).invoke(unsafe, field);
        unsafeClass.getMethod("putObjectVolatile", Object.class, long.class, Object.class).invoke(unsafe, base, offset, component);
    }

    /** The running local services, e.g. to read a password reset code. */
    public LocalServices services() {
        return services;
    }
}
