package au.com.tq.connect.common.retrofit;

import java.io.IOException;

/**
 * Thrown by {@link ConnectionDetectingClient} before a request is sent when no network connection
 * is reported. It is an IOException, so Retrofit reports it as a NETWORK RetrofitError with this
 * exception as the cause.
 */
public final class NetworkUnavailableException extends IOException {
    public NetworkUnavailableException() {
        super("No network connection available.");
    }
}
