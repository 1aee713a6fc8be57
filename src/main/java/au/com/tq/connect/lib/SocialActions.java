package au.com.tq.connect.lib;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import au.com.tq.connect.common.dagger.qualifier.ApplicationContext;
import au.com.tq.connect.lib.module.ServiceProvider;

import com.facebook.FacebookRequestError;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.Settings;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import javax.inject.Provider;

import okio.BufferedSource;
import okio.Okio;

import rx.Observable;
import rx.Scheduler;
import rx.functions.Action3;
import rx.functions.Action4;
import rx.util.async.Async;

/**
 * Runs Facebook Graph requests through the scheduler the caller gives. Both actions block on the
 * network, so that scheduler must not be the main thread.
 */
public final class SocialActions {

    static {
        // The SDK sends Graph requests to https://graph.<domain>; the domain is the app's setting.
        Settings.setFacebookDomain(ServiceProvider.setting("facebook.domain"));
    }

    /**
     * Providers are kept rather than instances, so an action is fetched on each post call, not
     * once at construction.
     */
    private final Provider<PostPhotoAction> postPhotoActionProvider;
    private final Provider<PostMessageAction> postMessageActionProvider;

    public SocialActions(Provider<PostPhotoAction> postPhotoActionProvider,
                         Provider<PostMessageAction> postMessageActionProvider) {
        this.postPhotoActionProvider = postPhotoActionProvider;
        this.postMessageActionProvider = postMessageActionProvider;
    }

    /**
     * Posts a checkin message to Facebook
     * @param pageId the Facebook page identifier to check-in to
     * @param message the message to post as a check-in message
     * @param scheduler the scheduler to operate this action on
     */
    public Observable<Void> postCheckInMessageToFacebook(String pageId,
                                                         String message,
                                                         Scheduler scheduler) {
        // Session.getActiveSession() is read when this method is called, not later on the
        // scheduler. A missing or closed session then makes the Observable fail with
        // FacebookSessionException. On success it emits a single null.
        return Async.toAsync(postMessageActionProvider.get(), scheduler).call(
                Session.getActiveSession(),
                pageId,
                message);
    }

    /**
     * Posts a photo to Facebook
     * @param pageId the Facebook page identifier to check-in to
     * @param message the message to post with the uploaded image
     * @param photoUri the photo to upload to Facebook
     * @param scheduler the scheduler to operate this action on
     */
    public Observable<Void> postPhotoToFacebook(String pageId,
                                                String message,
                                                Uri photoUri,
                                                Scheduler scheduler) {
        // Same as the check-in: the session is captured now, and failures reach subscribers
        // through onError.
        return Async.toAsync(postPhotoActionProvider.get(), scheduler)
                .call(Session.getActiveSession(),
                        pageId,
                        message,
                        photoUri);
    }

    /**
     * Determines a Facebook page id from a page url
     * @param pageUrl the page url
     * @return the page id
     */
    public static String determineFacebookPageId(String pageUrl, Session session) {
        Uri uri = Uri.parse(pageUrl);
        List<String> segments = uri.getPathSegments();
        // The page name is the last path segment. A URL with no path segments makes get(-1) throw
        // IndexOutOfBoundsException.
        String pageName = segments.get(segments.size() - 1);
        String pageId;
        // just check if the id is a number, if not use the page name and query facebook for ID
        if (TextUtils.isDigitsOnly(pageName)) {
            pageId = String.valueOf(pageName);
        } else {
            // need to get the page id
            // Blocking call - this can only be done on a non ui thread
            Request pageIdRequest = new Request(session, pageName, null, HttpMethod.GET);
            Response response = pageIdRequest.executeAndWait();
            if (response.getError() != null) {
                throw new FacebookRequestException(response.getError());
            }
            // String.valueOf turns a missing id property into the text "null" rather than a null
            // reference.
            pageId = String.valueOf(response.getGraphObject().getProperty("id"));
        }
        return pageId;
    }

    /**
     * Exception raised when the facebook session is closed or invalid
     */
    public static class FacebookSessionException extends RuntimeException {

    }


    /**
     * Exception raised when a facebook request error occurs
     */
    public static class FacebookRequestException extends RuntimeException {

        public final FacebookRequestError facebookError;

        public FacebookRequestException (FacebookRequestError facebookError) {
            this.facebookError = facebookError;
        }
    }

    /**
     * Facebook action that posts a photo tagged with a check-in place
     */
    protected static class PostPhotoAction implements Action4<Session, String, String, Uri> {

        private final Context appContext;

        public PostPhotoAction(@ApplicationContext Context appContext) {
            this.appContext = appContext;
        }

        @Override
        public void call(Session session, String pageId, String message, Uri image) {
            // A null or unopened session fails before the photo is read.
            if (session == null || !session.isOpened()) {
                throw new FacebookSessionException();
            }
            // Starts as null so that finally closes only a stream that was actually wrapped.
            BufferedSource in = null;
            byte[] photoData;
            try {
                // read the photo into a byte array so that it can be used by the facebook request
                InputStream photoInputStream = appContext.getContentResolver().openInputStream(image);
                in = Okio.buffer(Okio.source(photoInputStream));
                photoData = in.readByteArray();
            } catch (IOException ioe) {
                // IOException, including a missing file from openInputStream, is rethrown
                // unchecked because call() cannot declare checked exceptions.
                throw new RuntimeException(ioe);
            } finally {
                if (in != null) {
                    try {
                        // A close failure is ignored. Either the bytes are already read, or
                        // another exception is already propagating.
                        in.close();
                    } catch (IOException ignored) {}
                }
            }

            // The whole photo is held in memory and sent in this one request.
            Bundle params = new Bundle();
            params.putString("message", message);
            // The page id is sent as the place, which tags the photo to that page.
            params.putString("place", pageId);
            // the image is provided as a byte array
            params.putByteArray("source", photoData);

            Request request = new Request(session,
                    "/me/photos",
                    params,
                    HttpMethod.POST);
            Response response = request.executeAndWait();
            // A Graph error is raised as FacebookRequestException carrying the original error, so
            // subscribers can inspect it.
            if (response.getError() != null) {
                throw new FacebookRequestException(response.getError());
            }
        }
    }

    /**
     * Facebook action that checks in to a facebook place (with an attached message)
     */
    protected static class PostMessageAction implements Action3<Session, String, String> {

        public PostMessageAction() {}

        @Override
        public void call(Session session, String place, String message) {
            // A null or unopened session fails before any request is built.
            if (session == null || !session.isOpened()) {
                throw new FacebookSessionException();
            }
            Bundle params = new Bundle();
            params.putString("message", message);
            params.putString("place", place);

            // the request must be executed on a non-ui thread
            Request request = new Request(session,
                    "/me/feed",
                    params,
                    HttpMethod.POST);
            Response response = request.executeAndWait();
            // A Graph error is raised as FacebookRequestException carrying the original error.
            if (response.getError() != null) {
                throw new FacebookRequestException(response.getError());
            }
        }
    }
}
