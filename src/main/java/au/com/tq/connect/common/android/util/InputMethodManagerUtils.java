/*
 * Hides the on-screen keyboard by passing a focused view's window token to the input method
 * service; the Activity form uses whichever view currently has focus.
 */
package au.com.tq.connect.common.android.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public final class InputMethodManagerUtils {

    private static InputMethodManager get(Context context) {
        return (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public static void hideSoftInput(Activity activity) {
        hideSoftInput(activity, activity.getCurrentFocus());
    }

    public static void hideSoftInput(Context context, View focus) {
        // With no focused view there is no window token to pass, so the call does nothing.
        if (focus != null) {
            get(context).hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    private InputMethodManagerUtils() {
        throw new IllegalStateException("No instances");
    }
}
