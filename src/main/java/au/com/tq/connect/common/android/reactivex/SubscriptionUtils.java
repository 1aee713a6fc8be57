package au.com.tq.connect.common.android.reactivex;

import rx.Subscription;

public final class SubscriptionUtils {

    /**
     * Unsubscribes when the subscription is set and still subscribed; null is ignored.
     */
    public static void unsubscribe(Subscription subscription) {
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    private SubscriptionUtils() {
        throw new IllegalStateException("No instances");
    }
}
