/*
 * Runs a BLE scan duty cycle on a background schedule thread, while subclasses supply startScan
 * and stopScan. Each pass scans for one scan duration, stops, releases the wake lock, then sleeps
 * for the scan interval; both times come from the current scan state. A failure, or location being
 * off, makes the pass wait one scan duration instead. A second restart thread polls every 100 ms
 * for the flag set by onScanStateChanged and replaces the schedule thread, so new timings take
 * effect. Both thread references are static, so all instances share them.
 */
package com.valtenor.sdk;

import android.annotation.SuppressLint;
import android.os.PowerManager;

abstract class ScanScheduler extends BaseBLEScanner{
    /*
    * Scan Scheduler
    */

    private static final String TAG = "ValteNorBLEScheduledScanner";
    /**
     * Created by the first restartScanning call that finds a power manager, and released by the
     * schedule loop after each scan phase.
     */
    private PowerManager.WakeLock wakeLock = null;

    /**
     * Set by onScanStateChanged and consumed by the restart thread, which clears it after
     * replacing the schedule thread.
     */
    private volatile Boolean restartRequested = false; // protected by restartRequested.
    /**
     * Loop condition of the schedule thread; clearing it together with an interrupt ends that
     * loop.
     */
    private volatile Boolean scheduleRunning = false;  // protected by scheduleRunning.
    /**
     * Loop condition of the restart thread; only stopScanning clears it.
     */
    private volatile Boolean restartRunning = false;   // protected by restartRunning.
    protected final boolean isRestartRequested() { synchronized (restartRequested) { return restartRequested; } }
    protected final void setRestartRequested(boolean requested) { synchronized (restartRequested) { restartRequested = requested; } }
    protected final boolean isScheduleRunning() { synchronized (scheduleRunning) { return scheduleRunning; } }
    protected final void setScheduleRunning(boolean running) { synchronized (scheduleRunning) { scheduleRunning = running; } }
    protected final boolean isRestartRunning() { synchronized (restartRunning) { return restartRunning; } }
    private void setRestartRunning(boolean running) { synchronized (restartRunning) { restartRunning = running; } }

    /**
     * Static, so every scheduler instance sees and replaces the same schedule and restart threads.
     */
    private static volatile Thread scheduleThread = null;
    private static volatile Thread restartThread = null;

    /**
     * Every interrupt path clears the running flag, restores the thread's interrupt status and
     * returns; the path that interrupts a live scan also stops that scan first.
     */
    private Runnable scheduleTask = new Runnable() {
        public void run() {

            while(isScheduleRunning()) {

                // Cancels an alarm set before the previous interval sleep, now that the thread is
                // awake again.
                cancelAlarm();

                // With location off no scan is tried: the wake lock is released and the loop
                // retries after one scan duration.
                if(!BCLocationManager.isLocationEnabled()) {
                    releaseWakeLock();

                    try {
                        Thread.sleep(getScanDuration());
                    } catch(InterruptedException e) {
                        BCLog.Log.d(TAG, "location manager disabled sleep interrupted");
                        setScheduleRunning(false);
                        Thread.currentThread().interrupt();
                        return;
                    }
                }
                else {
                    // A failed start releases the wake lock and waits one scan duration before the
                    // next attempt.
                    if(!startScan()) {
                        releaseWakeLock();

                        try {
                            Thread.sleep(getScanDuration());
                        } catch(InterruptedException e) {
                            BCLog.Log.d(TAG, "did not start BLE scan sleep interrupted");
                            setScheduleRunning(false);
                            Thread.currentThread().interrupt();
                            return;
                        }
                    }
                    else {

                        //try to let the scan get results
                        try {
                            Thread.sleep(getScanDuration());
                        } catch(InterruptedException e) {
                            BCLog.Log.d(TAG, "Scan sleep interrupted");
                            // The scan is stopped even on interrupt, so the thread never exits
                            // with the platform scan still running.
                            stopScan(); //close the scan
                            setScheduleRunning(false);
                            releaseWakeLock();
                            Thread.currentThread().interrupt();
                            return;
                        }

                        // A failed stop releases the wake lock and waits one scan duration; the
                        // next pass then begins with startScan again.
                        if(!stopScan()) {
                            //could not stop scan, try again
                            releaseWakeLock();

                            try {
                                Thread.sleep(getScanDuration());
                            } catch(InterruptedException e) {
                                BCLog.Log.d(TAG, "did not stop BLE scan sleep interrupted");
                                setScheduleRunning(false);
                                Thread.currentThread().interrupt();
                                return;
                            }
                        }
                        else {
                            //wait a bit to continue
                            //if the location tracking is enabled, continue the schedule

                            if(!BCLocationManager.isLocationEnabled()) {
                                // Location turned off during the scan skips the interval sleep;
                                // the location check at the top of the next pass then does the
                                // waiting.
                                releaseWakeLock();
                            }
                            else {

                                // With the screen off, an alarm is set before the interval sleep
                                // and cancelled at the top of the next pass.
                                if(getScreenOff()) {
                                    scheduleAlarm();
                                }
                                releaseWakeLock();
                                try {
                                    // The wake lock is already released, so the device may sleep
                                    // during this gap.
                                    Thread.sleep(getScanInterval());
                                } catch (InterruptedException e) {
                                    BCLog.Log.d(TAG, "Time between scans sleep interrupted");
                                    setScheduleRunning(false);
                                    Thread.currentThread().interrupt();
                                    return;
                                }
                            }
                        }
                    }
                }

            }

            //make sure the wake lock is released on stop
            releaseWakeLock();
            // Ensures no alarm outlives the schedule once the loop ends.
            cancelAlarm();

            BCLog.Log.d(TAG, "mScanScheduleProcessor finished");
        }
    };

    /**
     * Polls every 100 ms while restartRunning is true. An interrupt only drops a pending request:
     * the restored interrupt flag makes each later sleep throw at once, so the loop keeps spinning
     * until the flag is cleared.
     */
    private Runnable restartTask = new Runnable() {
        @Override
        public void run() {

            // The loop ends only once restartRunning is false; stopScanning clears it before
            // interrupting.
            while (isRestartRunning()) {

                if(isRestartRequested()) {

                    // The running flag is cleared before the thread is replaced, so an old loop
                    // that is not sleeping exits at its next check instead of scanning again.
                    setScheduleRunning(false);

                    restartScheduleThread();
                    setRestartRequested(false);
                }

                try {
                    Thread.sleep(100);
                } catch (InterruptedException ex) {
                    BCLog.Log.d(TAG, "mScanScheduleRestartProcessor interrupted");
                    setRestartRequested(false);
                    Thread.currentThread().interrupt();
                }
            }

            BCLog.Log.d(TAG, "mScanScheduleRestartProcessor finished");
        }
    };

    public ScanScheduler(ScannerCallbackForwarder callbackForwarder) {
        super (callbackForwarder);
    }


    /**
     * Creates each of the two threads only if its static reference is empty, then marks scanning
     * as started.
     */
    @Override
    public final void startScanning() {

        // The started flag makes repeated calls do nothing until stopScanning clears it.
        if (!isScanningStarted()) {
            BCLog.Log.d(TAG, "startScanning");

            // Receivers are registered before the threads start and are unregistered first in
            // stopScanning.
            registerReceivers();

            // A schedule thread already present, possibly started by another instance, is left
            // running and no second one is made.
            if (scheduleThread == null) {
                setScheduleRunning(true);
                BCLog.Log.d(TAG, "Starting new scan schedule thread");
                scheduleThread = new Thread(scheduleTask, "ScanScheduleQueueProcessor");
                scheduleThread.setPriority(Thread.MIN_PRIORITY);
                scheduleThread.start();
            }

            if (restartThread == null) {
                setRestartRunning(true);
                BCLog.Log.d(TAG, "Starting new scan restart schedule thread");
                restartThread = new Thread(restartTask, "ScanScheduleRestartProcessor");
                restartThread.setPriority(Thread.MIN_PRIORITY);
                restartThread.start();
            }

            setScanningStarted(true);
        }
    }

    /**
     * Does nothing unless scanning was started. Otherwise it unregisters receivers, clears the
     * flags, interrupts both threads and waits for them to die. It then stops any scan, cancels
     * the alarm and clears the started flag.
     */
    @SuppressLint("NewApi")
    @Override
    public final void stopScanning() {
        if (isScanningStarted()) {
            BCLog.Log.d(TAG, "stopScanning");
            unregisterReceivers();

            // The flags are cleared before the interrupts, so a woken thread sees them false and
            // leaves its loop.
            setScheduleRunning(false);
            setRestartRunning(false);
            setRestartRequested(false);

            if(scheduleThread != null) {
                scheduleThread.interrupt();
            }
            if(restartThread != null) {
                restartThread.interrupt();
            }

            // Blocks the caller, polling every 10 ms until both threads exit. An interrupt here is
            // logged and the wait continues. A restart under way may start a new schedule thread
            // meanwhile: each pass stops the current one again.
            while ((scheduleThread != null && scheduleThread.isAlive()) || (restartThread != null && restartThread.isAlive())) {
                Thread schedule = scheduleThread;
                setScheduleRunning(false);
                if (schedule != null) {
                    schedule.interrupt();
                }
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    BCLog.Log.e(TAG, "stopScanning interrupted");
                }
            }

            // The references are nulled only after both threads have died, so a later
            // startScanning builds new ones.
            scheduleThread = null;
            restartThread = null;

            // This stops the scan again even if the schedule thread already did; the result is
            // ignored.
            stopScan();
            cancelAlarm();

            setScanningStarted(false);
        }
    }



    /**
     * Runs the restart on the caller's thread, blocking it until the old schedule thread exits.
     * The wake lock is created only once; it is acquired only if not already held and is released
     * by the schedule loop after its next scan phase.
     */
    @Override
    public final void restartScanning() {
        BCLog.Log.d(TAG, "forceRestartScanning");

        if (wakeLock == null && powerManager != null) {
            BCLog.Log.d(TAG, "mPowerManager is not null");
            wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, TAG);
        }

        if (wakeLock != null && !wakeLock.isHeld()) {
            wakeLock.acquire();
            BCLog.Log.d(TAG, "wake lock acquired!");
        }

        // Any pending request is cleared because this call restarts the thread directly.
        setRestartRequested(false);
        restartScheduleThread();
    }

    //helper method to release wake lock

    final protected void releaseWakeLock() {
        if (wakeLock != null) {
            // Releases in a loop until the lock is no longer held, so a lock acquired more than
            // once is fully let go.
            while(wakeLock.isHeld())
            {
                wakeLock.release();
                BCLog.Log.d(TAG, "wake lock released.");
            }
        }
    }


    /**
     * Both branches ask settings for the scan time with 3000 ms as the default, so the scan state
     * does not change the duration.
     */
    final protected long getScanDuration(){
        long time = 0;
        synchronized (scanState) {
            int state = scanState;
            switch (state) {
                case 0:
                    // 3 seconds
                    time = ServiceLocator.Holder.INSTANCE.getSettings().getScanTimeMillis(3000);
                    break;
                default:
                    // 3 seconds
                    time = ServiceLocator.Holder.INSTANCE.getSettings().getScanTimeMillis(3000);
                    break;
            }
        }
        return time;
    }

    /**
     * States 1 and 2 read the high-frequency gap from settings with a 700 ms default. States 3 and
     * 4 use 9800 ms, state 0 uses 29400 ms, and any other value keeps the initial 29400 ms.
     */
    final protected long getScanInterval(){
        long time = 29400;

        synchronized (scanState) {
            switch (scanState) {
                case 1:
                case 2:
                    time = ServiceLocator.Holder.INSTANCE.getSettings().getTimeBetweenScansHighFrequencyMillis(700);
                    break;
                case 3:
                case 4:
                    time = 9800;
                    break;
                case 0:
                    time = 29400;
                    break;
            }

            return time;
        }
    }

    /**
     * Only sets the flag and returns at once; the restart thread acts on it within about 100 ms.
     */
    @Override
    protected final void onScanStateChanged(){
        BCLog.Log.d(TAG, "restartScanning");
        setRestartRequested( true );
    }

    //helper method to restart the schedule processor thread

    private void restartScheduleThread() {

        // Interrupts the current schedule thread, then polls every 10 ms until it dies. An
        // interrupt of the waiting thread is only logged and the wait goes on.
        if (scheduleThread != null) {
            BCLog.Log.d(TAG, "Interrupt scan schedule thread");
            scheduleThread.interrupt();

            while ((scheduleThread.isAlive())) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    BCLog.Log.e(TAG, "mScanScheduleRestartProcessor interrupted");
                }
            }

            scheduleThread = null;
        }

        if (scheduleThread == null) {
            // The flag is set before start so that the new loop's first check passes.
            setScheduleRunning(true);

            BCLog.Log.d(TAG, "Restart new scan schedule thread");

            scheduleThread = new Thread(scheduleTask,
                    "ScanScheduleQueueProcessor");
            scheduleThread.setPriority(Thread.MIN_PRIORITY);
            scheduleThread.start();
        } else {
            releaseWakeLock();
        }
    }

    /**
     * Subclasses start or stop the platform scan and report success. A false return makes the loop
     * wait one scan duration and try again.
     */
    protected abstract boolean startScan();
    protected abstract boolean stopScan();
}
