// Stand-in for Google Play services (play-services-base): PendingResult.
package com.google.android.gms.common.api;

public abstract class PendingResult<R extends Result> {
    public abstract R await();

    /** The callback runs on the main looper, as with a client built on the default looper. */
    public abstract void setResultCallback(ResultCallback<? super R> callback);
}
