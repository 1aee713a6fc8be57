/*
 * Reports whether the device has an active network that is currently connected, getting the
 * connectivity service from a Context or taking the manager directly.
 */
package au.com.tq.connect.common.android.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class ConnectivityUtil {

    public static boolean isNetworkConnected(Context context) {
        return isNetworkConnected(
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE));
    }

    public static boolean isNetworkConnected(ConnectivityManager cm) {
        NetworkInfo n = cm.getActiveNetworkInfo();
        // When there is no active network, the result is false.
        return n != null && n.isConnected();
    }

    private ConnectivityUtil() {
        throw new IllegalStateException("No instances");
    }
}
