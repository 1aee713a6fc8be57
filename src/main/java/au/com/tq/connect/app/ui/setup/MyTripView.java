package au.com.tq.connect.app.ui.setup;

import au.com.tq.connect.lib.account.UserAccount;
import au.com.tq.connect.lib.entity.Region;

import java.util.List;

/**
 * View side of MyTripPresenter.
 */
public interface MyTripView {

    void onRegions(List<Region> regions);

    void onSubmittingTripChanged(boolean submitting);

    void onTripRegistered();

    /**
     * A null result stands for an unexpected exception.
     */
    void onTripFailure(UserAccount.RegisterTripResult result);
}
