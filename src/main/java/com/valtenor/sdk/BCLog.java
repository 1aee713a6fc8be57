package com.valtenor.sdk;

/**
 * The SDK's logging: BCLog.Log.d and BCLog.Log.e write to the platform log under the caller's tag.
 */
final class BCLog {

    private BCLog() {
    }

    static final class Log {

        private Log() {
        }

        static void d(String tag, String message) {
            android.util.Log.d(tag, String.valueOf(message));
        }

        static void e(String tag, String message) {
            android.util.Log.e(tag, String.valueOf(message));
        }
    }
}
