/*
 * Implements press-back-twice-to-exit: the first press shows a toast and opens a two-second
 * window, and a second press inside that window is reported as an exit.
 */
package au.com.tq.connect.app.ui.common;

import android.app.Activity;
import android.widget.Toast;

import au.com.tq.connect.common.android.util.Handlers;

public final class BackPressConfirmation {

    private final Activity activity;

    private boolean backExits = false;

    private final int confirmationMessageResId;

    public BackPressConfirmation( Activity activity, int confirmationMessageResId ) {
        this.activity = activity;
        this.confirmationMessageResId = confirmationMessageResId;
    }

    /**
     * For example, presses at 0 s and 1.5 s return false then true, while presses at 0 s and 2.5 s
     * both return false because the delayed reset has already run.
     */
    public boolean shouldBackExit() {
        if ( !backExits ) {
            backExits = true;
            Toast.makeText( activity, confirmationMessageResId, Toast.LENGTH_SHORT ).show();

            Handlers.MAIN.postDelayed( new Runnable() {
                @Override
                public void run() {
                    backExits = false;
                }
            }, 2000L );

            return false;
        }
        else {
            return true;
        }
    }
}
