/*
 * Callbacks a presenter uses to show an auth attempt's progress, its success and its failure
 * result.
 */
package au.com.tq.connect.app.ui.setup.auth;

import au.com.tq.connect.lib.account.UserAccount;

public interface AuthProcessView<AuthResultType extends UserAccount.AuthResult> {

    void onAuthProcessStateChanged(boolean authInProgress);

    void onAuthSuccess();

    void onAuthError(AuthResultType authResult);

}
