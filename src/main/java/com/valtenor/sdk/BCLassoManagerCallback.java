package com.valtenor.sdk;

import java.util.Map;

/**
 * What BCLassoManager asks of and tells the app: lassos entered and exited, whether and with which
 * values to redeem one, and the beacon's answer to a redemption.
 */
public interface BCLassoManagerCallback {

    void didEnterLasso(BCLasso lasso);

    void didExitLasso(BCLasso lasso);

    boolean shouldBeginRedemptionRequest(BCLasso lasso);

    Map<String, String> getMappingForLasso(BCLasso lasso);

    void didLassoResponse(BCLasso lasso, Map<String, Object> response, BCError error);
}
