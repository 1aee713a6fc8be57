/*
 * Evaluates every monitored trigger against each batch of ranged beacons and dispatches the
 * results through the event manager's shared maps. Triggered events go to the callback registered
 * for their identifier, and expired triggers are dropped from monitoring.
 */
package com.valtenor.sdk;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

class BeaconRangeHandler {
    final BCEventManager manager;

    BeaconRangeHandler(BCEventManager manager) {
        this.manager = manager;
    }

    public void onBeaconsRanged(List<BCBeacon> aBeacons) {
        BCLog.Log.d("BCEventManager", "onDidRangeBeacons " + aBeacons.size() + " beacons for " + manager.mEventMonitors.size() + " events");
        // Sites are copied once per batch, so every evaluator sees the same snapshot.
        List<BCSite> sites = manager.mSiteManager.copyAllSites();
        if (aBeacons != null && aBeacons.size() > 0) {
            // ConcurrentHashMap iterators support it.remove and tolerate concurrent changes from
            // monitor or remove calls.
            Iterator<Map.Entry<String, TriggerEvaluator>> it = manager.mEventMonitors.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, TriggerEvaluator> entry = it.next();
                TriggerEvaluator evaluator = entry.getValue();
                BCTriggeredEvent triggeredEvent = evaluator.evaluate(aBeacons, sites);
                if (triggeredEvent == null) {
                    continue;
                }

                if (triggeredEvent.getTriggerState() == BCTriggeredEvent.BCTriggerState.BC_TRIGGER_STATE_TRIGGERED) {
                    // The callback runs while the callbacks map is locked, so a registration from
                    // another thread waits until it returns.
                    synchronized (manager.mEventManagerCallbacks) {
                        BCEventManagerCallback eventCallback = manager.mEventManagerCallbacks.get(triggeredEvent.getEvent().getEventIdentifier());

                        if (eventCallback != null) {
                            BCLog.Log.d("BCEventManager", "triggered event " + triggeredEvent.getEvent().getEventIdentifier());
                            eventCallback.onTriggeredEvent(triggeredEvent);
                        }
                    }
                } else if (triggeredEvent.getTriggerState() == BCTriggeredEvent.BCTriggerState.BC_TRIGGER_STATE_EXPIRED) {
                    BCLog.Log.d("BCEventManager", "trigger state expired for " + triggeredEvent.getEvent().getEventIdentifier());
                    // Only the evaluator is removed; its callback entry stays.
                    it.remove();
                }
            }
        }
    }
}
