/*
 * Turns a throwable into a message for the user. A RetrofitError caused by
 * NetworkUnavailableException gets the configured message, or else a generic internet-required
 * message. Any other throwable gets a generic unknown-error message.
 */
package au.com.tq.connect.app.content;

import android.content.Context;

import au.com.tq.connect.R;
import au.com.tq.connect.common.retrofit.NetworkUnavailableException;

import retrofit.RetrofitError;

public final class ExceptionMessageResolver {

    private final Context context;
    /**
     * Boxed so that null means no custom message has been set.
     */
    private Integer networkUnavailableMessage;

    public ExceptionMessageResolver(Context context) {
        this.context = context;
    }

    public void setNetworkUnavailableMessage(int resourceId) {
        networkUnavailableMessage = resourceId;
    }

    public String resolve(Throwable throwable) {
        // A RetrofitError with no cause falls through to error_unknown.
        return throwable instanceof RetrofitError && throwable.getCause() != null && throwable.getCause() instanceof NetworkUnavailableException
                ? (networkUnavailableMessage != null ? context.getResources().getString(networkUnavailableMessage) : context.getResources().getString(R.string.error_internet_required_generic))
                : context.getResources().getString(R.string.error_unknown);
    }
}
