package au.com.tq.connect.testing;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.Map;

import au.com.tq.connect.common.leakcanary.RefWatch;

import com.facebook.Session;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

import rx.plugins.RxJavaPlugins;

/**
 * Robolectric makes a new application for each test in one JVM, but ConnectApplication.onCreate sets
 * the JVM-wide URL stream handler factory (Java allows that once per JVM), registers RxJava's
 * error handler (RxJava 1 allows one per process) and sets the leak watcher (RefWatch, settable
 * once). Robolectric calls this plugin (registered in
 * META-INF/services) in the sandbox before it creates each test's application, so every
 * application's onCreate starts from a clean state, whatever test ran before it. Needs
 * {@code --add-opens java.base/java.net=ALL-UNNAMED} on the test JVM.
 */
public final class ProcessWideStateReset implements TestEnvironmentLifecyclePlugin {

    @Override
    public void onSetupApplicationState() {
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

            // ConnectApplication.onCreate also sets the leak watcher, which may be set only once.
            Field refWatch = RefWatch.class.getDeclaredField("sInstance");
            refWatch.setAccessible(true);
            refWatch.set(null, null);

            // The Facebook SDK keeps the active session (and the context it was made with) in
            // static fields: each test starts without a Facebook session.
            for (String name : new String[] {"activeSession", "staticContext"}) {
                Field field = Session.class.getDeclaredField(name);
                field.setAccessible(true);
                field.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
