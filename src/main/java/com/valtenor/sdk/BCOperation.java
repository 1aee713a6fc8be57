/*
 * Holds the bookkeeping every SDK API request shares: its type, endpoint path, lifecycle state and
 * long-operation flag, each kept in a volatile field so a thread that runs an operation and one
 * that cancels it see each other's writes. Subclasses supply the request in execute and the stop
 * in cancel. Callers check canExecute before running, and it turns false once the state is set to
 * finished or cancelled.
 */
package com.valtenor.sdk;

/**
 * An API request the SDK runs: its type, its path, its state (ready, executing, finished or
 * cancelled) and whether it runs as a long operation. DownloadOperationManager and
 * UploadQueueManager start operations through execute(callback, bridge).
 */
abstract class BCOperation {

    private volatile BCOperationType operationType;
    /**
     * Starts in READY, so a newly built operation passes canExecute without any setup.
     */
    private volatile BCOperationState operationState = BCOperationState.BC_OPERATION_READY_STATE;
    /**
     * Written only through setEndpoint and null until then.
     */
    private volatile String path;

    /**
     * Set once an operation is moved to the long operation queue; also the lock for that change.
     */
    volatile Boolean longOperation = false;

    public final BCOperationType getOperationType() {
        return operationType;
    }

    public final void setOperationType(BCOperationType operationType) {
        this.operationType = operationType;
    }

    public final BCOperationState getOperationState() {
        return operationState;
    }

    public final void setOperationState(BCOperationState operationState) {
        this.operationState = operationState;
    }

    /**
     * Concatenates the runtime subclass's simple name, a space and the enum constant's name; with
     * no type set, string concatenation appends "null".
     */
    public final String getOperationName() {
        return getClass().getSimpleName() + " " + operationType;
    }

    public final String getPath() {
        return path;
    }

    /**
     * Stores the value that getPath returns; setEndpoint is the only writer of path.
     */
    public final void setEndpoint(String path) {
        this.path = path;
    }

    public final boolean isLongOperation() {
        // Locks on whichever Boolean object the field holds at the moment of the read.
        synchronized (longOperation) {
            return longOperation;
        }
    }

    public final boolean isCancelled() {
        return operationState == BCOperationState.BC_OPERATION_CANCELLED_STATE;
    }

    public final boolean isFinished() {
        return operationState == BCOperationState.BC_OPERATION_FINISHED_STATE;
    }

    /**
     * Returns true for READY and EXECUTING, and false for the two terminal states.
     */
    public final boolean canExecute() {
        return !isCancelled() && !isFinished();
    }

    /**
     * Runs the request and reports to the callback; the bridge supplies data and takes long
     * operations. An operation without a request does nothing.
     */
    void execute(OperationCallback callback, OperationBridge bridge) {
    }

    /**
     * Each subclass decides how a running or queued request stops.
     */
    abstract void cancel();

    /**
     * Of these four states, only FINISHED and CANCELLED are tested in this class, through
     * isFinished, isCancelled and canExecute.
     */
    public enum BCOperationState {
        BC_OPERATION_READY_STATE,
        BC_OPERATION_EXECUTING_STATE,
        BC_OPERATION_FINISHED_STATE,
        BC_OPERATION_CANCELLED_STATE
    }

    /**
     * The constant's name becomes part of getOperationName, so renaming a constant changes the
     * names that operations report.
     */
    public enum BCOperationType {
        BC_OPERATION_TYPE_CACHE_ALL_BEACONS_FOR_APP,
        BC_OPERATION_TYPE_CACHE_ALL_SITES_FOR_APP,
        BC_OPERATION_TYPE_CACHE_BEACONS_IN_SITE_WITH_SITE_ID,
        BC_OPERATION_TYPE_CACHE_BEACONS_NEARBY_BEACON_WITH_BLUETOOTH_ADDRESS,
        BC_OPERATION_TYPE_CACHE_BEACONS_NEARBY_BEACON_WITH_IBEACON_KEY,
        BC_OPERATION_TYPE_CACHE_BEACON_REGIONS,
        BC_OPERATION_TYPE_CACHE_BEACON_WITH_BLUETOOTH_ADDRESS,
        BC_OPERATION_TYPE_CACHE_SITES_NEARBY_LOCATION,
        BC_OPERATION_TYPE_CACHE_SITE_WITH_SITE_ID,
        BC_OPERATION_TYPE_CONFIRM_BEACON_VERSION,
        BC_OPERATION_TYPE_CREATE_APP,
        BC_OPERATION_TYPE_CREATE_CATEGORIES,
        BC_OPERATION_TYPE_CREATE_CATEGORY,
        BC_OPERATION_TYPE_CREATE_SITE,
        BC_OPERATION_TYPE_CREATE_TEAM,
        BC_OPERATION_TYPE_GET_ALERTS,
        BC_OPERATION_TYPE_GET_APPS,
        BC_OPERATION_TYPE_GET_APP_INSIGHTS,
        BC_OPERATION_TYPE_GET_APP_TOKEN,
        BC_OPERATION_TYPE_GET_BEACONS,
        BC_OPERATION_TYPE_GET_BEACON_INSIGHTS,
        BC_OPERATION_TYPE_GET_BEACON_LOUDNESSES,
        BC_OPERATION_TYPE_GET_BEACON_MODES,
        BC_OPERATION_TYPE_GET_BEACON_VERSION,
        BC_OPERATION_TYPE_GET_BEACON_WITH_BEACON_ID,
        BC_OPERATION_TYPE_GET_CATEGORIES,
        BC_OPERATION_TYPE_GET_CATEGORY_INSIGHTS,
        BC_OPERATION_TYPE_GET_LATEST_BEACON_VERSION,
        BC_OPERATION_TYPE_GET_LATEST_LOGGED_EVENT_WITH_IDENTIFIER,
        BC_OPERATION_TYPE_GET_PLATFORM_TYPES,
        BC_OPERATION_TYPE_GET_SITES,
        BC_OPERATION_TYPE_GET_SITE_ACCESS_TYPES,
        BC_OPERATION_TYPE_GET_SITE_INSIGHTS,
        BC_OPERATION_TYPE_GET_TARGET_SPEEDS,
        BC_OPERATION_TYPE_GET_TEAMMATES,
        BC_OPERATION_TYPE_GET_TEAMS,
        BC_OPERATION_TYPE_GET_TEAM_INSIGHTS,
        BC_OPERATION_TYPE_GET_TEAM_INVITES,
        BC_OPERATION_TYPE_LATEST_BEACON,
        BC_OPERATION_TYPE_MOVE_BEACON,
        BC_OPERATION_TYPE_POST_BEACON_VISITS,
        BC_OPERATION_TYPE_POST_EVENTS,
        BC_OPERATION_TYPE_UPDATE_APP,
        BC_OPERATION_TYPE_VERIFY_APP_WITH_TOKEN,
        BC_OPERATION_TYPE_VERIFY_CREDENTIALS
    }
}
