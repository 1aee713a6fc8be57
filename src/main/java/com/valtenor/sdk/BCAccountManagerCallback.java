package com.valtenor.sdk;

/**
 * Results of BCAccountManager: the app verified by its token, a person logged in or off, or an
 * error.
 */
public interface BCAccountManagerCallback {

    void onDidVerifyApp(BCApp app);

    void onDidFailWithError(BCError error);

    void onDidLogInPerson(BCPerson person);

    void onDidLogOff();
}
