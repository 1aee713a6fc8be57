/*
 * Supplies application-level Android objects from a single Context: the Context itself, the
 * notification and connectivity system services, and the default SharedPreferences. Each method
 * reads from the application context stored at construction, so the results do not depend on which
 * component built the provider.
 */
package au.com.tq.connect.common.dagger.module;

import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Build;
import android.preference.PreferenceManager;

import au.com.tq.connect.common.dagger.qualifier.ApplicationContext;

public final class ContextProvider {

    private final Context context;

    public ContextProvider(Context context) {
        // Keeping only the application context means the provider never holds on to an Activity or
        // Service that was passed in.
        this.context = context.getApplicationContext();
    }

    @ApplicationContext
    Context provideApplicationContext() {
        return context;
    }

    NotificationManager provideNotificationManager() {
        // Both branches fetch the same system service: the class-based lookup on O and later, the
        // name-based lookup with a cast before that.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return context.getSystemService(NotificationManager.class);
        } else {
            return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }
    }

    ConnectivityManager provideConnectivityManager() {
        return (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    SharedPreferences provideSharedPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

}
