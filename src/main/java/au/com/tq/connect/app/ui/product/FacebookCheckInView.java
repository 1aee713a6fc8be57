package au.com.tq.connect.app.ui.product;

/**
 * View of a Facebook check-in submit: its progress and its outcome.
 */
public interface FacebookCheckInView {

    void onSubmitStateChanged(boolean submitting);

    void onSubmitSuccess();

    void onSubmitError();
}
