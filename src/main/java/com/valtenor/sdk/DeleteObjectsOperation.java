/*
 * Deletes the object at the operation's path by running a DeleteTask on the static
 * OperationExecutor.executor and reporting through a DeleteOperationCallback tied to this
 * operation.
 */
package com.valtenor.sdk;

import android.os.Bundle;

final class DeleteObjectsOperation extends BCOperation {
    Bundle bundle;
    OperationCallback listener;
    private DeleteTask task;
    private DeleteOperationCallback callback = new DeleteOperationCallback(this);

    public DeleteObjectsOperation() {
    }

    public final void execute(OperationCallback listener) {
        BCLog.Log.d("BCDeleteObjectsRequestOperation", "Executing operation " + getOperationType());
        this.listener = listener;
        this.task = new DeleteTask();
        this.task.setObjectPath(getPath());
        this.task.setCallback(this.callback);
        this.task.executeOnExecutor(OperationExecutor.executor, new Void[0]);
    }

    @Override
    public final synchronized void cancel() {
        if (this.task != null) {
            this.task.cancel(true);
        }
        // The state becomes cancelled even when execute was never called and no task exists.
        setOperationState(BCOperation.BCOperationState.BC_OPERATION_CANCELLED_STATE);
    }
}
