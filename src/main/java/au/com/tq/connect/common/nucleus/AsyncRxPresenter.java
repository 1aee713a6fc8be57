package au.com.tq.connect.common.nucleus;

import nucleus.presenter.RxPresenter;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action0;
import rx.subscriptions.Subscriptions;

/**
 * Presenter for one-off asynchronous requests that are not restarted after recreation.
 */
public class AsyncRxPresenter<V> extends RxPresenter<V> {

  /**
   * Like deliver(), emissions wait until a view is attached, so getView() is not null in the
   * subscriber. The subscription is also held by the presenter until it ends: it is unsubscribed
   * when the presenter is destroyed, and dropped from the presenter once it terminates or is
   * unsubscribed. Use on the main thread only, as deliver().
   */
  public <T> Observable.Transformer<T, T> deliverWithUnsubscribe() {
    return new Observable.Transformer<T, T>() {
      @Override public Observable<T> call(Observable<T> observable) {
        return observable.compose(AsyncRxPresenter.this.<T>deliver()).lift(new Observable.Operator<T, T>() {
          @Override public Subscriber<? super T> call(final Subscriber<? super T> child) {
            add(child);
            child.add(Subscriptions.create(new Action0() {
              @Override public void call() {
                remove(child);
              }
            }));
            return child;
          }
        });
      }
    };
  }
}
