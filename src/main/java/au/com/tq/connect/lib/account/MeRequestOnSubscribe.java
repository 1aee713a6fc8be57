/*
 * Runs a Facebook Graph me request for the session held in the session field, then emits the
 * returned GraphUser and completes. The request executes synchronously on the subscribing thread.
 * A null or unopened session, or a response carrying an error, is reported through onError as
 * UserAccount.ProviderException.
 */
package au.com.tq.connect.lib.account;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.model.GraphUser;

import rx.Observable;
import rx.Subscriber;

final class MeRequestOnSubscribe implements Observable.OnSubscribe<GraphUser> {

    Session session;

    @Override
    public void call(Subscriber<? super GraphUser> subscriber) {

        if ((session != null) && session.isOpened()) {
            Request request = Request.newMeRequest(session, null);
            Response response = request.executeAndWait();
            if (response.getError() != null) {
                subscriber.onError(new UserAccount.ProviderException());
            } else {
                GraphUser user = response.getGraphObjectAs(GraphUser.class);
                subscriber.onNext(user);
                subscriber.onCompleted();
            }
        } else {
            subscriber.onError(new UserAccount.ProviderException());
        }
    }
}
