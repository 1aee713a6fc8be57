package au.com.tq.connect.app.ui.region;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import au.com.tq.connect.R;
import au.com.tq.connect.app.base.BaseActivityComponent;
import au.com.tq.connect.app.base.PresenterFragment;
import au.com.tq.connect.lib.entity.Region;

import java.util.ArrayList;
import java.util.List;

import nucleus.factory.RequiresPresenter;

import rx.Observable;
import rx.subjects.BehaviorSubject;

/**
 * The region picker embedded in the filters, the information centres, what's hot and the region
 * detail. It starts on the region it was made for (else the current region) and publishes every
 * region picked, the starting one first, through getRegionSelectionObservable.
 */
@RequiresPresenter(RegionSelectPresenter.class)
public final class RegionSelectFragment
        extends PresenterFragment<BaseActivityComponent, RegionSelectFragment, RegionSelectPresenter> {

    private static final String ARG_REGION = "region";
    private static final String ARG_IS_URL_REGION = "isUrlRegion";
    private static final String ARG_INCLUDE_STATE_WIDE = "includeStateWide";

    /**
     * Exists from construction, so hosts can subscribe as soon as they add the fragment; late
     * subscribers get the latest region.
     */
    private final BehaviorSubject<Region> regionSelection = BehaviorSubject.create();

    private Spinner spinner;
    private List<Region> regions;

    /**
     * Starts on the current region; the state-wide region is offered.
     */
    public static RegionSelectFragment newInstanceForCurrentRegion() {
        return newInstanceForRegion(null, false, true);
    }

    /**
     * @param atdwRegionName region to start on
     * @param includeStateWide whether the state-wide region is offered
     */
    public static RegionSelectFragment newInstanceForRegion(String atdwRegionName, boolean includeStateWide) {
        return newInstanceForRegion(atdwRegionName, false, includeStateWide);
    }

    /**
     * @param region region to start on, by ATDW name or, if isUrlRegion, by URL name
     * @param includeStateWide whether the state-wide region is offered
     */
    public static RegionSelectFragment newInstanceForRegion(String region, boolean isUrlRegion,
                                                            boolean includeStateWide) {
        Bundle arguments = new Bundle();
        arguments.putString(ARG_REGION, region);
        arguments.putBoolean(ARG_IS_URL_REGION, isUrlRegion);
        arguments.putBoolean(ARG_INCLUDE_STATE_WIDE, includeStateWide);

        RegionSelectFragment fragment = new RegionSelectFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    public Observable<Region> getRegionSelectionObservable() {
        return regionSelection.asObservable();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_region_select, container, false);
        spinner = (Spinner) view.findViewById(R.id.spinner_region);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Region region = regions.get(position);
                getPresenter().select(region);
                publish(region);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (!hasInitialized) {
            Bundle arguments = getArguments();
            getPresenter().loadRegions(arguments.getString(ARG_REGION),
                    arguments.getBoolean(ARG_IS_URL_REGION),
                    arguments.getBoolean(ARG_INCLUDE_STATE_WIDE));
        }
    }

    public void onRegions(List<Region> regions, Region selected) {
        this.regions = regions;

        List<String> names = new ArrayList<>(regions.size());
        for (Region region : regions) {
            names.add(region.displayName());
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(),
                android.R.layout.simple_spinner_item, names);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        spinner.setSelection(regions.indexOf(selected), false);

        publish(selected);
    }

    /**
     * Publishes a region unless it is the one published last.
     */
    private void publish(Region region) {
        if (!region.equals(regionSelection.getValue())) {
            regionSelection.onNext(region);
        }
    }
}
