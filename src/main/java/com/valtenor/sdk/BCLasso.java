/*
 * Wraps one beacon and reads its redemption radius from the beacon's custom values, falling back
 * to 0.1. Alongside it sit string keys and enums that pair each lasso value type with a one-byte
 * code and give integer codes for transaction and function types; getByteValue narrows those codes
 * for byte-level use.
 */
package com.valtenor.sdk;

import java.util.Arrays;
import java.util.List;

public class BCLasso {
    private static final String TAG = "BCLasso";
    public static final String BCK_LASSO_CUSTOM_VALUE_REDEMPTION_RADIUS_KEY = "LassoRedemptionRadius";
    public static final String BCK_OFFER_TRANSACTION_TYPE_CODE_KEY = "Code";
    public static final String BCK_OFFER_TRANSACTION_TYPE_DISCOUNT_KEY = "Discount";
    public static final String BCK_OFFER_TRANSACTION_TYPE_VALUE_KEY = "Value";
    public static final String BCK_LASSO_RESPONSE_CODE_APPROVED = "00";
    public static final String BCK_LASSO_VALUE_TYPE_DEVICE_ID_KEY = "DeviceId";
    public static final byte LASSO_DATA_TYPE_ALPHA = 0X01;
    private BCBeacon mBeacon;
    /**
     * Boxed so getRadius can detect an unset value, though the constructor path always assigns it.
     */
    private Double mRedemptionRadius;

    public BCLasso(BCBeacon aBeacon) {
        mBeacon = aBeacon;
        setupPropertiesFromCustomValues();
    }

    public BCBeacon getBeacon() {
        return mBeacon;
    }

    /**
     * Protected and called from the constructor, so a subclass override runs before that
     * subclass's own field initializers.
     */
    protected void setupPropertiesFromCustomValues() {
        // The default is set first, so a missing beacon, a missing key or an unparsable value all
        // leave 0.1.
        mRedemptionRadius = 0.1;
        if (mBeacon != null) {
            List<BCCustomValue> values = Arrays.asList(mBeacon.getCustomValues());
            for (BCCustomValue cv : values) {
                if (BCK_LASSO_CUSTOM_VALUE_REDEMPTION_RADIUS_KEY.equals(cv.getKey())) {
                    try {
                        mRedemptionRadius = Double.valueOf(cv.getValue());
                    } catch (NumberFormatException e) {
                        BCLog.Log.d(TAG, "custom value " + BCK_LASSO_CUSTOM_VALUE_REDEMPTION_RADIUS_KEY + " is not a valid Double value, use 0.1 by default.");
                    }
                    // Stops at the first matching key even when its value failed to parse.
                    // Example: entries "LassoRedemptionRadius"="2.5" then
                    // "LassoRedemptionRadius"="3" give 2.5; if the first is "abc" the result is
                    // 0.1 and "3" is never read.
                    break;
                }
            }
        }
    }

    public double getRadius() {
        // Covers a subclass override of setupPropertiesFromCustomValues that leaves the field
        // null.
        if (mRedemptionRadius == null) {
            mRedemptionRadius = 0.1;
        }

        return mRedemptionRadius.doubleValue();
    }

    public static final String BCK_LASSO_VALUE_TYPE_MESSAGE_KEY = "Message";
    public enum LassoValueType {
        /**
         * Each constant pairs a one-byte tag with the same string as the matching
         * BCK_LASSO_VALUE_TYPE_*_KEY constant; FUNCTION uses 0x04, outside the 0x20 to 0x2B run of
         * the others.
         */
        LASSO_VALUE_TYPE_DEVICE_ID(0x20, "DeviceId"),
        LASSO_VALUE_TYPE_TRANSACTION(0x21, "Transaction"),
        LASSO_VALUE_TYPE_AMOUNT(0x22, "Amount"),
        LASSO_VALUE_TYPE_CODE(0x23, "Code"),
        LASSO_VALUE_TYPE_OFFER_ID(0x24, "OfferId"),
        LASSO_VALUE_TYPE_DEVICE_TIME(0x25, "DeviceTime"),
        LASSO_VALUE_TYPE_REFERENCE_ID(0x26, "ReferenceId"),
        LASSO_VALUE_TYPE_AUX_DATA(0x27, "AuxData"),
        LASSO_VALUE_TYPE_ACCOUNT_HOLDER_UID(0x28, "AccountHolderUID"),
        LASSO_VALUE_TYPE_DIGEST(0x29, "Digest"),
        LASSO_VALUE_TYPE_RESPONSE_CODE(0x2A, "ResponseCode"),
        LASSO_VALUE_TYPE_MESSAGE(0x2B, "Message"),
        LASSO_VALUE_TYPE_FUNCTION(0x04, "Function");

        private int mValue = 0;
        private String mKey = null;

        private LassoValueType(int aEnumValue, String aKey) {
            mValue = aEnumValue;
            mKey = aKey;
        }

        public final String getName() {
            return mKey;
        }

        /**
         * The narrowing cast keeps the low eight bits; every code here is below 0x80, so 0x2B, for
         * example, becomes the positive byte 43.
         */
        public final byte getByteValue() {
            return (byte) mValue;
        }
    }

    public static final String BCK_LASSO_VALUE_TYPE_TRANSACTION_KEY = "Transaction";
    public static final String BCK_LASSO_VALUE_TYPE_AMOUNT_KEY = "Amount";
    public static final String BCK_LASSO_VALUE_TYPE_CODE_KEY = "Code";
    public static final String BCK_LASSO_VALUE_TYPE_OFFER_ID_KEY = "OfferId";
    public static final String BCK_LASSO_VALUE_TYPE_DEVICE_TIME_KEY = "DeviceTime";
    public static final String BCK_LASSO_VALUE_TYPE_REFERENCE_ID_KEY = "ReferenceId";
    public static final String BCK_LASSO_VALUE_TYPE_AUX_DATA_KEY = "AuxData";
    public static final String BCK_LASSO_VALUE_TYPE_ACCOUNT_UID_KEY = "AccountHolderUID";
    public static final String BCK_LASSO_VALUE_TYPE_DIGEST_KEY = "Digest";
    public static final String BCK_LASSO_VALUE_TYPE_RESPONSE_CODE_KEY = "ResponseCode";
    public static final String BCK_LASSO_VALUE_TYPE_FUNCTION_KEY = "Function";

    public enum LassoTransactionType {
        LASSO_TRANSACTION_TYPE_UNKNOWN(0x00),
        LASSO_TRANSACTION_TYPE_VALUE(0x01),
        LASSO_TRANSACTION_TYPE_DISCOUNT(0x02),
        LASSO_TRANSACTION_TYPE_CODE(0x03);

        private int mValue = 0;

        private LassoTransactionType(int aEnumValue) {
            mValue = aEnumValue;
        }

        /**
         * Returns the declared int code, from 0 for unknown to 3 for code; this enum offers no
         * byte form.
         */
        public final int getValue() {
            return mValue;
        }
    }

    public enum LassoFunctionType {
        LASSO_FUNCTION_TYPE_REDEEM(0x01),
        LASSO_FUNCTION_TYPE_QUERY(0x02);

        private int mValue = 0;

        private LassoFunctionType(int aEnumValue) {
            mValue = aEnumValue;
        }

        public final int getValue() {
            return mValue;
        }

        /**
         * Same narrowing as LassoValueType.getByteValue; both codes fit in one byte, so 0x02
         * becomes 2.
         */
        public final byte getByteValue() {
            return (byte) mValue;
        }
    }
}
