/*
 * Checks whether Google Play services are usable, through the GoogleApiAvailability instance held
 * by the app component. isPlayServicesAvailable returns a plain yes or no and treats a null
 * context as unavailable. checkGooglePlayServicesAndPrompt returns false for any status but
 * SUCCESS. When the API supplies an error dialog for that status, the method shows it with request
 * code 0 and finishes the activity once the dialog is dismissed.
 */
package au.com.tq.connect.app.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import au.com.tq.connect.app.AppComponent;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

public final class PlayServices {
    private PlayServices() { }

    public static boolean isPlayServicesAvailable(Context context) {
        // Context can be null
        if (context == null) {
            return false;
        }

        int status = isGooglePlayServicesAvailable(context);
        return status == ConnectionResult.SUCCESS; 
    }

    public static boolean checkGooglePlayServicesAndPrompt(final Activity activity) {
        boolean isAvailable;

        int status = isGooglePlayServicesAvailable(activity);

        // Success
        if (status == ConnectionResult.SUCCESS) {
            isAvailable = true;

        } else {
            // Error
            Dialog playServicesDialog = getGoogleApi().getErrorDialog(activity, status, 0);

            // With no dialog from the API, nothing is shown and the activity isn't finished, but
            // the method still returns false.
            if (playServicesDialog != null) {
                playServicesDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        activity.finish();
                    }
                });
                playServicesDialog.show();
            }

            isAvailable = false;
        }

        return isAvailable;
    }

    public static GoogleApiAvailability getGoogleApi() {
        return AppComponent.component().googleApi();
    }

    private static int isGooglePlayServicesAvailable(Context context) {
        return getGoogleApi().isGooglePlayServicesAvailable(context);
    }
}
