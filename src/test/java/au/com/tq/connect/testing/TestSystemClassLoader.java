package au.com.tq.connect.testing;

/**
 * The test JVM's system class loader ({@code -Djava.system.class.loader}, set in the pom). android-all
 * is on the test class path so that types resolve outside Robolectric's sandbox, but its classes
 * cannot run there: their native methods are missing. RxJava 1 looks up android.os.Build$VERSION
 * through the system class loader to learn the Android version, and initialising that class fails
 * with an Error that breaks every merge, observeOn and combineLatest. This loader hides
 * android.os.Build from that lookup, so RxJava reads the test JVM as plain Java. Classes on the class
 * path are still loaded by the parent, and the sandbox loads its own android.os.Build.
 */
public final class TestSystemClassLoader extends ClassLoader {

    static {
        registerAsParallelCapable();
    }

    public TestSystemClassLoader(ClassLoader parent) {
        super(parent);
    }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        if (name.startsWith("android.os.Build")) {
            throw new ClassNotFoundException(name);
        }
        return super.loadClass(name, resolve);
    }
}
