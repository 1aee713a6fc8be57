// Stand-in for Google Play services (play-services-auth-base): GoogleAuthUtil. Google sign-in is a
// sign-in service and is not rebuilt: every signed-in account gets the one plain token that the local
// account service (stubs/server) maps to an account.
package com.google.android.gms.auth;

import android.content.Context;

import java.io.IOException;

public final class GoogleAuthUtil {
    /** The token the local account service's provider login (grant_type=Google) accepts. */
    public static final String TOKEN = "local-google-token";

    private GoogleAuthUtil() {
    }

    public static String getToken(Context context, String accountName, String scope)
            throws IOException, GoogleAuthException {
        if (accountName == null || accountName.isEmpty()) {
            throw new GoogleAuthException("BadUsername");
        }
        return TOKEN;
    }

    public static void clearToken(Context context, String token) throws GoogleAuthException, IOException {
    }
}
