/*
 * Abstract controller that screens use to change an Activity's action bar title, subtitle, up
 * button and navigation drawer state. Activities that implement Provider hand out their own
 * controller through get. Other activities can use createSimpleController, whose Simple
 * implementation writes the title and subtitle straight to the platform ActionBar and ignores the
 * drawer and up-button calls. Every subclass shares getStyledTitle, which draws the title in a
 * Tahoma typeface span that is loaded once per controller and then cached.
 */
package au.com.tq.connect.app.ui;

import android.app.ActionBar;
import android.app.Activity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;

import au.com.tq.connect.R;

import java.util.Locale;

import uk.co.chrisjenx.calligraphy.CalligraphyTypefaceSpan;
import uk.co.chrisjenx.calligraphy.TypefaceUtils;

/**
 * Changes the ActionBar contents of an Activity.
 */
public abstract class ActionBarController {
    protected final Activity activity;

    public ActionBarController(final Activity activity) {
        this.activity = activity;
    }

    public abstract void setTitle(String title);

    public abstract void setSubtitle(String subtitle);

    public abstract void setShowUp(boolean showUp);

    public abstract boolean isNavigationDrawerOpen();

    public abstract void setNavigationDrawerOpen(boolean open);

    public abstract void setAllowNavigationDrawer(boolean allow);

    protected SpannableString getStyledTitle(String title) {
        // A null or empty title gives an empty spannable, and the span then covers the range 0 to
        // 0.
        SpannableString s = new SpannableString(TextUtils.isEmpty(title) ? "" : title);
        // The typeface is loaded from assets only on the first call; later titles reuse the same
        // span object.
        if (cachedTitleTypefaceSpan == null) {
            cachedTitleTypefaceSpan = new CalligraphyTypefaceSpan(TypefaceUtils.load(activity.getAssets(), activity.getString(R.string.font_name_tahoma)));
        }
        s.setSpan(cachedTitleTypefaceSpan, 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return s;
    }

    /**
     * Resets the currently applied ActionBar options.
     */
    public abstract void reset();

    /**
     * Belongs to each controller instance and stays null until getStyledTitle first runs.
     */
    private CalligraphyTypefaceSpan cachedTitleTypefaceSpan;

    /**
     * Implemented by activities, used by other Classes to get a suitable {@link ActionBarController} for the Activity.
     */
    public interface Provider {
        ActionBarController getActionBarController();
    }

    /**
     * Casts the activity, so an activity that does not implement Provider throws
     * ClassCastException; use createSimpleController for such activities.
     */
    public static ActionBarController get(Activity activity) {
        return ((Provider) activity).getActionBarController();
    }

    /**
     * Creates a controller if needed for an {@link Activity} which does not implement {@link Provider}.
     */
    public static ActionBarController createSimpleController(final Activity activity) {
        return new Simple(activity);
    }

    private static class Simple extends ActionBarController {

        public Simple(final Activity activity) {
            super(activity);
            // Fails fast here because every setter and reset dereference getActionBar without
            // checking it.
            if (activity.getActionBar() == null) {
                throw new IllegalArgumentException("Activity must have an ActionBar");
            }
        }

        /**
         * Always reports the drawer as closed, because this controller manages no drawer.
         */
        public boolean isNavigationDrawerOpen() {
            return false;
        }

        public void setNavigationDrawerOpen(final boolean open) {
            // Ignored.
        }

        public void setTitle(final String title) {
            String uppercase;
            if (title == null) {
                uppercase = "";
            }
            else {
                // Locale.US keeps the uppercasing independent of the device language, so
                // "Brisbane" becomes "BRISBANE" everywhere.
                uppercase = title.toUpperCase(Locale.US);
            }
            final SpannableString styledTitle = getStyledTitle(uppercase);
            activity.getActionBar().setTitle(styledTitle);
        }

        public void setSubtitle(String subtitle) {
            activity.getActionBar().setSubtitle(subtitle);
        }

        public void setAllowNavigationDrawer(boolean allow) {
            // Ignored.
        }

        public void setShowUp(boolean showUp) {
            // Ignored.
        }

        /**
         * Turns off the logo, the custom view and the up arrow, returns to standard navigation and
         * clears both title texts.
         */
        public void reset() {
            final ActionBar ab = activity.getActionBar();
            ab.setDisplayUseLogoEnabled(false);
            ab.setDisplayShowCustomEnabled(false);
            ab.setDisplayHomeAsUpEnabled(false);
            ab.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
            ab.setTitle(null);
            ab.setSubtitle(null);
        }

    }

}
