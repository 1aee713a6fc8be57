/*
 * Handles back presses by first offering them to the fragment in the given container, when that
 * fragment is itself a BackPressedHandler. If it does not consume the press, the handler pops the
 * fragment manager's back stack. It returns false only when neither step consumed the press,
 * leaving the default back behaviour to the caller.
 */
package au.com.tq.connect.app.ui.common;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import au.com.tq.connect.app.base.BackPressedHandler;

public final class FragmentManagerBackHandler implements BackPressedHandler {
    private final FragmentManager fm;
    private final Activity activity;
    private final int childFragmentId;

    public FragmentManagerBackHandler(FragmentManager fm, Activity activity) {
        this.fm = fm;
        this.activity = activity;
        // An id of 0 turns off delegation to a child fragment.
        this.childFragmentId = 0;
    }

    public FragmentManagerBackHandler(FragmentManager fm, Activity activity, int childFragmentId) {
        this.fm = fm;
        this.activity = activity;
        this.childFragmentId = childFragmentId;
    }

    @Override
    public boolean handleOnBackPressed() {
        if ( childFragmentId != 0 ) {
            Fragment content = fm.findFragmentById( childFragmentId );

            if (content != null && content instanceof BackPressedHandler) {
                if (((BackPressedHandler) content).handleOnBackPressed()) {
                    return true;
                }
            }
        }

        if ( fm.getBackStackEntryCount() > 0 ) {
            fm.popBackStack();
            // Refreshes the options menu so it matches the fragment that is now on top.
            activity.invalidateOptionsMenu();
            return true;
        }
        else {
            return false;
        }
    }
}
