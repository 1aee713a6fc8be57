/*
 * Turns PutJsonTask outcomes into calls on the owning operation's OperationCallback. Success
 * passes the operation's bundle, creating an empty one first if none is set, and failure passes
 * the error unchanged.
 */
package com.valtenor.sdk;

import android.os.Bundle;

class PutObjectsCallback {
    final PutObjectsOperation operation;

    PutObjectsCallback(PutObjectsOperation operation) {
        this.operation = operation;
    }

    public void onSuccess() {
        if (this.operation.bundle == null) {
            this.operation.bundle = new Bundle();
        }
        this.operation.callback.onOperationResult(this.operation, this.operation.bundle);
    }

    public void onFailure(BCError error) {
        this.operation.callback.onOperationError(this.operation, error);
    }
}
