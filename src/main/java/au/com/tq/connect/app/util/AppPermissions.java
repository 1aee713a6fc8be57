/*
 * Requests one runtime permission only when it isn't already granted, through either an activity
 * or a support fragment. The answer arrives in that component's onRequestPermissionsResult with
 * the given request code. When the permission is already held, nothing is requested and no
 * callback comes.
 */
package au.com.tq.connect.app.util;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

public final class AppPermissions {
    private AppPermissions() { }

    public static void request(Activity activity, String permission, int requestCode) {
        if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[] { permission }, requestCode);
        }
    }

    public static void request(Fragment fragment, String permission, int requestCode) {
        if (ContextCompat.checkSelfPermission(fragment.getContext(), permission) != PackageManager.PERMISSION_GRANTED) {
            fragment.requestPermissions(new String[] { permission }, requestCode);
        }
    }
}
