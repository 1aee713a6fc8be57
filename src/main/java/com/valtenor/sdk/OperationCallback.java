/*
 * Receives an operation's result or error together with the operation, and also standalone
 * bundles.
 */
package com.valtenor.sdk;

import android.os.Bundle;

interface OperationCallback {
	public void onOperationResult(BCOperation operation, Bundle bundle);
	public void onOperationError(BCOperation operation, BCError error);
	public void onBundleReceived(Bundle bundle);
}
