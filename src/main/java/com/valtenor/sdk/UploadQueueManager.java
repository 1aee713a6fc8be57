/*
 * Batches beacon visits and events into POST operations that run one at a time from a low-priority
 * background loop. enqueueVisit and enqueueEvent add items to concurrent queues and add a post
 * operation of that type only when the network is up, items are pending and no unfinished
 * operation of that type is already waiting. The loop polls the operation queue every 200 ms, and
 * an executing operation pulls its batch through operationSource, which removes the items from
 * their queue. The result callback then marks posted visits, saves them and chains the next batch,
 * or puts a failed batch back. start must run before anything is executed.
 */
package com.valtenor.sdk;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

class UploadQueueManager implements Runnable {
    private static Thread thread;
    private Queue<BCOperation> operationQueue;
    private OperationBridge operationSource;
    private OperationCallback callback;
    /**
     * Starts as a NoOpOperation so the synchronized accessors have an object to lock on. Storing
     * null here would make later accessor calls throw.
     */
    private volatile BCOperation currentOperation;
    private Queue<BCBeaconVisit> beaconVisitQueue;
    private Queue<BCEvent> eventQueue;
    /**
     * Boxed so the accessors can synchronize on it. The constructor sets it to false, so start
     * must be called before the loop runs.
     */
    private volatile Boolean running;

    private boolean isRunning() {
        synchronized (this.running) {
            return this.running;
        }
    }

    private void setRunning(boolean isRunning) {
        synchronized (this.running) {
            this.running = isRunning;
        }
    }

    private BCOperation getCurrentOperation() {
        synchronized (this.currentOperation) {
            return this.currentOperation;
        }
    }

    private void setCurrentOperation(BCOperation operation) {
        synchronized (this.currentOperation) {
            this.currentOperation = operation;
        }
    }

    public UploadQueueManager() {
        this.callback = new OperationCallback() {
            @Override
            public final void onOperationResult(BCOperation operation, Bundle response) {
                // Every completed operation is marked finished here. This is what lets canEnqueue
                // accept a new operation of the same type.
                BCLog.Log.d("BCUploadOperationManager", "OPERATION SUCCEEDED for " + operation.getOperationType());
                operation.setOperationState(BCOperation.BCOperationState.BC_OPERATION_FINISHED_STATE);
                if (operation.getOperationType() == BCOperation.BCOperationType.BC_OPERATION_TYPE_POST_BEACON_VISITS) {
                    if (response != null) {
                        ArrayList beaconVisits = response.getParcelableArrayList("ValteNorSDK_BEACON_VISITS");
                        for (BCBeaconVisit beaconVisit : (List<BCBeaconVisit>) beaconVisits) {
                            // Each posted visit is stamped with the time of this success before
                            // being saved through storage.
                            beaconVisit.setLastPostedAt(new Date());
                        }
                        ServiceLocator.Holder.INSTANCE.getStorage().saveBeaconVisits(beaconVisits);
                        if (UploadQueueManager.this.beaconVisitQueue != null) {
                            // Removes any equal visits still queued, for example ones that a
                            // failed batch put back.
                            UploadQueueManager.this.beaconVisitQueue.removeAll(beaconVisits);
                        }
                        // Each success queues the next batch. A backlog of 12 visits therefore
                        // drains as 5, 5 and 2 without further enqueue calls, provided the network
                        // stays up.
                        UploadQueueManager.this.enqueueVisitOperation();
                    }
                } else if (operation.getOperationType() == BCOperation.BCOperationType.BC_OPERATION_TYPE_POST_EVENTS && response != null) {
                    ArrayList events = response.getParcelableArrayList("ValteNorSDK_EVENTS");
                    if (UploadQueueManager.this.eventQueue != null) {
                        UploadQueueManager.this.eventQueue.removeAll(events);
                    }
                    UploadQueueManager.this.enqueueEventOperation();
                }
            }

            @Override
            public final void onBundleReceived(Bundle bundle) {
            }

            @Override
            public final void onOperationError(BCOperation operation, BCError error) {
                BCLog.Log.d("BCUploadOperationManager", "OPERATION FAILED for " + operation.getOperationType() + " with error " + error.toString() + ".");
                // The items of a failed batch left their queue when the bundle was built, so they
                // are put back; a later enqueue or flush posts them.
                Bundle batch = ((PostObjectsRequestOperation) operation).resultBundle;
                if (batch != null) {
                    List<BCBeaconVisit> beaconVisits = batch.getParcelableArrayList("ValteNorSDK_BEACON_VISITS");
                    List<BCEvent> events = batch.getParcelableArrayList("ValteNorSDK_EVENTS");
                    // A bundle holds either visits or events, never both, so only one queue is
                    // refilled.
                    if (beaconVisits != null) {
                        UploadQueueManager.this.beaconVisitQueue.addAll(beaconVisits);
                    } else if (events != null) {
                        UploadQueueManager.this.eventQueue.addAll(events);
                    }
                }
                operation.setOperationState(BCOperation.BCOperationState.BC_OPERATION_FINISHED_STATE);
            }
        };
        this.operationSource = new OperationBridge() {
            @Override
            public final int getOperationId(BCOperation.BCOperationType operationType) {
                if (operationType == BCOperation.BCOperationType.BC_OPERATION_TYPE_POST_BEACON_VISITS) {
                    if (UploadQueueManager.this.hasPendingVisits()) {
                        return Math.min(UploadQueueManager.this.beaconVisitQueue.size(), 5);
                    }
                } else if (operationType == BCOperation.BCOperationType.BC_OPERATION_TYPE_POST_EVENTS && UploadQueueManager.this.hasPendingEvents()) {
                    return Math.min(UploadQueueManager.this.eventQueue.size(), 10);
                }
                return 0;
            }

            @Override
            public final Bundle getOperationBundle(int operationId, BCOperation.BCOperationType operationType) {
                Bundle operationBundle;
                int itr;
                BCBeaconVisit bv;
                List<BCBeaconVisit> beaconVisits;
                List<BCEvent> events;
                if (operationType == BCOperation.BCOperationType.BC_OPERATION_TYPE_POST_BEACON_VISITS && UploadQueueManager.this.beaconVisitQueue != null) {
                    // The requested count is polled out of the queue now, before the post runs, so
                    // these items leave the queue at this point. If the queue has shrunk below the
                    // count, an empty Bundle is returned and nothing is removed.
                    if (UploadQueueManager.this.beaconVisitQueue.size() >= operationId) {
                        operationBundle = new Bundle();
                        beaconVisits = new ArrayList<>();
                        for (itr = 0; itr < operationId; itr++) {
                            bv = UploadQueueManager.this.beaconVisitQueue.poll();
                            // Visits with a blank device UUID are filled with the current device
                            // id before they are sent.
                            if (bv != null && BCAccountManagerHelper.isBlank(bv.getDeviceUUID())) {
                                BCLog.Log.e("BCUploadOperationManager", "BCBeaconVisit's device uuid is null");
                                bv.setDeviceUUID(ServiceLocator.Holder.INSTANCE.getIdentityProvider().getDeviceId());
                            }
                            beaconVisits.add(bv);
                        }
                        operationBundle.putParcelableArrayList("ValteNorSDK_BEACON_VISITS", (ArrayList) beaconVisits);
                        return operationBundle;
                    }
                } else if (operationType == BCOperation.BCOperationType.BC_OPERATION_TYPE_POST_EVENTS && UploadQueueManager.this.eventQueue != null && UploadQueueManager.this.eventQueue.size() >= operationId) {
                    operationBundle = new Bundle();
                    events = new ArrayList<>();
                    for (itr = 0; itr < operationId; itr++) {
                        events.add(UploadQueueManager.this.eventQueue.poll());
                    }
                    operationBundle.putParcelableArrayList("ValteNorSDK_EVENTS", (ArrayList) events);
                    return operationBundle;
                }
                return new Bundle();
            }

            @Override
            public final void submitOperation(BCOperation operation) {
            }
        };
        // Concurrent queues are used because callers' threads add items while the loop thread and
        // the operation callbacks poll and remove them.
        this.operationQueue = new ConcurrentLinkedQueue();
        this.currentOperation = new NoOpOperation();
        this.beaconVisitQueue = new ConcurrentLinkedQueue();
        this.eventQueue = new ConcurrentLinkedQueue();
        this.running = false;
    }

    @Override
    public void run() {
        // The loop ends when stop clears the running flag or when the thread's interrupt flag is
        // set.
        while (isRunning()) {
            if (Thread.currentThread().isInterrupted()) {
                break;
            }
            BCOperation operation = this.operationQueue.poll();
            if (operation != null) {
                setCurrentOperation(operation);
                // Only operations in the ready state are started. Any other polled operation is
                // dropped from the queue without being run.
                if (getCurrentOperation().getOperationState() == BCOperation.BCOperationState.BC_OPERATION_READY_STATE) {
                    BCOperation currentOperation = getCurrentOperation();
                    boolean canExecute = false;
                    // The operation runs only when the network is connected and items of its type
                    // are still queued. Otherwise it is cancelled, and the items wait for a later
                    // enqueue or flush.
                    if (BCAccountManagerHelper.isNetworkConnected(ValteNorSDKService.getServiceContext()) && currentOperation != null) {
                        if (currentOperation.getOperationType() == BCOperation.BCOperationType.BC_OPERATION_TYPE_POST_BEACON_VISITS) {
                            canExecute = hasPendingVisits();
                        } else if (currentOperation.getOperationType() == BCOperation.BCOperationType.BC_OPERATION_TYPE_POST_EVENTS) {
                            canExecute = hasPendingEvents();
                        }
                    }
                    if (canExecute && getCurrentOperation().canExecute()) {
                        getCurrentOperation().setOperationState(BCOperation.BCOperationState.BC_OPERATION_EXECUTING_STATE);
                        getCurrentOperation().execute(this.callback, this.operationSource);
                    } else {
                        getCurrentOperation().cancel();
                    }
                }
            }
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                // Restores the interrupt flag, so the check at the top of the next iteration ends
                // the loop.
                Thread.currentThread().interrupt();
            }
        }
    }

    public final void start() {
        // Calling start while already running does nothing.
        if (!isRunning()) {
            setRunning(true);
            // thread is static, so only one loop thread exists across instances, and start after
            // stop creates a new one.
            if (thread == null) {
                thread = new Thread(this, "UploadOperationManagerThread");
                thread.setPriority(Thread.MIN_PRIORITY);
                thread.start();
            }
        }
    }

    public final void stop() {
        if (isRunning()) {
            setRunning(false);
            // Interrupting the thread wakes it from its sleep so it can exit. The reference is
            // cleared so that the next start creates a fresh thread.
            if (thread != null) {
                thread.interrupt();
                thread = null;
            }
            // Every queued operation and the current one are cancelled. Visits and events already
            // queued stay in their queues.
            for (BCOperation operation : this.operationQueue) {
                operation.cancel();
            }
            this.operationQueue.clear();
            if (getCurrentOperation() != null) {
                getCurrentOperation().cancel();
            }
        }
    }

    public final void enqueueVisit(BCBeaconVisit beaconVisit) {
        // The item is always kept. If the network is down or an operation of this type is already
        // waiting, no operation is added now, and the item is posted by a later enqueue, flush or
        // chained batch.
        this.beaconVisitQueue.add(beaconVisit);
        enqueueVisitOperation();
    }

    public final void enqueueEvent(BCEvent event) {
        this.eventQueue.add(event);
        enqueueEventOperation();
    }

    // False while an operation of this type is still queued and neither finished nor cancelled
    private boolean canEnqueue(BCOperation.BCOperationType operationType) {
        for (BCOperation operation : this.operationQueue) {
            // Finished or cancelled operations left in the queue do not block a new operation of
            // the same type.
            if (operation != null && operation.getOperationType() == operationType && !operation.isFinished() && !operation.isCancelled()) {
                return false;
            }
        }
        return true;
    }

    public final boolean hasPendingVisits() {
        if (this.beaconVisitQueue == null || this.beaconVisitQueue.size() <= 0) {
            return false;
        }
        return true;
    }

    public final boolean hasPendingEvents() {
        boolean rv = false;
        if (this.eventQueue != null && this.eventQueue.size() > 0) {
            rv = true;
        }
        return rv;
    }

    private void enqueueVisitOperation() {
        // All three conditions must hold. If any one fails, nothing is queued and the visits stay
        // pending.
        if (BCAccountManagerHelper.isNetworkConnected(ValteNorSDKService.getServiceContext()) && canEnqueue(BCOperation.BCOperationType.BC_OPERATION_TYPE_POST_BEACON_VISITS) && hasPendingVisits()) {
            this.operationQueue.add(PostObjectsRequestOperation.newBeaconVisitsOperation());
        }
    }

    private void enqueueEventOperation() {
        if (BCAccountManagerHelper.isNetworkConnected(ValteNorSDKService.getServiceContext()) && canEnqueue(BCOperation.BCOperationType.BC_OPERATION_TYPE_POST_EVENTS) && hasPendingEvents()) {
            this.operationQueue.add(PostObjectsRequestOperation.newEventsOperation());
        }
    }

    /**
     * Triggers a visit post under the same conditions as enqueueVisit, without adding an item. It
     * does nothing while offline.
     */
    public final void flushVisits() {
        enqueueVisitOperation();
    }
}
