package au.com.tq.connect.app.ui.product;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import au.com.tq.connect.app.base.PresenterFragment;
import au.com.tq.connect.common.android.util.fragments.Fragments;
import au.com.tq.connect.common.android.util.fragments.ParentRequires;

import nucleus.factory.RequiresPresenter;

/**
 * Headless fragment that checks whether a product can be checked in to and tells its host each
 * time the answer changes. The host must implement HostProtocol.
 */
@ParentRequires(CheckInCheckFragment.HostProtocol.class)
@RequiresPresenter(CheckInActionPresenter.class)
public class CheckInCheckFragment extends PresenterFragment<Object, CheckInCheckFragment, CheckInActionPresenter> {

    public interface HostProtocol {
        /**
         * data is null whenever available is false.
         */
        void onCheckInAvailabilityChanged(boolean available, CheckInActionPresenter.CheckInData data);
    }

    /**
     * Finds the fragment under tag, or creates one for the product and adds it in the given
     * transaction, which the caller commits.
     */
    public static CheckInCheckFragment findOrCreate(FragmentManager fm, String tag, FragmentTransaction ft, String atdwId) {
        CheckInCheckFragment fragment = (CheckInCheckFragment) fm.findFragmentByTag(tag);
        if (fragment == null) {
            fragment = new CheckInCheckFragment();
            Bundle arguments = new Bundle();
            arguments.putString("atdwId", atdwId);
            fragment.setArguments(arguments);
            ft.add(fragment, tag);
        }
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getPresenter().checkProduct(getArguments().getString("atdwId"));
    }

    public void onCheckInAvailabilityChanged(boolean available, CheckInActionPresenter.CheckInData data) {
        Fragments.castHost(this, HostProtocol.class).onCheckInAvailabilityChanged(available, data);
    }
}
