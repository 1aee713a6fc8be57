/*
 * Tracks which beacons are still heard across successive scans and tells the registered listeners
 * when a beacon has gone unheard long enough to count as exited. `onScanResults` resets the miss
 * count for heard serials and increments it for unheard ones that are still in range. It marks a
 * beacon out of range once `shouldFireEvent` finds its misses above a threshold chosen from the
 * scanner's scan state, and it starts tracking serials heard for the first time. Exited serials
 * are gathered during the pass and delivered as one list to every listener after the state lock is
 * released. A beacon marked out of range fires again only after it has been heard once more.
 */
package com.valtenor.sdk;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

class BeaconExitMonitor {
	private Map<String,BeaconState> beaconStates = new ConcurrentHashMap<String, BeaconState>();
	private Map<String,ExpiryListener> exitListeners = new ConcurrentHashMap<String, ExpiryListener>();
	private BaseBLEScanner scanner;

	final class BeaconState {
		public BeaconState(Date e, String id) {
		}
		public int missedScans = 0;
		// 1 = in range, 2 = out of range
		public int state = 1;
	}

	public BeaconExitMonitor() {
	}

	public final void addListener(String id, ExpiryListener listener) {
		synchronized (exitListeners) {
			exitListeners.put(id, listener);
		}
	}

	public final void removeListener(String id) {
		synchronized (exitListeners) {
			exitListeners.remove(id);
		}
	}
	
	public final void onScanResults(List<BCBeacon> beacons) {
		Map<String, BCBeacon> heard = new HashMap<String, BCBeacon>();
		List<String> toTriggerEventStateChange = new ArrayList<String>();
		
		for (BCBeacon b : beacons)
		{
			// Beacons without a serial number are dropped, and duplicates of one serial collapse
			// to the last one in the list.
			if(b.getSerialNumber() != null)
				heard.put(b.getSerialNumber(), b);
		}
		Set<String> heardSerials = heard.keySet();
		
		synchronized(beaconStates) {
			Date now = new Date();
			for (String serial : beaconStates.keySet()) {
				BeaconState currState = beaconStates.get(serial);
				 
				if (heardSerials.contains(serial)) {
					currState.missedScans = 0;
					currState.state = 1;
				} else {
					// Once a beacon is out of range it stops counting misses, so its exit is
					// reported once per absence.
					if (currState.state != 2){
						currState.missedScans++;
						if(shouldFireEvent(currState)) {
							toTriggerEventStateChange.add(serial);
							currState.state = 2;
							BCLog.Log.d("BCExitMonitor", "exiting beacon " + serial);
						}
					}
				}
				
				
			}
			
			// A snapshot of the known keys is taken before new serials are added. A newly heard
			// beacon starts in range with zero misses and is not counted as missed in the same
			// call.
			Set<String> stateSerials = new HashSet<String>(beaconStates.keySet());
			for(String newSerial : heardSerials) {
				if (!stateSerials.contains(newSerial)) {
					BeaconState state = new BeaconState(now, newSerial);
					beaconStates.put(newSerial, state);
					BCLog.Log.d("BCExitMonitor", "First heard " + newSerial);
				}
			}
		}
		
		if (toTriggerEventStateChange.size() > 0) {
			BCLog.Log.d("BCExitMonitor",   "beacons_exits: " + Arrays.toString(toTriggerEventStateChange.toArray(new String[toTriggerEventStateChange.size()])));
			// Listeners run while this lock is held, so `addListener` and `removeListener` on
			// another thread wait until delivery ends.
			synchronized(exitListeners) {
				for (ExpiryListener listener : exitListeners.values()) {
					listener.onBeaconsExpired(toTriggerEventStateChange);
				}
			}
		}
	}

	/**
	 * The scanner is looked up lazily and kept once it is found. Example: scan state 2, or no
	 * scanner at all, gives a threshold of 3, so the exit fires on the fourth consecutive miss (4
	 * > 3); state 0 or an unlisted state gives 40, so it fires on the 41st.
	 */
	private boolean shouldFireEvent(BeaconState s) {
		if (s != null) {
			long missedScans = s.missedScans;
			// number of missed scans after which a beacon counts as exited, by scan state
			long threshold = 40;
			if (this.scanner == null) {
				this.scanner = ValteNorSDKService.getValteNorBLEScanner();
			}
			
			if (this.scanner == null) {
				threshold = 3;
			} else {
				switch (this.scanner.getScanState()) {
				case 0:
					threshold = 40;
					break;
				case 1:
				case 3:
				case 4:
					threshold = 20;
					break;
				case 2:
					threshold = 3;
					break;
				default:
					threshold = 40;
					break;
				}
			}
			if (missedScans > threshold) {
				return true;
			}
		}
		return false;
	}
}
