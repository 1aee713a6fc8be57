/*
 * Runs a single background update of outdated products through ConnectData each time the service
 * is started, but only while the device has a connected network that is not roaming. onCreate
 * takes ConnectData from the application component. Each start command then does one of three
 * things: it ignores the call if a sync is already in flight, it stops the service if the network
 * check fails, or it subscribes to the update. In the last case the service stops itself once the
 * update completes or errors. The running field is the only state the callbacks share, and it
 * marks an update in flight.
 */
package au.com.tq.connect.app.sync;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;
import android.telephony.TelephonyManager;

import au.com.tq.connect.app.AppComponent;
import au.com.tq.connect.lib.ConnectData;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

import timber.log.Timber;

/**
 * Service that updates outdated products on the device.
 */
public final class ProductSyncService extends Service {
    private ConnectData connectData;
    /**
     * Non-null exactly while an update subscription is active; it is read and cleared only on the
     * main thread, where both service callbacks and the observed results run.
     */
    private Subscription running = null;

    /**
     * Calls made while a sync is running reach onStartCommand and are ignored there, so they never
     * start a second update.
     */
    public static void startSyncService(final Context context) {
        context.startService(new Intent(context, ProductSyncService.class));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Timber.d("%s created.", ProductSyncService.class.getSimpleName());
        connectData = AppComponent.component().connectData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Timber.d("%s destroyed.", ProductSyncService.class.getSimpleName());
    }

    /**
     * Returning null means the service can only be started, not bound.
     */
    @Override
    public IBinder onBind(final Intent intent) {
        return null;
    }

    /**
     * Returns true only for an active, connected, non-roaming network; each failing case logs and
     * falls through to the final false. When no telephony service is available, the network counts
     * as not roaming.
     */
    private boolean shouldSyncRun() {
        final ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        final NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        if (activeNetwork == null) {
            Timber.d("No active network.");
        }
        else if (!activeNetwork.isConnected()) {
            Timber.d("Active network is not connected.");
        }
        else {
            TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null && telephonyManager.isNetworkRoaming()) {
                // If the network is roaming, don't sync.
                Timber.d("Active network is roaming!");
            }
            else {
                return true;
            }
        }
        return false;
    }

    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId) {
        // This guard keeps repeated start requests from launching overlapping updates.
        if (running != null) {
            Timber.d("Sync already running; ignoring call to start sync service.");
        }
        else if (!shouldSyncRun()) {
            Timber.d("Sync shouldn't run, stopping service.");
            // Stops right away, so a failed network check leaves no idle service running.
            stopSelf();
        }
        else {
            // observeOn moves the completion and error callbacks to the main thread, so they touch
            // running on the same thread as onStartCommand.
            running = connectData.updateOutdatedProducts()
                                 .observeOn(AndroidSchedulers.mainThread())
                                 .subscribe(new Subscriber<Void>() {
                                     @Override
                                     public void onCompleted() {
                                         Timber.d("Product sync completed.");
                                         running.unsubscribe();
                                         running = null;
                                         // Once a finished sync has cleared running, a later start
                                         // request can launch a new sync.
                                         stopSelf();
                                     }

                                     @Override
                                     public void onError(final Throwable e) {
                                         Timber.e(e, "Error syncing products.");
                                         running.unsubscribe();
                                         running = null;
                                         stopSelf();
                                     }

                                     @Override
                                     public void onNext(final Void aVoid) {
                                         // Ignored.
                                     }
                                 });
        }
        // With START_STICKY the system may restart the service after killing it and pass a null
        // intent; the intent is never read here.
        return START_STICKY;
    }
}
