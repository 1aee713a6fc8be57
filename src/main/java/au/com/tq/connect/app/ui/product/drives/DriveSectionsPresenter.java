/*
 * Loads a drive's sections for DriveSectionsFragment. loadSections() stores the drive id and
 * restarts restartable 0. The restartable queries ConnectData for that id, does the work on IO,
 * delivers on the main thread and caches the latest list for the view, which receives it through
 * onSections(). A failure is only logged, so the view keeps whatever it showed before.
 */
package au.com.tq.connect.app.ui.product.drives;

import android.os.Bundle;

import au.com.tq.connect.common.android.reactivex.SchedulerUtils;
import au.com.tq.connect.lib.ConnectData;

import java.util.List;

import nucleus.presenter.RxPresenter;

import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.subscriptions.Subscriptions;

import timber.log.Timber;

/**
 * Loads the service ids of a drive's sections, in sequence order, through restartable 0. The
 * drive's id is kept across save and restore.
 */
public class DriveSectionsPresenter extends RxPresenter<DriveSectionsFragment> {
    protected final ConnectData connectData;
    /**
     * Null until the first loadSections() or a restore. While it is null the restartable
     * subscribes to nothing.
     */
    protected String journeyAtdwId = null;

    public DriveSectionsPresenter(ConnectData connectData) {
        this.connectData = connectData;
    }

    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);

        if (savedState != null) {
            // Read before registerRestartable(), so a restartable that RxPresenter starts again on
            // registration already has the restored id.
            journeyAtdwId = savedState.getString("journeyAtdwId");
        }

        registerRestartable(0, new Func0<Subscription>() {
            @Override
            public Subscription call() {
                // Copied at subscribe time, so a running query keeps the drive it started with.
                String atdwId = journeyAtdwId;
                if (atdwId == null) {
                    return Subscriptions.empty();
                }
                // deliverLatestCache hands the latest list to the fragment when it attaches, and
                // again after it is recreated.
                return connectData.findJourneySectionsByAtdwId(atdwId)
                        .compose(SchedulerUtils.<List<String>>applyIoMainSchedulers())
                        .compose(DriveSectionsPresenter.this.<List<String>>deliverLatestCache())
                        .subscribe(new Action1<List<String>>() {
                            @Override
                            public void call(List<String> sectionServiceIds) {
                                getView().onSections(sectionServiceIds);
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                // The view gets no error callback. After a failure the list stays
                                // as it was until loadSections() is called with a different drive.
                                Timber.e(throwable, "Error loading the sections of drive %s.", journeyAtdwId);
                            }
                        });
            }
        });
    }

    @Override
    protected void onSave(Bundle state) {
        super.onSave(state);
        // No id is saved while none was set, so a restore leaves the field null.
        if (journeyAtdwId != null) {
            state.putString("journeyAtdwId", journeyAtdwId);
        }
    }

    /**
     * Restarts only when the drive changes.
     */
    public void loadSections(String journeyAtdwId) {
        // Calling loadSections("J") twice queries once. A different id unsubscribes the old query
        // before the new one starts.
        if (this.journeyAtdwId == null || !this.journeyAtdwId.equals(journeyAtdwId)) {
            unsubscribeRestartable(0);
            this.journeyAtdwId = journeyAtdwId;
            subscribeRestartable(0);
        }
    }
}
