package au.com.tq.connect.testing;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.util.concurrent.Callable;

/**
 * What a user does on a screen, for tests: tap, type, answer a dialog; and waiting until the app's
 * background work (web services, database) has shown its result on the main thread.
 */
public final class Screens {

    /** Runs what is due on the main thread. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits (up to 10 s) until the condition holds, letting the main thread run meanwhile. */
    public static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200; i++) {
            idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("Timed out waiting");
    }

    /** The fragment shown in the container (of an activity or a parent fragment's children). */
    public static Fragment shown(FragmentManager fm, int containerId) {
        idle();
        return fm.findFragmentById(containerId);
    }

    public static void tap(Fragment fragment, int id) {
        View view = fragment.getView().findViewById(id);
        assertTrue("cannot tap " + fragment.getResources().getResourceEntryName(id), view.isShown() && view.isEnabled());
        view.performClick();
        idle();
    }

    /** Types into an EditText, or into the EditText inside a labelled field. */
    public static void type(Fragment fragment, int id, String text) {
        find(fragment.getView().findViewById(id), EditText.class).setText(text);
    }

    /** Taps a button (DialogInterface.BUTTON_…) of the AlertDialog a DialogFragment shows. */
    public static void answer(FragmentManager fm, String tag, int which) {
        ((AlertDialog) ((DialogFragment) fm.findFragmentByTag(tag)).getDialog()).getButton(which).performClick();
        idle();
    }

    /** The message of the AlertDialog under this tag, or null when none shows. */
    public static String dialogMessage(FragmentManager fm, String tag) {
        DialogFragment dialog = (DialogFragment) fm.findFragmentByTag(tag);
        if (dialog == null || dialog.getDialog() == null || !dialog.getDialog().isShowing()) {
            return null;
        }
        return ((TextView) dialog.getDialog().findViewById(android.R.id.message)).getText().toString();
    }

    public static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private Screens() {
    }
}
