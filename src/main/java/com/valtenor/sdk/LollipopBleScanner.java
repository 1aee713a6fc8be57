/*
 * Runs the Android API 21 BLE scanner for the schedule in the base class, which decides when
 * startScan and stopScan are called. startScan gives each scan a new random ID, reports the start
 * to the listener, and picks low-power or low-latency mode from the current scan state. The single
 * callback turns each result into timestamped advertising data tagged with that ID. stopScan
 * reports the stop to the listener and then halts the platform scan.
 */
package com.valtenor.sdk;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;

import java.util.Date;
import java.util.List;
import java.util.UUID;

@TargetApi(21)
final class LollipopBleScanner extends ScanScheduler {

	private static final String TAG = "ValteNorBLEScannerScheduledLollipop";

	private BluetoothLeScanner scanner;
	private final ScanCallback scanCallback;

	/**
	 * The callback is built once, so startScan and stopScan pass the platform the same object; the
	 * platform matches a stop to its start by that object.
	 */
	public LollipopBleScanner(ScannerCallbackForwarder callbackForwarder) {
		super(callbackForwarder);

		scanCallback = new ScanCallback() {
			@Override
			public void onScanResult(int callbackType, ScanResult result) {
				// Results without a scan record are dropped, because the raw advertising bytes
				// come from it.
				if (result != null && result.getScanRecord() != null) {
					if(listener != null) {
						AdvertisingData data = new AdvertisingData (getScanId(), new Date(), result.getDevice().getAddress(), result.getRssi(), result.getScanRecord().getBytes());
						listener.onAdvertisement(data);
					}
				}
			}

			@Override
			public void onBatchScanResults(List<ScanResult> results) {
				BCLog.Log.d(TAG, "onBatchScanResults: " + results.toString());
				for (ScanResult result : results) {
					// Batched results go through the single-result path one at a time, so they are
					// filtered and reported the same way.
					onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
				}
			}

			@Override
			public void onScanFailed(int errorCode) {
				// Failures are only logged and never reach the listener.
				BCLog.Log.d(TAG, "onscanfailed:" + errorCode);
			}
		};

		// The scanner can be null here while Bluetooth is off; startScan fetches it again later.
		bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		if (bluetoothAdapter != null) {
			scanner = bluetoothAdapter.getBluetoothLeScanner();
		}
	}

	@Override
	protected boolean startScan()
	{
		boolean scanStarted = false;

		if (bluetoothAdapter != null && bluetoothAdapter.isEnabled())
		{
			// Bluetooth may have been off at construction, which leaves the scanner null until
			// this point.
			if (scanner == null) {
				scanner = bluetoothAdapter.getBluetoothLeScanner();
			}
			try
			{
				// A fresh id per scan ties its results to its start and stop calls.
				UUID scanId = UUID.randomUUID();
				setScanId(scanId);
				if(listener != null) {
					BCLog.Log.d(TAG, "started scanning " + stateName(getScanState()));
					listener.onScanStarted(scanId.toString(), new Date().getTime());
				}

				ScanSettings.Builder builder = new ScanSettings.Builder();
				int mode;
				// Scan states 4 and 0 use low-power mode; every other state uses low latency.
				if (getScanState() == 4 || getScanState() == 0)
				{
					BCLog.Log.d(TAG, "scan mode low power");
					mode = ScanSettings.SCAN_MODE_LOW_POWER;
				} else {
					BCLog.Log.d(TAG, "scan mode low latency");
					mode = ScanSettings.SCAN_MODE_LOW_LATENCY;
				}
				ScanSettings settings = builder.setScanMode(mode).build();

				// A null filter list reports all advertising devices.
				scanner.startScan(null, settings, scanCallback);
				// This is set only after the platform call returns, so an exception leaves the
				// result false.
				scanStarted = true;
			}
			catch (Exception e)
			{
				BCLog.Log.e(TAG, "Could not start scanning: " + e.toString());
			}
		}

		return scanStarted;
	}

	@Override
	protected boolean stopScan() {
		// Returns false if the listener call or stopScan throws.
		boolean isScanningStopped = true;

		try
		{
			BCLog.Log.d(TAG, "stopped scanning");
			// The listener hears of the stop before the platform scan halts.
			if(listener != null) listener.onScanStopped(getScanId().toString(), new Date().getTime());
			scanner.stopScan(scanCallback);
		}
		catch (Exception e)
		{
			BCLog.Log.e(TAG, "Could not stop scanning: " + e.toString());
			isScanningStopped = false;
		}

		return isScanningStopped;
	}

}
