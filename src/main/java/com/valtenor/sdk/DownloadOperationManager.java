package com.valtenor.sdk;

import android.location.Location;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Per-instance queues, flags and current operations, but the four worker threads and the last
 * stored location are static and so shared by every instance of the class.
 */
class DownloadOperationManager {
	/**
	 * Bridge handed to operations on the beacon, site and region queues; operations on the long
	 * queue get null instead, so only the first three can be moved through it.
	 */
	private OperationBridge executor;

    /**
     * ConcurrentLinkedQueue lets callers enqueue while workers poll without extra locking, and its
     * iterators do not throw ConcurrentModificationException, so the duplicate scans can walk a
     * queue that a worker is draining.
     */
    private Queue<BCOperation> beaconQueue;
    private Queue<BCOperation> siteQueue;
    private Queue<BCOperation> beaconRegionQueue;
    private Queue<BCOperation> longOperationQueue;
    /**
     * Last operation each worker polled; it stays in place after it finishes until the next poll
     * replaces it, and the duplicate checks and stopProcessingOperationQueues both read it.
     */
    private volatile BCOperation currentBeaconOperation;
    private volatile BCOperation currentSiteOperation;
    private volatile BCOperation currentBeaconRegionOperation;
    private volatile BCOperation currentLongOperation;
    /**
     * Static, so a thread started through one instance is the one every instance sees;
     * startProcessingOperationQueues creates a thread only while its field is null, and
     * stopProcessingOperationQueues sets it back to null.
     */
    private static Thread beaconThread, siteThread, beaconRegionThread, longOperationThread;
    /**
     * Built once in the constructor and reused for each new thread, so a restart after a stop runs
     * the same loop code against the same queues.
     */
    private final Runnable beaconRunnable;
    private final Runnable siteRunnable;
    private final Runnable beaconRegionRunnable;
    private final Runnable longOperationRunnable;

    /**
     * Loop conditions for the four workers; start sets them true before creating threads and stop
     * sets them false, so a worker finishes after its current sleep even if the interrupt is
     * missed.
     */
    private volatile Boolean beaconRunning;
    private volatile Boolean siteRunning;
    private volatile Boolean beaconRegionRunning;
    private volatile Boolean longOperationRunning;
    /**
     * Each accessor locks on the Boolean object held in the field at that moment, so the field
     * must be non-null before any call; the constructor sets all four to false first.
     */
    private boolean isBeaconRunning()
    {
        synchronized (this.beaconRunning)
        {
            return this.beaconRunning;
        }
    }
    private void setBeaconRunning(boolean beaconRunning)
    {
        synchronized (this.beaconRunning)
        {
            this.beaconRunning = beaconRunning;
        }
    }
    private boolean isSiteRunning()
    {
        synchronized (this.siteRunning)
        {
            return this.siteRunning;
        }
    }
    private void setSiteRunning(boolean siteRunning)
    {
        synchronized (this.siteRunning)
        {
            this.siteRunning = siteRunning;
        }
    }
    private boolean isBeaconRegionRunning()
    {
        synchronized (this.beaconRegionRunning)
        {
            return this.beaconRegionRunning;
        }
    }
    private void setBeaconRegionRunning(boolean beaconRegionRunning)
    {
        synchronized (this.beaconRegionRunning)
        {
            this.beaconRegionRunning = beaconRegionRunning;
        }
    }
    private boolean isLongOperationRunning()
    {
        synchronized (this.longOperationRunning)
        {
            return this.longOperationRunning;
        }
    }
    private void setLongOperationRunning(boolean longOperationRunning)
    {
        synchronized (this.longOperationRunning)
        {
            this.longOperationRunning = longOperationRunning;
        }
    }
    /**
     * While a busy flag is true its worker does not poll, so each queue runs at most one operation
     * at a time; the flag stays true from just before execute until the callback, the bridge or
     * stopProcessingOperationQueues lowers it.
     */
    private volatile Boolean beaconBusy;
    private volatile Boolean siteBusy;
    private volatile Boolean beaconRegionBusy;
    private volatile Boolean longOperationBusy;
    private boolean isBeaconBusy()
    {
        synchronized (this.beaconBusy)
        {
            return this.beaconBusy;
        }
    }
    /**
     * Public, unlike the long-operation setter, so code outside this class can also release the
     * beacon worker.
     */
    public final void setBeaconBusy(boolean beaconBusy)
    {
        synchronized (this.beaconBusy)
        {
            this.beaconBusy = beaconBusy;
        }
    }
    private boolean isSiteBusy()
    {
        synchronized (this.siteBusy)
        {
            return this.siteBusy;
        }
    }
    public final void setSiteBusy(boolean siteBusy)
    {
        synchronized (this.siteBusy)
        {
            this.siteBusy = siteBusy;
        }
    }

    // the busy value is not used, the long operation or site busy flag is always cleared
    private void setBusyFlagForOperation(BCOperation operation, boolean busy)
    {
        // The flag chosen depends only on where the operation is running: one moved to the long
        // queue lowers the long-operation flag, any other lowers the site flag, which is why the
        // callback uses this only for site-type results.
        if (operation.isLongOperation())
            this.setLongOperationBusy(false);
        else
            this.setSiteBusy(false);
    }

    private boolean isBeaconRegionBusy()
    {
        synchronized (this.beaconRegionBusy)
        {
            return this.beaconRegionBusy;
        }
    }
    public final void setBeaconRegionBusy(boolean beaconRegionBusy)
    {
        synchronized (this.beaconRegionBusy)
        {
            this.beaconRegionBusy = beaconRegionBusy;
        }
    }
    /**
     * Private, yet the callback still reaches it on the instance returned by ServiceLocator, since
     * access is checked per class and not per instance.
     */
    private boolean isLongOperationBusy()
    {
        synchronized (this.longOperationBusy)
        {
            return this.longOperationBusy;
        }
    }
    private void setLongOperationBusy(boolean longOperationBusy)
    {
        synchronized (this.longOperationBusy)
        {
            this.longOperationBusy = longOperationBusy;
        }
    }
    /**
     * One callback object shared by all operations; the runnables read it when they run, not when
     * created, so assigning it after them in the constructor is fine because threads only start
     * later.
     */
    private OperationCallback callback;
    public static double getDefaultRadius() {
        return 125.0;
    }

    /**
     * Static location last stored by setLocation; the callback stores the request location here
     * after a nearby-sites result is cached, so it is null until then unless another caller sets
     * it.
     */
    private static Location location;
    /**
     * A read/write lock lets many readers call getLocation at once while setLocation waits for
     * exclusive access.
     */
    private static final ReentrantReadWriteLock rwLock = new ReentrantReadWriteLock();
    private static final Lock readLock = rwLock.readLock();
    private static final Lock writeLock = rwLock.writeLock();
    /**
     * Returns the shared location under the read lock; the finally block releases the lock even if
     * the return throws.
     */
    public static Location getLocation()
    {
        readLock.lock();
        try
        {
            return location;
        }
        finally
        {
            readLock.unlock();
        }
    }
    /**
     * Replaces the shared location under the write lock, blocking until no reader holds the read
     * lock.
     */
    public static void setLocation(Location location)
    {
        writeLock.lock();
        try
        {
            DownloadOperationManager.location = location;
        }
        finally
        {
            writeLock.unlock();
        }
    }

    /**
     * Locks on the current operation object, which the constructor fills with a NoOpOperation
     * placeholder, so the synchronized block never starts on null before the first poll.
     */
    private BCOperation getCurrentBeaconOperation()
    {
        synchronized (this.currentBeaconOperation)
        {
            return this.currentBeaconOperation;
        }
    }
    private BCOperation getCurrentSiteOperation()
    {
        synchronized (this.currentSiteOperation)
        {
            return this.currentSiteOperation;
        }
    }
    private BCOperation getCurrentBeaconRegionOperation()
    {
        synchronized (this.currentBeaconRegionOperation)
        {
            return this.currentBeaconRegionOperation;
        }
    }

    private BCOperation getCurrentLongOperation()
    {
        synchronized (this.currentLongOperation)
        {
            return this.currentLongOperation;
        }
    }

    /**
     * Log tag for messages from this class; the enqueue methods log some messages under other
     * tags.
     */
    private static final String TAG = "BCDownloadOperationManager";
    // returns false if the operation is an unfinished BC_OPERATION_TYPE_CACHE_ALL_BEACONS_FOR_APP request
    private static boolean isNotDuplicateAllBeaconsForApp(BCOperation operation) {
        // Starts as true, so a null operation or one that is not a BCBeaconOperation counts as no
        // duplicate; an exception raised by the checks is logged and also leaves the answer true.
        boolean noPending = true;
        if (operation instanceof BCBeaconOperation) {
            BCBeaconOperation beaconOperation = (BCBeaconOperation) operation;
            try {
                if (beaconOperation.getOperationType() == BCOperation.BCOperationType.BC_OPERATION_TYPE_CACHE_ALL_BEACONS_FOR_APP &&
                        !beaconOperation.isCancelled() && !beaconOperation.isFinished()) {
                    noPending = false;
                }
            } catch (Exception e) {
                BCLog.Log.e(TAG, e.toString());
            }
        }
        return noPending;
    }

    // returns false if the operation is an unfinished BC_OPERATION_TYPE_CACHE_ALL_SITES_FOR_APP request
    private static boolean isNotDuplicateAllSitesForApp(BCOperation operation) {
        // No try/catch here, so an exception from these checks reaches hasNoPendingAllSitesForApp
        // and then the caller of enqueueAllSitesForApp.
        boolean noPending = true;
        if (operation instanceof BCBeaconOperation) {
            BCBeaconOperation beaconOperation = (BCBeaconOperation) operation;
            if (beaconOperation.getOperationType() == BCOperation.BCOperationType.BC_OPERATION_TYPE_CACHE_ALL_SITES_FOR_APP &&
                    !beaconOperation.isCancelled() && !beaconOperation.isFinished()) {
                noPending = false;
            }
        }
        return noPending;
    }

    // returns false if the operation is an unfinished BC_OPERATION_TYPE_CACHE_BEACONS_IN_SITE_WITH_SITE_ID request for the site
    private static boolean isNotDuplicateBeaconsInSite(BCOperation operation, String siteId) {
        boolean noPending = true;
        if (operation instanceof BCBeaconOperation) {
            BCBeaconOperation beaconOperation = (BCBeaconOperation) operation;
            // The type comparison runs first, so siteId is read only from operations of this type,
            // which enqueueBeaconsInSite fills with a non-null id before queuing.
            if (beaconOperation.getOperationType() == BCOperation.BCOperationType.BC_OPERATION_TYPE_CACHE_BEACONS_IN_SITE_WITH_SITE_ID &&
                    beaconOperation.siteId.equals(siteId) && !beaconOperation.isCancelled() && !beaconOperation.isFinished()) {
                noPending = false;
            }
        }
        return noPending;
    }

    /**
     *  Returns {@code true} if the specified site with site ID does not exist, {@code false} otherwise
     *
     *  @param siteId the Site ID
     *
     *  @return returns {@code true} if the specified site with site ID does not exist, {@code false} otherwise
     */

    private boolean hasNoPendingSiteWithSiteId(String siteId)
    {
        // Scans only the site queue and then the current site operation, stopping at the first
        // unfinished match; the long-operation queue is not searched for this type.
        boolean noPending = true;
        for (BCOperation operation : siteQueue )
        {
            if (!isNotDuplicateSiteWithSiteId(operation, siteId)) {
                noPending = false;
                break;
            }
        }

        // also check the current site operation
        if (noPending)
            noPending = isNotDuplicateSiteWithSiteId(getCurrentSiteOperation(), siteId);

        return noPending;
    }

    /**
     * Returns false when the operation is an unfinished CACHE_SITE_WITH_SITE_ID request for the
     * same site ID, and true otherwise. A null operation or one that is not a AppRequest
     * gives true.
     */
    private static boolean isNotDuplicateSiteWithSiteId(BCOperation operation, String siteId)
    {
        // Only AppRequest objects are matched, which is the class enqueueSiteWithSiteId creates
        // for this type; a BCBeaconOperation of the same type would not count.
        if (operation instanceof AppRequest)
        {
            AppRequest getOperation = (AppRequest) operation;

            if (getOperation.getOperationType() == BCOperation.BCOperationType.BC_OPERATION_TYPE_CACHE_SITE_WITH_SITE_ID &&
                    getOperation.siteId.equals(siteId) && !getOperation.isCancelled() && !getOperation.isFinished())
                return false;
        }
        return true;
    }

    /**
     *  Returns {@code true} if the beacons nearby beacon with iBeacon key does not exist, {@code false} otherwise
     *
     *  @param iBeaconKey the iBeacon key
     *
     *  @return returns {@code true} if the beacons nearby beacon with iBeacon key does not exist, {@code false} otherwise
     */

    private boolean hasNoPendingBeaconsNearbyIBeaconKey(String iBeaconKey)
    {
        // Checks the beacon queue, then the long queue, then the current beacon operation,
        // skipping later steps once a match is found. Example: with an unfinished request for key
        // K still waiting in the long queue, asking for K again returns false, so
        // enqueueBeaconsNearbyIBeaconKey adds nothing.
        boolean noPending = true;
        for (BCOperation operation : beaconQueue )
        {
            if (!isNotDuplicateBeaconsNearbyIBeaconKey(operation, iBeaconKey)) {
                noPending = false;
                break;
            }
        }

        if (noPending) {
            for (BCOperation operation : longOperationQueue)
            {
                if (!isNotDuplicateBeaconsNearbyIBeaconKey(operation, iBeaconKey)) {
                    noPending = false;
                    break;
                }
            }
        }

        // also check the current beacon operation
        if (noPending)
            noPending = isNotDuplicateBeaconsNearbyIBeaconKey(getCurrentBeaconOperation(), iBeaconKey);

        return noPending;
    }

    // returns false if the operation is an unfinished BC_OPERATION_TYPE_CACHE_BEACONS_NEARBY_BEACON_WITH_IBEACON_KEY request for the key
    private static boolean isNotDuplicateBeaconsNearbyIBeaconKey(BCOperation operation, String iBeaconKey) {
        // A null operation fails the instanceof test and yields true; any exception inside the
        // checks is logged and also falls through to true.
        if (operation instanceof BCBeaconOperation) {
            BCBeaconOperation beaconOperation = (BCBeaconOperation) operation;
            try {
                if (beaconOperation.getOperationType() ==
                        BCOperation.BCOperationType.BC_OPERATION_TYPE_CACHE_BEACONS_NEARBY_BEACON_WITH_IBEACON_KEY
                        && beaconOperation.iBeaconKey.equals(iBeaconKey) && !beaconOperation.isCancelled() && !beaconOperation.isFinished())
                    return false;
            } catch (Exception e) {
                BCLog.Log.e(TAG, e.toString());
            }
        }
        return true;
    }

    /**
     *  Returns {@code true} if the beacons nearby beacon with Bluetooth address does not exist, {@code false} otherwise
     *
     *  @param bluetoothAddress the Bluetooth address
     *
     *  @return returns {@code true} if the beacons nearby beacon with Bluetooth address does not exist, {@code false} otherwise
     */

    private boolean hasNoPendingBeaconsNearbyBluetoothAddress(String bluetoothAddress)
    {
        // Same three-step scan as the key-based check, matched on the Bluetooth address instead of
        // the key.
        boolean noPending = true;
        for (BCOperation operation : beaconQueue )
        {
            if (!isNotDuplicateBeaconsNearbyBluetoothAddress(operation, bluetoothAddress)) {
                noPending = false;
                break;
            }
        }

        if (noPending) {
            for (BCOperation operation : longOperationQueue)
            {
                if (!isNotDuplicateBeaconsNearbyBluetoothAddress(operation, bluetoothAddress)) {
                    noPending = false;
                    break;
                }
            }
        }

        // also check the current beacon operation
        if (noPending)
            noPending = isNotDuplicateBeaconsNearbyBluetoothAddress(getCurrentBeaconOperation(), bluetoothAddress);

        return noPending;
    }

    // returns false if the operation is an unfinished BC_OPERATION_TYPE_CACHE_BEACONS_NEARBY_BEACON_WITH_BLUETOOTH_ADDRESS request for the address
    private static boolean isNotDuplicateBeaconsNearbyBluetoothAddress(BCOperation operation, String bluetoothAddress) {
        // As in the key-based check, errors are logged and treated as no duplicate rather than
        // thrown to the enqueue method.
        if (operation instanceof BCBeaconOperation) {
            BCBeaconOperation beaconOperation = (BCBeaconOperation) operation;
            try {
                if (beaconOperation.getOperationType() ==
                        BCOperation.BCOperationType.BC_OPERATION_TYPE_CACHE_BEACONS_NEARBY_BEACON_WITH_BLUETOOTH_ADDRESS
                        && beaconOperation.bluetoothAddress.equals(bluetoothAddress) && !beaconOperation.isCancelled() && !beaconOperation.isFinished())
                    return false;
            } catch (Exception e) {
                BCLog.Log.e(TAG, e.toString());
            }
        }
        return true;
    }

    // the default constructor initializes the queues, the runnables, the callback and the operation bridge
    public DownloadOperationManager (){
        // All four queues exist before any runnable or enqueue call can touch them.
        this.beaconQueue = new ConcurrentLinkedQueue<BCOperation>();
        this.siteQueue = new ConcurrentLinkedQueue<BCOperation>();
        this.beaconRegionQueue = new ConcurrentLinkedQueue<BCOperation>();
        this.longOperationQueue = new ConcurrentLinkedQueue<BCOperation>();

        // Placeholder current operations keep the getters and the duplicate checks from locking or
        // reading a null field before the first real operation arrives.
        this.currentBeaconOperation = new NoOpOperation();
        this.currentSiteOperation = new NoOpOperation();
        this.currentBeaconRegionOperation = new NoOpOperation();
        this.currentLongOperation = new NoOpOperation();

        // running, busy
        this.beaconRunning = false;
        this.siteRunning = false;
        this.beaconRegionRunning = false;
        this.longOperationRunning = false;

        // Busy flags must be non-null before a worker starts, since each accessor synchronizes on
        // the Boolean held in its field.
        this.beaconBusy = false;
        this.siteBusy = false;
        this.beaconRegionBusy = false;
        this.longOperationBusy = false;

        // Inside the anonymous classes below, this refers to the Runnable or callback itself, so
        // this alias is how they reach the manager's queues, flags and helpers.
        final DownloadOperationManager manager = this;
        // Beacon thread processes beacon queue
        this.beaconRunnable = new Runnable() {
            public void run() {
                BCLog.Log.d(TAG, "started mBeaconThread");

                // Stops when stopProcessingOperationQueues clears the running flag or interrupts
                // the thread, whichever happens first.
                while (manager.isBeaconRunning() && !Thread.currentThread().isInterrupted()) {
                    // While an operation is executing, the worker keeps sleeping here and leaves
                    // the queue untouched.
                    if (!manager.isBeaconBusy()) {
                        // poll returns null on an empty queue, in which case the loop just sleeps
                        // and polls again.
                        BCOperation operation = manager.beaconQueue.poll();
                        if (operation != null) {
                            // Locks the previous current operation while swapping in the new one,
                            // the same object a reader in getCurrentBeaconOperation might hold.
                            synchronized (manager.currentBeaconOperation)
                            {
                                manager.currentBeaconOperation = operation;
                            }

                            // Only operations in the ready state run; any other state leaves the
                            // operation as current without execute or cancel, and the busy flag
                            // stays false so the next one is polled.
                            if (manager.getCurrentBeaconOperation().getOperationState() == BCOperation.BCOperationState.BC_OPERATION_READY_STATE) {
                                // canRunOperation checks the network again at run time, since it
                                // may have dropped since enqueue; if it or canExecute fails, the
                                // operation is cancelled and dropped, not put back in the queue.
                                if (canRunOperation(manager.getCurrentBeaconOperation()) && manager.getCurrentBeaconOperation().canExecute()) {
                                    //start processing
                                    BCLog.Log.d(TAG, "processNextBeaconOperationInQueue " + manager.beaconQueue.size());

                                    // The flag is raised before execute, so if execute reports
                                    // back on this thread and the callback lowers it, that reset
                                    // is not overwritten afterwards and the worker can go on
                                    // polling.
                                    manager.setBeaconBusy(true);
                                    // The executing state makes the duplicate checks see this
                                    // operation as unfinished for as long as it runs.
                                    manager.getCurrentBeaconOperation().setOperationState(BCOperation.BCOperationState.BC_OPERATION_EXECUTING_STATE);
                                    manager.getCurrentBeaconOperation().execute(manager.callback, manager.executor);
                                } else {
                                    manager.getCurrentBeaconOperation().cancel();
                                }
                            }
                        }
                    }

                    try {
                        // This sleep paces the loop at about five polls a second and is also where
                        // an interrupt from stop usually lands.
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        BCLog.Log.d(TAG, "mBeaconThread interrupted");
                        // Restores the interrupt status cleared by the InterruptedException, then
                        // leaves run without the stop log line below.
                        Thread.currentThread().interrupt();
                        return;
                    }
                }

                BCLog.Log.d(TAG, "stopped mBeaconThread");
            }
        };

        // Site thread processes site queue
        this.siteRunnable = new Runnable() {
            // Same poll, check and execute loop as the beacon worker, applied to the site queue,
            // which holds both BCBeaconOperation and AppRequest operations.
            public void run() {
                BCLog.Log.d(TAG, "started mSiteThread");

                while (manager.isSiteRunning() && !Thread.currentThread().isInterrupted()) {
                    if (!manager.isSiteBusy()) {
                        BCOperation site_operation = manager.siteQueue.poll();
                        if (site_operation != null) {
                            synchronized (manager.currentSiteOperation)
                            {
                                manager.currentSiteOperation = site_operation;
                            }

                            if (manager.getCurrentSiteOperation().getOperationState() == BCOperation.BCOperationState.BC_OPERATION_READY_STATE) {
                                if (canRunOperation(manager.getCurrentSiteOperation() ) && manager.getCurrentSiteOperation().canExecute()) {
                                    BCLog.Log.d(TAG, "processNextSiteOperationInQueue " + manager.siteQueue.size());

                                    // Raised before execute for the same reason as the beacon
                                    // worker: a callback that reports at once must be able to
                                    // lower it.
                                    manager.setSiteBusy(true);
                                    manager.getCurrentSiteOperation().setOperationState(BCOperation.BCOperationState.BC_OPERATION_EXECUTING_STATE);
                                    manager.getCurrentSiteOperation().execute(manager.callback, manager.executor);
                                } else {
                                    manager.getCurrentSiteOperation().cancel();
                                }
                            }
                        }
                    }

                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        BCLog.Log.d(TAG, "mSiteThread interrupted");
                        Thread.currentThread().interrupt();
                        return;
                    }
                }

                BCLog.Log.d(TAG, "stopped mSiteThread");
            }
        };

        // Beacon Region thread processes beacon region queue
        this.beaconRegionRunnable = new Runnable() {
            // Same loop for the region queue, which enqueueBeaconRegionsForApp fills directly
            // without a duplicate check.
            public void run() {
                BCLog.Log.d(TAG, "started mBeaconRegionThread");

                while (manager.isBeaconRegionRunning() && !Thread.currentThread().isInterrupted()) {
                    if (!manager.isBeaconRegionBusy()) {
                        BCOperation operation = manager.beaconRegionQueue.poll();
                        if (operation != null) {
                            synchronized (manager.currentBeaconRegionOperation)
                            {
                                manager.currentBeaconRegionOperation = operation;
                            }

                            if (manager.getCurrentBeaconRegionOperation().getOperationState() == BCOperation.BCOperationState.BC_OPERATION_READY_STATE) {
                                if (canRunOperation(manager.getCurrentBeaconRegionOperation()) && manager.getCurrentBeaconRegionOperation().canExecute()) {
                                    BCLog.Log.d(TAG, "processNextBeaconRegionOperationInQueue " + manager.beaconRegionQueue.size());

                                    // Raised before execute so an immediate callback can lower it
                                    // without the worker raising it again afterwards.
                                    manager.setBeaconRegionBusy(true);
                                    manager.getCurrentBeaconRegionOperation().setOperationState(BCOperation.BCOperationState.BC_OPERATION_EXECUTING_STATE);
                                    manager.getCurrentBeaconRegionOperation().execute(manager.callback, manager.executor);
                                } else {
                                    manager.getCurrentBeaconRegionOperation().cancel();
                                }
                            }
                        }
                    }

                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        BCLog.Log.d(TAG, "mBeaconRegionThread interrupted");
                        Thread.currentThread().interrupt();
                        return;
                    }
                }

                BCLog.Log.d(TAG, "stopped mBeaconRegionThread");
            }
        };

        // Long Operation thread processes long operation queue
        this.longOperationRunnable = new Runnable() {
            // Long-queue worker; it polls once a second instead of every 200 ms and takes
            // operations moved here through the bridge or added through addToLongOperationQueue.
            public void run() {
                BCLog.Log.d(TAG, "started mLongOperaionThread");

                while (manager.isLongOperationRunning() && !Thread.currentThread().isInterrupted()) {
                    if (!manager.isLongOperationBusy()) {
                        BCOperation operation = manager.longOperationQueue.poll();
                        if (operation != null) {
                            synchronized (manager.currentLongOperation)
                            {
                                manager.currentLongOperation = operation;
                            }
                            if (manager.getCurrentLongOperation().getOperationState() == BCOperation.BCOperationState.BC_OPERATION_READY_STATE) {
                                // As in the other workers, the operation must be in the ready
                                // state, which submitOperation sets before requeueing.
                                if (canRunOperation(manager.getCurrentLongOperation()) && manager.getCurrentLongOperation().canExecute()) {
                                    //start processing
                                    BCLog.Log.d(TAG, "processNextLongOperationInQueue " + manager.longOperationQueue.size());

                                    // Raised before execute for the same reason as the other
                                    // workers; on completion the callback lowers this flag because
                                    // the operation's long flag is set.
                                    manager.setLongOperationBusy(true);
                                    manager.getCurrentLongOperation().setOperationState(BCOperation.BCOperationState.BC_OPERATION_EXECUTING_STATE);
                                    // long operations run without an operation bridge
                                    manager.getCurrentLongOperation().execute(manager.callback, null);
                                } else {
                                    manager.getCurrentLongOperation().cancel();
                                }
                            }
                        }
                    }

                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        BCLog.Log.d(TAG, "mLongOperaionThread interrupted");
                        Thread.currentThread().interrupt();
                        return;
                    }
                }

                BCLog.Log.d(TAG, "stopped mLongOperaionThread");
            }
        };

        // Initialize the callback
        this.callback = new OperationCallback() {
            // Success path: caches the data under the extras key for the operation's type, marks
            // the operation finished, then lowers the busy flag of the worker that ran it; types
            // not listed here are only marked finished.
            @Override
            public void onOperationResult(BCOperation bcOperation, Bundle extras) {
                BCLog.Log.d(TAG, "OPERATION SUCCEEDED for " + bcOperation.getOperationType());

                // Invoke cacheManager to persist model obj downloaded
                if (bcOperation.getOperationType() == BCOperation.BCOperationType.BC_OPERATION_TYPE_CACHE_ALL_BEACONS_FOR_APP) {
                    // Only the all-beacons result passes true as the third argument; every other
                    // beacon result below passes false.
                    ArrayList<BCBeacon> beaconList = extras.getParcelableArrayList("ValteNorSDK_BEACONS");
                    ServiceLocator.Holder.INSTANCE.getBeaconManager().cacheRangedBeacons(beaconList, null, true);
                } else if (bcOperation.getOperationType() == BCOperation.BCOperationType.BC_OPERATION_TYPE_CACHE_BEACONS_NEARBY_BEACON_WITH_IBEACON_KEY ||
                        bcOperation.getOperationType() == BCOperation.BCOperationType.BC_OPERATION_TYPE_CACHE_BEACONS_NEARBY_BEACON_WITH_BLUETOOTH_ADDRESS ||
                        bcOperation.getOperationType() == BCOperation.BCOperationType.BC_OPERATION_TYPE_CACHE_BEACONS_IN_SITE_WITH_SITE_ID) {
                    ArrayList<BCBeacon> beaconList = extras.getParcelableArrayList("ValteNorSDK_BEACONS");
                    // The site id comes from the request for beacons-in-site, and otherwise from
                    // the first returned beacon. Example: a nearby result with three beacons uses
                    // the first one's site id; an empty list leaves it null.
                    String siteId = null;
                    if (bcOperation.getOperationType() == BCOperation.BCOperationType.BC_OPERATION_TYPE_CACHE_BEACONS_IN_SITE_WITH_SITE_ID) {
                        siteId = ((BCBeaconOperation) bcOperation).siteId;
                    } else if (beaconList.size() > 0) {
                        siteId = beaconList.get(0).getSiteID();
                    }
                    ServiceLocator.Holder.INSTANCE.getBeaconManager().cacheRangedBeacons(beaconList, siteId, false);
                } else if (bcOperation.getOperationType() == BCOperation.BCOperationType.BC_OPERATION_TYPE_CACHE_SITES_NEARBY_LOCATION) {
                    // The request location is stored only after cacheSites returns; if it throws,
                    // the error is logged and the shared location keeps its old value.
                    ArrayList<BCSite> siteList = extras.getParcelableArrayList("ValteNorSDK_SITES");
                    try {
                        ServiceLocator.Holder.INSTANCE.getSiteManager().cacheSites(siteList, false);
                        setLocation(((BCBeaconOperation) bcOperation).location);
                    } catch (Exception e) {
                        BCLog.Log.e(TAG, e.toString());
                    }
                } else if (bcOperation.getOperationType() == BCOperation.BCOperationType.BC_OPERATION_TYPE_CACHE_ALL_SITES_FOR_APP) {
                    ArrayList<BCSite> siteList = extras.getParcelableArrayList("ValteNorSDK_SITES");
                    try {
                        // Only the all-sites result passes true to cacheSites; the nearby and
                        // single-site results pass false.
                        ServiceLocator.Holder.INSTANCE.getSiteManager().cacheSites(siteList, true);
                    } catch (Exception e) {
                        BCLog.Log.e(TAG, e.toString());
                    }
                } else if (bcOperation.getOperationType() == BCOperation.BCOperationType.BC_OPERATION_TYPE_CACHE_BEACON_REGIONS) {
                    ArrayList<BCBeaconRegion> beaconRegionList = extras.getParcelableArrayList("ValteNorSDK_BEACON_REGIONS");
                    try {
                        // Region results are saved through the region manager rather than cached
                        // through the beacon or site managers.
                        ServiceLocator.Holder.INSTANCE.getBeaconRegionManager().saveBeaconRegions(beaconRegionList);
                    } catch (Exception e) {
                        BCLog.Log.e(TAG, e.toString());
                    }
                } else if (bcOperation.getOperationType() == BCOperation.BCOperationType.BC_OPERATION_TYPE_CACHE_BEACON_WITH_BLUETOOTH_ADDRESS) {
                    // A single beacon is wrapped in a one-element list so the same list-based
                    // caching call can be reused.
                    BCBeacon beacon = (BCBeacon) extras.getParcelable("ValteNorSDK_BEACON");
                    List<BCBeacon> beaconList = new ArrayList<BCBeacon>();
                    beaconList.add(beacon);
                    ServiceLocator.Holder.INSTANCE.getBeaconManager().cacheRangedBeacons(beaconList, null, false);
                } else if (bcOperation.getOperationType() == BCOperation.BCOperationType.BC_OPERATION_TYPE_CACHE_SITE_WITH_SITE_ID) {
                    // Likewise the single site is wrapped in a list for cacheSites, with errors
                    // logged instead of thrown.
                    BCSite site = (BCSite) extras.getParcelable("ValteNorSDK_SITE");
                    try {
                        List<BCSite> siteList = new ArrayList<BCSite>();
                        siteList.add(site);
                        ServiceLocator.Holder.INSTANCE.getSiteManager().cacheSites(siteList, false);
                    } catch (Exception e) {
                        BCLog.Log.e(TAG, e.toString());
                    }
                }

                BCLog.Log.d(TAG, "finishProcessingOperation " + bcOperation.getOperationType().toString());

                // Mark the operation as finished
                bcOperation.setOperationState(BCOperation.BCOperationState.BC_OPERATION_FINISHED_STATE);

                // Finished is set before the flag is lowered, so by the time the worker can poll
                // again the duplicate checks already treat this operation as done. The flag
                // belongs to the instance returned by ServiceLocator's getMonitor, and the
                // operation's long flag selects the long-operation flag or the beacon flag.
                if (bcOperation.getOperationType() == BCOperation.BCOperationType.BC_OPERATION_TYPE_CACHE_ALL_BEACONS_FOR_APP ||
                        bcOperation.getOperationType() == BCOperation.BCOperationType.BC_OPERATION_TYPE_CACHE_BEACONS_NEARBY_BEACON_WITH_IBEACON_KEY ||
                        bcOperation.getOperationType() == BCOperation.BCOperationType.BC_OPERATION_TYPE_CACHE_BEACONS_NEARBY_BEACON_WITH_BLUETOOTH_ADDRESS ||
                        bcOperation.getOperationType() == BCOperation.BCOperationType.BC_OPERATION_TYPE_CACHE_BEACON_WITH_BLUETOOTH_ADDRESS ||
                        bcOperation.getOperationType() == BCOperation.BCOperationType.BC_OPERATION_TYPE_CACHE_BEACONS_IN_SITE_WITH_SITE_ID) {
                    DownloadOperationManager downloadOperationManager = ServiceLocator.Holder.INSTANCE.getMonitor();
                    if (bcOperation.isLongOperation())
                        downloadOperationManager.setLongOperationBusy(false);
                    else
                        downloadOperationManager.setBeaconBusy(false);
                }
                // Post Operation clean up
                else if (bcOperation.getOperationType() == BCOperation.BCOperationType.BC_OPERATION_TYPE_CACHE_ALL_SITES_FOR_APP ||
                        bcOperation.getOperationType() == BCOperation.BCOperationType.BC_OPERATION_TYPE_CACHE_SITES_NEARBY_LOCATION) {
                    // Site-type results release either the long-operation flag or the site flag,
                    // depending on where the operation ran.
                    ServiceLocator.Holder.INSTANCE.getMonitor().setBusyFlagForOperation(bcOperation, false);
                } else if (bcOperation.getOperationType() == BCOperation.BCOperationType.BC_OPERATION_TYPE_CACHE_BEACON_REGIONS) {
                    // Region results release either the long-operation flag or the region flag.
                    DownloadOperationManager downloadOperationManager = ServiceLocator.Holder.INSTANCE.getMonitor();
                    if (bcOperation.isLongOperation())
                        downloadOperationManager.setLongOperationBusy(false);
                    else
                        downloadOperationManager.setBeaconRegionBusy(false);
                } else if (bcOperation.getOperationType() == BCOperation.BCOperationType.BC_OPERATION_TYPE_CACHE_SITE_WITH_SITE_ID) {
                    // A single-site result releases its flag the same way as the other site types.
                    ServiceLocator.Holder.INSTANCE.getMonitor().setBusyFlagForOperation(bcOperation, false);
                }
            }

            @Override
            public void onOperationError(BCOperation bcOperation, BCError bcError) {
                // Error path: nothing is cached, but the operation is still marked finished and
                // the same busy flag is lowered as on success, so a failure never leaves a worker
                // stalled.
                BCLog.Log.d(TAG, "OPERATION FAILED for " + bcOperation.getOperationType() + " with error " + bcError.toString() + ".");
                BCLog.Log.d(TAG, "finishProcessingOperation " + bcOperation.getOperationType().toString());

                // Mark the operation as finished
                bcOperation.setOperationState(BCOperation.BCOperationState.BC_OPERATION_FINISHED_STATE);

                // Same flag selection as the success path: long-operation flag if the operation
                // was moved, otherwise the flag of the queue its type belongs to.
                if (bcOperation.getOperationType() == BCOperation.BCOperationType.BC_OPERATION_TYPE_CACHE_ALL_BEACONS_FOR_APP ||
                        bcOperation.getOperationType() == BCOperation.BCOperationType.BC_OPERATION_TYPE_CACHE_BEACONS_NEARBY_BEACON_WITH_IBEACON_KEY ||
                        bcOperation.getOperationType() == BCOperation.BCOperationType.BC_OPERATION_TYPE_CACHE_BEACONS_NEARBY_BEACON_WITH_BLUETOOTH_ADDRESS ||
                        bcOperation.getOperationType() == BCOperation.BCOperationType.BC_OPERATION_TYPE_CACHE_BEACON_WITH_BLUETOOTH_ADDRESS ||
                        bcOperation.getOperationType() == BCOperation.BCOperationType.BC_OPERATION_TYPE_CACHE_BEACONS_IN_SITE_WITH_SITE_ID) {
                    DownloadOperationManager downloadOperationManager = ServiceLocator.Holder.INSTANCE.getMonitor();
                    if (bcOperation.isLongOperation())
                        downloadOperationManager.setLongOperationBusy(false);
                    else
                        downloadOperationManager.setBeaconBusy(false);
                }
                // Post Operation clean up
                else if (bcOperation.getOperationType() == BCOperation.BCOperationType.BC_OPERATION_TYPE_CACHE_ALL_SITES_FOR_APP ||
                        bcOperation.getOperationType() == BCOperation.BCOperationType.BC_OPERATION_TYPE_CACHE_SITES_NEARBY_LOCATION) {
                    ServiceLocator.Holder.INSTANCE.getMonitor().setBusyFlagForOperation(bcOperation, false);
                } else if (bcOperation.getOperationType() == BCOperation.BCOperationType.BC_OPERATION_TYPE_CACHE_BEACON_REGIONS) {
                    DownloadOperationManager downloadOperationManager = ServiceLocator.Holder.INSTANCE.getMonitor();
                    if (bcOperation.isLongOperation())
                        downloadOperationManager.setLongOperationBusy(false);
                    else
                        downloadOperationManager.setBeaconRegionBusy(false);
                } else if (bcOperation.getOperationType() == BCOperation.BCOperationType.BC_OPERATION_TYPE_CACHE_SITE_WITH_SITE_ID) {
                    ServiceLocator.Holder.INSTANCE.getMonitor().setBusyFlagForOperation(bcOperation, false);
                }
            }

            // Bundles delivered through this hook are ignored.
            @Override
            public void onBundleReceived(Bundle bundle) {

            }
        };

        // Initialize the operation bridge
        this.executor = new OperationBridge() {

            // Returns 0 for every operation type.
            @Override
            public int getOperationId(BCOperation.BCOperationType bcOperationType) {
                return 0;
            }

            // Returns no bundle for any id or type.
            @Override
            public Bundle getOperationBundle(int operationId, BCOperation.BCOperationType bcOperationType) {
                return null;
            }

            // Lowers the busy flag of the worker the operation came from, so that worker moves on
            // while this operation waits in the long queue; types not listed, such as the
            // single-beacon and single-site requests, leave every flag unchanged.
            @Override
            public void submitOperation(BCOperation bcOperation) {
                // release the busy flag of the queue the operation came from
                if (bcOperation.getOperationType() == BCOperation.BCOperationType.BC_OPERATION_TYPE_CACHE_ALL_BEACONS_FOR_APP ||
                        bcOperation.getOperationType() == BCOperation.BCOperationType.BC_OPERATION_TYPE_CACHE_BEACONS_NEARBY_BEACON_WITH_IBEACON_KEY ||
                        bcOperation.getOperationType() == BCOperation.BCOperationType.BC_OPERATION_TYPE_CACHE_BEACONS_NEARBY_BEACON_WITH_BLUETOOTH_ADDRESS ||
                        bcOperation.getOperationType() == BCOperation.BCOperationType.BC_OPERATION_TYPE_CACHE_BEACONS_IN_SITE_WITH_SITE_ID) {
                    manager.setBeaconBusy(false);
                } else if (bcOperation.getOperationType() == BCOperation.BCOperationType.BC_OPERATION_TYPE_CACHE_ALL_SITES_FOR_APP ||
                        bcOperation.getOperationType() == BCOperation.BCOperationType.BC_OPERATION_TYPE_CACHE_SITES_NEARBY_LOCATION) {
                    manager.setSiteBusy(false);
                } else if (bcOperation.getOperationType() == BCOperation.BCOperationType.BC_OPERATION_TYPE_CACHE_BEACON_REGIONS) {
                    manager.setBeaconRegionBusy(false);
                }

                // Marks the operation as long so that its later callback lowers the long-operation
                // flag rather than a short-queue flag.
                synchronized (bcOperation.longOperation)
                {
                    bcOperation.longOperation = true;
                }

                // Reset to ready because the long worker only executes operations in that state;
                // an operation left executing would be polled and then skipped.
                bcOperation.setOperationState(BCOperation.BCOperationState.BC_OPERATION_READY_STATE);

                // requeue the operation in the long operation queue
                manager.addToLongOperationQueue(bcOperation);
            }
        };
    }

    /**
    *  Called to start processing BCOperation queues
    */
    public final void startProcessingOperationQueues()
    {
        // Each queue gets the same steps: if not running, set the running flag, then create and
        // start a thread only when none is recorded. Calling this again while running changes
        // nothing; after a stop, which nulls the thread fields, it creates fresh threads.
        BCLog.Log.d(TAG, "startProcessingOperationQueues");
        if (!this.isBeaconRunning())
        {
            this.setBeaconRunning(true);
            if (beaconThread == null)
            {
                beaconThread = new Thread(this.beaconRunnable, "DownloadOperationManagerBeaconThread");
                // Workers run at minimum priority so the polling loops yield to other threads.
                beaconThread.setPriority(Thread.MIN_PRIORITY);
                beaconThread.start();
            }
        }
        if (!this.isSiteRunning())
        {
            this.setSiteRunning(true);
            if (siteThread == null)
            {
                siteThread = new Thread(this.siteRunnable, "DownloadOperationManagerSiteThread");
                siteThread.setPriority(Thread.MIN_PRIORITY);
                siteThread.start();
            }
        }
        if (!this.isBeaconRegionRunning())
        {
            this.setBeaconRegionRunning(true);
            if (beaconRegionThread == null)
            {
                beaconRegionThread = new Thread(this.beaconRegionRunnable, "DownloadOperationManagerBeaconRegionThread");
                beaconRegionThread.setPriority(Thread.MIN_PRIORITY);
                beaconRegionThread.start();
            }
        }
        if (!this.isLongOperationRunning())
        {
            this.setLongOperationRunning(true);
            if (longOperationThread == null)
            {
                longOperationThread = new Thread(this.longOperationRunnable, "DownloadOperationManagerLongOperationThread");
                longOperationThread.setPriority(Thread.MIN_PRIORITY);
                longOperationThread.start();
            }
        }
    }

    /**
     *  Called to stop processing BCOperation queues
     */
    public final void stopProcessingOperationQueues()
    {
        BCLog.Log.d(TAG, "stopProcessingOperationQueues");
        // The running flag is cleared before the interrupt, so a worker that misses the interrupt
        // still leaves its loop at the next condition check.
        if (this.isBeaconRunning())
        {
            this.setBeaconRunning(false);
            if (beaconThread != null)
            {
                // The interrupt wakes the worker out of its sleep; its handler then returns from
                // run.
                beaconThread.interrupt();
                beaconThread = null;
            }
            // A busy flag left true would stop the next thread started for this queue from
            // polling, so each stopped queue has its flag cleared.
            this.setBeaconBusy(false);

        }

        if (this.isSiteRunning())
        {
            this.setSiteRunning(false);
            if (siteThread != null)
            {
                siteThread.interrupt();
                siteThread = null;
            }
            this.setSiteBusy(false);
        }

        if (this.isBeaconRegionRunning())
        {
            this.setBeaconRegionRunning(false);
            if (beaconRegionThread != null)
            {
                beaconRegionThread.interrupt();
                beaconRegionThread = null;
            }
            this.setBeaconRegionBusy(false);
        }
        if (this.isLongOperationRunning())
        {
            this.setLongOperationRunning(false);
            if (longOperationThread != null) {
                longOperationThread.interrupt();
                longOperationThread = null;
            }
            this.setLongOperationBusy(false);
        }

        // Queued operations are cancelled before the queues are cleared, so anything still holding
        // a reference sees them as cancelled.
        for (BCOperation operation : this.beaconQueue)
        {
            operation.cancel();
        }

        this.beaconQueue.clear();

        for (BCOperation operation : this.siteQueue)
        {
            operation.cancel();
        }

        this.siteQueue.clear();

        for (BCOperation operation : this.beaconRegionQueue)
        {
            operation.cancel();
        }

        this.beaconRegionQueue.clear();

        for (BCOperation operation : this.longOperationQueue)
        {
            operation.cancel();
        }

        this.longOperationQueue.clear();

        // Current operations are cancelled as well, whether still running, already finished or the
        // initial placeholder.
        if (this.getCurrentBeaconOperation() != null)
            this.getCurrentBeaconOperation().cancel();

        if (this.getCurrentSiteOperation() != null)
            this.getCurrentSiteOperation().cancel();

        if (this.getCurrentBeaconRegionOperation() != null)
            this.getCurrentBeaconRegionOperation().cancel();

        if (this.getCurrentLongOperation() != null)
            this.getCurrentLongOperation().cancel();
    }

    /**
     *  Called to enqueue cache all beacons for app request
     *
     *  @param beaconModifiedAfter the modified date
     */
    public final void enqueueAllBeaconsForApp(Date beaconModifiedAfter)
    {
        // Without network the call returns quietly; with network, a new request is added only if
        // no unfinished all-beacons request is queued on the beacon or long queue or current on
        // the beacon worker.
        if (this.isNetworkAvailable())
        {
            if (hasNoPendingAllBeaconsForApp())
            {
                BCBeaconOperation beaconOperation = new BCBeaconOperation();
                beaconOperation.setOperationType(BCOperation.BCOperationType.BC_OPERATION_TYPE_CACHE_ALL_BEACONS_FOR_APP);
                beaconOperation.setEndpoint("beacons");

                // With no date, no parameters are set and the operation keeps whatever
                // urlParameters it was created with; with a date, it is sent as modifiedAfter in
                // the format produced by formatDateUtc.
                if (beaconModifiedAfter != null)
                {
                    Map<String, String> urlParameters = new HashMap<String, String>();
                    urlParameters.put("modifiedAfter", BCAccountManagerHelper.formatDateUtc(beaconModifiedAfter));
                    beaconOperation.urlParameters = urlParameters;
                }

                BCLog.Log.d("BCPaginatedRequestOperation", "PRO for operationForCachingAllBeaconsForAppModifiedAfter " + beaconModifiedAfter);
                this.addToBeaconQueue(beaconOperation);
            }
        }
    }

    /**
     *  Called to enqueue beacons in site for caching request
     *
     *  @param siteId the id of the site
     *  @param beaconModifiedAfter the date when the beacon was modified
     *
     *  @throws Exception if the site id is null
     */
    public final void enqueueBeaconsInSite(String siteId, Date beaconModifiedAfter) throws Exception
    {
        // The null check sits inside the network check, so offline a null site id returns quietly
        // instead of throwing.
        if (this.isNetworkAvailable())
        {
            if (siteId == null)
            {
                throw new Exception("Expected String is null");
            }
            if (this.hasNoPendingBeaconsInSite(siteId))
            {
                if (siteId == null)
                {
                    throw new Exception("Expected String is null");
                }

                BCBeaconOperation beaconOperation = new BCBeaconOperation();
                beaconOperation.setOperationType(BCOperation.BCOperationType.BC_OPERATION_TYPE_CACHE_BEACONS_IN_SITE_WITH_SITE_ID);
                // The site id goes into the path, so site 42 gives the endpoint sites/42/beacons;
                // the same id is stored for the duplicate checks.
                beaconOperation.setEndpoint("sites/" + siteId + "/beacons");
                beaconOperation.siteId = siteId;

                if (beaconModifiedAfter != null)
                {
                    Map<String, String> urlParameters = new HashMap<String, String>();
                    urlParameters.put("modifiedAfter", BCAccountManagerHelper.formatDateUtc(beaconModifiedAfter));
                    beaconOperation.urlParameters = urlParameters;
                }

                BCLog.Log.d("BCPaginatedRequestOperation", "PRO for operationForCachingBeaconsInSiteWithSiteID " + siteId + " modifiedAfter " + beaconModifiedAfter);
                this.addToBeaconQueue(beaconOperation);
            }
        }
    }

    /**
     *  Returns {@code true} if the beacons for site operation does not exist, {@code false} otherwise
     *
     *  @return returns {@code true} if the beacons for site operation does not exist, {@code false} otherwise
     */

    private boolean hasNoPendingBeaconsInSite(String siteId)
    {
        // Same three-step scan as the other beacon checks: beacon queue, long queue, then the
        // current beacon operation.
        boolean noPending = true;
        for (BCOperation operation : this.beaconQueue)
        {
            if (!isNotDuplicateBeaconsInSite(operation, siteId)) {
                noPending = false;
                break;
            }
        }

        if (noPending) {
            for (BCOperation operation : this.longOperationQueue)
            {
                if (!isNotDuplicateBeaconsInSite(operation, siteId)) {
                    noPending = false;
                    break;
                }
            }
        }

        // also check the current beacon operation
        if (noPending)
            noPending = isNotDuplicateBeaconsInSite(this.getCurrentBeaconOperation(), siteId);
        return noPending;
    }

    /**
     *  Called to enqueue nearby beacons with bluetooth address request
     *
     *  @param bluetoothAddress the bluetooth address
     *
     *  @throws Exception if the bluetooth address is null
     */
    public final void enqueueBeaconsNearbyBluetoothAddress(String bluetoothAddress) throws Exception
    {
        // As in enqueueBeaconsInSite, a null address throws only when the network is available.
        if (this.isNetworkAvailable())
        {
            if (bluetoothAddress == null)
            {
                throw new Exception("Expected String is null");
            }
            if (this.hasNoPendingBeaconsNearbyBluetoothAddress(bluetoothAddress))
            {
                if (bluetoothAddress == null)
                {
                    throw new Exception("Expected String is null");
                }

                BCBeaconOperation beaconOperation = new BCBeaconOperation();
                beaconOperation.setOperationType(BCOperation.BCOperationType.BC_OPERATION_TYPE_CACHE_BEACONS_NEARBY_BEACON_WITH_BLUETOOTH_ADDRESS);
                // The address goes into the path, so address X gives beacons/X/nearby; it is also
                // stored for the duplicate checks.
                beaconOperation.setEndpoint("beacons/" + bluetoothAddress + "/nearby");
                beaconOperation.bluetoothAddress = bluetoothAddress;

                BCLog.Log.d("BCPaginatedRequestOperation", "PRO for BeaconsNearbyBeaconWithBluetoothAddress " + beaconOperation.bluetoothAddress);
                this.addToBeaconQueue(beaconOperation);
            }
        }
    }

    /**
     *  Called to enqueue nearby beacons with iBeacon key request
     *
     *  @param iBeaconKey the iBeacon key
     *
     *  @throws Exception if the iBeacon key is null
     */
    public final void enqueueBeaconsNearbyIBeaconKey(String iBeaconKey) throws  Exception
    {
        // A null key throws only when the network is available; otherwise a request is added
        // unless an unfinished one for the same key exists.
        if (this.isNetworkAvailable())
        {
            if (iBeaconKey == null)
            {
                throw new Exception("Expected String is null");
            }
            if (this.hasNoPendingBeaconsNearbyIBeaconKey(iBeaconKey))
            {
                if (iBeaconKey == null)
                {
                    throw new Exception("Expected String is null");
                }

                BCBeaconOperation beaconOperation = new BCBeaconOperation();
                beaconOperation.setOperationType(BCOperation.BCOperationType.BC_OPERATION_TYPE_CACHE_BEACONS_NEARBY_BEACON_WITH_IBEACON_KEY);
                beaconOperation.setEndpoint("beacons/nearby");
                beaconOperation.iBeaconKey = iBeaconKey;

                // The key is split on colons into up to three query parameters. Example: U:10:20
                // gives proximityUUID U, major 10 and minor 20, while a key with no colon sets
                // only proximityUUID.
                String[] words = iBeaconKey.split(":");
                Map<String, String> urlParameters = new HashMap<String, String>();
                if (words.length > 0)
                    urlParameters.put("proximityUUID", words[0]);
                if (words.length > 1)
                    urlParameters.put("major", String.valueOf(words[1]));
                if (words.length > 2)
                    urlParameters.put("minor", String.valueOf(words[2]));

                beaconOperation.urlParameters = urlParameters;

                BCLog.Log.d("BCPaginatedRequestOperation", "PRO for BeaconsNearbyBeaconWithIBeaconKey " + beaconOperation.iBeaconKey);
                this.addToBeaconQueue(beaconOperation);
            }
        }
    }

    /**
     *  Returns {@code true} if the beacons for app operation does not exist, {@code false} otherwise
     *
     *  @return returns {@code true} if the beacons for app operation does not exist, {@code false} otherwise
     */

    private boolean hasNoPendingAllBeaconsForApp()
    {
        // Looks for any unfinished all-beacons request on the beacon queue, then the long queue,
        // then the current beacon operation.
        boolean noPending = true;
        for (BCOperation operation : this.beaconQueue)
        {
            if (!isNotDuplicateAllBeaconsForApp(operation)) {
                noPending = false;
                break;
            }
        }

        if(noPending) {
            for (BCOperation operation : this.longOperationQueue)
            {
                if (!isNotDuplicateAllBeaconsForApp(operation)) {
                    noPending = false;
                    break;
                }
            }
        }

        // also check the current beacon operation
        if (noPending)
            noPending = isNotDuplicateAllBeaconsForApp(this.getCurrentBeaconOperation());

        return noPending;
    }

    /**
     *  Returns {@code true} if the sites for app operation does not exist, {@code false} otherwise
     *
     *  @return returns {@code true} if the sites for app operation does not exist, {@code false} otherwise
     */

    private boolean hasNoPendingAllSitesForApp()
    {
        // Looks for any unfinished all-sites request on the site queue, then the long queue, then
        // the current site operation.
        boolean noPending = true;
        for (BCOperation operation : this.siteQueue)
        {
            if (!isNotDuplicateAllSitesForApp(operation)) {
                noPending = false;
                break;
            }
        }

        if(noPending) {
            for (BCOperation operation : this.longOperationQueue)
            {
                if (!isNotDuplicateAllSitesForApp(operation)) {
                    noPending = false;
                    break;
                }
            }
        }
        // also check the current site operation
        if (noPending)
            noPending = isNotDuplicateAllSitesForApp(this.getCurrentSiteOperation());

        return noPending;
    }

    /**
     *  Called to enqueue cache sites nearby location request
     *
     *  @param location the location
     *  @throws Exception if the location is null
     */
    public final void enqueueSitesNearbyLocation(Location location) throws  Exception
    {
        // No duplicate check here, so each call with network queues a new nearby-sites request; a
        // null location throws only when the network is available.
        if (this.isNetworkAvailable())
        {
            if (location == null)
            {
                throw new Exception("Expected Location is null");
            }
            if (location == null)
            {
                throw new Exception("Expected Location is null");
            }

            BCBeaconOperation beaconOperation = new BCBeaconOperation();
            beaconOperation.setOperationType(BCOperation.BCOperationType.BC_OPERATION_TYPE_CACHE_SITES_NEARBY_LOCATION);
            beaconOperation.setEndpoint("sites/nearby");
            // The location is kept on the operation so the success callback can store it once the
            // sites are cached.
            beaconOperation.location = location;

            // Coordinates are sent in String.valueOf form, so a latitude of 12.5 becomes 12.5 in
            // the query.
            String latitude = String.valueOf(location.getLatitude());
            String longitude = String.valueOf(location.getLongitude());
            // The distance is a fixed value sent as the string 3219 on every request.
            int meters = 3219;
            String distance = String.valueOf(meters);
            Map<String, String> urlParameters = new HashMap<String, String>();
            urlParameters.put("latitude", latitude);
            urlParameters.put("longitude", longitude);
            urlParameters.put("distance", distance);

            beaconOperation.urlParameters = urlParameters;

            BCLog.Log.d("BCPaginatedRequestOperation", "PRO for SitesNearbyLocation");
            this.addToSiteQueue(beaconOperation);
        }
    }

    /**
     *  Called to enqueue sites for app request
     *
     *  @param siteModifiedAfter the last modified date
     */
    public final void enqueueAllSitesForApp(Date siteModifiedAfter) {
        // Network check, then the all-sites duplicate scan; a date, if given, becomes the
        // modifiedAfter parameter, as for beacons.
        if (this.isNetworkAvailable()) {
            if (hasNoPendingAllSitesForApp()) {
                BCBeaconOperation beaconOperation = new BCBeaconOperation();
                beaconOperation.setOperationType(BCOperation.BCOperationType.BC_OPERATION_TYPE_CACHE_ALL_SITES_FOR_APP);
                beaconOperation.setEndpoint("sites");

                if (siteModifiedAfter != null)
                {
                    Map<String, String> urlParameters = new HashMap<String, String>();
                    urlParameters.put("modifiedAfter", BCAccountManagerHelper.formatDateUtc(siteModifiedAfter));

                    beaconOperation.urlParameters = urlParameters;
                }


                BCLog.Log.d("BCPaginatedRequestOperation", "PRO for operationForCachingAllSitesForAppModifiedAfter " + siteModifiedAfter);
                this.addToSiteQueue(beaconOperation);
            }
        }
    }

    /**
     *  Called to enqueue beacon regions for app request
     *
     *  @param appToken the app token
     */
    public final void enqueueBeaconRegionsForApp(String appToken)
    {
        // Unlike the other enqueue methods, a null token is caught and logged here and never
        // reaches the caller; the request goes straight onto the region queue with no duplicate
        // check.
        if (this.isNetworkAvailable())
        {
            try {
                if (appToken == null)
                {
                    throw new Exception("Expected String is null");
                }

                BCBeaconOperation beaconOperation = new BCBeaconOperation();
                beaconOperation.setOperationType(BCOperation.BCOperationType.BC_OPERATION_TYPE_CACHE_BEACON_REGIONS);
                // The token goes into the path, so token T gives apps/T/beaconRegions.
                beaconOperation.setEndpoint("apps/" + appToken + "/beaconRegions");

                BCLog.Log.d("BCPaginatedRequestOperation", "PRO for BeaconRegions for appToken " + appToken);
                this.beaconRegionQueue.add(beaconOperation);
            }
            catch (Exception e)
            {
                BCLog.Log.e(TAG, e.toString());
            }
        }
    }

    /**
     *  Called to enqueue site with site id request
     *
     *  @param siteId the site id
     *
     *  @throws Exception if the site id is null
     */
    public final void enqueueSiteWithSiteId(String siteId) throws Exception
    {
        // Builds an AppRequest rather than a BCBeaconOperation; the duplicate scan covers only the
        // site queue and the current site operation.
        if (this.isNetworkAvailable())
        {
            if (siteId == null)
            {
                throw new Exception("Expected String is null");
            }
            if (this.hasNoPendingSiteWithSiteId(siteId))
            {
                if (siteId == null)
                {
                    throw new Exception("Expected String is null");
                }

                AppRequest getOperation = new AppRequest();
                getOperation.setOperationType(BCOperation.BCOperationType.BC_OPERATION_TYPE_CACHE_SITE_WITH_SITE_ID);
                getOperation.setEndpoint("sites/" + siteId);
                getOperation.siteId = siteId;

                BCLog.Log.d("BCGetObjectsRequestOperation", "GO for CachingSiteWithSiteID " + getOperation.siteId);
                this.addToSiteQueue(getOperation);
            }
        }
    }

   /**
    * Checked once at enqueue time; a false result is logged and the calling enqueue method adds
    * nothing.
    */
   private static boolean isNetworkAvailable() {
		if (BCAccountManagerHelper.isNetworkConnected(ValteNorSDKService.getServiceContext())) {
			return true;
		}
		BCLog.Log.d(TAG, "No network connection. Operation not queued.");
		return false;
	}

    /**
     * Checked again by each worker just before execute; false for a null operation or when
     * offline, and the worker then cancels the operation.
     */
    private static boolean canRunOperation(BCOperation operation) {
        if (BCAccountManagerHelper.isNetworkConnected(ValteNorSDKService.getServiceContext()) && operation != null) {
            return true;
        }
        return false;
    }

    /**
     * Plain adds with no state change; an operation must already be ready for its worker to run
     * it.
     */
    private void addToBeaconQueue(BCOperation operation) {
        this.beaconQueue.add(operation);
    }
    
    private void addToSiteQueue(BCOperation operation) {
        this.siteQueue.add(operation);
    }
    
    /**
     * Public entry to the long queue, used by the bridge; the caller must set the ready state
     * first, since the long worker skips anything else.
     */
    public final void addToLongOperationQueue(BCOperation operation) {
        this.longOperationQueue.add(operation);
    }
}
