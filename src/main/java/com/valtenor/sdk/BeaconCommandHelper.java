package com.valtenor.sdk;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattService;
import android.os.Build;

/**
 * Each command gets this as its delegate. Commands use it to reach the manager's GATT and service
 * and to report completion.
 */
class BeaconCommandHelper {

    final BeaconCommandManager manager;

    BeaconCommandHelper(BeaconCommandManager manager) {
        this.manager = manager;
    }


    /**
     * Sent when the manager should return a peripheral object for later connection.
     * 
     * @param identifier Bluetooth address of the peripheral
     * @return the remote device, or null when no identifier is given
     */
    public BluetoothDevice retrievePeripheral(String identifier) {

        BluetoothDevice device = null;
        if (identifier != null) {

            BCLog.Log.d("BCBeaconCommandManager", "BeaconCommandM retrieving peripheral " + identifier);

            // getRemoteDevice accepts only a valid colon-separated uppercase Bluetooth address.
            device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(identifier);

        }
        
        return device;
    }
    
    public BluetoothGatt getGatt(){
    	return manager.beaconBluetoothGatt;
    }
    public BluetoothGattService getGattService(){
    	return manager.bluetoothGattService;
    }
    

    /**
     * Sent when the manager should connect to the GATT service on the specified peripheral.
     * @param peripheral
     */
    @SuppressLint("NewApi")
    public void connectPeripheral(BluetoothDevice peripheral) {

        if (peripheral != null) {

            BCLog.Log.d("BCBeaconCommandManager", "BeaconCommandM connecting peripheral " + peripheral.getAddress());

            // autoConnect false makes a direct connection attempt. The GATT is stored on the
            // manager so that callbacks, disconnect and reset all use it.
            manager.beaconBluetoothGatt = peripheral.connectGatt(ValteNorSDKService.getServiceContext(), false, manager.gattCallback);

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				// requestConnectionPriority exists from API 21. Here it is raised for the transfer
				// and set back to balanced in disconnectPeripheral.
				manager.beaconBluetoothGatt.requestConnectionPriority(BluetoothGatt.CONNECTION_PRIORITY_HIGH);
			}
            BeaconCommandManager.updateCommandProgress(manager.currentCommand, 15, "Connecting");

            BCLog.Log.d("BCBeaconCommandManager", "start to connect " + peripheral.getAddress());
        }
    }

    /**
     * Sent when the manager should disconnect from the specified peripheral.
     *
     * @param peripheral
     */
    @SuppressLint("NewApi")
    public void disconnectPeripheral(BluetoothDevice peripheral) {

        if (peripheral != null) {

            BCLog.Log.d("BCBeaconCommandManager", "BeaconCommandM disconnecting peripheral " + peripheral.getAddress());
        }
        if(manager.beaconBluetoothGatt != null){

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                manager.beaconBluetoothGatt.requestConnectionPriority(BluetoothGatt.CONNECTION_PRIORITY_BALANCED);
            }

            manager.bluetoothGattService = null;
            manager.beaconBluetoothGatt.disconnect();
            manager.beaconBluetoothGatt.close();
            manager.beaconBluetoothGatt = null;
        }
    }
    
    /**
     * Resets the manager so it can continue with the next queued command and
     * completes the given command with success.
     * @param command
     */
    public void onCommandFinished(BCBeaconCommand command) {

        if (command != null) {

            BCLog.Log.d("BCBeaconCommandManager", "BeaconCommandM command for peripheral " + command.getPeripheralIdentifier() + " did finish");

            // The manager is reset before the callback, so a callback that enqueues a new command
            // finds no current command. Success is reported as code 0.
            manager.disconnectAndReset();

            BCError error = new BCError(0, "no error.");
            if (command.getCallback() != null) {
                command.getCallback().onDidComplete(error);
            }
        }

    }

    /**
     * Resets the manager so it can continue with the next queued command and
     * completes the given command with the error.
     * @param command
     * @param error
     */
    public void onCommandFailed(BCBeaconCommand command, BCError error) {

        if (command != null) {

            BCLog.Log.d("BCBeaconCommandManager", "BeaconCommandManager command for peripheral " + command.getPeripheralIdentifier() + " did fail to finish with error " + error.getMessage());

            manager.disconnectAndReset();

            if (command.getCallback() != null) {
                command.getCallback().onDidComplete(error);    
            }

        }

    }
    
}
