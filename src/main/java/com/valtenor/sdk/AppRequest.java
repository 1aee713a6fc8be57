/*
 * Builds a request URL from the operation's path and its query parameters, then sends it through a
 * FetchTask on the shared operation executor. A ResponseHandler bound to this request receives the
 * outcome and reads `listener` and `siteId` from it. `cancel` stops the running task and marks the
 * operation cancelled.
 */
package com.valtenor.sdk;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

final class AppRequest extends BCOperation {

    OperationCallback listener;
    private ResponseHandler responseHandler;
    private FetchTask fetchTask;

    String siteId;
    Map<String,String> queryParams;

    public AppRequest(){
        this.responseHandler = new ResponseHandler(this);
    }

    public final void execute(OperationCallback callback) {
        BCLog.Log.d("BCGetObjectsRequestOperation", "Executing operation " + getOperationType());
        // The listener must be stored before the task starts, because the ResponseHandler calls
        // `operation.listener` when the result or error arrives.
        listener = callback;
        fetchTask = new FetchTask();
        fetchTask.setPath(this.buildUrl());
        fetchTask.setHandler(this.responseHandler);
        fetchTask.executeOnExecutor(OperationExecutor.executor);
    }

    @Override
    final void execute(OperationCallback callback, OperationBridge bridge) {
        execute(callback);
    }

    @Override
    public final synchronized void cancel() {
        // `fetchTask` is still null if `cancel` runs before `execute`; the state is set to
        // cancelled either way.
        if(this.fetchTask != null)
            this.fetchTask.cancel(true);
        setOperationState(BCOperation.BCOperationState.BC_OPERATION_CANCELLED_STATE);
    }

    private String buildUrl() {
        String baseUrl = this.getPath();
        String urlParamsStr = "";

        if(queryParams != null) {
            for(String key : queryParams.keySet()) {
                try {
                    // The first pair gets "?" and each later one "&", in the map's key order; for
                    // example {a=1, b="x y"} becomes "?a=1&b=x+y", since URLEncoder encodes a
                    // space as "+".
                    urlParamsStr += (BCAccountManagerHelper.isBlank(urlParamsStr) ? "?" : "&");

                    String encodedKey = URLEncoder.encode(key, "UTF-8");
                    String encodedValue = URLEncoder.encode(queryParams.get(key), "UTF-8");
                    urlParamsStr += encodedKey + "=" + encodedValue;
                } catch (UnsupportedEncodingException e) {
                    BCLog.Log.e("BCGetObjectsRequestOperation", e.toString());
                }
            }

        }

        baseUrl += urlParamsStr;
        return baseUrl;
    }
}
