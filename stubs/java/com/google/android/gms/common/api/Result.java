// Stand-in for Google Play services (play-services-basement): Result.
package com.google.android.gms.common.api;

public interface Result {
    Status getStatus();
}
