/*
 * Supplies the Google sign-in scopes in two forms: added to a GoogleApiClient builder, or joined
 * into one OAuth2 scope string. Both forms cover profile, email and Plus login.
 */
package au.com.tq.connect.lib.social;

import com.google.android.gms.common.Scopes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.plus.Plus;

/**
 * Constants associated with Google integration
 * 
 */
public final class GoogleConstants {

    /**
     * Returns the same builder after adding the scopes, so calls can be chained.
     */
    public static GoogleApiClient.Builder addScopes(GoogleApiClient.Builder builder) {
        return builder.addScope(Plus.SCOPE_PLUS_LOGIN)
                      .addScope(new Scope(Scopes.PROFILE))
                      .addScope(new Scope(Scopes.EMAIL));
    }

    public static String scopeString() {
        // Joins the three scopes with single spaces after the oauth2: prefix; the order differs
        // from addScopes but the set is the same.
        return "oauth2:" + Scopes.PROFILE + " " + Scopes.EMAIL + " " + Scopes.PLUS_LOGIN;
    }
    
    private GoogleConstants() {
        throw new IllegalStateException("No instances");
    }
}
