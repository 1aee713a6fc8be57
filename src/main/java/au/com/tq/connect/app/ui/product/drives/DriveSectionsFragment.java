package au.com.tq.connect.app.ui.product.drives;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import au.com.tq.connect.R;
import au.com.tq.connect.app.base.PresenterFragment;
import au.com.tq.connect.app.ui.product.ProductPositionMapFragment;
import au.com.tq.connect.common.android.util.fragments.Fragments;
import au.com.tq.connect.common.android.util.fragments.ParentRequires;

import java.util.ArrayList;
import java.util.List;

import nucleus.factory.RequiresPresenter;

/**
 * Pages through the sections of one drive, one DriveSectionDetailFragment per section in sequence
 * order, starting at the section given. The host must implement HostProtocol; the title of the
 * section on screen is getCurrentSectionName().
 */
@ParentRequires(DriveSectionsFragment.HostProtocol.class)
@RequiresPresenter(DriveSectionsPresenter.class)
public class DriveSectionsFragment extends PresenterFragment<Object, DriveSectionsFragment, DriveSectionsPresenter>
        implements DriveSectionDetailFragment.HostProtocol {

    public interface HostProtocol {
        /**
         * Called when a section has been shown or another page selected; the host reads
         * getCurrentSectionName() then.
         */
        void onSectionDisplayed();

        void onSuggestedStopSelected(String atdwId);

        void onShowMap(ProductPositionMapFragment productPositionMapFragment);
    }

    protected ViewPager viewPager;

    protected SectionsPagerAdapter pagerAdapter;

    /**
     * Section titles by position, as the pages report them.
     */
    protected final SparseArray<String> sectionNames = new SparseArray<>();

    protected boolean initialPositionApplied;

    public static DriveSectionsFragment newInstance(String journeyAtdwId, int positionInDrive) {
        DriveSectionsFragment fragment = new DriveSectionsFragment();
        Bundle arguments = new Bundle();
        arguments.putString("journeyAtdwId", journeyAtdwId);
        arguments.putInt("initialPosition", positionInDrive);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After a restore the ViewPager brings back its own page.
        initialPositionApplied = savedInstanceState != null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_drive_sections, container, false);
        viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                Fragments.castHost(DriveSectionsFragment.this, HostProtocol.class).onSectionDisplayed();
            }
        });
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        viewPager.clearOnPageChangeListeners();
        viewPager = null;
        pagerAdapter = null;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getPresenter().loadSections(getArguments().getString("journeyAtdwId"));
    }

    /**
     * Delivered by the presenter with the sections' service ids in sequence order.
     */
    public void onSections(List<String> sectionServiceIds) {
        if (pagerAdapter == null || !pagerAdapter.serviceIds.equals(sectionServiceIds)) {
            pagerAdapter = new SectionsPagerAdapter(getChildFragmentManager(), sectionServiceIds);
            viewPager.setAdapter(pagerAdapter);
        }
        if (!initialPositionApplied) {
            initialPositionApplied = true;
            viewPager.setCurrentItem(getArguments().getInt("initialPosition", 0), false);
        }
    }

    /**
     * The name of the section on screen, or "" while it is not known.
     */
    public String getCurrentSectionName() {
        if (viewPager == null) {
            return "";
        }
        return sectionNames.get(viewPager.getCurrentItem(), "");
    }

    @Override
    public void onSectionDisplayed(DriveSectionDetailFragment fragment) {
        sectionNames.put(fragment.getArguments().getInt("sectionNo"), fragment.getTitle());
        Fragments.castHost(this, HostProtocol.class).onSectionDisplayed();
    }

    @Override
    public void onSuggestedStopSelected(String atdwId) {
        Fragments.castHost(this, HostProtocol.class).onSuggestedStopSelected(atdwId);
    }

    @Override
    public void onShowMap(ProductPositionMapFragment productPositionMapFragment) {
        Fragments.castHost(this, HostProtocol.class).onShowMap(productPositionMapFragment);
    }

    /**
     * One page per section; the position is the section's number in the drive, which also picks
     * its route colour.
     */
    protected static class SectionsPagerAdapter extends FragmentStatePagerAdapter {

        protected final List<String> serviceIds;

        public SectionsPagerAdapter(FragmentManager fm, List<String> serviceIds) {
            super(fm);
            this.serviceIds = new ArrayList<>(serviceIds);
        }

        @Override
        public Fragment getItem(int position) {
            return DriveSectionDetailFragment.newInstance(serviceIds.get(position), position);
        }

        @Override
        public int getCount() {
            return serviceIds.size();
        }
    }
}
