/*
 * Base presenter for a detail page that loads one item for a region. Subclasses supply
 * requestData, and restartable 0 runs it with SchedulerUtils' io and main schedulers, delivering
 * the result or an error to the WhatsHotDetailView. The region is written into saved state and
 * read back in onCreate so the request can be rebuilt. onCreate only registers the restartable;
 * loadForRegion and reload start it, on a region change or on retry.
 */
package au.com.tq.connect.app.ui.hot;

import android.os.Bundle;

import au.com.tq.connect.common.android.reactivex.SchedulerUtils;
import au.com.tq.connect.lib.SocialMediaData;
import au.com.tq.connect.lib.entity.Region;

import nucleus.presenter.RxPresenter;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.subscriptions.Subscriptions;

public abstract class AbsWhatsHotDetailPresenter<EntityType> extends RxPresenter<WhatsHotDetailView<EntityType>> {

    /**
     * Stays null until loadForRegion or a saved-state restore; while it is null, the restartable
     * returns an empty subscription and nothing is delivered.
     */
    protected Region region = null;

    protected final SocialMediaData socialMedia;

    public AbsWhatsHotDetailPresenter(SocialMediaData socialMedia) {
        this.socialMedia = socialMedia;
    }

    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);

        if (savedState != null) {
            region = savedState.getParcelable("region");
        }

        registerRestartable(0, new Func0<Subscription>() {
            @Override
            public Subscription call() {
                // Read at subscribe time, so each restart uses whatever region loadForRegion last
                // set.
                Region region = AbsWhatsHotDetailPresenter.this.region;

                return region == null ? Subscriptions.empty() : AbsWhatsHotDetailPresenter
                        .this.requestData(region)
                        .compose(SchedulerUtils.<EntityType>applyIoMainSchedulers())
                        .compose(AbsWhatsHotDetailPresenter.this.deliverLatestCache())
                        .subscribe(new Action1<EntityType>() {
                            @Override
                            public void call(EntityType data) {
                                // SocialMediaData emits null for a source that failed or found
                                // nothing; the page shows its error state instead of the detail.
                                if (data == null) {
                                    getView().onError(new SocialMediaData.NotFoundException());
                                } else {
                                    getView().onDetail(data);
                                }
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                getView().onError(throwable);
                            }
                        });
            }
        });
    }

    @Override
    protected void onSave(Bundle state) {
        super.onSave(state);

        // Written even when null, which onCreate reads back as null.
        state.putParcelable("region", region);
    }

    /**
     * The region must be non-null, since equals is called on it. Loading region A twice leaves the
     * running request alone; loading B after A unsubscribes A's request, stores B and subscribes
     * again.
     */
    public void loadForRegion(Region region) {
        if (!region.equals(this.region)) {
            unsubscribeRestartable(0);
            this.region = region;
            subscribeRestartable(0);
        }
    }

    public void reload() {
        // Does nothing before a region is set; otherwise it resubscribes, forcing a new request
        // for the same region.
        if (region != null) {
            unsubscribeRestartable(0);
            subscribeRestartable(0);
        }
    }

    abstract Observable<EntityType> requestData(Region region);
}
