/*
 * Loads the What's Hot summary for one region and delivers it to the attached SummaryView. The
 * region is the only state: loadSummaryForRegion sets it, the presenter bundle saves and restores
 * it, and the restartable LOAD task reads it each time it starts. loadSummaryForRegion and reload
 * both stop that task before starting it again, so at most one load runs. Results pass through
 * deliverLatestCache, which holds the latest value until a view is attached.
 */
package au.com.tq.connect.app.ui.hot;

import android.os.Bundle;

import au.com.tq.connect.app.ui.CurrentRegion;
import au.com.tq.connect.common.android.reactivex.SchedulerUtils;
import au.com.tq.connect.lib.SocialMediaData;
import au.com.tq.connect.lib.WhatsHot;
import au.com.tq.connect.lib.entity.Region;

import nucleus.presenter.RxPresenter;

import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.subscriptions.Subscriptions;

public class SummaryPresenter
    extends RxPresenter<SummaryView>
{
    /**
     * Id of the single restartable load task.
     */
    private static final int LOAD = 0;

    protected final SocialMediaData socialMedia;
    protected final CurrentRegion currentRegion;

    /**
     * Null until a region is chosen or restored; while it is null, starting LOAD does nothing.
     */
    protected Region region = null;

    public SummaryPresenter(
        SocialMediaData socialMedia,
        CurrentRegion currentRegion)
    {
        this.socialMedia = socialMedia;
        this.currentRegion = currentRegion;
    }

    @Override
    protected void onCreate(Bundle savedState)
    {
        super.onCreate(savedState);

        if (savedState != null)
        {
            // Restored before the task is registered, so a restarted task reads the saved region.
            region = savedState.getParcelable("region");
        }

        registerRestartable(LOAD, new Func0<Subscription>()
        {
            @Override
            public Subscription call()
            {
                // The region is read when the task starts, not when it is registered, so a change
                // made before subscribeRestartable takes effect.
                Region region = SummaryPresenter.this.region;
                if (region == null)
                    return Subscriptions.empty();

                // Results pass through deliverLatestCache, so the callbacks run only while a view
                // is attached, and a view that attaches late still gets the latest result or
                // error.
                return socialMedia.loadWhatsHotForRegion(region)
                    .compose(SchedulerUtils.<WhatsHot>applyIoMainSchedulers())
                    .compose(SummaryPresenter.this.<WhatsHot>deliverLatestCache())
                    .subscribe(new Action1<WhatsHot>()
                    {
                        @Override
                        public void call(WhatsHot whatsHot)
                        {
                            getView().onWhatsHot(whatsHot);
                        }
                    }, new Action1<Throwable>()
                    {
                        @Override
                        public void call(Throwable e)
                        {
                            getView().onWhatsHotError(e);
                        }
                    });
            }
        });
    }

    @Override
    protected void onSave(Bundle state)
    {
        super.onSave(state);
        state.putParcelable("region", region);
    }

    public void loadSummaryForRegion(Region region)
    {
        // Choosing the region already held does nothing, so repeated picker emissions cause no
        // reload; the argument must be non-null. The old task is stopped before the region
        // changes.
        if (!region.equals(this.region))
        {
            getView().onLoading();
            unsubscribeRestartable(LOAD);
            currentRegion.set(region);
            this.region = region;
            subscribeRestartable(LOAD);
        }
    }

    public void reload()
    {
        // Restarts the load even when the region is unchanged. With no region, the restarted task
        // is empty.
        unsubscribeRestartable(LOAD);
        subscribeRestartable(LOAD);
    }
}
