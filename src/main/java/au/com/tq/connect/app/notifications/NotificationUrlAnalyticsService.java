/*
 * Lets a notification open an external URL while recording that it was opened. createIntent wraps
 * a browser-style URL intent inside an intent for this service; onHandleIntent later unpacks it on
 * the IntentService worker thread, sends an analytics event containing the URL, and then starts
 * the wrapped activity.
 */
package au.com.tq.connect.app.notifications;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import au.com.tq.connect.app.AppComponent;
import au.com.tq.connect.app.analytics.AppTracker;
import au.com.tq.connect.common.android.content.Intents;

public class NotificationUrlAnalyticsService extends IntentService
{
    public static Intent createIntent(Context context, String url)
    {
        Intent serviceIntent = new Intent(context, NotificationUrlAnalyticsService.class);
        serviceIntent.putExtra("au.com.tq.connect.extras.TARGET_INTENT",
            Intents.createUrlIntent(url).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));

        return serviceIntent;
    }

    public NotificationUrlAnalyticsService()
    {
        super("NotificationAnalyticsUrlService");
    }

    @Override
    protected void onHandleIntent(Intent intent)
    {
        // Intents that lack the wrapped target are ignored without tracking anything.
        if (intent.hasExtra("au.com.tq.connect.extras.TARGET_INTENT"))
        {
            Intent targetIntent = intent.getParcelableExtra("au.com.tq.connect.extras.TARGET_INTENT");

            AppTracker analytics = AppComponent.component().analytics();
            analytics.trackEvent("External Links", "Open External URL", targetIntent.getData().toString());

            startActivity(targetIntent);
        }
    }
}
