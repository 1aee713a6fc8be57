/*
 * Lets the user narrow the drives list by route type, trip type, distance and region, then
 * publishes each chosen filter. The working filter lives in lastFilter. It starts from the
 * "prefill" argument or from saved state, the child region selector rewrites its region name as
 * the user picks, and the search button merges the three radio choices into it. Each search sets
 * the current region, pushes the filter through a BehaviorSubject that getActiveFilterObservable
 * exposes without repeats, logs an analytics event and tells the host a search began. onCreate
 * must run before the view and activity callbacks, since both read lastFilter.
 */
package au.com.tq.connect.app.ui.product.drives;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import au.com.tq.connect.R;
import au.com.tq.connect.app.base.BaseActivity;
import au.com.tq.connect.app.ui.CurrentRegion;
import au.com.tq.connect.app.ui.region.RegionSelectFragment;
import au.com.tq.connect.app.ui.widget.TableLayoutRadioGroup;
import au.com.tq.connect.common.android.reactivex.SubscriptionUtils;
import au.com.tq.connect.common.android.util.Strings;
import au.com.tq.connect.common.android.util.fragments.Fragments;
import au.com.tq.connect.common.android.util.fragments.ParentRequires;
import au.com.tq.connect.lib.accessor.RegionAccessor;
import au.com.tq.connect.lib.entity.DrivesFilter;
import au.com.tq.connect.lib.entity.Region;

import butterknife.ButterKnife;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;
import rx.subjects.BehaviorSubject;

/**
 * Names HostProtocol as the interface the search click casts the parent host to.
 */
@ParentRequires(DrivesFilterFragment.HostProtocol.class)
public class DrivesFilterFragment extends BaseActivity.BaseFragment<DrivesFilterFragment.Injector>{

    /**
     * Child fragment held in R.id.fragment_region_select; onActivityCreated either finds it again
     * or creates it.
     */
    protected RegionSelectFragment regionSelect;
    /**
     * Region-pick listener; replaced in onActivityCreated and ended in onDestroyView.
     */
    protected Subscription regionSelectSubscription;

    /**
     * Turns a region name into a Region, both for the search click and for choosing the selector's
     * starting region.
     */
    protected RegionAccessor regionAccessor;

    /**
     * Receives the Region chosen at search time, before the filter is published.
     */
    protected CurrentRegion currentRegion;

    TableLayoutRadioGroup tripTypeGroup;

    TableLayoutRadioGroup routeTypeGroup;

    TableLayoutRadioGroup distanceGroup;

    Button searchButton;

    /**
     * Working filter, edited by region picks and by the search click and kept across instance
     * state; each edit builds a new instance from its builder.
     */
    protected DrivesFilter lastFilter;

    /**
     * Replays the last searched filter to each new subscriber and emits nothing until the first
     * search.
     */
    protected BehaviorSubject<DrivesFilter> activeFilterSubject = BehaviorSubject.create();

    /**
     * Implemented by the host, which is called only after the new filter has been published.
     */
    public interface HostProtocol {
        void onSearchInitiated();
    }

    /**
     * Stores the starting filter under "prefill"; onCreate reads it on a fresh start and
     * onActivityCreated uses its region name to pick the selector's first region.
     */
    public static DrivesFilterFragment newInstance(DrivesFilter prefill) {
        DrivesFilterFragment instance = new DrivesFilterFragment();

        Bundle arguments = new Bundle();
        arguments.putParcelable("prefill", prefill);
        instance.setArguments(arguments);

        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates with the blue app theme layered over the container's context, so this layout
        // takes that theme whatever surrounds it.
        LayoutInflater localInflater = inflater.cloneInContext(new ContextThemeWrapper(inflater.getContext(), R.style.AppTheme_Blue));

        View view = localInflater.inflate(R.layout.fragment_drives_filter, container, false);
        ButterKnife.inject(this, view);

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Looked up from the region name the selector last wrote into lastFilter; it
                // becomes the current region once the filter is built.
                Region selectedRegion = regionAccessor.readSingleByAtdwRegionName(lastFilter.atdwRegionName());

                DrivesFilter.Builder filterBuilder = lastFilter.builder();

                // Each switch sets one builder field and one analytics label; a checked id that
                // matches no case throws IllegalStateException instead of searching.
                String selectedRouteType = "ROUTE_ALL";
                switch (routeTypeGroup.getCheckedRadioButtonId()) {
                    case R.id.radio_route_type_all:
                        filterBuilder.setRouteType(DrivesFilter.ROUTE_TYPE_ALL);
                        selectedRouteType = "ROUTE_ALL";
                        break;
                    case R.id.radio_route_type_one_way:
                        filterBuilder.setRouteType(DrivesFilter.ROUTE_TYPE_ONE_WAY);
                        selectedRouteType = "ONEWAY";
                        break;
                    case R.id.radio_route_type_circuit:
                        filterBuilder.setRouteType(DrivesFilter.ROUTE_TYPE_CIRCUIT);
                        selectedRouteType = "CIRCUIT";
                        break;
                    case R.id.radio_route_type_return:
                        filterBuilder.setRouteType(DrivesFilter.ROUTE_TYPE_RETURN);
                        selectedRouteType = "RETURN";
                        break;
                    default:
                        throw new IllegalStateException("Unknown route type selected");
                }

                String selectedTripType = "TRIP_ALL";
                switch (tripTypeGroup.getCheckedRadioButtonId()) {
                    case R.id.radio_trip_type_all:
                        filterBuilder.setTripType(DrivesFilter.TRIP_TYPE_ALL);
                        selectedTripType = "TRIP_ALL";
                        break;
                    case R.id.radio_trip_type_daytrip:
                        filterBuilder.setTripType(DrivesFilter.TRIP_TYPE_DAYTRIP);
                        selectedTripType = "DAYTRIP";
                        break;
                    case R.id.radio_trip_type_itinerary:
                        filterBuilder.setTripType(DrivesFilter.TRIP_TYPE_ITINERARY);
                        selectedTripType = "ITINERARY";
                        break;
                    default:
                        throw new IllegalStateException("Unknown trip type selected");
                }

                String selectedDistanceType = "DISTANCE_ALL";
                switch (distanceGroup.getCheckedRadioButtonId()) {
                    case R.id.radio_distance_all:
                        filterBuilder.setDistanceOption(DrivesFilter.DISTANCE_ALL);
                        selectedDistanceType = "DISTANCE_ALL";
                        break;
                    case R.id.radio_distance_short:
                        filterBuilder.setDistanceOption(DrivesFilter.DISTANCE_SHORT);
                        selectedDistanceType = "SHORT";
                        break;
                    case R.id.radio_distance_medium:
                        filterBuilder.setDistanceOption(DrivesFilter.DISTANCE_MEDIUM);
                        selectedDistanceType = "MEDIUM";
                        break;
                    case R.id.radio_distance_long:
                        filterBuilder.setDistanceOption(DrivesFilter.DISTANCE_LONG);
                        selectedDistanceType = "LONG";
                        break;
                    default:
                        throw new IllegalStateException("Unknown distance selected");
                }

                DrivesFilter filter = filterBuilder.build();
                // Kept so that later region picks, the next search and saved state all start from
                // this choice.
                lastFilter = filter;

                // The region is stored before the filter is pushed, so code reacting synchronously
                // to the filter already sees the matching current region.
                currentRegion.set(selectedRegion);
                activeFilterSubject.onNext(filter);

                // The label joins the three choices, for example CIRCUIT, DAYTRIP and LONG for
                // circuit, day trip and long.
                getTracker().trackEvent("Drives", "Filter Drives",
                        Strings.concat(", ", selectedRouteType, selectedTripType, selectedDistanceType));

                // Runs last, after the filter has been published and tracked.
                Fragments.castHost(DrivesFilterFragment.this, DrivesFilterFragment.HostProtocol.class).onSearchInitiated();
            }
        });

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Ending the subscription stops region picks from rewriting lastFilter once the view is
        // gone.
        ButterKnife.reset(this);
        SubscriptionUtils.unsubscribe(regionSelectSubscription);
    }


    @Override
    protected void injectSelf() {
        // Asks the component to fill regionAccessor and currentRegion, which the click handler and
        // onActivityCreated need.
        component().inject(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Saved state wins over the prefill argument, so a recreated fragment keeps the filter the
        // user last built rather than reverting to the starting one.
        if (savedInstanceState != null) {
            lastFilter = savedInstanceState.getParcelable("drives_filter");
        } else {
            lastFilter = getArguments().getParcelable("prefill");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in onCreate when the fragment is recreated.
        outState.putParcelable("drives_filter", lastFilter);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        // After recreation the child manager has already restored the selector, so a new one is
        // made only when none is found.
        regionSelect = (RegionSelectFragment)fm.findFragmentById(R.id.fragment_region_select);
        if (regionSelect == null) {
            // With a prefill, its region name chooses the selector: a known region opens on that
            // region, while a null or unknown name falls back to the current region.
            if (getArguments() != null && getArguments().containsKey("prefill")) {
                DrivesFilter initialFilter = getArguments().getParcelable("prefill");

                Region filterRegion = null;

                if (initialFilter.atdwRegionName() != null) {
                    filterRegion = regionAccessor.readSingleByAtdwRegionName(initialFilter.atdwRegionName());
                }

                if (filterRegion != null) {
                    regionSelect = RegionSelectFragment.newInstanceForRegion(filterRegion.atdwRegionName(), true);
                } else {
                    regionSelect = RegionSelectFragment.newInstanceForCurrentRegion();
                }

                ft.add(R.id.fragment_region_select, regionSelect);
            } else {
                regionSelect = RegionSelectFragment.newInstanceForCurrentRegion();
                ft.replace(R.id.fragment_region_select, regionSelect);
            }
        }

        // Committed even when the selector was found, which leaves the transaction empty.
        ft.commit();

        // Drops any earlier subscription before subscribing again, so repeated activity creation
        // leaves a single listener.
        SubscriptionUtils.unsubscribe(regionSelectSubscription);
        regionSelectSubscription = regionSelect.getRegionSelectionObservable()
                .subscribe(new Action1<Region>() {
                    @Override
                    public void call(Region region) {
                        // Replaces only the region name; the choice takes effect on the next
                        // search click.
                        lastFilter = lastFilter.builder().setAtdwRegionName(region.atdwRegionName()).build();
                    }
                });
    }

    public Observable<DrivesFilter> getActiveFilterObservable() {
        // distinctUntilChanged uses DrivesFilter equality, so a search that repeats the previous
        // filter reaches no subscriber.
        return activeFilterSubject.asObservable().distinctUntilChanged();
    }

    /**
     * Component method that injectSelf calls to fill this fragment's fields.
     */
    public interface Injector {
        void inject(DrivesFilterFragment drivesFilterFragment);
    }
}
