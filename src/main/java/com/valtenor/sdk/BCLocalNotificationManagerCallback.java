package com.valtenor.sdk;

/**
 * Told by BCLocalNotificationManager when a scheduled local notification has been posted.
 */
public interface BCLocalNotificationManagerCallback {
    void onDidNotify(int localNotificationID);
}
