/*
 * Shows the drives search screen as a drawer layout with a filter child in layout_search and a
 * grid child in layout_grid. Child fragments call back through three methods: observeDrivesFilter
 * hands out the filter child's active-filter observable, onSearchInitiated closes the end drawer,
 * and onProductSelected is forwarded to the parent's HostProtocol. The first time the fragment
 * resumes, the filter drawer opens after a short delay, and a flag saved in the instance state
 * keeps it from opening again. Back presses go to a handler that can close the drawer.
 */
package au.com.tq.connect.app.ui.product.drives;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import au.com.tq.connect.R;
import au.com.tq.connect.app.base.BackPressedHandler;
import au.com.tq.connect.app.base.BaseActivity;
import au.com.tq.connect.app.ui.common.DrawerLayoutBackHandler;
import au.com.tq.connect.common.android.util.Handlers;
import au.com.tq.connect.common.android.util.fragments.Fragments;
import au.com.tq.connect.common.android.util.fragments.ParentRequires;
import au.com.tq.connect.lib.entity.DrivesFilter;

import butterknife.ButterKnife;
import butterknife.InjectView;

import rx.Observable;

/**
 * onProductSelected casts the parent to HostProtocol, so whatever hosts this fragment must
 * implement it.
 */
@ParentRequires({ DrivesSearchFragment.HostProtocol.class })
public class DrivesSearchFragment extends BaseActivity.BaseFragment implements BackPressedHandler,
		DrivesFilterFragment.HostProtocol, DrivesGridFragment.HostProtocol {

	public static interface HostProtocol {
		public void onProductSelected(String atdwProductId);
	}

	public static DrivesSearchFragment newInstance() {
		return newInstance(DrivesFilter.EMPTY);
	}

	public static DrivesSearchFragment newInstance(DrivesFilter prefill) {
		DrivesSearchFragment ret = new DrivesSearchFragment();
		Bundle args = new Bundle();
		args.putParcelable("initial_filter", prefill);
		ret.setArguments(args);
		return ret;
	}

	DrawerLayoutBackHandler backHandler;

	@InjectView(R.id.drawer_layout)
	DrawerLayout drawerLayout;

	private DrivesFilter filterOptions;

	// Set when onResume first schedules the drawer to open, and saved in onSaveInstanceState, so a
	// restored fragment does not open it automatically again.
	boolean hasOpenedSearchDrawer = false;
	
	DrivesFilterFragment filterFragment = null;
	DrivesGridFragment drivesGridFragment = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		// On restore, filterOptions stays null. The filter child is normally found again in
		// onActivityCreated, whose EMPTY fallback covers the case where it is not.
		if (savedInstanceState != null) {
			hasOpenedSearchDrawer = savedInstanceState.getBoolean("hasOpenedSearchDrawer");
		} else {
			filterOptions = getArguments().getParcelable("initial_filter");
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		getTracker().trackScreenView("Drives List");

		FragmentManager fm = getChildFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		
		// Child fragments survive recreation inside the child fragment manager, so existing ones
		// are reused and only missing ones are added. Both additions go into the single
		// transaction committed below.
		filterFragment = (DrivesFilterFragment)fm.findFragmentById(R.id.layout_search);
		if (null == filterFragment) {
			filterFragment = DrivesFilterFragment.newInstance(filterOptions != null ? filterOptions
					: DrivesFilter.EMPTY);
			ft.replace(R.id.layout_search, filterFragment);
		}

		drivesGridFragment = (DrivesGridFragment)fm.findFragmentById(R.id.layout_grid);
		if (null == drivesGridFragment) {
			drivesGridFragment = DrivesGridFragment.newInstance();
			ft.replace(R.id.layout_grid, drivesGridFragment);
		}

		ft.commit();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean("hasOpenedSearchDrawer", hasOpenedSearchDrawer);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_drives_listing_with_drawer, container, false);
		ButterKnife.inject(this, v);
		// Built here because it needs the injected drawer, and dropped in onDestroyView, so
		// handleOnBackPressed expects to be called only while the view exists.
		backHandler = new DrawerLayoutBackHandler(drawerLayout, Gravity.END);
		return v;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		ButterKnife.reset(this);
		backHandler = null;
	}

	@Override
	public void onResume() {
		super.onResume();
		if (!hasOpenedSearchDrawer) {
			// Posted to the main thread with a 250 ms delay. The view check inside skips the open
			// if the view was destroyed in the meantime. The flag is set at scheduling time, so a
			// pause before the delay ends still counts as opened.
			Handlers.MAIN.postDelayed(new Runnable() {

				@Override
				public void run() {
					if (getView() != null) {
						drawerLayout.openDrawer(Gravity.END);
					}

				}
			}, 250);
			hasOpenedSearchDrawer = true;
		}
	}

	@Override
	public boolean handleOnBackPressed() {
		return backHandler.handleOnBackPressed();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.product_filter, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_filter:
			// The filter menu item toggles the end drawer and consumes the event. Any other item
			// goes to the superclass.
			if (drawerLayout.isDrawerOpen(Gravity.END)) {
				drawerLayout.closeDrawer(Gravity.END);
			} else {
				drawerLayout.openDrawer(Gravity.END);
			}
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onProductSelected(String atdwProductId) {
		HostProtocol host = Fragments.castHost(this, HostProtocol.class);
		host.onProductSelected(atdwProductId);
	}

	@Override
	public Observable<DrivesFilter> observeDrivesFilter() {
		// filterFragment is assigned in onActivityCreated, so this must not be called before then.
		return filterFragment.getActiveFilterObservable();
	}

	@Override
	public void onSearchInitiated() {
		drawerLayout.closeDrawer(Gravity.END);
	}
}
