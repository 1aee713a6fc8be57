package com.valtenor.sdk;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Keeps one range sample per device address for a single scan.
 */
final class RssiTracker {
    Map<String, BeaconRangeSample> rssiByDevice;
    String scanId;
    String previousScanId;
    Date startedAt;

    public RssiTracker(String scanId, String previousScanId, Date startedAt) {
        this.rssiByDevice = new HashMap();
        this.scanId = scanId;
        this.previousScanId = previousScanId;
        this.startedAt = startedAt;
    }

    public final void addRssi(String address, int rssi) {
        synchronized (this.rssiByDevice) {
            BeaconRangeSample rssiSample = this.rssiByDevice.get(address);
            if (rssiSample == null) {
                rssiSample = new BeaconRangeSample();
                this.rssiByDevice.put(address, rssiSample);
            }
            // Readings outside -100..-30 are ignored, though an empty sample is still stored for
            // the address.
            if (rssi >= -100 && rssi <= -30) {
                if (ServiceLocator.Holder.INSTANCE.getSettings().isUseRssiSmoothing()) {
                    // Running average, weighted 3:1 against the previous value when one is known
                    rssiSample.seenCount++;
                    // rssiSum holds the running sum of readings, so smoothedRssi is their
                    // mean. For example, -60 then -70 give a sum of -130, a count of 2 and a mean
                    // of -65. With previousRssi at -80, rssi becomes (-195 - 80) / 4 = -68,
                    // because integer division truncates toward zero.
                    rssiSample.rssiSum += rssi;
                    rssiSample.smoothedRssi = (int) Math.round(((double) rssiSample.rssiSum) / ((double) rssiSample.seenCount));
                    if (rssiSample.previousRssi < 0) {
                        rssiSample.rssi = (rssiSample.smoothedRssi * 3) + rssiSample.previousRssi;
                        rssiSample.rssi /= 4;
                    } else {
                        rssiSample.rssi = rssiSample.smoothedRssi;
                    }
                } else {
                    // Without averaging, the sample is reset to hold only the latest reading.
                    rssiSample.seenCount = 1;
                    rssiSample.rssiSum = rssi;
                    rssiSample.smoothedRssi = rssi;
                    rssiSample.rssi = rssi;
                }
            }
        }
    }

    public final void merge(RssiTracker otherTrack) {
        synchronized (this.rssiByDevice) {
            if (otherTrack != null) {
                Map<String, BeaconRangeSample> otherSampleData = otherTrack.rssiByDevice;
                for (String address : otherSampleData.keySet()) {
                    // Addresses present in both trackers take copies of the other tracker's
                    // samples.
                    this.rssiByDevice.put(address, new BeaconRangeSample(otherSampleData.get(address)));
                }
            }
        }
    }
}
