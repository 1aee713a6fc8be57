package com.valtenor.sdk;

import android.location.Location;

import java.util.Map;

/**
 * A paginated GET of beacons, sites, beacon regions and other lists: it loads every page through a
 * BCPaginator, which caches beacons, sites and regions as they arrive and reports the whole list
 * when the last page is in. The fields name what the request was for, so duplicate requests can be
 * recognised in the queues.
 */
final class BCBeaconOperation extends BCOperation {

    Map<String, String> urlParameters;
    String siteId;
    String iBeaconKey;
    String bluetoothAddress;
    Location location;

    /**
     * Kept across a move to the long operation queue, which re-runs the request from the first page
     * with the larger page size set on it.
     */
    BCPaginator paginator;

    public BCBeaconOperation() {
    }

    @Override
    final void execute(OperationCallback callback, OperationBridge bridge) {
        BCLog.Log.d("BCPaginatedRequestOperation", "Executing operation " + getOperationType());
        if (paginator == null) {
            paginator = new BCPaginator(this, getPath(), urlParameters, callback, bridge);
        } else {
            paginator.listener = callback;
            paginator.longOperationHandler = bridge;
        }
        paginator.fetchAllPages = true;
        paginator.loadPage(1);
    }

    @Override
    final synchronized void cancel() {
        if (paginator != null) {
            paginator.cancel();
        }
        setOperationState(BCOperationState.BC_OPERATION_CANCELLED_STATE);
    }
}
