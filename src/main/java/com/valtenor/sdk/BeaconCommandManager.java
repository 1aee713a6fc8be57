/*
 * Runs queued beacon commands one at a time over a single GATT connection. A background loop,
 * commandLoop, takes the next command from commandQueue whenever no command is current and passes
 * it to startCommand. Every three seconds the loop also checks the current command for a cancel
 * request or for staying too long in one state. gattCallback receives connection, discovery, read,
 * write, notification and descriptor events and passes them to the current command through
 * dispatchResponse, or retries or fails it. beaconBluetoothGatt, bluetoothGattService and
 * currentCommand are shared between the loop, the GATT callback thread and BeaconCommandHelper.
 * disconnectAndReset is the common exit that clears them so the loop can start the next command.
 */
package com.valtenor.sdk;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.os.Build;

import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
final class BeaconCommandManager {

    /**
     * Pause between loop passes, which also sets how precisely every timeout below fires: a 30000
     * ms limit is noticed between 30 and about 33 seconds after the state change.
     */
    private static final long COMMAND_LOOP_TIMEOUT = 3000; // milliseconds
    private static final long COMMAND_READY_TIMEOUT = 30000; // milliseconds
    private static final long COMMAND_PREPARING_TIMEOUT = 30000; // milliseconds
    /**
     * Six minutes, but the loop enforces it only for a BeaconFirmwareUpdateCommand; other commands
     * may stay connected longer.
     */
    private static final long COMMAND_CONNECTED_TIMEOUT = 360000; // milliseconds
    private static final long COMMAND_CONNECTING_TIMEOUT = 30000; // milliseconds
    /**
     * Fallback limit for any state other than ready, preparing, connected and connecting.
     */
    private static final long COMMAND_STATE_TIMEOUT = 30000; // milliseconds

    /**
     * Set by BeaconCommandHelper.connectPeripheral and cleared by disconnectAndReset or
     * disconnectPeripheral; the GATT callback calls discoverServices on it once connected.
     */
    BluetoothGatt beaconBluetoothGatt;
    /**
     * The command service picked in onServicesDiscovered; it stays null if no service matches
     * either accepted UUID form.
     */
    BluetoothGattService bluetoothGattService;

    /**
     * Held by enqueueCommand so the duplicate checks and the add happen as one step.
     */
    Object queueLock = new Object();
    /**
     * Guards reads and writes of currentCommand in hasCommandForBeacon, startCommand,
     * hasCurrentCommand and disconnectAndReset.
     */
    private Object stateLock = new Object();

    private BeaconCommandHelper commandHelper;

    Queue<BCBeaconCommand> commandQueue;
    /**
     * Null means the loop may start the next queued command; any non-null value blocks the queue
     * until a reset.
     */
    BCBeaconCommand currentCommand;
    private volatile Boolean running;
    /**
     * Read by the loop on each pass: with a current command it completes that command with error
     * -5 and drops it; the flag is cleared either way.
     */
    volatile Boolean cancelRequested;
    /**
     * Set by BCBeaconManager.suspendCommands: no further queued command is started.
     */
    volatile Boolean suspended = false;

    static Thread commandThread;
    
    /**
     * The manager starts not running, so commandLoop exits at once unless setRunning(true) was
     * called first.
     */
    public BeaconCommandManager() {
        commandHelper = new BeaconCommandHelper(this);
        commandQueue = new ConcurrentLinkedQueue<BCBeaconCommand>();
        currentCommand = null;
        running = false;
        cancelRequested = false;
    }

    /**
     * Safe access to running status.
     */
    boolean isRunning() {

        synchronized (running) {
            return running;    
        }

    }

    /**
     * Set the module state to running or not.
     * @param running True or false
     */
    void setRunning(boolean running) {

        synchronized (this.running) {
            this.running = running;    
        }

    }

    /**
     * Adds the command unless that same object is already queued. With force false it is also
     * dropped when the current or any queued command targets the same beacon ID, or when it has no
     * beacon. The GATT callback passes true so a command can requeue itself while it is still
     * current.
     */
    void enqueueCommand(BCBeaconCommand command, boolean force) {
        synchronized (queueLock) {
            if (command != null) {
                if (commandQueue.contains(command)) {
                    // Don't enqueue multiple commands with the same reference.
                    return;
                }
                if (force || !hasCommandForBeacon(command)) {
                    // Don't enqueue a command for the same beacon. 
                    commandQueue.add(command);    
                }
                
            }    
        }
    }

    /**
     * Checks to see if the given command exists on the queue or as under process.
     * A null command or a command without a beacon counts as present.
     */
    private boolean hasCommandForBeacon(BCBeaconCommand command) {

        boolean hasCommand = false;

        // A null command or one without a beacon reports true, so enqueueCommand without force
        // never queues it.
        if (command == null || command.beacon == null) {
            hasCommand = true;
        } else {

            // The current command is checked first under stateLock; a match returns at once
            // without scanning the queue.
            synchronized (stateLock) {
                if (currentCommand != null && currentCommand.beacon != null) {
                    if (currentCommand.beacon.getBeaconID().equals(command.beacon.getBeaconID())) {
                        hasCommand = true;
                        return hasCommand;
                    }
                }
            }

            // Iterating a ConcurrentLinkedQueue does not throw if the loop polls at the same time;
            // entries without a beacon are skipped.
            for (BCBeaconCommand entry : commandQueue) {

                if (entry != null && entry.beacon != null) {
                    if (entry.beacon.getBeaconID().equals(command.beacon.getBeaconID())) {
                        hasCommand = true;
                        break;
                    }
                }

            }

        }

        return hasCommand;

    }

    /**
     * Makes the command current and starts it with prepare, returning true. Returns false for a
     * null command, or when the current command already targets the same peripheral identifier,
     * compared ignoring case.
     */
    boolean startCommand(BCBeaconCommand command) {
        if (command != null) {
            String currentPeripheralIdentifier = command.getPeripheralIdentifier();
            BCBeaconCommand current = currentCommand;
            boolean commandStarted = ((current != null && current.getPeripheralIdentifier().equalsIgnoreCase(currentPeripheralIdentifier)));
            if (!commandStarted) {
                // The delegate is set before the command runs, so the command reaches connect,
                // disconnect, finish and fail through commandHelper, which acts on this manager.
                command.setDelegate(commandHelper);
                synchronized (stateLock) {
                    currentCommand = command;
                }

                // On API 18 to 20 the BLE scanner is stopped and the thread waits one second
                // before the command proceeds; disconnectAndReset restarts the scanner on the same
                // versions.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP){
                    if(ValteNorSDKService.getValteNorBLEScanner() != null){
                        ValteNorSDKService.getValteNorBLEScanner().stopScan();
                    }
                    BCLog.Log.d(TAG, "stop BLEScanner");
                    try{
                        Thread.sleep(1000);
                    }catch (InterruptedException e){
                        BCLog.Log.e(TAG, e.toString());
                    }


                }

                // Progress goes 5 here, 15 when connectPeripheral starts the connection and 18
                // when service discovery begins.
                updateCommandProgress(command, 5, "Retrieving");
                
                // prepare runs on the calling thread, which is the command loop when called from
                // there.
                command.prepare();
                BCLog.Log.d(TAG, "status btaddress : "+command.beacon.getBluetoothAddress() +","+ command.beacon.getBluetoothAddressFromBCAdData());
            }

            return !commandStarted;

        }

        return false;

    }

    /**
     * Does nothing when the command or its callback is null, so callers may pass currentCommand
     * even after a reset has cleared it.
     */
    static void updateCommandProgress(BCBeaconCommand command, int percentage, String status) {
        if (command != null && command.getCallback() != null) {
            command.getCallback().onDidUpdateProgress(percentage, status);
        }
    }

    /**
     * Indicates if the current command is not null.
     */
    public final boolean hasCurrentCommand() {
        synchronized (stateLock) {
            return currentCommand != null;    
        }
        
    }
    
    
    /**
     * Queue thread that executed the next command.
     */
    final Runnable commandLoop = new Runnable() {
        @Override
        public void run() {

            BCLog.Log.d("BCBeaconCommandManager", "started mBeaconCommandThread");

            // Runs until setRunning(false) or an interrupt. Each pass starts a command if idle,
            // checks the current one, then sleeps COMMAND_LOOP_TIMEOUT.
            while (isRunning() && !Thread.currentThread().isInterrupted()) {
                // suspended only stops new commands from starting; a command already current still
                // gets the cancel and timeout checks below.
                if (!hasCurrentCommand() && !suspended) {
                    // peek lets an empty queue skip the synchronized poll; startCommand returns
                    // false for a null result.
                    BCBeaconCommand nextCommand = commandQueue.peek();
                    if (nextCommand != null) {
                        synchronized (commandQueue) {
                            nextCommand = commandQueue.poll();
                        }
                        startCommand(nextCommand);
                    }
                }
                
                // A local copy is used because the GATT callback thread can clear currentCommand
                // through disconnectAndReset at any time.
                BCBeaconCommand commandToCheck = currentCommand;
                if (commandToCheck != null) {

                    // A cancel request takes precedence over every state timeout.
                    if (isCancelRequested()) {

                        if (commandToCheck.getCallback() != null) {
                            BCError error = new BCError(-5, "Operation is cancelled by user.");
                            commandToCheck.getCallback().onDidComplete(error);
                        }

                        disconnectAndReset();
                        clearCancelRequest();

                    } else if (commandToCheck.getState() == BCBeaconCommand.BCBeaconCommandState.BC_BEACON_COMMAND_STATE_READY) {
                        // Example: a command that became ready at time t and is still ready on a
                        // pass at t + 30001 ms completes with error -4 and is dropped.
                        if ((new Date().getTime() - commandToCheck.getStateChangedAt().getTime()) > COMMAND_READY_TIMEOUT) {
                            BCLog.Log.d("BCBeaconCommandManager", "BeaconCommandM did canceling command with Ready timeout");
                            if (commandToCheck != null) {
                                if (commandToCheck.getCallback() != null) {
                                    BCError error = new BCError(-4, "command ready timeout(30s), check bluetooth.");
                                    commandToCheck.getCallback().onDidComplete(error);
                                }
                            }


                            disconnectAndReset();
                        }
                    } else if (commandToCheck.getState() == BCBeaconCommand.BCBeaconCommandState.BC_BEACON_COMMAND_STATE_PREPARING_FOR_CONNECTION) {

                        // A preparing timeout only resets; the command's callback is not notified.
                        if ((new Date().getTime() - commandToCheck.getStateChangedAt().getTime()) > COMMAND_PREPARING_TIMEOUT) {
                            disconnectAndReset();
                        }

                    } else if (commandToCheck.getState() == BCBeaconCommand.BCBeaconCommandState.BC_BEACON_COMMAND_STATE_CONNECTED) {

                        // After the connected limit only firmware update commands are reset,
                        // without a callback.
                        if ((new Date().getTime() - commandToCheck.getStateChangedAt().getTime()) > COMMAND_CONNECTED_TIMEOUT) {
                            if (commandToCheck instanceof BeaconFirmwareUpdateCommand) {
                            	BCLog.Log.d("BCBeaconCommandManager", "BeaconCommandM did canceling command with connected timeout");
                            	disconnectAndReset();
                            }
                        }

                    } else if (commandToCheck.getState() == BCBeaconCommand.BCBeaconCommandState.BC_BEACON_COMMAND_STATE_CONNECTING) {
                        // A connecting timeout reports error -1 to the callback before the reset.
                        if ((new Date().getTime() - commandToCheck.getStateChangedAt().getTime()) > COMMAND_CONNECTING_TIMEOUT) {
                            BCLog.Log.d("BCBeaconCommandManager", "BeaconCommandM did canceling command with connecting timeout");
                            if (commandToCheck != null) {

                                if (commandToCheck.getCallback() != null) {
                                    BCError error = new BCError(-1, "connecting timeout(30s)");
                                    commandToCheck.getCallback().onDidComplete(error);
                                }
                            }


                            disconnectAndReset();
                        }
                    } else {
                        // Any other state is reset after COMMAND_STATE_TIMEOUT without notifying
                        // the callback.
                        if ((new Date().getTime() - commandToCheck.getStateChangedAt().getTime()) > COMMAND_STATE_TIMEOUT) {
                            BCLog.Log.d("BCBeaconCommandManager", "BeaconCommandM did cancelling command with command state timeout");
                            disconnectAndReset();
                        }
                    }

                } else {
                    // With no current command, a pending cancel request is discarded so it cannot
                    // cancel a command started later.
                    clearCancelRequest();
                }

                try {

                    Thread.sleep(COMMAND_LOOP_TIMEOUT);
                    
                } catch (InterruptedException e) {

                    BCLog.Log.d("BCBeaconCommandManager", "mBeaconCommandThread interrupted");
                    // The interrupt flag is restored before returning so the thread still reports
                    // itself interrupted.
                    Thread.currentThread().interrupt();
                    return;
                
                }
            }

            BCLog.Log.d("BCBeaconCommandManager", "stopped mBeaconCommandThread");

        }
    };

    /**
     * Clears a pending cancel request.
     */
    void clearCancelRequest() {

        synchronized (cancelRequested) {
            cancelRequested = false;   
        }
        
    }
    
    /**
     * Indicates if a cancel has been requested for the operation.
     */
    boolean isCancelRequested() {

        synchronized (cancelRequested) {
            return cancelRequested;    
        }
        
    }

    /**
     * Clears currentCommand first so the loop may start the next command, then disconnects and
     * closes the GATT connection and drops the service reference. It is the common exit for
     * finish, failure, cancel, timeout and retry.
     */
    void disconnectAndReset() {

        synchronized (stateLock) {
            currentCommand = null;     
        }
        
        if(beaconBluetoothGatt != null){
            bluetoothGattService = null;
            if(beaconBluetoothGatt != null){
                beaconBluetoothGatt.disconnect();
            }
            if(beaconBluetoothGatt != null){
                beaconBluetoothGatt.close();
            }
            beaconBluetoothGatt = null;


        }

        // On API 18 to 20 the scanner stopped in startCommand is restarted after a one-second
        // wait. The finally block restarts it even if the wait is interrupted, and the wait blocks
        // whichever thread called the reset, including the GATT callback thread.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP){

            try{
                Thread.sleep(1000);
            }catch (InterruptedException e){
                BCLog.Log.e(TAG, e.toString());
            }finally {

                if(ValteNorSDKService.getValteNorBLEScanner() != null){
                    ValteNorSDKService.getValteNorBLEScanner().startScan();
                }
                BCLog.Log.d(TAG, "start BLEScanner");
            }


        }
        
    }
    
    private static final String TAG = "BCBeaconCommandManager";


    /**
     * Events arrive on a Bluetooth callback thread, not the command loop, and go to whatever
     * command is current at that moment.
     */
    BluetoothGattCallback gattCallback = new BluetoothGattCallback(){

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            // A non-success status is treated as a connection failure whatever newState says.
            if (status == BluetoothGatt.GATT_SUCCESS){
                if (newState == BluetoothProfile.STATE_CONNECTED){

                    // Attempts to discover services after successful connection.
                    beaconBluetoothGatt.discoverServices();
                    // Discovery results arrive later in onServicesDiscovered.
                    updateCommandProgress(currentCommand, 18, "Discovering");

                } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {

                    BCLog.Log.d(TAG, "Command disconnected");

                    BCBeaconCommand command = currentCommand;
                    if (command != null) {
                        // A command in the continue-block-data state is requeued with force but
                        // not reset here. It stays current, so the loop starts the queued copy
                        // only after some reset, such as the state timeout.
                        if (command.getState() == BCBeaconCommand.BCBeaconCommandState.BC_BEACON_COMMAND_STATE_CONTINUE_BLOCK_DATA) {

                            BCLog.Log.d(TAG, "commond continue ... ");

                            enqueueCommand(command, true);
                        }else if(command.getState() != BCBeaconCommand.BCBeaconCommandState.BC_BEACON_COMMAND_STATE_FINISHED){

                        // retriesLeft is the retry budget. Each retry decrements it, re-queues the
                        // command before reset clears it as current, and reconnects later. At 0
                        // the command fails.
                        if (command.retriesLeft > 0) {
                            // Example: with retriesLeft 2, two disconnects requeue the command,
                            // taking it from 2 to 1 and then from 1 to 0, and a third disconnect
                            // fails it.
                            command.retriesLeft--;

                            BCLog.Log.d(TAG, "commond retry: " + command.retriesLeft + " disconnected when status is " + command.getState().getDisplayName());

                            // force is required because hasCommandForBeacon would find this
                            // command as current and refuse to queue it.
                            enqueueCommand(command, true);
                            disconnectAndReset();
                        } else {

                            command.failWithMessage("Disconnected when status is " + command.getState().getDisplayName());
                        }
                    }else{
                            BCLog.Log.d(TAG, "onConnectionStateChange: gatt conn is closed with success");
                        }
                        
                    }
                }
            } else {

                BCLog.Log.d(TAG, "Connection fail");

                BCBeaconCommand command = currentCommand;
                if (command != null) {

                    // Same retry budget as a disconnect: requeue with force, then reset so the
                    // loop reconnects on a later pass.
                    if (command.retriesLeft > 0) {
                        command.retriesLeft--;

                        BCLog.Log.d(TAG, "commond retry: " + command.retriesLeft + " due to conn err no:"+status);
						enqueueCommand(command, true);
						disconnectAndReset();
					}else{
                        command.failWithMessage("onConnectionStateChange with fail status code " + status);
                    }

                } else {
                    // With no current command the connection is simply released.
                    disconnectAndReset();
                }
            }

        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {

                // The first service matching either UUID form is kept.
                List<BluetoothGattService> mBluetoothGattServices = gatt.getServices();

                for (BluetoothGattService gattService : mBluetoothGattServices) {
                    if (gattService == null || gattService.getUuid() == null || gattService.getUuid().toString() == null){
                        break;
                    }
                    // Upper-casing makes the comparisons below independent of the case the
                    // platform prints UUIDs in.
                    String serviceUUID = gattService.getUuid().toString().toUpperCase(Locale.getDefault());
                    if (serviceUUID.equals("DDBFBA71-9C58-4B5F-BE23-E5FDEEF11EF4")) {
                        bluetoothGattService = gattService;
                        break;

                    // 16-bit FEC4 service written as a full 128-bit UUID
                    }else if(serviceUUID.startsWith("FEC4", 4)) {
                        // The offset 4 compares characters 4 to 7, the 16-bit part of a UUID
                        // shaped like 0000FEC4-0000-1000-8000-00805F9B34FB.
                        bluetoothGattService = gattService;
                        break;
                    }

                }
                // The command is told discovery finished with a null argument even when no service
                // matched, leaving bluetoothGattService null.
                BCBeaconCommand command = currentCommand;
                if(command != null){
                    command.dispatchResponse(null);
                }

            } else {
                BCLog.Log.d(TAG, "onServicesDiscovered fail");
                BCBeaconCommand command = currentCommand;
                if (command != null) {

                    if (command.retriesLeft > 0) {
                        command.retriesLeft--;

                        BCLog.Log.d(TAG, "commond retry: " + command.retriesLeft + " due to conn err no:"+status);
                        enqueueCommand(command, true);
                        disconnectAndReset();
                    }else{
                        command.failWithMessage("onServicesDiscovered with fail status code " + status);
                    }

                } else {
                    disconnectAndReset();
                }


            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt,
                                            BluetoothGattCharacteristic characteristic,
                                            int status) {
            // A successful read hands the characteristic to the command. A failed read fails the
            // command at once, with no retry, unlike connection and discovery failures.
            if (status == BluetoothGatt.GATT_SUCCESS) {

                BCBeaconCommand command = currentCommand;
                if(command != null) {
                    command.dispatchResponse(characteristic);
                }

            } else {
                BCBeaconCommand command = currentCommand;
                if(command != null) {
                    command.failWithMessage("onCharacteristicRead with fail status code " + status);
                }else{
                    disconnectAndReset();
                }
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic
                characteristic, int status) {

            // Write results follow the same rule as reads: success dispatches the characteristic
            // and failure fails the command without retry.
            if (status == BluetoothGatt.GATT_SUCCESS) {

                BCBeaconCommand command = currentCommand;
                if (command != null) {
                    command.dispatchResponse(characteristic);
                }

            } else {

                BCBeaconCommand command = currentCommand;
                if (command != null) {
                    command.failWithMessage("onCharacteristicWrite with fail status code " + status);
                } else {
                    disconnectAndReset();
                }



            }
        }

            // Characteristic notification
            @Override
            public void onCharacteristicChanged(BluetoothGatt gatt,
                                            BluetoothGattCharacteristic characteristic) {
                // A notification that arrives with no current command tears the connection down.
                BCLog.Log.d(TAG, "onCharacteristicChanged is called"+characteristic.getUuid().toString());

                BCBeaconCommand command = currentCommand;
                if (command != null) {
                    command.dispatchResponse(characteristic);
                }else {

                    disconnectAndReset();
                }
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt bluetoothGatt, BluetoothGattDescriptor bluetoothGattDescriptor, int status){
            // A failed descriptor write is only logged; the command is not notified and is left to
            // the loop's state timeouts.
            if(status == BluetoothGatt.GATT_SUCCESS){
                BCLog.Log.d(TAG, "onDescriptorWrite success " + bluetoothGattDescriptor.getUuid());
                BCBeaconCommand command = currentCommand;
                if(command != null){
                    command.dispatchResponse(bluetoothGattDescriptor);
                }
            }else{
                BCLog.Log.d(TAG, "onDescriptorWrite fail");
            }
        }
    };

}
