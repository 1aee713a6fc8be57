/*
 * Manages a share item in an options menu. Callers set the subject, text and analytics action and
 * data; then onCreateOptionsMenu inflates the menu, and onPrepareOptionsMenu either hides the
 * share item or attaches a text share intent to it and records an analytics event. The fields are
 * read only during prepare, so setters must be called before the menu is prepared again.
 */
package au.com.tq.connect.app.ui.hot;

import android.content.Intent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ShareActionProvider;

import javax.inject.Inject;

import au.com.tq.connect.R;
import au.com.tq.connect.app.analytics.AppTracker;
import au.com.tq.connect.common.android.content.Intents;

public final class ShareMenuHelper {

    private String shareSubject;
    private String shareText;
    private String action;
    private String eventData;
    private AppTracker tracker;

    @Inject
    public ShareMenuHelper(AppTracker tracker) {
        this.tracker = tracker;
    }

    public void setShareSubject(String shareSubject) {
        this.shareSubject = shareSubject;
    }

    public void setShareText(String shareText) {
        this.shareText = shareText;
    }

    public void setEventAction(String action) {
        this.action = action;
    }

    public void setEventData(String data) {
        this.eventData = data;
    }

    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.hot, menu);
    }

    public void onPrepareOptionsMenu(Menu menu) {
        // The item is hidden only when both values are null; if just one is set, the intent is
        // still built with the other passed as null.
        if (shareSubject == null && shareText == null) {
            menu.findItem(R.id.action_menu_share).setVisible(false);
        } else {
            final MenuItem shareMenuItem = menu.findItem(R.id.action_menu_share);
            final ShareActionProvider shareActionProvider = (ShareActionProvider) shareMenuItem.getActionProvider();
            final Intent shareIntent = Intents.createShareTextIntent(shareSubject, shareText);
            shareActionProvider.setShareIntent(shareIntent);

            // This is recorded on every menu prepare, not when a share actually happens, so each
            // repeated prepare records another event.
            tracker.trackEvent("AndroidShareIntent", action, eventData);
        }

    }
}
