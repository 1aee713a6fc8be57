/*
 * Tracks nearby beacons whose custom values match registered keys, and runs a redemption exchange
 * with a beacon once the device comes within that beacon's radius. Registered keys feed a
 * repeating in-range trigger on the event manager. Each newly seen beacon is stored by serial
 * number, reported to the client callback, and given its own tap trigger. When the tap trigger
 * fires, the client is asked for permission and a key-value mapping; the mapping is encoded into a
 * length-prefixed packet with a SHA-256 digest, sent to the beacon's USB host endpoint, and the
 * reply is decoded back into a map. Setup runs only once the service context exists, either at
 * construction or from a service callback.
 */
package com.valtenor.sdk;

import com.valtenor.sdk.BCLasso.LassoFunctionType;
import com.valtenor.sdk.BCLasso.LassoTransactionType;
import com.valtenor.sdk.BCLasso.LassoValueType;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 *  The Lasso SDK is designed to make it easy for partners to create Lasso compatible redemption systems.
 *  It shows BCLassos and their redemption options based on Lasso Tags you register.
 *
 *  You can handle responses from redemption request with the BCLassoManagerCallback.
 *  In the redemption request you need to translate the properties of a Lasso into key-value pairs that the Lasso Protocol requires to make a redemption.
 */
public class BCLassoManager {

    private static final String TAG = "BCLassoManager";

    /**
     * These identifiers both name the registered triggers and tell onTriggeredEvent which trigger
     * fired; removing a monitored event by one of these names lets a new trigger replace the old
     * one.
     */
    private static final String triggerInRangeLasso = "triggerInRangeLasso";
    private static final String triggerTapLasso = "triggerTapLasso";

    /**
     * The ASCII bytes of this constant form the repeating key that is XORed over the packet before
     * the digest is computed in BCKLassoPacketData.
     */
    private static final String SHARED_SECRET_KEY = "SHARED_SECRET_KEY";
    /**
     * Byte count of a SHA-256 digest; the packet header counts it before the digest is actually
     * appended.
     */
    private static final byte CC_SHA256_DIGEST_LENGTH = 32;

    /**
     * Becomes true once initLassoManager has fetched the event manager; setEnabled and
     * setupRegisterEventFilters check it before they touch mEventMgr.
     */
    private volatile Boolean isInitialized = false;
    /**
     * Set by setEnabled; addLassoKeys and removeLassoKeys rebuild the in-range trigger only while
     * it is true.
     */
    private boolean isEnabled;
    /**
     * Allows one redemption at a time: tap events are ignored while it is set, and it is cleared
     * on each exit path of the tap branch and in the command callbacks.
     */
    boolean isRedeeming;
    private BCEventManager mEventMgr;
    /**
     * Held weakly, so the caller must keep its own reference; every use fetches it and checks for
     * null.
     */
    WeakReference<BCLassoManagerCallback> mLassoManagerCallback = new WeakReference<>(null);
    /**
     * Registered only when the constructor finds no service context, so setup can be finished once
     * the service starts.
     */
    private IValteNorSDKServiceCallback mValteNorSDKServiceCallback = new IValteNorSDKServiceCallback() {
        @Override
        public void onDidEnterASite() {

        }

        @Override
        public void onDidExitAllSites() {

        }

        @Override
        public void onDidStartService() {

            BCLog.Log.d(TAG, "onDidStartService");
            // Initialisation has to come first, because setupRegisterEventFilters needs
            // isInitialized to be true and uses mEventMgr.
            initLassoManager();
            setupRegisterEventFilters();
        }

        @Override
        public void onScanResult(String s) {

        }

        @Override
        public void onDidFailWithError(BCError error) {
            // No need to implement
        }

        @Override
        public void onDidEnterBackground() {
            // No need to implement
        }

        @Override
        public void onDidEnterForeground() {
            // No need to implement
        }

        @Override
        public void onScanStart(String serviceName, long startTime) {
            // No need to implement
        }

        @Override
        public void onScanStop(String serviceName, long stopTime) {
            // No need to implement
        }

        @Override
        public void onDidStopService() {
            // No need to implement
        }
    };

    private ExpiryListener mExitMonitorCallback = new ExpiryListener() {

        @Override
        public void onBeaconsExpired(List<String> serialNumbers) {

            // The lock makes this removal atomic with the check-and-put in the in-range branch of
            // onTriggeredEvent.
            synchronized (mLassoMapForSerialNumber) {

                // Matching serials are collected first and removed after the loop, so the map is
                // not changed while its values are being iterated; didExitLasso fires once for
                // each matching lasso.
                List<String> serialNumbersBeingRemoved = new ArrayList<>();

                for (BCLasso lasso : mLassoMapForSerialNumber.values()) {
                    if (serialNumbers.contains(lasso.getBeacon().getSerialNumber())) {
                        serialNumbersBeingRemoved.add(lasso.getBeacon().getSerialNumber());

                        BCLassoManagerCallback callback = mLassoManagerCallback.get();
                        if (callback != null) {
                            callback.didExitLasso(lasso);
                        }
                    }
                }

                for (String serialNumber : serialNumbersBeingRemoved) {
                    mLassoMapForSerialNumber.remove(serialNumber);
                }
            }

        }
    };

    /**
     * Receives both triggers: in-range events add lassos, and tap events start a redemption.
     */
    private BCEventManagerCallback mEventManagerCallback = new BCEventManagerCallback() {

        @Override
        public void onTriggeredEvent(BCTriggeredEvent triggeredEvent) {

            // Only the first beacon of the filtered micro-location is considered.
            BCBeacon beacon = triggeredEvent.getFilteredMicroLocation().getBeacons().get(0);

            if (beacon != null) {

                // A fresh BCLasso wraps the beacon on every event; the in-range branch stores it,
                // and the tap branch passes it to the callbacks.
                final BCLasso lasso = new BCLasso(beacon);

                if (triggerInRangeLasso.equals(triggeredEvent.getEvent().getEventIdentifier())) {

                    //When beacon enters BCLasso Beacon range add it to the list of BCLassoes
                    synchronized (mLassoMapForSerialNumber) {
                        // Repeated in-range events for a serial that is already tracked are
                        // ignored, so didEnterLasso fires once per entry until expiry or disabling
                        // removes it.
                        if (!mLassoMapForSerialNumber.containsKey(beacon.getSerialNumber())) {

                            mLassoMapForSerialNumber.put(beacon.getSerialNumber(), lasso);

                            BCLassoManagerCallback callback = mLassoManagerCallback.get();
                            if (callback != null) {
                                callback.didEnterLasso(lasso);
                            }
                            // This replaces the single tap trigger, so only the most recently
                            // entered lasso can start a redemption.
                            setupRedemptionEventFilterForLasso(lasso);
                        }
                    }

                } else if (!isRedeeming && triggerTapLasso.equals(triggeredEvent.getEvent().getEventIdentifier())) {

                    // Set before the client is asked, so taps that arrive while the client decides
                    // are ignored.
                    isRedeeming = true;

                    // With no callback, permission defaults to true but the mapping stays null, so
                    // the request ends in the else branch below with the flag cleared.
                    boolean userAllowed = true;
                    BCLassoManagerCallback callback = mLassoManagerCallback.get();

                    if (callback != null) {
                        userAllowed = callback.shouldBeginRedemptionRequest(lasso);
                    }

                    if (userAllowed) {

                        Map<String, String> mapping = null;
                        if (callback != null) {
                            mapping = callback.getMappingForLasso(lasso);
                        }

                        if (mapping != null && mapping.size() > 0) {
                            ByteBuffer dataBuffer = BCKLassoPacketData(mapping);
                            // With a non-null mapping, a null buffer comes only from the Amount
                            // step failing in BCKLassoPacketData.
                            if (dataBuffer == null) {
                                isRedeeming = false;
                                callback.didLassoResponse(lasso, null, new BCError(-1, "Lasso mapping could not be encoded."));
                                return;
                            }
                            // The single encoded packet goes to the USB host endpoint; the outcome
                            // arrives through onDidComplete, onDidResponseData, or both.
                            beacon.requestDataArrayFromBeaconEndpoint(BCBeaconUpdates.BCBeaconEndpoint.BC_BEACON_ENDPOINT_USB_HOST, Arrays.asList(dataBuffer), new BCBeaconCommandCallback() {
                                @Override
                                public void onDidUpdateStatus() {
                                    // No need to implement
                                }

                                @Override
                                public void onDidUpdateProgress(int i, String s) {
                                    BCLog.Log.d(TAG, "progress: " + i + " " + s);
                                }

                                @Override
                                public void onDidComplete(BCError bcError) {
                                    // If response data has already been reported and has cleared
                                    // the flag, a later completion is not reported a second time.
                                    if (isRedeeming) {
                                        isRedeeming = false;

                                        BCLassoManagerCallback callback = mLassoManagerCallback.get();
                                        if (callback != null) {
                                            callback.didLassoResponse(lasso, null, bcError);
                                        }
                                    }
                                }

                                @Override
                                public void onDidResponseData(List<ByteBuffer> byteBufferList) {

                                    // Reply data is reported without checking the flag; an empty
                                    // or null list yields an empty map.
                                    isRedeeming = false;
                                    Map<String, Object> returnData = new HashMap<>();
                                    if (byteBufferList != null && byteBufferList.size() > 0) {
                                        // Only the first returned buffer is decoded.
                                        returnData = BCKLassoParseData(byteBufferList.get(0));
                                    }

                                    BCLassoManagerCallback callback = mLassoManagerCallback.get();
                                    if (callback != null) {
                                        callback.didLassoResponse(lasso, returnData, null);
                                    }
                                }
                            });
                        } else {
                            isRedeeming = false;
                        }
                    } else {
                        isRedeeming = false;
                    }
                }
            }
        }
    };

    /**
     * Maps beacon serial number to its lasso. The map is concurrent, but compound check-then-put
     * and removal steps still lock on it.
     */
    Map<String, BCLasso> mLassoMapForSerialNumber;
    /**
     * Holds the custom-value keys registered by the client; readers copy it under its own lock
     * before using it.
     */
    private Set<String> mLassoRegisterKeySet;

    /**
     * The holder class is loaded on the first call, so the singleton is built lazily and only
     * once.
     */
    public static BCLassoManager getInstance() {
        return SingletonHolder.instance;
    }

    static final class SingletonHolder {
        static final BCLassoManager instance = new BCLassoManager();
    }

    private BCLassoManager() {
        mLassoMapForSerialNumber = new ConcurrentHashMap<>();
        mLassoRegisterKeySet = Collections.synchronizedSet(new HashSet<String>());

        // Without a service context, setup is deferred to onDidStartService.
        if (ValteNorSDKService.getServiceContext() != null) {
            initLassoManager();
        } else {
            ValteNorSDKService.registerValteNorSDKServiceCallback(getClass().getName(), mValteNorSDKServiceCallback);
        }
    }

    private void initLassoManager() {
        // The event manager is fetched before the flag is set, so code that sees isInitialized as
        // true finds mEventMgr ready.
        mEventMgr = BCEventManager.getInstance();
        // The exit listener is keyed by class name, so beacon expiry reaches mExitMonitorCallback.
        ServiceLocator.Holder.INSTANCE.getBeaconExitMonitor().addListener(getClass().getName(), mExitMonitorCallback);
        synchronized (isInitialized) {
            isInitialized = true;
        }
    }

    /**
     *  Register your implementation of BCLassoManagerCallback to receive callbacks from redemption requests for the Lassos you registered for.
     *
     *  @param callback Your implementation of BCLassoManagerCallback
     */
    public void registerLassoManagerCallback(BCLassoManagerCallback callback) {
        // Replaces any earlier callback; passing null silences all callbacks.
        mLassoManagerCallback = new WeakReference<>(callback);
    }

    /**
     *  Add tags you register for Lassos from your dashboard. This will trigger `BCLassoManagerCallback` for each Lasso near the user with the given tags.
     *
     *  Register key custom tag can tie lasso to a campaign.
     *  Note: These are the keys you set for custom Values in your dashboard.
     *
     *  @param lassoKeys List of keys already set up in a Lasso campaign.
     */

    public void addLassoKeys(List<String> lassoKeys) {
        synchronized (mLassoRegisterKeySet) {
            mLassoRegisterKeySet.addAll(lassoKeys);
        }

        // While disabled, the new keys are only stored; a later setEnabled(true) installs them.
        if (isEnabled) {
            setupRegisterEventFilters();
        }
    }

    /**
     * Remove tags you previously registered for Lassos from your dashboard.
     *
     * @param lassoKeys List of keys already set up in a Lasso campaign.
     */

    public void removeLassoKeys(List<String> lassoKeys) {
        synchronized (mLassoRegisterKeySet) {
            for (String registerKey : lassoKeys) {
                mLassoRegisterKeySet.remove(registerKey);
            }
        }

        // Removing every key leaves the next rebuild with an empty list, so no in-range trigger is
        // installed.
        if (isEnabled) {
            setupRegisterEventFilters();
        }
    }

    /**
     *  Enable the triggers necessary for BCLassoManager to function.
     *
     *  @param enabled Boolean set to true to start fetching Lassos
     */
    public void setEnabled(boolean enabled) {
        // If enabling is requested with no keys, no trigger is installed here, yet isEnabled still
        // becomes true below, so a later addLassoKeys installs the trigger.
        int count;
        synchronized (mLassoRegisterKeySet) {
            count = mLassoRegisterKeySet.size();
        }

        // A repeated setEnabled(true) finds isEnabled already set and does not rebuild the
        // trigger.
        if (enabled && !isEnabled && count > 0) {
            isEnabled = true;
            setupRegisterEventFilters();
        } else if (!enabled) {
            // Disabling forgets tracked lassos without calling didExitLasso and removes both
            // triggers once initialised.
            mLassoMapForSerialNumber.clear();
            synchronized (isInitialized) {
                if (isInitialized) {
                    mEventMgr.removeMonitoredEvent(triggerTapLasso);
                    mEventMgr.removeMonitoredEvent(triggerInRangeLasso);
                }
            }
        }

        isEnabled = enabled;
    }

    private void setupRegisterEventFilters() {
        if (isEnabled && isInitialized) {
            // The old in-range trigger is always removed first, so each rebuild reflects the
            // current key set.
            mEventMgr.removeMonitoredEvent(triggerInRangeLasso);
            List<String> lassoRegisterKeyArray;
            synchronized (mLassoRegisterKeySet) {
                lassoRegisterKeyArray = new ArrayList<>(mLassoRegisterKeySet);
            }

            if (lassoRegisterKeyArray.size() == 0) {
                BCLog.Log.d(TAG, "mLassoRegisterKeySet is empty.");
            } else {
                List<IBCEventFilter> filters = new ArrayList<>();
                // Only beacons whose sync status is present and equals the synced value pass this
                // filter.
                filters.add(BCEventFilter.filterByPredicate(new BCPredicate() {
                    @Override
                    public boolean apply(Object arg) {
                        BCBeacon beacon = (BCBeacon) arg;
                        return (beacon.getSyncStatus() != null) && (beacon.getSyncStatus().getValue() == BCBeaconUpdates.BCSyncStatus.BC_SYNC_STATUS_SYNCED.getValue());
                    }
                }));

                // Beacons must also carry custom values under at least one of the registered keys,
                // as decided by filterByCustomValuesWithKeys.
                IBCEventFilter lassoSearchTriggerFilter = BCEventFilter.filterByCustomValuesWithKeys(lassoRegisterKeyArray);
                filters.add(lassoSearchTriggerFilter);

                BCTrigger bcTrigger = new BCTrigger(triggerInRangeLasso, filters);
                // The trigger keeps firing for every match; duplicate entries are dropped by the
                // serial check in onTriggeredEvent.
                bcTrigger.setRepeatCount(Integer.MAX_VALUE);

                mEventMgr.monitorEventWithTrigger(bcTrigger, mEventManagerCallback);
                BCLog.Log.d(TAG, "triggerInRangeLasso is setup");
            }
        }
    }

    final void setupRedemptionEventFilterForLasso(final BCLasso lasso) {

        if (lasso == null) {
            return;
        }

        // Only one tap trigger exists at a time; setting one up for a new lasso drops the previous
        // one.
        mEventMgr.removeMonitoredEvent(triggerTapLasso);
        List<IBCEventFilter> filters = new ArrayList<>();

        filters.add(BCEventFilter.filterByPredicate(new BCPredicate() {
            @Override
            public boolean apply(Object arg) {
                BCBeacon beacon = (BCBeacon) arg;

                String beaconSerialNumber = beacon.getSerialNumber();

                // The serial number is captured from this lasso's beacon, so taps on any other
                // beacon are filtered out.
                return beaconSerialNumber != null && beaconSerialNumber.equals(lasso.getBeacon().getSerialNumber());
            }
        }));

        // The lasso is already known to be non-null here; a missing beacon falls back to a 0.1
        // radius.
        double radius = lasso == null || lasso.getBeacon() == null ? 0.1 : lasso.getRadius();
        // Fires only for readings whose accuracy falls between 0 and the lasso's radius.
        filters.add(BCEventFilter.filterByAccuracyRangeFrom(0.0, radius));

        BCTrigger trigger = new BCTrigger(triggerTapLasso, filters);
        trigger.setRepeatCount(Integer.MAX_VALUE);

        mEventMgr.monitorEventWithTrigger(trigger, mEventManagerCallback);

        BCLog.Log.d(TAG, "" + triggerTapLasso + " is setup");
    }

    public enum LassoDataType {
        LASSO_DATA_TYPE_ASCII(1),
        LASSO_DATA_TYPE_INTEGER(2),
        LASSO_DATA_TYPE_DATA(3),
        LASSO_DATA_TYPE_DATE(4);

        private int mValue = 0;

        LassoDataType(int value) {
            mValue = value;
        }
    }

    /**
     * Decodes a reply laid out as [length][data type] followed by entries of [entry length][value
     * type][value]; the entry length counts the type byte. For example, with bytes 06 01 05 T a b
     * c d, payloadLen is 6 and the data type is 1. The entry at offset 2 has length 5, so type T
     * is read at offset 3 and four value bytes start at offset 4. The offset then moves to 8 and
     * the loop ends.
     */
    final Map<String, Object> BCKLassoParseData(ByteBuffer buffer) {

        Map<String, Object> returnDataFormat = new HashMap<>();

        // Offsets index the backing array from zero, so the buffer's position is not taken into
        // account.
        byte[] bytes = buffer.array();

        // Masking with 0xFF reads the length as unsigned, which gives a range of 0 to 255.
        int payloadLen = bytes[0] & 0xFF;
        byte dataType = bytes[1];

        returnDataFormat.put("DataType", Byte.valueOf(dataType));

        int readOffset = 2;

        while (readOffset < payloadLen) {
            int valueLen = bytes[readOffset] & 0xFF;
            readOffset++;

            byte valueType = bytes[readOffset];
            readOffset++;
            String valueKey = BCKLassoValueTypeKeyForEnum(valueType);
            Object target = BCKDecodeDataForValueType(valueType, buffer, readOffset, valueLen - 1);

            // Unknown types map to a null key and are dropped, but their bytes are still skipped
            // by the step below.
            if (!BCAccountManagerHelper.isBlank(valueKey)) {
                returnDataFormat.put(valueKey, target);
            }

            readOffset += (valueLen - 1);
        }

        return returnDataFormat;
    }

    /**
     * Chooses a decoding by value type: amount becomes an int, device time becomes a Date, the
     * ASCII types become a String, and any other type becomes a copied ByteBuffer. Reads use
     * absolute offsets into the same buffer.
     */
    private Object BCKDecodeDataForValueType(byte valueType, ByteBuffer buffer, int offset, int length) {

        Object target;
        if (valueType == BCLasso.LassoValueType.LASSO_VALUE_TYPE_AMOUNT.getByteValue()) {
            // getInt reads four bytes in the buffer's own byte order.
            target = buffer.getInt(offset);
        } else if (valueType == BCLasso.LassoValueType.LASSO_VALUE_TYPE_DEVICE_TIME.getByteValue()) {
            // The value is widened to long before multiplying; for example, 2,000,000,000 seconds
            // times 1000 would overflow an int, but as a long it gives 2,000,000,000,000
            // milliseconds.
            long timeSec = buffer.getInt(offset);
            timeSec *= 1000;
            Date date = new Date(timeSec);

            target = date;
        } else if (valueType == BCLasso.LassoValueType.LASSO_VALUE_TYPE_OFFER_ID.getByteValue() || valueType == BCLasso.LassoValueType.LASSO_VALUE_TYPE_REFERENCE_ID.getByteValue()
                || valueType == BCLasso.LassoValueType.LASSO_VALUE_TYPE_CODE.getByteValue() || valueType == BCLasso.LassoValueType.LASSO_VALUE_TYPE_RESPONSE_CODE.getByteValue()
                || valueType == BCLasso.LassoValueType.LASSO_VALUE_TYPE_MESSAGE.getByteValue()) {
            target = new String(buffer.array(), offset, length, StandardCharsets.US_ASCII);
        } else {
            // The bytes are copied, so the returned buffer does not share storage with the reply.
            byte[] valueKeyValue = new byte[length];

            System.arraycopy(buffer.array(), offset, valueKeyValue, 0, length);
            target = ByteBuffer.wrap(valueKeyValue);
        }

        return target;
    }

    /**
     * Turns a value-type byte into its name from LassoValueType, or returns null for unlisted
     * bytes, which the parser then skips.
     */
    private String BCKLassoValueTypeKeyForEnum(byte value) {
        String key = null;

        switch (value) {
            case 0x20: // BC_LASSO_DEFINE_VALUE_TYPE_DEVICE_ID
                key = BCLasso.LassoValueType.LASSO_VALUE_TYPE_DEVICE_ID.getName();
                break;

            case 0x21: // BC_LASSO_DEFINE_VALUE_TYPE_TRANSACTION
                key = BCLasso.LassoValueType.LASSO_VALUE_TYPE_TRANSACTION.getName();
                break;

            case 0x22: // BC_LASSO_DEFINE_VALUE_TYPE_AMOUNT
                key = BCLasso.LassoValueType.LASSO_VALUE_TYPE_AMOUNT.getName();
                break;

            case 0x23: // BC_LASSO_DEFINE_VALUE_TYPE_CODE
                key = BCLasso.LassoValueType.LASSO_VALUE_TYPE_CODE.getName();
                break;

            case 0x24: // BC_LASSO_DEFINE_VALUE_TYPE_OFFER_ID
                key = BCLasso.LassoValueType.LASSO_VALUE_TYPE_OFFER_ID.getName();
                break;

            case 0x25: // BC_LASSO_DEFINE_VALUE_TYPE_DEVICE_TIME
                key = BCLasso.LassoValueType.LASSO_VALUE_TYPE_DEVICE_TIME.getName();
                break;

            case 0x26: // BC_LASSO_DEFINE_VALUE_TYPE_REFERENCE_ID
                key = BCLasso.LassoValueType.LASSO_VALUE_TYPE_REFERENCE_ID.getName();
                break;

            case 0x27: // BC_LASSO_DEFINE_VALUE_TYPE_AUX_DATA
                key = BCLasso.LassoValueType.LASSO_VALUE_TYPE_AUX_DATA.getName();
                break;

            case 0x28: // BC_LASSO_DEFINE_VALUE_TYPE_ACCOUNT_HOLDER_UID
                key = BCLasso.LassoValueType.LASSO_VALUE_TYPE_ACCOUNT_HOLDER_UID.getName();
                break;

            case 0x29: // BC_LASSO_DEFINE_VALUE_TYPE_DIGEST
                key = BCLasso.LassoValueType.LASSO_VALUE_TYPE_DIGEST.getName();
                break;

            case 0x2A: // BC_LASSO_DEFINE_VALUE_TYPE_RESPONSE_CODE
                key = BCLasso.LassoValueType.LASSO_VALUE_TYPE_RESPONSE_CODE.getName();
                break;

            case 0x2B: // BC_LASSO_DEFINE_VALUE_TYPE_MESSAGE
                key = BCLasso.LassoValueType.LASSO_VALUE_TYPE_MESSAGE.getName();
                break;

            case 0x04: // BC_LASSO_DEFINE_VALUE_TYPE_FUNCTION
                key = BCLasso.LassoValueType.LASSO_VALUE_TYPE_FUNCTION.getName();
                break;
            default:
                BCLog.Log.d(TAG, "Unknown Lasso Value Type(id:" + value + ")");
                break;
        }

        return key;
    }

    /**
     * Builds the redemption data packet from the given mapping key-value pairs.
     *
     * @param mappingInfo The hashmap with mapping key value pairs set by the user.
     * @return (ByteBuffer) The data packet translated from the keys you provide.
     */

    final ByteBuffer BCKLassoPacketData(Map<String, String> mappingInfo) {
        // Builds the body entries in a fixed order: amount, transaction, code, offer id, reference
        // id, function, and device time. It then prepends the header and appends a digest computed
        // over an XORed copy of header plus body.
        ByteArrayOutputStream returnData = null;
        ByteArrayOutputStream bodyData = null;
        ByteArrayOutputStream changedBodyData = null;

        if (mappingInfo != null) {
            bodyData = new ByteArrayOutputStream();
            byte[] offerBytes;
            try {
                // Amount must parse as a decimal int, or null is returned. Its entry length 5
                // covers the type byte and four little-endian bytes; for example, 1500 (0x05DC) is
                // written as 05 T DC 05 00 00.
                String amount = mappingInfo.get("Amount");
                if (!BCAccountManagerHelper.isBlank(amount)) {
                    int amountValue = Integer.parseInt(amount);
                    byte[] amountLengthID = new byte[]{(byte) 5, LassoValueType.LASSO_VALUE_TYPE_AMOUNT.getByteValue()};
                    bodyData.write(amountLengthID);
                    ByteBuffer b = ByteBuffer.allocate(4);
                    b.order(ByteOrder.LITTLE_ENDIAN);
                    b.putInt(amountValue);
                    byte[] amountArray = b.array();
                    bodyData.write(amountArray);
                }
            } catch (Exception exception) {
                exception.printStackTrace();
                return null;
            }

            String transactionString = mappingInfo.get("Transaction");
            if (!BCAccountManagerHelper.isBlank(transactionString)) {
                LassoTransactionType transactionType = BCKLassoTransactionTypeForKey(transactionString);
                // Length 2 covers the type byte and a single transaction-type byte; unrecognised
                // names are encoded as the unknown type.
                byte[] transactionByte = new byte[]{(byte) 2, LassoValueType.LASSO_VALUE_TYPE_TRANSACTION.getByteValue(), (byte) transactionType.getValue()};
                try {
                    bodyData.write(transactionByte);
                } catch (IOException exception) {
                    exception.printStackTrace();
                }
            }

            // If the transaction type is Code, add the code value to the body data.
            if (!BCAccountManagerHelper.isBlank(transactionString) && transactionString.equals("Code")) {
                String codeString = mappingInfo.get("Code");
                if (!BCAccountManagerHelper.isBlank(codeString)) {
                    offerBytes = codeString.getBytes(StandardCharsets.US_ASCII);
                    // The length byte is the ASCII byte count plus one for the type byte; for
                    // example, a three-character code gives 4.
                    byte[] offerIDLengthID = new byte[]{(byte) (offerBytes.length + 1), LassoValueType.LASSO_VALUE_TYPE_CODE.getByteValue()};
                    try {
                        bodyData.write(offerIDLengthID);
                        bodyData.write(offerBytes);
                    } catch (IOException exception) {
                        exception.printStackTrace();
                    }
                }
            }

            String offerIdString = mappingInfo.get("OfferId");

            if (!BCAccountManagerHelper.isBlank(offerIdString)) {
                offerBytes = offerIdString.getBytes(StandardCharsets.US_ASCII);
                byte[] offerIDLengthID = new byte[]{(byte) (offerBytes.length + 1), LassoValueType.LASSO_VALUE_TYPE_OFFER_ID.getByteValue()};
                try {
                    bodyData.write(offerIDLengthID);
                    bodyData.write(offerBytes);
                } catch (IOException exception) {
                    exception.printStackTrace();
                }
            }

            String accountIdString = mappingInfo.get("ReferenceId");

            if (!BCAccountManagerHelper.isBlank(accountIdString)) {
                byte[] referenceBytes = accountIdString.getBytes(StandardCharsets.US_ASCII);
                byte[] referenceLengthID = new byte[]{(byte) (referenceBytes.length + 1), LassoValueType.LASSO_VALUE_TYPE_REFERENCE_ID.getByteValue()};
                try {
                    bodyData.write(referenceLengthID);
                    bodyData.write(referenceBytes);
                } catch (IOException exception) {
                    exception.printStackTrace();
                }
            }

            // Every packet carries the redeem function entry, whatever the mapping holds.
            byte[] requestFunction = new byte[]{(byte) 2, LassoValueType.LASSO_VALUE_TYPE_FUNCTION.getByteValue(), LassoFunctionType.LASSO_FUNCTION_TYPE_REDEEM.getByteValue()};

            try {
                bodyData.write(requestFunction);
            } catch (IOException exception) {
                exception.printStackTrace();
            }

            byte[] timeStampLengthID = new byte[]{(byte) (5), LassoValueType.LASSO_VALUE_TYPE_DEVICE_TIME.getByteValue()};
            // Device time is whole seconds since the epoch, written as four little-endian bytes.
            long seconds = System.currentTimeMillis() / 1000L;

            // Values above the signed 32-bit maximum throw an unchecked exception, which
            // propagates out through onTriggeredEvent.
            if (seconds > 0x7fffffffL) {
                throw new RuntimeException("second value is greater than 32 bits");
            }

            try {
                ByteBuffer timebuf = ByteBuffer.allocate(4);
                timebuf.order(ByteOrder.LITTLE_ENDIAN);
                timebuf.putInt((int) seconds);
                bodyData.write(timeStampLengthID);
                bodyData.write(timebuf.array());
            } catch (IOException exception) {
                exception.printStackTrace();
            }

            // Header: total packet length (body, digest and both headers) followed by data type 1
            byte[] header = new byte[]{(byte) (bodyData.size() + CC_SHA256_DIGEST_LENGTH + 2 + 1), (byte) 1};
            returnData = new ByteArrayOutputStream();

            try {
                returnData.write(header);
                returnData.write(bodyData.toByteArray());
                BCLog.Log.d(TAG, "data body size:" + bodyData.size() + ", len:" + bodyData.toByteArray().length + ", retdata size:" + returnData.size());
            } catch (IOException exception) {
                exception.printStackTrace();
            }

            byte[] keyData = SHARED_SECRET_KEY.getBytes(StandardCharsets.US_ASCII);
            byte[] sourceData = returnData.toByteArray();

            // Byte i of header plus body is XORed with key byte i % len1, so the key repeats over
            // the whole packet.
            int len1 = keyData.length;
            int len2 = returnData.size();
            changedBodyData = new ByteArrayOutputStream();

            for (int i = 0; i < len2; ++i) {
                int newBData = sourceData[i] ^ keyData[i % len1];
                changedBodyData.write(newBData);
            }

            byte[] digestByteArray;
            MessageDigest digest = null;
            try {
                digest = MessageDigest.getInstance("SHA-256");
                // The digest covers the XORed copy, while returnData itself stays unXORed and
                // receives the digest entry.
                digestByteArray = digest.digest(changedBodyData.toByteArray());
                BCLog.Log.d(TAG, "SHA-256: " + new String(digestByteArray));

                // Entry length 33 covers the 32-byte digest plus the type byte.
                byte[] digestHeader = new byte[]{(byte) (digestByteArray.length + 1), LassoValueType.LASSO_VALUE_TYPE_DIGEST.getByteValue()};
                returnData.write(digestHeader);
                returnData.write(digestByteArray);
            } catch (NoSuchAlgorithmException exception) {
                exception.printStackTrace();
            } catch (IOException exception) {
                exception.printStackTrace();
            }

            BCLog.Log.d(TAG, "return data len:" + returnData.toByteArray().length);
        }

        // With a non-null mapping, returnData is always set at this point, so null is returned
        // only for a null mapping.
        return returnData == null ? null : ByteBuffer.wrap(returnData.toByteArray());
    }

    /**
     * Matches the names exactly and case-sensitively; blank or unrecognised names give the unknown
     * transaction type.
     */
    private BCLasso.LassoTransactionType BCKLassoTransactionTypeForKey(String transactionKey) {

        if (BCAccountManagerHelper.isBlank(transactionKey)) {
            return LassoTransactionType.LASSO_TRANSACTION_TYPE_UNKNOWN;
        } else if (transactionKey.equals("Discount")) {
            return LassoTransactionType.LASSO_TRANSACTION_TYPE_DISCOUNT;
        } else if (transactionKey.equals("Value")) {
            return LassoTransactionType.LASSO_TRANSACTION_TYPE_VALUE;
        } else if (transactionKey.equals("Code")) {
            return LassoTransactionType.LASSO_TRANSACTION_TYPE_CODE;
        }

        return LassoTransactionType.LASSO_TRANSACTION_TYPE_UNKNOWN;
    }
}
