/*
 * Contract for submitting operations and for looking up an operation's ID, or its bundle, by
 * operation type.
 */
package com.valtenor.sdk;

import android.os.Bundle;

interface OperationBridge {
	public void submitOperation(BCOperation operation);
	public Bundle getOperationBundle(int operationId, BCOperation.BCOperationType type);
	public int getOperationId(BCOperation.BCOperationType type);
}
