/*
 * Sends collected beacon visits or events to the server as one JSON POST. A factory method fixes
 * the operation type and endpoint. execute looks up the stored bundle through the OperationBridge,
 * converts its parcelable list to a JSON array with Gson, wraps it under a named key and starts a
 * PostJsonTask on the shared executor. The task reports through PostObjectsRequestCallback, which
 * reads the resultBundle and requestContext set here.
 */
package com.valtenor.sdk;

import android.os.Bundle;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts beacon visits or events taken from the operation bridge.
 */
final class PostObjectsRequestOperation extends BCOperation {

    private PostObjectsRequestCallback callback;
    private PostJsonTask task;
    /**
     * Bundle where the result data is stored.
     */
    Bundle resultBundle;

    /**
     * Data to be process by the HTTP request
     */
    JSONObject payload;

    /**
     * Callback context to report the operation result back.
     */
    OperationCallback requestContext;

    public PostObjectsRequestOperation() {
        callback = new PostObjectsRequestCallback(this);
    }

    public static PostObjectsRequestOperation newBeaconVisitsOperation() {
        PostObjectsRequestOperation operation = new PostObjectsRequestOperation();
        operation.setOperationType(BCOperation.BCOperationType.BC_OPERATION_TYPE_POST_BEACON_VISITS);
        operation.setEndpoint("beaconvisits");
        return operation;
    }

    public static PostObjectsRequestOperation newEventsOperation() {
        PostObjectsRequestOperation operation = new PostObjectsRequestOperation();
        operation.setOperationType(BCOperation.BCOperationType.BC_OPERATION_TYPE_POST_EVENTS);
        operation.setEndpoint("events");
        return operation;
    }

    /**
     * Builds the payload from the bridge data and starts the post request.
     */
    public final void execute(OperationCallback callback, OperationBridge bridge) {

        BCLog.Log.d("BCPostObjectsRequestOperation", "Executing operation " + this.getOperationType());

        // requestContext must be set before the task starts, since the callback reports results
        // and errors through it.
        this.requestContext = callback;

        if (bridge != null) {
            // Retrieves the operation id.
            int operationId = bridge.getOperationId(this.getOperationType());
            // A missing operation id or bundle returns without starting a request and without
            // calling the callback.
            if (operationId <= 0) {
                return;
            }
            // Retrieves data from the bridge.
            resultBundle = bridge.getOperationBundle(operationId, this.getOperationType());
            if (resultBundle == null) {
                return;
            }

            try {
                if (this.getOperationType() == BCOperationType.BC_OPERATION_TYPE_POST_BEACON_VISITS) {
                    List<BCBeaconVisit> beaconVisits = resultBundle.getParcelableArrayList("ValteNorSDK_BEACON_VISITS");
                    // Gson serializes the list as an array, and org.json reparses that text so it
                    // can be wrapped, giving a body like {"beaconVisits":[...]}.
                    JSONArray jsonArray = new JSONArray(GsonProvider.getGson().toJson(beaconVisits.toArray(), BCBeaconVisit[].class));
                    payload = new JSONObject().put("beaconVisits", jsonArray);
                } else if (this.getOperationType() == BCOperationType.BC_OPERATION_TYPE_POST_EVENTS) {
                    List<BCEvent> bcEvents = resultBundle.getParcelableArrayList("ValteNorSDK_EVENTS");
                    JSONArray jsonArray = new JSONArray(GsonProvider.getGson().toJson(bcEvents.toArray(), BCEvent[].class));
                    payload = new JSONObject().put("events", jsonArray);
                }
            } catch (JSONException e) {
                BCLog.Log.e("BCPostObjectsRequestOperation", e.toString());
            }
        }

        // Each call creates a new task, and cancel only reaches the most recent one.
        this.task = new PostJsonTask();
        this.task.setPath(this.getPath());
        this.task.setCallback(this.callback);
        // A null bridge skips payload building, so the request still runs with the current value
        // of payload.
        this.task.executeOnExecutor(OperationExecutor.executor, new JSONObject[]{payload});
    }

    /**
     * Cancels the running request and marks the operation as cancelled.
     */
    @Override
    public synchronized final void cancel() {
        // cancel(true) may interrupt the background thread, and the state becomes cancelled even
        // when no task was ever started.
        if (this.task != null){
            task.cancel(true);
        }
        this.setOperationState(BCOperationState.BC_OPERATION_CANCELLED_STATE);
    }
}
