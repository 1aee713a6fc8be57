/*
 * Attaches a long-press listener to a view that shows its label in a short toast placed next to
 * the view: above it when there is room, below it otherwise. setup is the entry point, and the
 * private helper works out the placement.
 */
package au.com.taltefen.extern.com.romannurik;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

/**
 * Displays cheat sheet popups for this application's menu items or action bar
 * items.
 */
public class CheatSheet {
    public static void setup(View view, final int textResId) {
        view.setOnLongClickListener(
                new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        return showCheatSheet(view, view.getContext().getString(textResId));
                    }
                }
        );
    }

    private static boolean showCheatSheet(View view, CharSequence text) {
        final boolean shown;
        // Empty text shows nothing and returns false, so the long click is left unconsumed.
        if (TextUtils.isEmpty(text)) {
            shown = false;
        } else {
            int[] screenPos = new int[2];
            Rect displayFrame = new Rect();
            view.getLocationOnScreen(screenPos);
            view.getWindowVisibleDisplayFrame(displayFrame);

            final Context context = view.getContext();
            final int width = view.getWidth();
            final int height = view.getHeight();
            final int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
            final int toastHeight = (int) (48.f * context.getResources().getDisplayMetrics().density);

            Toast cheatSheet = Toast.makeText(context, text, Toast.LENGTH_SHORT);
            // The toast goes below when the view's top is closer to the screen top than one toast
            // height, which is 48dp converted to pixels (96px at density 2).
            final boolean showBelow = screenPos[1] < toastHeight;
            if (showBelow) {
                // The x offset is measured from the screen centre: a 200px-wide view at x=100 on a
                // 1080px screen gives 200-540 = -340. The y offset subtracts the visible frame's
                // top to make it relative to the window.
                cheatSheet.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL,
                        (screenPos[0] + width / 2) - screenWidth / 2, (screenPos[1] - displayFrame.top) + height);
            } else {
                cheatSheet.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL,
                        (screenPos[0] + width / 2) - screenWidth / 2, (screenPos[1] - displayFrame.top) - toastHeight);
            }

            cheatSheet.show();
            shown = true;
        }

        return shown;
    }
}
