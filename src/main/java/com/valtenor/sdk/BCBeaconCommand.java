package com.valtenor.sdk;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.os.Build;

import java.util.Date;
import java.util.Locale;
import java.util.UUID;

/**
 * The GATT classes used here exist from API level 18, which is this target.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
class BCBeaconCommand {


    /**
     * Set only by connect(); disconnect() passes whatever connect() last stored.
     */
    private BluetoothDevice bluetoothDevice;
    BeaconCommandHelper delegate;

    protected BCBeacon beacon;
    private String peripheralIdentifier;
    private Date stateChangedAt;

    protected BCBeaconCommandState state;
    public int retriesLeft;

    // native methods
    private native Object nativeConverter(Object keychar);
    /**
     * Callers cast both results to byte[].
     */
    private native Object nativeCompositor(byte loudness, int targetSpeedMs, byte measuredPowerAt1Meter,
                                        byte beaconMode, int major, int minor, int privacyDuration, int timeout);

    /**
     * Get beacon peripheral identifier
     *
     * @return beacons peripheral identifier
     */
    public final String getPeripheralIdentifier() { return peripheralIdentifier; }

    /**
     * Get current beacon command state
     *
     * @return the current state of the bluetooth connection
     */
    public final BCBeaconCommandState getState() { return state; }

    /**
     * Sets the command state, records when it changed and logs the transition.
     *
     * @param state the new state object to be used to transition this command
     */
    public final void setState(BCBeaconCommandState state) {

        BCBeaconCommandState oldState = this.state;

        // Only a real change restamps stateChangedAt, but the transition is logged either way.
        // Methods that assign the state field directly skip both the timestamp and the log.
        if (state != this.state) {

            this.state = state;
            stateChangedAt = new Date();

        }

        BCLog.Log.d("BCBeaconCommand", "Beacon command state changed from "
                + (oldState == null ? "null":oldState.getDisplayName()) + " to "
                + state.getDisplayName());

    }

    /**
     * Get the date that the beacon command state was last updated.
     *
     * @return date object representing the last time the beacon command state was changed
     */
    public final Date getStateChangedAt() { return stateChangedAt; }

    /**
     * Callback methods used by hosts to intercept beacon management events.
     */
    private BCBeaconCommandCallback callback;

    /**
     * Used to handle responses for read operations.
     */
    interface ResponseHandler { void onResponse(Object value); }

    /**
     * Handler that receives the responses dispatched to this command.
     */
    private ResponseHandler responseHandler = (o) -> {
        // Until another handler is set, any dispatched response just marks the command finished.
        // The delegate is not called.
        state = BCBeaconCommandState.BC_BEACON_COMMAND_STATE_FINISHED;
    };

    private ResponseHandler finishHandler = (o) ->
    {
        state = BCBeaconCommandState.BC_BEACON_COMMAND_STATE_FINISHED;
    };

    public final BCBeaconCommandCallback getCallback() { return callback; }

    public final void setCallback(BCBeaconCommandCallback callback) { this.callback = callback; }

    public BCBeaconCommand(BCBeacon beacon, String peripheralIdentifier) {
        this.beacon = beacon;
        this.peripheralIdentifier = peripheralIdentifier;
    }

    /**
     * Sets the delegate that services this command.
     *
     * @param delegate the helper that performs the bluetooth operations for this command
     */
    public final void setDelegate(BeaconCommandHelper delegate) {
        this.delegate = delegate;
    }


    /**
     * @param progress the current progress of the command
     * @param message the current status message
     */
    protected final void reportProgress(int progress, String message) {
        if (callback != null) callback.onDidUpdateProgress(progress, message);
    }

    /**
     * Moves the command into the preparing-for-connection state. Subclasses may override this.
     */
    public void prepare() {

        // Assigned directly, so stateChangedAt is not updated.
        state = BCBeaconCommandState.BC_BEACON_COMMAND_STATE_PREPARING_FOR_CONNECTION;

    }

    /**
     * Does nothing when no delegate is set. The device is looked up by the beacon's peripheral
     * identifier.
     */
    public final void connect() {
        if (delegate != null) {
            bluetoothDevice = delegate.retrievePeripheral(beacon.getPeripheralIdentifier());
            if (bluetoothDevice != null){
                setState(BCBeaconCommandState.BC_BEACON_COMMAND_STATE_CONNECTING);
                delegate.connectPeripheral(bluetoothDevice);
            }
            else {
                // This also fails the command through the delegate and asks the beacon to
                // rediscover its peripheral.
                failWithMessage("Peripheral is null");
            }
        }
    }

    public final void disconnect() {

        // The state changes even when no delegate is set.
        state = BCBeaconCommandState.BC_BEACON_COMMAND_STATE_DISCONNECTING;
        if (delegate != null) delegate.disconnectPeripheral(bluetoothDevice);

    }

    /**
     * Marks the beacon command as finished and notifies the delegate.
     */
    public final void finish() {

        state = BCBeaconCommandState.BC_BEACON_COMMAND_STATE_FINISHED;
        if (delegate != null) delegate.onCommandFinished(this);

    }

    /**
     * Marks the beacon command as failed and passes the error to the delegate.
     *
     * @param error an error object or null
     */
    public final void fail(BCError error) {

        state = BCBeaconCommandState.BC_BEACON_COMMAND_STATE_FAILED;
        if (delegate != null) delegate.onCommandFailed(this, error);

    }

    /**
     * This methods calls fail passing it a BCError object constructed using the message passed
     * into this method. The beacon is then marked as needing to rediscover its peripheral.
     *
     * @param message the message to be set as the error object's message
     */
    public final void failWithMessage(String message){

        // Failing first means the delegate is notified before the beacon is marked for
        // rediscovery.
        fail(new BCError(-1, message));
        beacon.needsToRediscoverPeripheral();

    }

    /**
     *
     * @param byteArray data set
     * @param characteristicUUID characteristic UUID in string
     * @return true if the write was issued
     */
    public final boolean writeCharacteristic(byte[] byteArray, String characteristicUUID) {

        // True means the write was handed to the GATT, not that it succeeded, because the GATT's
        // own return value is not checked. Without a delegate this returns false and leaves the
        // state alone.
        boolean isSuccess = false;

        if (delegate != null)
        {
            // Checks BluetoothGatt object
            BluetoothGatt bluetoothGatt = delegate.getGatt();
            if (bluetoothGatt == null)
            {
                // Only the state changes here. The delegate hears of it only if the caller then
                // fails the command.
                state  = BCBeaconCommandState.BC_BEACON_COMMAND_STATE_FAILED;
                return false;
            }

            // Checks BluetoothGattService object
            BluetoothGattService service = delegate.getGattService();
            if (service == null)
            {
                state  = BCBeaconCommandState.BC_BEACON_COMMAND_STATE_FAILED;
                return false;
            }

            // Write data to device
            BluetoothGattCharacteristic characteristic =
                    service.getCharacteristic(UUID.fromString(characteristicUUID));
            if (characteristic == null)
            {
                state  = BCBeaconCommandState.BC_BEACON_COMMAND_STATE_FAILED;
                return false;
            }

            characteristic.setValue(byteArray);
            bluetoothGatt.writeCharacteristic(characteristic);

            isSuccess = true;
        }

        return isSuccess;

    }

    /**
     *
     * @param loudness beacon loudness
     * @param targetSpeedMs target speed in ms
     * @param measuredPowerAt1Meter measured power at 1 meter
     * @param beaconMode beacon mode
     * @param major major beacon id
     * @param minor minor beacon id
     * @param privacyDuration privacy duration
     */
    public final void writeBeaconSettings(byte loudness, int targetSpeedMs, byte measuredPowerAt1Meter,
                                          byte beaconMode, int major, int minor,
                                          int privacyDuration)
    {
        BCLog.Log.d("BCBeaconCommand", "loudness:" + loudness + "," +
                "targetSpeedMs:" + targetSpeedMs + "," +
                "measuredPowerAt1Meter:" + measuredPowerAt1Meter + "," +
                "beaconMode:" + beaconMode + "," +
                "major:" + major + "," +
                "minor:" + minor);

        int timeout = 10000;
        byte[] finalByteArray = (byte[]) nativeCompositor(loudness, targetSpeedMs, measuredPowerAt1Meter,
                beaconMode, major, minor, privacyDuration, timeout);

        writeOpcodeData(BCBeaconFirmware.BCBeaconOpcode.BC_BEACON_OPCODE_WRITE_VERSION_LINE_1, finalByteArray);

    }

    /**
     * Prefixes the data with the opcode and writes it to the control data characteristic.
     */
    private void writeOpcodeData(BCBeaconFirmware.BCBeaconOpcode opCode, byte[] data) {

        // The frame is one opcode byte followed by the payload. A 16-byte UUID becomes a 17-byte
        // frame, and an empty payload becomes a 1-byte frame holding only the opcode.
        byte[] finalData = new byte[data.length + 1];

        // The cast keeps the low 8 bits of the opcode value.
        byte opcode = (byte) opCode.getValue();
        finalData[0] = opcode;

        System.arraycopy(data, 0, finalData, 1, data.length);

        // Write control data
        if (!writeCharacteristic(finalData, "67A29537-CA4A-4536-ABEC-8B5C0A5B425B")) {
            // writeCharacteristic may already have set FAILED. This call is what notifies the
            // delegate.
            failWithMessage("Write control data fail");
        }

    }

    /**
     *
     * @param uuid proximity uuid string
     */
    public final void writeUuid(String uuid) {

        // Convert UUID format from xxxx-xxx-xxxx-xxx to xxxxxxxx
        uuid = uuid.replace("-", "");

        byte[] initialArray;
        // Only exactly 32 characters left after removing dashes are converted. Any other length
        // sends an empty payload, so the frame holds just the opcode.
        if (uuid.length() == 32) {

            // Upper case is required because hexDigitValue accepts only 'A'-'F' for letters.
            uuid = uuid.toUpperCase(Locale.US);

            initialArray = new byte[16];
            for (int i = 0; i < initialArray.length; ++i) {
                // Each pair of characters makes one byte, high digit first: "A5" gives (10 << 4) |
                // 5 = 0xA5. A high digit of 8 or more gives a negative byte with the same bit
                // pattern.
                initialArray[i] = (byte) (hexDigitValue(uuid.charAt(i * 2)) << 4);
                initialArray[i] |= hexDigitValue(uuid.charAt(i * 2 + 1));
            }

        } else {
            initialArray = new byte[0];
        }

        writeOpcodeData(BCBeaconFirmware.BCBeaconOpcode.BC_BEACON_OPCODE_WRITE_VERSION_LINE_2, initialArray);

    }

    /**
     *
     * @param version firmware version
     */
    public final void writeVersion(byte version) {

        // The frame is two bytes: the opcode, then the version.
        byte[] versionArray = new byte[1];
        versionArray[0] = version;

        writeOpcodeData(BCBeaconFirmware.BCBeaconOpcode.BC_BEACON_OPCODE_WRITE_VERSION_LINE_3, versionArray);

    }

    /**
     * Used to register the handler for responses. The handler is executed when the host
     * dispatches the response object using dispatchResponse method.
     *
     * @param responseHandler the handler to be called upon the dispatch of the response object
     */
    public final void setResponseHandler(ResponseHandler responseHandler) {

        // Replacing the handler between readWater() and its response skips the login step.
        this.responseHandler = responseHandler;

    }

    /**
     * Used to pass response objects to this class which then passes them to its current
     * response handler.
     *
     * @param value the response object to be passed to the current response handler
     */
    public final void dispatchResponse(Object value) {

        // With a null handler the response is dropped.
        if (responseHandler != null) responseHandler.onResponse(value);

    }

    /**
     * Requests the water value for the login. On success the login handler receives the next
     * response and the given handler is kept for the responses after the login.
     */
    public final void readWater(ResponseHandler responseHandler)
    {

        // Every failure path ends in failWithMessage. That sets FAILED, notifies the delegate and
        // marks the beacon for rediscovery.
        boolean isSuccess = false;

        // Verifies bluetooth object
        if (delegate != null)
        {
            // Checks BluetoothGatt object
            BluetoothGatt bluetoothGatt = delegate.getGatt();

            if (bluetoothGatt != null)
            {
                // Checks BluetoothGattService object
                BluetoothGattService service = delegate.getGattService();
                if (service != null)
                {
                    // Read data from device
                    BluetoothGattCharacteristic characteristic = service.getCharacteristic(
                            UUID.fromString("9993F233-AC1E-4139-84C2-62DB29EA081C"));

                    // The value arrives later through dispatchResponse, not from this call.
                    if (characteristic != null)
                    {
                        bluetoothGatt.readCharacteristic(characteristic);
                        isSuccess = true;
                    }

                }
                else
                {
                    state  = BCBeaconCommandState.BC_BEACON_COMMAND_STATE_FAILED;
                }
            }
        }

        // Is successful to send the read request to device?
        if (!isSuccess)
        {
            failWithMessage("Read water fail");

        }
        else {
            // The order matters. The next response must reach readWaterHandler, and the caller's
            // handler waits in pendingReadCallback until the login write is issued.
            setState(BCBeaconCommandState.BC_BEACON_COMMAND_STATE_LOGIN_READ_WATER);

            this.responseHandler = this.readWaterHandler;

            this.pendingReadCallback = responseHandler;

            BCLog.Log.d("BCBeaconCommand", "read water");
        }

    }

    private ResponseHandler readWaterHandler = (o) ->
    {
        // During the login step the response must be the read characteristic. Any other type fails
        // this cast.
        BluetoothGattCharacteristic characteristic = (BluetoothGattCharacteristic)o;

        // A null response or a null converted value leaves the state and both handlers unchanged,
        // so the next response comes here again.
        if (characteristic != null)
        {
            // Generates milk data by call JNI method
            byte[] waterData = characteristic.getValue();
            byte[] milk = (byte[]) nativeConverter(waterData);
            if (milk != null)
            {
                // Writes milk to complete login
                boolean isSuccess = writeCharacteristic(milk, "233E302C-8BD5-42C7-9868-2F8D67555051");

                // Is successful to send the write request to device?
                if (!isSuccess)
                {
                    failWithMessage("Write milk fail");
                }
                else
                {
                    setState(BCBeaconCommandState.BC_BEACON_COMMAND_STATE_LOGIN_WRITE_MILK);

                    // From here on, the handler given to readWater() gets the responses that
                    // follow the write.
                    this.responseHandler = this.pendingReadCallback;

                    this.pendingReadCallback = null;

                    BCLog.Log.d("BCBeaconCommand", "write milk");
                }
            }
        }

    };

    /**
     * Any character outside '0'-'9' and 'A'-'F' gives 0, so bad input becomes zero nibbles instead
     * of an error.
     */
    private static byte hexDigitValue(char c) {

        if (c >= '0' && c <= '9') {
            return (byte) (c - '0');
        } else if (c >= 'A' && c <= 'F') {
            return (byte) (c - 'A' + 10);
        }

        return 0;

    }

    /**
     * Holds the handler passed to readWater() only while the login is in progress; it is null
     * otherwise.
     */
    private ResponseHandler pendingReadCallback = null;


    /**
     * getValue() equals the declaration position, 0 to 15. Display names appear in the setState
     * log.
     */
    public enum BCBeaconCommandState {

        BC_BEACON_COMMAND_STATE_UNKNOWN("Unknown", 0),
        BC_BEACON_COMMAND_STATE_READY("Ready", 1),
        BC_BEACON_COMMAND_STATE_PREPARING_FOR_CONNECTION("Preparing For Connection", 2),
        BC_BEACON_COMMAND_STATE_CONNECTING("Connecting", 3),
        BC_BEACON_COMMAND_STATE_CONNECTED("Connected", 4),
        BC_BEACON_COMMAND_STATE_DISCONNECTING("Disconnected", 5),
        BC_BEACON_COMMAND_STATE_FINISHED("Finished", 6),
        BC_BEACON_COMMAND_STATE_FAILED("Failed", 7),

        BC_BEACON_COMMAND_STATE_LOGIN_READ_WATER("login read water", 8),
        BC_BEACON_COMMAND_STATE_LOGIN_WRITE_MILK("login write milk", 9),
        BC_BEACON_COMMAND_STATE_WRITE_CONTROL_DATA("write control data", 10),
        BC_BEACON_COMMAND_STATE_WRITE_UUID("write uuid", 11),
        BC_BEACON_COMMAND_STATE_WRITE_VERSION("write version", 12),
        BC_BEACON_COMMAND_STATE_CONFIRM_VERSION("confirm version", 13),
        BC_BEACON_COMMAND_STATE_REFRESH_BEACON("refresh beacon", 14),
        BC_BEACON_COMMAND_STATE_CONTINUE_BLOCK_DATA("continue block data", 15);

        private String mDisplayName;
        private int mValue;

        /**
         * Returns the representative display name of the beacon command state
         *
         * @return the representative display name of the beacon command state
         */
        public final String getDisplayName() {
            return mDisplayName;
        }

        /**
         * Returns the integer value of the enumerator.
         *
         * @return the integer value of the enumerator.
         */
        public final int getValue() {
            return mValue;
        }

        BCBeaconCommandState(String displayName, int value) {
            mDisplayName = displayName;
            mValue = value;
        }

    }

}
