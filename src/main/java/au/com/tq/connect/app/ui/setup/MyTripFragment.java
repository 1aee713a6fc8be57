/*
 * Collects a trip (regions, start and end dates, and a newsletter flag) and hands it to
 * MyTripPresenter. The presenter pushes the region list through onRegions, progress through
 * onSubmittingTripChanged, and the outcome through onTripRegistered or onTripFailure. The fragment
 * turns these into adapter data, a blocking progress dialog, a hand-off to the host, or an error
 * dialog. The chosen region names and both dates are saved to and restored from the instance-state
 * bundle; the subscribe box is read only when submitting.
 */
package au.com.tq.connect.app.ui.setup;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;

import au.com.tq.connect.R;
import au.com.tq.connect.app.adapter.RegionMyTripAdapter;
import au.com.tq.connect.app.base.PresenterFragment;
import au.com.tq.connect.app.ui.ActionBarController;
import au.com.tq.connect.app.ui.common.ErrorDialogFragment;
import au.com.tq.connect.app.ui.common.ProgressDialogFragment;
import au.com.tq.connect.common.android.util.Strings;
import au.com.tq.connect.common.android.util.fragments.Fragments;
import au.com.tq.connect.common.android.util.fragments.ParentRequires;
import au.com.tq.connect.lib.account.UserAccount;
import au.com.tq.connect.lib.entity.Region;

import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import nucleus.factory.RequiresPresenter;

import org.joda.time.LocalDate;

/**
 * Trip planner shown after registering: the regions to visit (RegionMyTripAdapter), the start and
 * end dates (CalendarDialogFragment) and the newsletter subscription, registered with the new
 * account. Skip, or Done with nothing chosen, moves on without a request.
 */
@RequiresPresenter(MyTripPresenter.class)
@ParentRequires(MyTripFragment.HostProtocol.class)
public final class MyTripFragment extends PresenterFragment<Object, MyTripView, MyTripPresenter>
        implements MyTripView, CalendarDialogFragment.OnDateSelectedListener {

    public interface HostProtocol {
        void onMyTripCompleted();
    }

    /**
     * Passed to the calendar and returned in onDateSelected to tell the two pickers apart.
     */
    private static final int REQUEST_START_DATE = 1;
    private static final int REQUEST_END_DATE = 2;
    /**
     * The account service refuses a start more than two years ahead, so the pickers end there.
     */
    private static final int MAX_YEARS_AHEAD = 2;

    public static MyTripFragment newInstance() {
        return new MyTripFragment();
    }

    /** atdwRegionName of each checked region; RegionMyTripAdapter changes it in place. */
    private final HashSet<String> selectedRegions = new HashSet<>();
    /**
     * Null until picked; a null date is passed to the presenter as is.
     */
    private LocalDate startDate;
    private LocalDate endDate;

    private RegionMyTripAdapter adapter;
    /**
     * View references that onDestroyView clears; updateDateButtons checks buttonStartDate for null
     * before using them.
     */
    private Button buttonStartDate;
    private Button buttonEndDate;
    private CheckBox checkSubscribe;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Restores what onSaveInstanceState wrote; the keys must match.
        if (savedInstanceState != null) {
            ArrayList<String> regions = savedInstanceState.getStringArrayList("regions");
            // getStringArrayList returns null when the key is missing, so nothing is added then.
            if (regions != null) {
                selectedRegions.addAll(regions);
            }
            startDate = (LocalDate) savedInstanceState.getSerializable("startDate");
            endDate = (LocalDate) savedInstanceState.getSerializable("endDate");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_my_trip, container, false);

        // A new adapter for each view; onRegions fills it with the long-lived selectedRegions set,
        // so checked regions outlive the view.
        adapter = new RegionMyTripAdapter(getActivity());
        ListView list = ButterKnife.findById(v, R.id.list_regions);
        list.setAdapter(adapter);

        buttonStartDate = ButterKnife.findById(v, R.id.button_start_date);
        buttonEndDate = ButterKnife.findById(v, R.id.button_end_date);
        checkSubscribe = ButterKnife.findById(v, R.id.check_subscribe);

        buttonStartDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens on the current start date, or on today when none is set or it falls
                // outside the range.
                showCalendar(REQUEST_START_DATE, R.string.title_trip_start_date, startDate);
            }
        });
        buttonEndDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Falls back to the start date, so the end picker opens near the chosen start.
                showCalendar(REQUEST_END_DATE, R.string.title_trip_end_date, endDate != null ? endDate : startDate);
            }
        });
        ButterKnife.findById(v, R.id.button_skip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Skip ignores any choices and sends nothing.
                Fragments.castHost(MyTripFragment.this, HostProtocol.class).onMyTripCompleted();
            }
        });
        ButterKnife.findById(v, R.id.button_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submit();
            }
        });

        // Shows restored dates, or the placeholder labels, as soon as the view exists.
        updateDateButtons();
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Logged once for each creation, including after a restore.
        getTracker().trackScreenView("Trip Planner");
    }

    @Override
    public void onResume() {
        super.onResume();

        // Set on every resume, so returning from another screen puts this title back.
        ActionBarController.get(getActivity()).setTitle(getString(R.string.title_my_trip));
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Copied to an ArrayList because the bundle stores lists; LocalDate is stored as a
        // Serializable.
        outState.putStringArrayList("regions", new ArrayList<>(selectedRegions));
        outState.putSerializable("startDate", startDate);
        outState.putSerializable("endDate", endDate);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // With these cleared, updateDateButtons skips its work after the view is gone; the date
        // fields still hold the picks.
        buttonStartDate = null;
        buttonEndDate = null;
        checkSubscribe = null;
    }

    private void showCalendar(int requestCode, int titleResId, LocalDate selected) {
        LocalDate today = LocalDate.now();
        // last is both the picker's upper bound and the cutoff for the initial date. A stored date
        // that is now in the past, or that lands exactly on last, opens the picker on today
        // instead.
        LocalDate last = today.plusYears(MAX_YEARS_AHEAD);
        // The picker's maximum is exclusive, and the initial date must lie inside the range.
        LocalDate initial = selected != null && !selected.isBefore(today) && selected.isBefore(last) ? selected : today;
        // Both pickers share one tag; this fragment is the listener, and requestCode routes the
        // result back through onDateSelected.
        CalendarDialogFragment.show(getFragmentManager(), "tripCalendar", titleResId, R.string.button_ok, R.string.cancel,
                initial, today, last, this, requestCode);
    }

    @Override
    public void onDateSelected(int requestCode, LocalDate date) {
        // An unknown code changes no date, but the buttons are still refreshed.
        if (requestCode == REQUEST_START_DATE) {
            startDate = date;
        } else if (requestCode == REQUEST_END_DATE) {
            endDate = date;
        }
        updateDateButtons();
    }

    private void updateDateButtons() {
        // Skipped while there is no view; the fields keep the dates for the next onCreateView.
        if (buttonStartDate != null) {
            // The pattern gives the day without padding, a short month name and a four-digit year;
            // an unset date shows its placeholder label.
            buttonStartDate.setText(startDate != null ? startDate.toString("d MMM yyyy") : getString(R.string.label_trip_start_date));
            buttonEndDate.setText(endDate != null ? endDate.toString("d MMM yyyy") : getString(R.string.label_trip_end_date));
        }
    }

    private void submit() {
        boolean subscribe = checkSubscribe.isChecked();
        // Only when all four are empty (no region, no dates, box unchecked) is the host told
        // directly. Ticking just the box is enough to send a request.
        if (selectedRegions.isEmpty() && startDate == null && endDate == null && !subscribe) {
            // Nothing to register.
            Fragments.castHost(this, HostProtocol.class).onMyTripCompleted();
        } else {
            // An empty set is sent as null. A copy is passed, so ticks changed in the adapter
            // afterwards do not alter the request in flight.
            getPresenter().registerTrip(selectedRegions.isEmpty() ? null : new HashSet<>(selectedRegions), startDate, endDate, subscribe);
        }
    }

    @Override
    public void onRegions(List<Region> regions) {
        // The adapter gets the same set it edits, so restored regions appear ticked.
        adapter.setData(regions, selectedRegions);
    }

    @Override
    public void onSubmittingTripChanged(boolean submitting) {
        if (submitting) {
            // The same tag is used for show and dismiss, so the dismiss finds this dialog.
            ProgressDialogFragment.show(getChildFragmentManager(), "blockingProgress", R.string.label_saving_trip, false);
        } else {
            ProgressDialogFragment.dismiss(getChildFragmentManager(), "blockingProgress");
        }
    }

    @Override
    public void onTripRegistered() {
        // Success moves on through the host in the same way Skip does.
        Fragments.castHost(this, HostProtocol.class).onMyTripCompleted();
    }

    @Override
    public void onTripFailure(UserAccount.RegisterTripResult result) {
        // Collects one message for each reported problem; no network and a general network error
        // are exclusive, since they share one if/else.
        List<String> errorMessages = new ArrayList<>();
        // A null result comes from an exception in the presenter and ends with the unknown-error
        // message.
        if (result != null) {
            if (result.hasError(UserAccount.Result.ERROR_NO_NETWORK)) {
                errorMessages.add(getString(R.string.error_network_unavailable));
            } else if (result.hasError(UserAccount.Result.ERROR_NETWORK)) {
                errorMessages.add(getString(R.string.error_network_conversion));
            }
            // The trip checks are independent, so several messages can appear together.
            if (result.hasError(UserAccount.RegisterTripResult.ERROR_MISSING_START_DATE)) {
                errorMessages.add(getString(R.string.error_trip_missing_start_date));
            }
            if (result.hasError(UserAccount.RegisterTripResult.ERROR_MISSING_END_DATE)) {
                errorMessages.add(getString(R.string.error_trip_missing_end_date));
            }
            if (result.hasError(UserAccount.RegisterTripResult.ERROR_START_AFTER_END)) {
                errorMessages.add(getString(R.string.error_trip_start_after_end));
            }
            if (result.hasError(UserAccount.RegisterTripResult.ERROR_TOO_FAR_IN_FUTURE)) {
                errorMessages.add(getString(R.string.error_trip_too_far_in_future));
            }
        }
        // A result whose error matches none of the checks above still shows a message.
        if (errorMessages.isEmpty()) {
            errorMessages.add(getString(R.string.error_unknown));
        }
        // Messages are joined with a blank line between each.
        ErrorDialogFragment.show(getChildFragmentManager(), "tripError", R.string.title_general_error_dialog,
                Strings.concat("\n\n", errorMessages));
    }
}
