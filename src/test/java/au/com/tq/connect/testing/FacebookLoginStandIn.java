package au.com.tq.connect.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.LoginActivity;
import com.facebook.Session;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.shadows.ShadowActivity;

/**
 * Stands in for Facebook's login activity (com.facebook.LoginActivity of the real SDK, which would
 * ask Facebook's servers): it answers the request the app started for it with an access token,
 * the way that activity's result does. The local account service maps the token to an account.
 */
public final class FacebookLoginStandIn {

    /** The token stubs/server/data/accounts.json gives visitor@example.com. */
    public static final String TOKEN = "local-facebook-token";

    /**
     * Answers the next activity the given activity started for a result, which must be Facebook's
     * login activity.
     */
    public static void answerWithToken(Activity activity, String token) throws Exception {
        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
        if (started == null || !LoginActivity.class.getName().equals(started.intent.getComponent().getClassName())) {
            throw new AssertionError("Facebook's login activity was not started");
        }
        Serializable request = started.intent.getSerializableExtra("request");
        // The user grants what the request asks for, on top of what the open session holds (a
        // request for more permissions, such as publish_actions, asks for the new ones only).
        List<String> permissions = new ArrayList<>();
        Session session = Session.getActiveSession();
        if (session != null && session.isOpened()) {
            permissions.addAll(session.getPermissions());
        }
        Method requested = request.getClass().getDeclaredMethod("getPermissions");
        requested.setAccessible(true);
        for (Object permission : (List<?>) requested.invoke(request)) {
            if (!permissions.contains(permission)) {
                permissions.add((String) permission);
            }
        }
        AccessToken accessToken = AccessToken.createFromExistingAccessToken(token, null, null,
                AccessTokenSource.WEB_VIEW, permissions);
        // AuthorizationClient.Result.createTokenResult(request, token) is the SDK's own way of
        // making the result; it is not public.
        Class<?> resultClass = Class.forName("com.facebook.AuthorizationClient$Result");
        Method create = resultClass.getDeclaredMethod("createTokenResult",
                Class.forName("com.facebook.AuthorizationClient$AuthorizationRequest"), AccessToken.class);
        create.setAccessible(true);
        Intent data = new Intent().putExtra("com.facebook.LoginActivity:Result", (Serializable) create.invoke(null, request, accessToken));
        shadow.receiveResult(started.intent, Activity.RESULT_OK, data);
    }

    private FacebookLoginStandIn() {
    }
}
