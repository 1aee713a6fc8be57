/*
 * Singleton that collects analytics events and fires trigger callbacks for monitored events. It
 * follows the SDK service lifecycle. Once the service has started, it fetches its collaborators
 * from the ServiceLocator and gives the beacon manager a BeaconRangeHandler, which reads
 * mEventMonitors, mEventManagerCallbacks and mSiteManager to evaluate triggers. Logged events wait
 * in mLoggedEvents until a high-priority event arrives or the app goes to the background, then
 * move to the upload queue in list order.
 */
package com.valtenor.sdk;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

public class BCEventManager {

    public static BCEventManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Only two lifecycle events do anything here: start resolves the collaborators and background
     * flushes pending events; the rest are no-ops.
     */
    private IValteNorSDKServiceCallback mValteNorSDKServiceCallback = new IValteNorSDKServiceCallback() {
        @Override
        public void onDidFailWithError(BCError error) {

        }

        @Override
        public void onDidStopService() {

        }

        @Override
        public void onDidStartService() {
            BCLog.Log.d(TAG, "onDidStartService");
            BCEventManager.this.initialiseEventManager();
        }

        @Override
        public void onDidEnterForeground() {

        }

        @Override
        public void onDidEnterBackground() {
            BCEventManager.this.postAllEvents();
        }

        @Override
        public void onScanStart(String scanID, long timestamp) {

        }

        @Override
        public void onScanStop(String scanID, long timestamp) {

        }

        @Override
        public void onScanResult(String scanResult) {

        }

        @Override
        public void onDidEnterASite() {

        }

        @Override
        public void onDidExitAllSites() {

        }
    };

    private static final String TAG = "BCEventManager";
    private static final String BC_DEFAULT_CUSTOM_DEVICE_IDENTIFIER = "";

    /**
     * The beacon manager sends ranged beacons here after initialiseEventManager registers it, and
     * it reads this manager's package-private maps directly.
     */
    private BeaconRangeHandler mEventManagerCallback = new BeaconRangeHandler(this);

    private BCBeaconManager mBeaconManager;
    BCSiteManager mSiteManager;
    private IdentityProvider mIdentityProvider;
    private UploadQueueManager mUploadOperationManager;

    /**
     * Maps each event identifier to its callback; every access is synchronized on this map because
     * WeakHashMap itself is not thread-safe.
     */
    WeakHashMap<String, BCEventManagerCallback> mEventManagerCallbacks = new WeakHashMap<>();
    Map<String, TriggerEvaluator> mEventMonitors = new ConcurrentHashMap<>();
    /**
     * Pending events are appended at the tail, except high-priority ones, which go to the head;
     * postAllEvents drains the list.
     */
    private List<BCEvent> mLoggedEvents = Collections.synchronizedList(new ArrayList<BCEvent>());

    public enum BCEventPriority {
        BC_EVENT_PRIORITY_NORMAL,
        BC_EVENT_PRIORITY_HIGH
    }

    /**
     * If the service is already running, collaborators are resolved now; otherwise
     * onDidStartService resolves them later, and the registration under the class name lets every
     * later start resolve them again.
     */
    private BCEventManager() {
        if (ValteNorSDKService.getServiceContext() != null) {
            initialiseEventManager();
        }

        ValteNorSDKService.registerValteNorSDKServiceCallback(getClass().getName(), mValteNorSDKServiceCallback);
    }

    public List<String> getAllMonitoredEventIdentifiers() {
        // Returns a copy, so callers can iterate it while monitors are added or removed.
        return new ArrayList<>(mEventMonitors.keySet());
    }

    /**
     * A repeat call with the same identifier replaces the earlier evaluator, and a non-null
     * callback replaces the earlier callback; a null callback keeps any previous one.
     */
    public void monitorEventWithTrigger(BCTrigger aTrigger, BCEventManagerCallback aCallback) {
        registerEventManagerCallback(aTrigger.getEventIdentifier(), aCallback);

        TriggerEvaluator evaluator = new TriggerEvaluator();
        evaluator.m_trigger = aTrigger;
        mEventMonitors.put(aTrigger.getEventIdentifier(), evaluator);
    }

    public void removeMonitoredEvent(String aEventIdentifier) {
        // Only the evaluator is removed; a callback stored under this identifier stays in
        // mEventManagerCallbacks.
        mEventMonitors.remove(aEventIdentifier);
    }

    public void removeAllMonitoredEvents() {
        mEventMonitors.clear();
    }

    /**
     * Needs initialiseEventManager to have run first, since it reads mIdentityProvider and, for
     * high priority, the upload manager.
     */
    public void logEvent(BCEvent aEvent, BCEventPriority aEventPriority) {
        aEvent.setDeviceUUID(mIdentityProvider.getDeviceId());
        aEvent.setSessionUUID(mIdentityProvider.getFallbackId());

        if (aEvent.getCustomDeviceIdentifier() == null) {
            aEvent.setCustomDeviceIdentifier(BC_DEFAULT_CUSTOM_DEVICE_IDENTIFIER);
        }

        // Example: with pending [A, B], a high-priority C gives [C, A, B], then all three are
        // enqueued in that order and the list is emptied; a normal C just gives [A, B, C].
        if (aEventPriority == BCEventPriority.BC_EVENT_PRIORITY_HIGH) {
            mLoggedEvents.add(0, aEvent);
            postAllEvents();
        } else {
            mLoggedEvents.add(aEvent);
        }
    }

    /*
     * Private
     */
    private void initialiseEventManager() {
        mIdentityProvider = ServiceLocator.Holder.INSTANCE.getIdentityProvider();
        mUploadOperationManager = ServiceLocator.Holder.INSTANCE.getSensorManager();
        mSiteManager = ServiceLocator.Holder.INSTANCE.getSiteManager();
        mBeaconManager = ServiceLocator.Holder.INSTANCE.getBeaconManager();
        mBeaconManager.setEventListener(mEventManagerCallback);
    }

    private void registerEventManagerCallback(String aIdentifier, BCEventManagerCallback aCallback) {
        if (aCallback != null) {
            synchronized (mEventManagerCallbacks) {
                mEventManagerCallbacks.put(aIdentifier, aCallback);
            }
        }
    }

    private void postAllEvents() {
        // Iterating a synchronized list requires holding its own lock, which also stops logEvent
        // from adding while events are enqueued and removed one by one.
        synchronized (mLoggedEvents) {
            if (mLoggedEvents.size() > 0) {
                Iterator<BCEvent> it = mLoggedEvents.iterator();
                while (it.hasNext()) {
                    BCEvent event = it.next();
                    mUploadOperationManager.enqueueEvent(event);
                    it.remove();
                }
            }
        }
    }

    /**
     * The holder class defers construction until the first getInstance call, and class
     * initialization guarantees the instance is created once.
     */
    static final class InstanceHolder {
        static final BCEventManager INSTANCE = new BCEventManager();
    }
}
