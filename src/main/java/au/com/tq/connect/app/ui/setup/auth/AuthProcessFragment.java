/*
 * Base fragment for an authentication screen that acts as the view of a presenter. It shows or
 * dismisses a blocking progress dialog as the presenter reports the auth state, and turns a failed
 * result into one error dialog. A success is forwarded to the host as HostProtocol, whether it
 * arrives through onAuthSuccess or as a success code reaching onAuthError. Subclasses supply the
 * progress text, and through two hook methods they may add error messages or react to unexpected
 * errors.
 */
package au.com.tq.connect.app.ui.setup.auth;

import au.com.tq.connect.R;
import au.com.tq.connect.app.base.PresenterFragment;
import au.com.tq.connect.app.ui.common.ErrorDialogFragment;
import au.com.tq.connect.app.ui.common.ProgressDialogFragment;
import au.com.tq.connect.common.android.util.Strings;
import au.com.tq.connect.common.android.util.fragments.Fragments;
import au.com.tq.connect.common.android.util.fragments.ParentRequires;
import au.com.tq.connect.lib.account.UserAccount;

import com.squareup.phrase.Phrase;

import java.util.ArrayList;
import java.util.List;

import nucleus.presenter.Presenter;

import timber.log.Timber;

@ParentRequires(AuthProcessFragment.HostProtocol.class)
public abstract class AuthProcessFragment<T extends UserAccount.AuthResult, P extends Presenter<AuthProcessView<T>>> extends PresenterFragment<Object, AuthProcessView<T>, P> implements AuthProcessView<T> {

    /**
     * Callback the host must implement; both success paths in this class end in
     * onAuthProcessSuccess.
     */
    public interface HostProtocol {
        void onAuthProcessSuccess();
    }

    @Override
    public void onAuthProcessStateChanged(boolean authInProgress) {
        // The same "blockingProgress" tag is used to show and to dismiss, so the dismiss finds the
        // dialog shown here.
        if (authInProgress) {
            ProgressDialogFragment.show(getChildFragmentManager(), "blockingProgress", getProgressTextResource(), false);
        } else {
            ProgressDialogFragment.dismiss(getChildFragmentManager(), "blockingProgress");
        }
    }

    @Override
    public void onAuthError(T authResult) {
        // A null result means the auth stream failed with an exception rather than returning a
        // result, so only the generic unknown-error message is shown and subclasses get
        // postOnError.
        if (authResult == null) {
            showError(R.string.title_general_error_dialog, getString(R.string.error_unknown));
            postOnError();
        } else {
            // Dismissed here directly, so the progress dialog is gone before the error dialog
            // appears, whenever the in-progress state change arrives.
            ProgressDialogFragment.dismiss(getChildFragmentManager(), "blockingProgress");

            if (authResult.result == UserAccount.AuthResult.RESULT_SUCCESS) {
                Fragments.castHost(this, HostProtocol.class).onAuthProcessSuccess();
            } else {
                // Messages are collected in a fixed order, one for each error flag set on the
                // result, then any subclass messages, and are joined with a blank line between
                // them. For example, a result flagged with no network and invalid credentials
                // shows those two messages separated by one empty line.
                ArrayList<String> errorMessages = new ArrayList<>();

                if (authResult.hasError(UserAccount.Result.ERROR_NO_NETWORK)) {
                    errorMessages.add(getString(R.string.error_network_unavailable));
                }

                if (authResult.hasError(UserAccount.Result.ERROR_NETWORK)) {
                    errorMessages.add(getString(R.string.error_network_conversion));
                }

                if (authResult.hasError(UserAccount.AuthResult.ERROR_INVALID_CREDENTIALS)) {
                    errorMessages.add(getString(R.string.error_invalid_credentials));
                }

                if (authResult.hasError(UserAccount.AuthResult.ERROR_USER_EXISTS)) {
                    // A missing email is only logged; the phrase is still formatted, with an empty
                    // string in the email placeholder.
                    if (authResult.emailUsed == null) {
                        Timber.w("User exists error returned with no email address indicator.");
                    }

                    String error = Phrase.from(getResources(), R.string.error_user_exists_phrase)
                            .put("email", authResult.emailUsed != null ? authResult.emailUsed : "")
                            .format()
                            .toString();

                    errorMessages.add(error);
                }

                if (authResult.hasError(UserAccount.AuthResult.ERROR_OAUTH_USER_NOT_FOUND)) {
                    errorMessages.add(getString(R.string.error_oauth_user_not_found));
                }

                if (authResult.hasError(UserAccount.AuthResult.ERROR_OAUTH_USER_INACTIVE)) {
                    errorMessages.add(getString(R.string.error_oauth_user_inactive));
                }

                // Subclass messages are appended only when the hook returns a non-empty list.
                List<String> typeErrors = provideErrorStrings(authResult);

                if (typeErrors != null && typeErrors.size() > 0) {
                    List<String> errorStrings = provideErrorStrings(authResult);

                    if (errorStrings != null) {
                        errorMessages.addAll(errorStrings);
                    }
                }

                // If no known flag matched and the subclass added nothing, the dialog still shows
                // the unknown-error text rather than an empty message.
                if (errorMessages.size() == 0) {
                    errorMessages.add(getString(R.string.error_unknown));
                }

                showError(R.string.title_general_error_dialog, Strings.concat("\n\n", errorMessages));
            }
        }
    }

    @Override
    public void onAuthSuccess() {
        Fragments.castHost(this, HostProtocol.class).onAuthProcessSuccess();
    }

    protected void postOnError() {
        /*
         * This is called if we were put into an error state by a null authResult. This is a convenience override method so subclasses can
         * show some extra UI if they want.
         */
    }

    protected List<String> provideErrorStrings(T authResult) {
        /*
         * Subclasses may return extra error messages for the given result; they are appended to the messages shown in the error dialog.
         */

        return null;
    }

    /**
     * Error dialogs are shown under the "authErrorMessage" tag in the child fragment manager.
     */
    void showError(int title, String message) {
         ErrorDialogFragment.show(getChildFragmentManager(), "authErrorMessage", title, message);
    }

    /**
     * String resource id for the progress dialog text. Because it is package-private and abstract,
     * only subclasses in this package can implement it.
     */
    abstract int getProgressTextResource();

}
