/*
 * Callbacks through which a presenter reports a password change's progress, success and failure
 * result.
 */
package au.com.tq.connect.app.ui.setup.auth;

import au.com.tq.connect.lib.account.UserAccount;

public interface ChangePasswordView {

    void onSubmitStateChanged(boolean submitInProgress);

    void onChangePasswordSuccess();

    void onChangePasswordError(UserAccount.ChangePasswordResult changePasswordResult);

}
