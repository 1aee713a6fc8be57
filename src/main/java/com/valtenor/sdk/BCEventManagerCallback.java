package com.valtenor.sdk;

/**
 * Told by BCEventManager when a monitored trigger fires.
 */
public interface BCEventManagerCallback {
    void onTriggeredEvent(BCTriggeredEvent triggeredEvent);
}
