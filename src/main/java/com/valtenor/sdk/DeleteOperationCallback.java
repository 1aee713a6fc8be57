/*
 * Turns a DeleteTask outcome into calls on the operation's listener, on the task's background
 * thread: either a success bundle tagged with the operation type, or the error.
 */
package com.valtenor.sdk;

import android.os.Bundle;

class DeleteOperationCallback {

    final DeleteObjectsOperation operation;

    DeleteOperationCallback(DeleteObjectsOperation op) {
        operation = op;
    }

    public void sendResult() {
        if (operation.bundle == null) {
            operation.bundle = new Bundle();
        }

        Bundle bundle = operation.bundle;

        bundle.putSerializable("ValteNorSDK_OPERATION_TYPE", operation.getOperationType());
        operation.listener.onBundleReceived(bundle);
    }

    public void reportError(BCError error) {
        operation.listener.onOperationError(operation, error);
    }

}
