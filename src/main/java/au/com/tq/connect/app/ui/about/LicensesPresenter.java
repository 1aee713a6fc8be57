/*
 * Loads the bundled licenses.html asset, rewrites its blank lines as HTML breaks, and renders it
 * into styled text for LicensesView. The read runs on an IO thread and the result comes back on
 * the main thread. The latest result is cached and delivered whenever a view is attached. The work
 * is registered as restartable task 0 and started at once in onCreate.
 */
package au.com.tq.connect.app.ui.about;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;

import au.com.tq.connect.common.android.reactivex.SchedulerUtils;
import au.com.tq.connect.common.dagger.qualifier.ApplicationContext;

import java.io.IOException;

import nucleus.presenter.RxPresenter;

import okio.BufferedSource;
import okio.Okio;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Func0;

/**
 * Presents licence attributions.
 */
public class LicensesPresenter extends RxPresenter<LicensesView> {

    /**
     * The application Context is used here rather than an Activity, so the presenter can outlive
     * any one screen while still reaching the assets.
     */
    protected final Context context;

    public LicensesPresenter(@ApplicationContext Context context) {
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);

        // Id 0 pairs this factory with the subscribeRestartable(0) call below; both must use the
        // same id.
        registerRestartable(0, new Func0<Subscription>() {
            @Override
            public Subscription call() {
                // defer postpones the file read until subscription, so the read happens on the IO
                // scheduler applied below, not on the caller's thread.
                Observable<Spannable> attributions = Observable.defer(new Func0<Observable<Spannable>>() {
                     @Override
                     public Observable<Spannable> call() {
                         BufferedSource source = null;
                         try {
                             source = Okio.buffer(Okio.source(context.getAssets().open("licenses.html")));
                             String data = source.readUtf8();

                             // Reformat the raw asset text file.
                             data = data.replace("\r\n\r\n", "\n\n");
                             Spannable formattedAttributions = new SpannableStringBuilder()
                                     .append(Html.fromHtml(data.replace("\n\n", "<br><br>")));

                             return Observable.just(formattedAttributions);

                         } catch (IOException e) {

                             // Rethrow as a runtime exception.
                             throw new RuntimeException(e);

                         } finally {

                             // The source is null if open() itself threw, so closing is skipped in
                             // that case; an error while closing is ignored.
                             if (source != null) {
                                 try {
                                     source.close();
                                 } catch (IOException ignored) {}
                             }
                         }
                     }
                });

                // deliverLatestCache holds the last value and emits it to the view when one is
                // attached, so a recreated fragment gets the text without a second read.
                return attributions
                        .compose(SchedulerUtils.<Spannable>applyIoMainSchedulers())
                        .compose(LicensesPresenter.this.<Spannable>deliverLatestCache())
                        .subscribe(new Action1<Spannable>() {
                            @Override
                            public void call(Spannable spannable) {
                                getView().onAttributions(spannable);
                            }
                        });
            }
        });

        // Starts the registered task straight away, so loading begins when the presenter is
        // created.
        subscribeRestartable(0);
    }
}
