package com.valtenor.sdk;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.os.SystemClock;

import java.util.UUID;

/**
 * Runs the scan state machine from screen, Bluetooth, site count and timers. Subclasses react in
 * onScanStateChanged.
 */
abstract class BaseBLEScanner {
    public static String alarmWakeupExtra = "EXTRA_ALARM_WAKEUP";

    protected BluetoothAdapter bluetoothAdapter;
    protected ScannerCallbackForwarder listener;

    /**
     * The current state of the scanner: 0 background not in site, 1 foregrounded,
     * 2 foreground in site, 3 foreground not in site, 4 background in site.
     */
    protected volatile Integer scanState;

    /**
     * Main-thread handler that runs the state timer.
     */
    private Handler handler;

    /**
     * True while the app is treated as being in the background.
     */
    private volatile Boolean inBackground;

    /**
     * Number of sites the device is currently inside.
     */
    private volatile Integer sitesInsideCount;

    /**
     * Receives screen off / on broadcasts.
     */
    private final BroadcastReceiver screenReceiver;

    /**
     * Receives Bluetooth adapter state changes.
     */
    private final BroadcastReceiver bluetoothReceiver;

    protected PowerManager powerManager;
    private volatile Boolean scanningStarted;
    private Context context;
    private AlarmManager alarmManager;
    private PendingIntent alarmIntent;
    private volatile Boolean screenOff;
    /**
     * Identifier of the current scan session.
     */
    private volatile UUID scanId;

    protected final int getScanState() {
        synchronized (scanState) {
            return scanState;
        }
    }

    /**
     * Any value outside 0 to 4 maps to the background-not-in-site name.
     */
    protected static String stateName(Integer state) {
        switch (state) {
        case 1:
            return "BC_SCAN_STATE_APP_FOREGROUNDED";
        case 3:
            return "BC_SCAN_STATE_APP_IN_FOREGROUND_NOT_IN_SITE";
        case 2:
            return "BC_SCAN_STATE_APP_IN_FOREGROUND_IN_SITE";
        case 0:
            return "BC_SCAN_STATE_APP_IN_BACKGROUND_NOT_IN_SITE";
        case 4:
            return "BC_SCAN_STATE_APP_IN_BACKGROUND_IN_SITE";
        default:
            return "BC_SCAN_STATE_APP_IN_BACKGROUND_NOT_IN_SITE";
        }
    }

    protected final boolean isScanningStarted() {
        synchronized (scanningStarted) {
            return scanningStarted;
        }
    }

    protected final void setScanningStarted(boolean scanningStarted) {
        synchronized (this.scanningStarted) {
            this.scanningStarted = scanningStarted;
        }
    }

    protected final boolean getScreenOff() {
        synchronized (screenOff) {
            return screenOff;
        }
    }

    protected final void setScreenOff(boolean screenOff) {
        synchronized (this.screenOff) {
            this.screenOff = screenOff;
        }
    }

    protected final UUID getScanId() {
        synchronized (scanId) {
            return scanId;
        }
    }

    protected final void setScanId(UUID scanId) {
        synchronized (this.scanId) {
            this.scanId = scanId;
        }
    }

    public final boolean isInBackground() {
        synchronized (inBackground) {
            return inBackground;
        }
    }

    public final void setInBackground(boolean inBackground) {
        synchronized (this.inBackground) {
            this.inBackground = inBackground;
        }
    }

    private int getSitesInsideCount() {
        synchronized(sitesInsideCount) {
            return sitesInsideCount;
        }
    }

    private void setSitesInsideCount(int sitesInsideCount) {
        synchronized(this.sitesInsideCount) {
            this.sitesInsideCount = sitesInsideCount;
        }
    }

    /**
     * Starts in state 1 with inBackground true, and with no sites. The
     * screen flag is then read from PowerManager.
     */
    public BaseBLEScanner(ScannerCallbackForwarder listener) {
        BCLog.Log.d("ValteNorBLEScanner", "ValteNorBLEScanner created");

        this.listener = listener;
        scanState = 1;
        handler = new Handler(Looper.getMainLooper());

        scanningStarted = false;
        screenOff = false;
        scanId = java.util.UUID.randomUUID();
        inBackground = true;
        sitesInsideCount = 0; // initially not in site
        context = ValteNorSDKService.getServiceContext();
        alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent alarmIntent = new Intent(context, ValteNorSDKService.class);
        alarmIntent.putExtra(alarmWakeupExtra, true);
        // FLAG_CANCEL_CURRENT replaces any earlier pending intent to this service with request
        // code 0, so cancelAlarm acts on this one.
        this.alarmIntent = PendingIntent.getService(context, 0, alarmIntent,
                PendingIntent.FLAG_CANCEL_CURRENT);

        powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        screenOff = !powerManager.isScreenOn();

        screenReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, android.content.Intent intent) {
                if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                    BCLog.Log.d("ValteNorBLEScanner",
                            "Screen turned off. Application going in to background");
                    // Switch to the background state as soon as the screen turns off
                    applyScanState(0);
                    setScreenOff(true);
                } else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
                    BCLog.Log.d("ValteNorBLEScanner", "Screen turned on");
                    // The flag is cleared first; otherwise the request below would be refused.
                    setScreenOff(false);
                    // Once the screen is turned back on, treat the app as foregrounded
                    requestScanState(1);
                }
            }
        };
        bluetoothReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, android.content.Intent intent) {
                // Any adapter state change that doesn't leave Bluetooth enabled ends the session.
                // This includes the turning-on and turning-off steps.
                if (bluetoothAdapter != null && bluetoothAdapter.isEnabled()) {
                    BCLog.Log.d("ValteNorBLEScanner", "Bluetooth enabled");

                    if (BaseBLEScanner.this.listener != null) {
                        BaseBLEScanner.this.listener.onStartSession();
                    }

                    onScanStateChanged();
                } else {
                    BCLog.Log.d("ValteNorBLEScanner", "Bluetooth disabled");

                    if (BaseBLEScanner.this.listener != null) {
                        BaseBLEScanner.this.listener.onEndSession();
                    }
                }
            }
        };
    }

    /**
     * The state is refreshed only when the count moves from 0 to 1.
     */
    public final void incrementSitesInside() {
        int sitesInside = getSitesInsideCount();
        // increment the number of sites
        sitesInside++;
        // save number of sites in a thread safe way
        setSitesInsideCount(sitesInside);
        // if it's the first time the number of sites is being incremented, refresh application state
        if (sitesInside == 1 && getSitesInsideCount() > 0) {
            BCLog.Log.d("ValteNorBLEScanner", "incrementSitesInsideCount -> refreshApplicationState");
            refreshApplicationState();
        }
    }

    public final void decrementSitesInside() {
        // save current number of sites in a thread safe way
        int sitesInside = getSitesInsideCount();
        // making sure it never goes below 0
        if (sitesInside > 0) {
            // decrement sites impact
            sitesInside--;
            // save decremented sites number in a thread safe way
            setSitesInsideCount(sitesInside);
            if (getSitesInsideCount() == 0) {
                BCLog.Log.d("ValteNorBLEScanner", "decrementSitesInsideCount -> refreshApplicationState");
                // if the number of sites inside becomes zero, refresh the state
                refreshApplicationState();
            }
        }
    }

    /**
     * Called when the scanner should start monitoring.
     */
    public abstract void startScanning();

    /**
     * Called when the scanner should stop monitoring.
     */
    public abstract void stopScanning();

    /**
     * Called when the scanner should restart its monitoring.
     */
    public abstract void restartScanning();

    /**
     * Called when the scan state changed
     */
    protected abstract void onScanStateChanged();

    /**
     * Starts a scan; true if it started.
     */
    protected abstract boolean startScan();

    /**
     * Stops the current scan; false if that failed.
     */
    protected abstract boolean stopScan();

    public final void refreshApplicationState() {
        String appLocation = isInBackground() ? "background" : "foreground";
        BCLog.Log.d("ValteNorBLEScanner", "refreshApplicationState in " +
                appLocation);

        // In state 1, re-requesting 1 restarts the timer without changing the state.
        if (getScanState() == 1) {
            requestScanState(1);
        } else {
            updateScanState();
        }
    }

    protected final void requestScanState(int scanState) {
        // Remove any previous task registered
        handler.removeCallbacks(stateTimer);

        if (scanState == 1) {
            BCLog.Log.d("ValteNorBLEScanner", "add timer for " +
                    "BC_SCAN_STATE_APP_FOREGROUNDED");
            // 19600 ms is 19.6 s.
            handler.postDelayed(stateTimer, 19600L);
        } else {
            if (scanState == 3) {
                BCLog.Log.d("ValteNorBLEScanner", "add timer for " +
                        "BC_SCAN_STATE_APP_IN_FOREGROUND_NOT_IN_SITE");
                // 39200 ms is 39.2 s.
                handler.postDelayed(stateTimer, 39200L);
            }
        }

        // The timer is armed even when the state is unchanged.
        if (getScanState() == scanState) {
            BCLog.Log.d("ValteNorBLEScanner", "Application state request is " +
                    "the same. Do nothing");
        } else {
            applyScanState(scanState);
        }
    }

    protected final void applyScanState(int scanState) {
        // When screen is off, don't accept any state change unless the current state is BC_SCAN_STATE_APP_FOREGROUNDED
        if (getScreenOff() && getScanState() != 1) {
            BCLog.Log.d("ValteNorBLEScanner", "Screen is off. Application " +
                    "state change ignored. " + stateName(scanState));
            return;
        }

        BCLog.Log.d("ValteNorBLEScanner", "application state SET to " +
                stateName(scanState));
        synchronized (this.scanState) {
            this.scanState = scanState;
        }

        // Runs only when a change was accepted.
        onScanStateChanged();
    }

    private void updateScanState() {
        if (isInBackground()) {
            // Scanner is in the background: choose between BC_SCAN_STATE_APP_IN_BACKGROUND_NOT_IN_SITE and BC_SCAN_STATE_APP_IN_BACKGROUND_IN_SITE
            if (getSitesInsideCount() > 0) {
                requestScanState(4);
            } else {
                requestScanState(0);
            }
        } else {
            // Scanner is in the foreground: choose between BC_SCAN_STATE_APP_IN_FOREGROUND_NOT_IN_SITE and BC_SCAN_STATE_APP_IN_FOREGROUND_IN_SITE
            if (getSitesInsideCount() > 0) {
                requestScanState(2);
            } else {
                requestScanState(3);
            }
        }
    }

    /**
     * Timer used to change scanning state after some inactivity.
     */
    private Runnable stateTimer = new Runnable() {
        @Override
        public void run() {
            // Example: foreground with no site goes 1 to 3 after 19.6 s, then 3 to 0 after another
            // 39.2 s, 58.8 s in all.
            if (getScanState() == 1) {
                // Fall back after foreground timeout with updateScanState
                updateScanState();
            } else {
                if (getScanState() == 3) {
                    // After the foreground-not-in-site timeout, go back to BC_SCAN_STATE_APP_IN_BACKGROUND_NOT_IN_SITE
                    requestScanState(0);
                }
            }
        }
    };

    /**
     * Helper method to register the broadcast receiver for screen on/off intents and bluetooth state
     */
    protected final void registerReceivers() {
        // Unregistering first avoids a double registration. The context is reloaded because
        // unregisterReceivers sets it to null.
        unregisterReceivers();
        context = ValteNorSDKService.getServiceContext();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        context.registerReceiver(screenReceiver, filter);
        context.registerReceiver(bluetoothReceiver, new IntentFilter(
                BluetoothAdapter.ACTION_STATE_CHANGED));
        BCLog.Log.d("ValteNorBLEScanner", "screen-onoff revr is registered");
    }

    protected final void unregisterReceivers() {
        // Skipped when nothing was registered. Unregistering an unknown receiver throws
        // IllegalArgumentException, which is only logged.
        if (context != null) {
            try {
                context.unregisterReceiver(screenReceiver);
            } catch (IllegalArgumentException e) {
                BCLog.Log.e("ValteNorBLEScanner", e.toString());
            }
            try {
                context.unregisterReceiver(bluetoothReceiver);
            } catch (IllegalArgumentException e) {
                BCLog.Log.e("ValteNorBLEScanner", e.toString());
            }
            context = null;
        }
    }

    @SuppressLint("NewApi")
    protected final void scheduleAlarm() {
        cancelAlarm();
        // No alarm is set while the receivers are unregistered, because the context is null then.
        if (context != null) {
            // Minutes are converted to milliseconds as a long on the elapsedRealtime clock,
            // matching ELAPSED_REALTIME_WAKEUP. For example, 15 min becomes 900000 ms.
            SdkConfigurator settings = ServiceLocator.Holder.INSTANCE.getSettings();
            // use elapsed real-time since that's what we call getService with
            long scheduledTime = SystemClock.elapsedRealtime()
                    + settings.getDeepSleepWakeupIntervalMinutes() * 60 * 1000;
            BCLog.Log.d("ValteNorBLEScanner", "setAlarmManager for "
                    + settings.getDeepSleepWakeupIntervalMinutes() * 60 * 1000
                    + " ms");
            // From Android M on, setAndAllowWhileIdle lets the alarm fire during Doze idle.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                alarmManager.setAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                        scheduledTime, alarmIntent);
            } else {
                alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                        scheduledTime, alarmIntent);
            }
        }
    }

    protected final void cancelAlarm() {
        BCLog.Log.d("ValteNorBLEScanner", "cancelAlarmManager");
        // Runs even when the context is null.
        alarmManager.cancel(alarmIntent);
    }
}
