/*
 * Sends a list of request parts to a beacon over GATT and collects one text response per part.
 * setRequestParts supplies the parts before prepare connects and waits for service discovery;
 * discoverCallback then enables indications on the read characteristic and hands control to
 * characteristicCallback. That handler starts writing the current part when the descriptor write
 * is acknowledged, writes a further chunk on each write acknowledgement, and assembles indication
 * chunks into a response. Each complete response starts the next part, and the command finishes
 * once the response count equals the part count. requestBytes and sentOffset track the outgoing
 * part, receiveBuffer and receivedLength the incoming response.
 */
package com.valtenor.sdk;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.os.Build;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
final class BeaconRequestDataCommand extends BCBeaconCommand {

    /**
     * Write target for request chunks; its write acknowledgements drive the next chunk.
     */
    private static final UUID writeControlUuid = UUID.fromString("67A29537-CA4A-4536-ABEC-8B5C0A5B425B");
    /**
     * Indicating characteristic whose values carry response chunks.
     */
    private static final UUID readIndicatorUuid = UUID.fromString("EB459771-C9D6-4841-8748-DF477740AC0B");
    /**
     * Bytes of the part being sent, taken whole from a queued buffer's backing array.
     */
    private byte[] requestBytes;
    /**
     * Count of requestBytes already handed to writeCharacteristic; a write acknowledgement sends
     * more only while it is below the length.
     */
    private int sentOffset;
    BCBeaconCommand.ResponseHandler discoverCallback;
    protected BCBeaconCommand.ResponseHandler characteristicCallback;
    /**
     * Every part, kept after sending so its size can serve as the completion count and the
     * progress divisor.
     */
    private List<ByteBuffer> requestParts;
    /**
     * Parts whose sending has not yet been set up.
     */
    private Queue<ByteBuffer> requestQueue;
    private BeaconCommandHelper gattProvider;
    private BluetoothGatt gatt;
    private BluetoothGattService gattService;
    /**
     * Response being assembled, sized from the length byte of its first chunk; null between
     * responses.
     */
    private byte[] receiveBuffer;
    private int receivedLength;
    /**
     * One String per completed response, created empty by setRequestParts.
     */
    public List<Object> responseData;
    /**
     * How many more times service discovery may be repeated when the characteristics are missing;
     * reset to the part count in prepare and after each response.
     */
    private int discoverRetries;

    public BeaconRequestDataCommand(BCBeacon beacon, String peripheralIdentifier) {
        super(beacon, peripheralIdentifier);
        discoverCallback = new BCBeaconCommand.ResponseHandler() {
            @Override
            public void onResponse(Object argument) {
                BCLog.Log.d("BCBeaconRequestDataCommand", "discoverService finished.");
                setState(BCBeaconCommandState.BC_BEACON_COMMAND_STATE_CONNECTED);
                reportProgress(20,"Connected");

                boolean hasRequest = true;

                // With no queued part the command disconnects and finishes without touching the
                // characteristics.
                if (requestQueue.peek() == null) {
                    BCLog.Log.d("BCBeaconRequestDataCommand", "reqQueue is empty");
                    disconnect();
                    beacon.needsToRediscoverPeripheral();
                    reportProgress(100,"Finished");
                    finish();
                    hasRequest = false;
                } else {
                    // array() returns the whole backing array and ignores position and limit. Each
                    // part must therefore be an array-backed buffer filled exactly to its
                    // capacity. The part leaves the queue only once its sending starts below, so a
                    // rediscovery takes the same part again.
                    requestBytes = requestQueue.peek().array();
                    sentOffset = 0;
                }

                if (hasRequest) {
                    boolean hasGatt = false;
                    // delegate supplies the connection and the service; a missing link at any
                    // level fails the command.
                    gattProvider = delegate;
                    if (gattProvider != null) {
                        gatt = gattProvider.getGatt();
                        if (gatt != null) {
                            gattService = gattProvider.getGattService();
                            if (gattService != null)
                                hasGatt = true;
                        }
                    }

                    if (!hasGatt)
                        failWithMessage("getBeaconCommandManagerCallback is null");
                    else {
                        BluetoothGattCharacteristic mReadChar = gattService.getCharacteristic(readIndicatorUuid);
                        BluetoothGattCharacteristic mWriteChar = gattService.getCharacteristic(writeControlUuid);

                        if (mReadChar != null && mWriteChar != null) {
                            // Indications need both the local notification switch and a write of
                            // the standard Client Characteristic Configuration descriptor with the
                            // indication value.
                            gatt.setCharacteristicNotification(mReadChar, true);

                            BluetoothGattDescriptor descriptor = mReadChar.getDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"));
                            descriptor.setValue(BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);
                            // Sending waits for this write to complete: characteristicCallback
                            // starts the first chunk when it receives a descriptor.
                            gatt.writeDescriptor(descriptor);
                            // The part leaves the queue only now that its sending is set up.
                            requestQueue.poll();

                            setResponseHandler(characteristicCallback);
                            BCLog.Log.d("BCBeaconRequestDataCommand", "set char notification and write control data");
                        } else if (discoverRetries <= 0) {
                            failWithMessage("missing read or write char in gatt service");
                        } else {
                            BCLog.Log.d("BCBeaconRequestDataCommand", "readChar and writeChar are null, re-discover service again");
                            // The same handler is armed again, so the next discovery result
                            // repeats this whole check.
                            gatt.discoverServices();
                            setResponseHandler(discoverCallback);
                            discoverRetries--;
                        }
                    }
                }
            }
        };

        characteristicCallback = new BCBeaconCommand.ResponseHandler() {
            @Override
            public void onResponse(Object argument) {

                // Descriptor acknowledgement: indications are set up, so the first chunk of the
                // current part goes out.
                if (argument instanceof BluetoothGattDescriptor) {
                    BCLog.Log.d("BCBeaconRequestDataCommand", "ondescriptorwrite called back");
                    BluetoothGattCharacteristic mWriteChar = gattService.getCharacteristic(writeControlUuid);
                    sendNextPart(mWriteChar);
                    reportProgress(25,"Sending");
                } else {

                    BluetoothGattCharacteristic result = (BluetoothGattCharacteristic)argument;
                    if (result == null) {
                        failWithMessage("BluetoothGattCharacteristic from callbackReadIndicatorCharacteristic is null");
                    } else {
                        BCLog.Log.d("BCBeaconRequestDataCommand", "callbackReadIndicatorCharacteristic is called with char uuid:" + result.getUuid().toString());
                        // Each indication value is a chunk: byte 0 is the full response length,
                        // the rest is up to 19 data bytes.
                        if (result.getUuid().compareTo(readIndicatorUuid) == 0) {

                            BCLog.Log.d("BCBeaconRequestDataCommand", "indicator read ");
                            byte[] value = result.getValue();
                            if (value != null && value.length > 0) {

                                int maxBytesPerPkt = 19;
                                byte readCmd = value[0];
                                // The length byte is signed, so only values 1 to 127 pass;
                                // anything else fails the command.
                                if (readCmd <= 0) {
                                    failWithMessage("invalid response length " + readCmd);
                                    return;
                                }
                                // Example: a 30-byte response arriving as two 20-byte values
                                // copies 19 bytes, then min(19, 30 - 19) = 11, reaching 30.
                                int recvLen = Math.min(maxBytesPerPkt, value.length - 1);
                                // The buffer exists only from the first to the last chunk of one
                                // response.
                                if(receiveBuffer == null) {
                                    receiveBuffer = new byte[readCmd];
                                    receivedLength = 0;
                                }
                                recvLen = Math.min(recvLen, receiveBuffer.length - receivedLength);
                                System.arraycopy(value, 1, receiveBuffer, receivedLength, recvLen);
                                receivedLength += recvLen;
                                // Progress runs from 25 to 95: 70 points spread evenly over the
                                // parts plus the fraction of the current response. Example: 2
                                // parts, none done, 10 of 20 bytes received gives 25 + 0 + 17.5,
                                // shown as 42.
                                int progress = (int)(25 + responseData.size()*70.0f/requestParts.size() + 70.0f*receivedLength/readCmd/requestParts.size());
                                reportProgress(progress,"Sending");

                                if (receivedLength >= readCmd) {
                                    // Decoded with the platform default charset for the log and
                                    // responseData; the callback below gets the raw bytes.
                                    String part = new String(receiveBuffer);
                                    BCLog.Log.d("BCBeaconRequestDataCommand", "" + receivedLength + " of "
                                            + readCmd + " received. current part: " + part);

                                    if (getCallback() != null ) {
                                        // The callback gets its own copy, so resetting the receive
                                        // buffer below does not change what it holds.
                                        byte[] arr = new byte[receiveBuffer.length];
                                        System.arraycopy(receiveBuffer,0,arr,0, receiveBuffer.length);
                                        ByteBuffer buf = ByteBuffer.wrap(arr);
                                        getCallback().onDidResponseData(Arrays.asList(buf));
                                    }

                                    // Reset so the next indication starts a new response.
                                    receiveBuffer = null;
                                    receivedLength = 0;
                                    responseData.add(part);

                                    // Completion is by count: one response per part.
                                    if (responseData.size() == requestParts.size()) {
                                        BCLog.Log.d("BCBeaconRequestDataCommand","receive finished, responseDataArray.size: " + responseData.size());
                                        disconnect();
                                        beacon.needsToRediscoverPeripheral();
                                        reportProgress(100,"Finished");
                                        finish();
                                    } else {
                                        // Each new part gets a fresh rediscovery allowance.
                                        discoverRetries = requestParts.size();

                                        if (requestQueue.peek() == null) {
                                            BCLog.Log.d("BCBeaconRequestDataCommand", "reqQueue is empty");
                                            disconnect();
                                            beacon.needsToRediscoverPeripheral();
                                            reportProgress(100,"Finished");
                                            finish();
                                        } else {
                                            // Unlike the first part, a later part leaves the queue
                                            // as soon as it is taken.
                                            requestBytes = requestQueue.poll().array();
                                            sentOffset = 0;
                                        }

                                        // The first chunk of the next part is written straight
                                        // away, without another descriptor write.
                                        BluetoothGattCharacteristic mWriteChar = gattService.getCharacteristic(writeControlUuid);
                                        sendNextPart(mWriteChar);
                                    }

                                }
                            }
                        } else if (result.getUuid().compareTo(writeControlUuid) == 0) {
                            // Write acknowledgement: send the next chunk while bytes remain; after
                            // the last one nothing happens until a response indication arrives.
                            if (sentOffset < requestBytes.length) {
                                BCLog.Log.d("BCBeaconRequestDataCommand", sentOffset + " of " + requestBytes.length + " is sent, sending next part.");
                                sendNextPart(result); // send the next piece of data
                            }
                        } else {
                            BCLog.Log.d("BCBeaconRequestDataCommand", "unknown uuid:" + result.getUuid().toString());
                        }
                    }
                }
            }
        };

        requestParts = new ArrayList<ByteBuffer>();
        requestQueue = new ConcurrentLinkedQueue<ByteBuffer>();
        retriesLeft = 5;
    }

    /**
     * Service discovery may be repeated once per part; the discovery result arrives at
     * discoverCallback, set here after connect.
     */
    @Override
    public void prepare() {
        discoverRetries = requestParts.size();
        setState(BCBeaconCommandState.BC_BEACON_COMMAND_STATE_PREPARING_FOR_CONNECTION);
        connect();
        setResponseHandler(discoverCallback);
    }

    /**
     * responseData restarts empty on every call.
     */
    public void setRequestParts(List<ByteBuffer> value) {
        requestParts.clear();
        requestParts.addAll(value);
        requestQueue.addAll(requestParts);
        responseData = new ArrayList<Object>();
    }

    public void setTimeout(int seconds) {
        retriesLeft = 5;
    }

    /**
     * Example: a 40-byte part goes out as three writes of 17, 17 and 6 data bytes, each after a
     * 3-byte header, so 20, 20 and 9 bytes in all.
     */
    protected void sendNextPart(BluetoothGattCharacteristic result) {
        int maxBytesPerPkt = 17;
        int len = Math.min(maxBytesPerPkt, requestBytes.length - sentOffset);
        byte[] buffer = new byte[len+3];

        /*
            first byte: request data opcode
            second byte: command parameter
            third byte: total length of the request
            rest: up to 17 bytes of actual data
         */
        buffer[0] = (byte) BCBeaconFirmware.BCBeaconOpcode.BC_BEACON_OPCODE_REQUEST_DATA.getValue();
        buffer[1] = -16;
        buffer[2] = (byte)requestBytes.length;
        // Data starts after the 3 header bytes, taken from where the previous chunk ended.
        System.arraycopy(requestBytes, sentOffset, buffer, 3, len);
        BCLog.Log.d("BCBeaconRequestDataCommand", "total " + requestBytes.length + ",offset " + sentOffset + ",len " + len + ",real len " + buffer.length);
        result.setValue(buffer);
        gatt.writeCharacteristic(result);
        sentOffset += len; // move our offset up for the next batch of data to send
    }
}
