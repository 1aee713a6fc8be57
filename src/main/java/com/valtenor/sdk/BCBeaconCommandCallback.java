package com.valtenor.sdk;

import java.nio.ByteBuffer;
import java.util.List;

/**
 * Progress and outcome of a command sent to a beacon over Bluetooth: status and progress updates,
 * the data the beacon answered with, and completion (with an error, or null on success).
 */
public interface BCBeaconCommandCallback {

    void onDidUpdateStatus();

    void onDidUpdateProgress(int percentage, String status);

    void onDidComplete(BCError error);

    void onDidResponseData(List<ByteBuffer> data);
}
