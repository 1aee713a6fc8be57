/*
 * Runs a drive search for one filter at a time and feeds the results to its view through the base
 * list presenter. The current filter is saved and restored with the presenter's state. Restartable
 * 0 reads the filter each time it starts: with no filter it yields an empty subscription,
 * otherwise it subscribes to the data layer's drives search. searchDrives restarts that search
 * only when the filter differs and tells the caller whether it did.
 */
package au.com.tq.connect.app.ui.product.drives;

import android.os.Bundle;

import au.com.tq.connect.app.analytics.AppTracker;
import au.com.tq.connect.app.ui.product.AbsProductSummaryListPresenter;
import au.com.tq.connect.lib.ConnectData;
import au.com.tq.connect.lib.entity.DrivesFilter;

import rx.Subscription;
import rx.functions.Func0;
import rx.subscriptions.Subscriptions;

import timber.log.Timber;

public class DrivesListPresenter extends AbsProductSummaryListPresenter<DrivesListView> {
    protected final ConnectData connectData;

    protected DrivesFilter filter = null;

    public DrivesListPresenter(ConnectData connectData, AppTracker analytics) {
        super(connectData, analytics);
        this.connectData = connectData;
    }

    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        if(savedState != null) {
            filter = savedState.getParcelable("filter");
        }

        registerRestartable(0, new Func0<Subscription>() {
            @Override
            public Subscription call() {
                // Read at start time, so a restart after searchDrives or state restore uses the
                // latest filter.
                DrivesFilter currentFilter = filter;
                if(currentFilter == null) {
                    Timber.d("Filter was empty, creating empty subscription!");
                    return  Subscriptions.empty();
                }

                Timber.d("Searching for drives with filter: %s.", currentFilter);

                return subscribeTo(connectData.observeDrivesSearch(currentFilter));
            }
        });
    }

    @Override
    protected void onSave(Bundle state) {
        super.onSave(state);
        state.putParcelable("filter", filter);

    }

    public boolean searchDrives(DrivesFilter drivesFilter) {
        boolean filterChanged = false;

        // A null argument throws here. Example: passing the same filter twice returns true, then
        // false.
        if(!drivesFilter.equals(filter)) {
            unsubscribeRestartable(0);
            filter = drivesFilter;
            subscribeRestartable(0);

            filterChanged = true;
        }

        return filterChanged;
    }
}
