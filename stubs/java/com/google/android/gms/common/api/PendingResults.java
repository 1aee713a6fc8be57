// Stand-in for Google Play services (play-services-base): PendingResults, results known at once.
package com.google.android.gms.common.api;

import android.os.Handler;
import android.os.Looper;

/**
 * The result is ready at once and, unlike the library's pending results, can be awaited or given a
 * callback any number of times.
 */
public final class PendingResults {
    private PendingResults() {
    }

    public static PendingResult<Status> immediatePendingResult(final Status status) {
        return new PendingResult<Status>() {
            @Override
            public Status await() {
                return status;
            }

            @Override
            public void setResultCallback(final ResultCallback<? super Status> callback) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(status);
                    }
                });
            }
        };
    }
}
