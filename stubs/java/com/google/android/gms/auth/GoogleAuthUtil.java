// Stand-in for Google Play services (play-services-auth-base): GoogleAuthUtil. Google sign-in is not rebuilt: tokens are made here.
package com.google.android.gms.auth;

import android.content.Context;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

/** A token is derived from the account, the scope and a serial, and kept until it is cleared. */
public final class GoogleAuthUtil {
    private static final Map<String, String> TOKENS = new HashMap<>();
    private static int serial;

    private GoogleAuthUtil() {
    }

    public static synchronized String getToken(Context context, String accountName, String scope)
            throws IOException, GoogleAuthException {
        if (accountName == null || accountName.isEmpty()) {
            throw new GoogleAuthException("BadUsername");
        }
        String key = accountName + " " + scope;
        String token = TOKENS.get(key);
        if (token == null) {
            token = "ya29." + sha256Hex(key + " " + serial++);
            TOKENS.put(key, token);
        }
        return token;
    }

    public static synchronized void clearToken(Context context, String token) throws GoogleAuthException, IOException {
        TOKENS.values().remove(token);
    }

    private static String sha256Hex(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes("UTF-8"))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
