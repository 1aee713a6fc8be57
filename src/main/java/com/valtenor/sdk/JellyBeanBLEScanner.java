package com.valtenor.sdk;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import java.util.Date;
import java.util.UUID;

final class JellyBeanBLEScanner extends ScanScheduler {
    public JellyBeanBLEScanner(ScannerCallbackForwarder listener) {
        super(listener);
      // The adapter is null on devices without Bluetooth. Start and stop then return false.
      bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    }

    @SuppressLint("NewApi")
    @Override
    protected final boolean startScan() {
        boolean success = false;
      if (bluetoothAdapter != null && bluetoothAdapter.isEnabled()) {
          // Each start gets a fresh scan id before scanning begins. Every advertisement and the
          // start call carry that id.
          try {
              // Create a new scan id
              UUID scanId = java.util.UUID.randomUUID();
              // Set the scan id visible within the instance
              setScanId(scanId);

              // Notify the beginning of the scanning event
              if (listener != null) {
                  BCLog.Log.d("ValteNorBLEScannerJellyBean", "started " +
                          "scanning " + stateName(getScanState()));
                  listener.onScanStarted(scanId.toString(), new Date().getTime());
              }

              // Start the scanner
              boolean started = bluetoothAdapter.startLeScan(leScanCallback);
              // On failure, stopLeScan clears the callback and the method returns false.
              if (!started) {
                  BCLog.Log.d("ValteNorBLEScannerJellyBean", "mBtAdapter " +
                          "could not start Le Scan");
                  bluetoothAdapter.stopLeScan(leScanCallback);
              } else {
                  success = true;
              }
          } catch (Exception e) {
              BCLog.Log.e("ValteNorBLEScannerJellyBean",
                      "Could not start scanning: " +e.toString());
          }
      }
      return success;
    }

    @SuppressLint("NewApi")
    @Override
    protected final boolean stopScan() {
        boolean success = false;
      if (bluetoothAdapter != null && bluetoothAdapter.isEnabled()) {
              try {
                  BCLog.Log.d("ValteNorBLEScannerJellyBean", "stopped " +
                          "scanning");
                  if (listener != null) {
                      // The stop is keyed by the current scan id, pairing it with the start
                      // call.
                      listener.onScanStopped(getScanId().toString(), new Date().getTime());
                  }
                  bluetoothAdapter.stopLeScan(leScanCallback);
                  success = true;
              } catch (Exception e) {
                  BCLog.Log.e("ValteNorBLEScannerJellyBean",
                          "Could not stop scanning: " +e.toString());
              }
          }
      return success;
    }

    /**
     * LESCAN call back for all scans
     */
    @SuppressLint("NewApi")
    private final BluetoothAdapter.LeScanCallback leScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(final BluetoothDevice device, final int rssi,
                final byte[] scanRecord) {

            // forward every received advertisement
            if (listener != null) {
                // Each advertisement is stamped with its receipt time and the current scan id. It
                // is dropped when there is no listener.
                Date timeAdvertisingDataReceived = new Date();
                AdvertisingData adData = new AdvertisingData(getScanId(),
                        timeAdvertisingDataReceived, device.getAddress(), rssi, scanRecord);
                listener.onAdvertisement(adData);
            }

        }
    };
}
