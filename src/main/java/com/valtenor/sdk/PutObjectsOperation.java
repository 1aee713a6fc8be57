/*
 * Runs an HTTPS PUT of its json field to the operation's path by starting a new PutJsonTask on the
 * shared operation executor. Results come back through a PutObjectsCallback that reads this
 * operation's bundle and callback fields. Callers set json before calling execute.
 */
package com.valtenor.sdk;

import android.os.Bundle;

import org.json.JSONObject;

final class PutObjectsOperation extends BCOperation {
    Bundle bundle;
    OperationCallback callback;
    private PutJsonTask putTask;
    private PutObjectsCallback callbackWrapper;
    JSONObject json;

    public PutObjectsOperation() {
        this.callbackWrapper = new PutObjectsCallback(this);
    }

    public final void execute(OperationCallback callback) {
        BCLog.Log.d("BCPutObjectsRequestOperation", "Executing operation " + getOperationType());
        this.callback = callback;
        this.putTask = new PutJsonTask();
        this.putTask.setPath(getPath());
        this.putTask.setCallback(this.callbackWrapper);
        // With no json set, no task starts and the callback is never called, so the operation
        // stays in whatever state it had.
        if (this.json != null) {
            this.putTask.setJson(this.json);
            this.putTask.executeOnExecutor(OperationExecutor.executor, new Void[0]);
        }
    }

    @Override
    public final synchronized void cancel() {
        if (this.putTask != null) {
            this.putTask.cancel(true);
        }
        setOperationState(BCOperation.BCOperationState.BC_OPERATION_CANCELLED_STATE);
    }
}
