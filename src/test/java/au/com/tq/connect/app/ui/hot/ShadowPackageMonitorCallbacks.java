package au.com.tq.connect.app.ui.hot;

import android.app.ApplicationPackageManager;
import android.os.IRemoteCallback;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplicationPackageManager;

/**
 * Stand-in for the host's package monitoring, which Robolectric (sdk 35) lacks: the framework
 * ShareActionProvider of the What's Hot share item registers a package monitor. Registering is
 * accepted and does nothing.
 */
@Implements(value = ApplicationPackageManager.class, isInAndroidSdk = false)
public class ShadowPackageMonitorCallbacks extends ShadowApplicationPackageManager {

    @Implementation
    protected void registerPackageMonitorCallback(IRemoteCallback callback, int userId) {
    }

    @Implementation
    protected void unregisterPackageMonitorCallback(IRemoteCallback callback) {
    }
}
