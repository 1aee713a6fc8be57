/*
 * Builds a product search filter from a free-text box, eight category checkboxes, two wifi option
 * checkboxes and a nested region picker, all folded into the ProductFilter held in filterOptions.
 * Each widget handler replaces filterOptions with a copy rebuilt through its builder. Pressing the
 * search button publishes the filter to activeFilterSubject, which others read through
 * getActiveFilterObservable with consecutive equal filters dropped. filterOptions and the
 * has-published flag are saved and restored across recreation. onActivityCreated then republishes
 * a restored filter, or, for an instance made with publish_immediately, publishes once the region
 * picker reports its first region.
 */
package au.com.tq.connect.app.ui.product;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;

import au.com.tq.connect.R;
import au.com.tq.connect.app.ui.ConnectFragment;
import au.com.tq.connect.app.ui.CurrentRegion;
import au.com.tq.connect.app.ui.region.RegionSelectFragment;
import au.com.tq.connect.common.android.reactivex.SubscriptionUtils;
import au.com.tq.connect.common.android.util.InputMethodManagerUtils;
import au.com.tq.connect.common.android.util.Lists;
import au.com.tq.connect.common.android.util.Strings;
import au.com.tq.connect.common.android.util.fragments.Fragments;
import au.com.tq.connect.common.android.util.fragments.ParentRequires;
import au.com.tq.connect.lib.db.entity.Product;
import au.com.tq.connect.lib.entity.ProductFilter;
import au.com.tq.connect.lib.entity.Region;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;

import rx.Observable;
import rx.Subscription;
import rx.android.widget.OnTextChangeEvent;
import rx.android.widget.WidgetObservable;
import rx.functions.Action1;
import rx.subjects.BehaviorSubject;

import timber.log.Timber;

/**
 * Declares that the hosting parent must implement HostProtocol. The search button casts the host
 * to it through Fragments.castHost.
 */
@ParentRequires(FilterFragment.HostProtocol.class)
public final class FilterFragment extends ConnectFragment<FilterFragment.Injector> {
	/**
	 * Set by ButterKnife in onCreateView and nulled in onDestroyView, so these fields are only
	 * usable while the view exists.
	 */
	@InjectView(R.id.edit_search_terms) protected EditText searchTermsEditText;
	@InjectView(R.id.button_search) protected Button searchButton;
	@InjectView(R.id.button_select_all) protected Button selectAllButton;
	@InjectView(R.id.button_select_none) protected Button selectNoneButton;

	@InjectView(R.id.check_wifi_paid) protected CompoundButton filterWifiPaidCompoundButton;
	@InjectView(R.id.check_wifi_free) protected CompoundButton filterWifiFreeCompoundButton;

	@InjectView(R.id.check_accommodation) protected CompoundButton filterAccommCompoundButton;
	@InjectView(R.id.check_attractions_tours) protected CompoundButton filterAttractionTourCompoundButton;
	@InjectView(R.id.check_dest_info) protected CompoundButton filterDestInfoCompoundButton;
	@InjectView(R.id.check_event) protected CompoundButton filterEventCompoundButton;
	@InjectView(R.id.check_restaurant) protected CompoundButton filterRestaurantCompoundButton;
	@InjectView(R.id.check_journey) protected CompoundButton filterJourneyCompoundButton;
	@InjectView(R.id.check_vic) protected CompoundButton filterVicCompoundButton;
	@InjectView(R.id.check_hire) protected CompoundButton filterHireCompoundButton;

	/**
	 * Filled by injectSelf. It is updated with the filter's region each time a filter is
	 * published.
	 */
	@Inject CurrentRegion currentRegion;

	/**
	 * Child fragment that supplies region choices. After recreation it is found again by its
	 * container id rather than added a second time.
	 */
	protected RegionSelectFragment regionSelect;
	/**
	 * Kept so it can be unsubscribed in onDestroyView and before subscribing again in
	 * onActivityCreated.
	 */
	protected Subscription regionSelectSubscription;

	/**
	 * The working filter, which is not yet published. Handlers swap in a rebuilt copy rather than
	 * changing it in place.
	 */
	protected ProductFilter filterOptions;

	/**
	 * A BehaviorSubject replays the last published filter, so an observer that subscribes after a
	 * search still receives it. After recreation it starts empty.
	 */
	protected BehaviorSubject<ProductFilter> activeFilterSubject = BehaviorSubject.create();

	/**
	 * Saved in the bundle. It blocks the publish_immediately path once any filter has gone out.
	 */
	protected boolean hasPublishedFilterPreviously = false;
	/**
	 * True only after restoring a state that had already published. onActivityCreated uses it once
	 * to re-emit the restored filter into the new, empty subject.
	 */
	protected boolean shouldPublishForRestoredState = false;

	/**
	 * Replaces the default arguments with a new bundle, so initial_filter becomes the given
	 * filter. The publish_immediately key makes onActivityCreated publish without waiting for the
	 * search button.
	 */
	public static FilterFragment newInstance(ProductFilter initial) {
		FilterFragment instance = newInstance();

		Bundle args = new Bundle();
		// Only the presence of this key is tested, never its value.
		args.putBoolean("publish_immediately", true);
		args.putParcelable("initial_filter", initial);
		instance.setArguments(args);

		return instance;
	}

	/**
	 * Without publish_immediately, nothing is published until the search button is pressed. The
	 * default filter only seeds the widgets and the working state.
	 */
	public static FilterFragment newInstance() {
		FilterFragment instance = new FilterFragment();

		Bundle args = new Bundle();
		args.putParcelable("initial_filter", ProductFilter.DEFAULT);
		instance.setArguments(args);

		return instance;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// On recreation the saved filter takes precedence over the arguments, so edits made before
		// a rotation are kept.
		if (savedInstanceState != null) {
			filterOptions = savedInstanceState.getParcelable("filter_options");
			hasPublishedFilterPreviously = savedInstanceState.getBoolean("has_published");
			// Republishes only if something had been published before the state was saved.
			shouldPublishForRestoredState = hasPublishedFilterPreviously;
		} else {
			filterOptions = getArguments().getParcelable("initial_filter");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Wrapping the inflater's context applies the blue theme to this layout alone, leaving the
		// activity's theme unchanged.
		Context themeContext = new ContextThemeWrapper(inflater.getContext(), R.style.AppTheme_Blue);
		LayoutInflater themeInflater = inflater.cloneInContext(themeContext);

		View view = themeInflater.inflate(R.layout.fragment_product_filter, container, false);
		// Must come before the setTag and setChecked calls below, which use the bound fields.
		ButterKnife.inject(this, view);

		// Each tag holds the category codes its checkbox adds or removes in onFilterCheckChanged.
		// The attractions box carries two codes in a ButtonCategories; the others carry a single
		// String.
		filterAccommCompoundButton.setTag("ACCOMM");
		filterAttractionTourCompoundButton.setTag(new ButtonCategories("ATTRACTION", "TOUR"));
		filterDestInfoCompoundButton.setTag("DESTINFO");
		filterEventCompoundButton.setTag("EVENT");
		filterRestaurantCompoundButton.setTag("RESTAURANT");
		filterJourneyCompoundButton.setTag("JOURNEY");
		filterVicCompoundButton.setTag("VICINFO");
		filterHireCompoundButton.setTag("HIRE");

		// Runs only on first creation, because after recreation the checkboxes restore their own
		// checked state. Any state change here fires onFilterCheckChanged. For example, a filter
		// holding only "TOUR" checks the attractions box, which then adds both "ATTRACTION" and
		// "TOUR".
		if (savedInstanceState == null) {
			updateProductCategories(filterOptions.categories());
			// Option 1 is free wifi, option 2 is paid wifi.
			filterWifiFreeCompoundButton.setChecked(filterOptions.isOptionSet(ProductFilter.OPTION_WIFI_FREE));
			filterWifiPaidCompoundButton.setChecked(filterOptions.isOptionSet(ProductFilter.OPTION_WIFI_PAID));
		}

		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		ButterKnife.reset(this);

		// Stops region emissions from rewriting filterOptions while the fragment has no view.
		// onActivityCreated subscribes again.
		SubscriptionUtils.unsubscribe(regionSelectSubscription);
	}

	@Override
	protected void injectSelf() {
		component().inject(this);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The child manager keeps the region picker across recreation, so a new one is built and
		// added only when the lookup finds none.
		final FragmentManager cfm = getChildFragmentManager();
		regionSelect = (RegionSelectFragment) cfm.findFragmentById(R.id.fragment_region_select);
		if (regionSelect == null) {
			// Both factories store initial_filter, so the outer else branch is reached only when
			// the arguments were set some other way.
			if (getArguments() != null && getArguments().containsKey("initial_filter")) {
				ProductFilter initialFilter = getArguments().getParcelable("initial_filter");
				Region filterRegion = initialFilter.region();

				if (filterRegion != null) {
					regionSelect = RegionSelectFragment.newInstanceForRegion(filterRegion.atdwRegionName(), true);
				} else {
					regionSelect = RegionSelectFragment.newInstanceForCurrentRegion();
				}
			} else {
				regionSelect = RegionSelectFragment.newInstanceForCurrentRegion();
			}

			// The transaction is committed asynchronously. The subscription below uses the picker
			// object directly, so it does not depend on the commit having run.
			cfm
				.beginTransaction()
				.add(R.id.fragment_region_select, regionSelect)
				.commit()
				;
		}

		// Drops any earlier subscription so that repeated calls do not stack region handlers.
		SubscriptionUtils.unsubscribe(regionSelectSubscription);
		// Each region the picker emits is written into filterOptions but not published. Publishing
		// waits for the search button or the publish_immediately path.
		regionSelectSubscription = regionSelect.getRegionSelectionObservable().subscribe(new Action1<Region>() {
			@Override
			public void call(Region region) {
				filterOptions = filterOptions.builder().setRegion(region).build();
			}
		});

		// Copies each edit of the search box into filterOptions. The equality check skips the
		// rebuild when the text already matches the filter's free text.
		WidgetObservable.text(searchTermsEditText, false).subscribe(new Action1<OnTextChangeEvent>() {
			@Override
			public void call(OnTextChangeEvent onTextChangeEvent) {
				String searchTerms = onTextChangeEvent.text().toString();

				if (!searchTerms.equals(filterOptions.freeText())) {
					filterOptions = filterOptions.builder().setFreeText(searchTerms).build();
				}
			}
		});

		searchButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Hides the keyboard only if the search box currently has focus.
				if (searchTermsEditText.isFocused()) {
					InputMethodManagerUtils.hideSoftInput(getActivity(), searchTermsEditText);
				}

				Set<String> categories = filterOptions.categories();
				// An empty or missing selection is widened to every searchable category before
				// publishing. The checkboxes are then re-synced to show it, which fires
				// onFilterCheckChanged for boxes that change and re-adds codes already present.
				if (categories == null || categories.size() == 0) {
					filterOptions = filterOptions.builder().setCategories(new HashSet<>(Product.ALL_SEARCHABLE_CATEGORIES)).build();
					updateProductCategories(filterOptions.categories());
				}

				// The shared region is set before emitting, so subscribers reacting to the new
				// filter already see the matching current region.
				currentRegion.set(filterOptions.region());
				// Because getActiveFilterObservable applies distinctUntilChanged, pressing search
				// again with an equal filter is not delivered to subscribers a second time.
				activeFilterSubject.onNext(filterOptions);

				hasPublishedFilterPreviously = true;

				// The keyword event is sent only when there is free text. The filter event is
				// always sent, with the categories joined by commas.
				if (!TextUtils.isEmpty(filterOptions.freeText())) {
					getTracker().trackEvent("Search", "Keyword", filterOptions.freeText());
				}

				getTracker().trackEvent("Search", "Filter", Strings.concat(",", filterOptions.categories()));

				// The host is told only after the filter has been published.
				Fragments.castHost(FilterFragment.this, HostProtocol.class).onSearchInitiated();
			}
		});

		// Controller requiring us to publish existing filter option with saved state.
		if (shouldPublishForRestoredState && filterOptions != null) {
			// Cleared before emitting, so the restored filter is re-emitted once per restore.
			shouldPublishForRestoredState = false;
			activeFilterSubject.onNext(filterOptions);
		} else if (filterOptions != null && !hasPublishedFilterPreviously && (getArguments() != null && getArguments().containsKey("publish_immediately"))) {
			// Fresh start with publish_immediately: waits for the picker's first region so that
			// the first published filter carries it. take(1) ends the subscription after that
			// single value.
			regionSelect.getRegionSelectionObservable().take(1).subscribe(new Action1<Region>() {
				@Override
				public void call(Region region) {
					filterOptions = filterOptions.builder().setRegion(region).build();
					currentRegion.set(filterOptions.region());

					activeFilterSubject.onNext(filterOptions);

					hasPublishedFilterPreviously = true;
				}
			});

		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// Read back in onCreate. has_published also sets shouldPublishForRestoredState there.
		outState.putParcelable("filter_options", filterOptions);
		outState.putBoolean("has_published", hasPublishedFilterPreviously);
	}

	@OnClick({
		R.id.button_select_all,
		R.id.button_select_none,
	})
	protected void onSelectChanged(View view) {
		// True for Select All, false for Select None. Each setChecked that changes a box goes
		// through the checked listeners, so filterOptions is updated one box at a time.
		boolean checked = (view.getId() == R.id.button_select_all);

		filterAccommCompoundButton.setChecked(checked);
		filterAttractionTourCompoundButton.setChecked(checked);
		filterDestInfoCompoundButton.setChecked(checked);
		filterEventCompoundButton.setChecked(checked);
		filterRestaurantCompoundButton.setChecked(checked);
		filterJourneyCompoundButton.setChecked(checked);
		filterVicCompoundButton.setChecked(checked);
		filterHireCompoundButton.setChecked(checked);

		// Only Select None also clears the search text and both wifi options. Select All leaves
		// them as they were.
		if (!checked) {
			// Clearing the box fires the text subscription, which sets the filter's free text to
			// an empty string.
			searchTermsEditText.setText("");

			filterWifiFreeCompoundButton.setChecked(false);
			filterWifiPaidCompoundButton.setChecked(false);
		}
	}

	@OnCheckedChanged({
		R.id.check_accommodation,
		R.id.check_attractions_tours,
		R.id.check_dest_info,
		R.id.check_event,
		R.id.check_restaurant,
		R.id.check_journey,
		R.id.check_vic,
		R.id.check_hire
	})
	protected void onFilterCheckChanged(CompoundButton button, boolean checked) {
		List<String> categories;

		// For example, the attractions box yields ["ATTRACTION", "TOUR"], while the accommodation
		// box yields a one-item list holding "ACCOMM".
		if (button.getTag() instanceof ButtonCategories) {
			categories = ((ButtonCategories) button.getTag()).categories;
		} else {
			categories = Lists.from((String) button.getTag());
		}

		// Throws rather than updating the filter when the tag produced no category list.
		if (categories == null) {
			throw new RuntimeException("No category tag for view. Verify all tags are set in onCreateView.");
		}

		// Starting from the current filter keeps its region, free text and options; only
		// categories change.
		ProductFilter.Builder updatedFilterBuilder = filterOptions.builder();

		if (checked) {
			for (String category : categories) {
				updatedFilterBuilder.addCategory(category);
			}
		} else {
			for (String category : categories) {
				updatedFilterBuilder.removeCategory(category);
			}
		}

		filterOptions = updatedFilterBuilder.build();

		Timber.d("Filter options updated: %s.", filterOptions);
	}

	@OnCheckedChanged({
		R.id.check_wifi_free,
		R.id.check_wifi_paid,
	})
	protected void onOptionCheckChanged(CompoundButton button, boolean checked) {
		// Option 1 is free wifi, option 2 is paid wifi.
		int option = (button.getId() == R.id.check_wifi_free) ? ProductFilter.OPTION_WIFI_FREE : ProductFilter.OPTION_WIFI_PAID;

		if (checked) {
			filterOptions = filterOptions.builder().addOption(option).build();
		} else {
			filterOptions = filterOptions.builder().removeOption(option).build();
		}
	}

	/**
	 * A null set leaves every box as it is. The attractions box is checked if either of its two
	 * codes is present.
	 */
	private void updateProductCategories(Set<String> categories) {
		if (categories != null) {
			filterAccommCompoundButton.setChecked(categories.contains("ACCOMM"));
			filterAttractionTourCompoundButton.setChecked(categories.contains("TOUR") || categories.contains("ATTRACTION"));
			filterDestInfoCompoundButton.setChecked(categories.contains("DESTINFO"));
			filterEventCompoundButton.setChecked(categories.contains("EVENT"));
			filterRestaurantCompoundButton.setChecked(categories.contains("RESTAURANT"));
			filterJourneyCompoundButton.setChecked(categories.contains("JOURNEY"));
			filterVicCompoundButton.setChecked(categories.contains("VICINFO"));
			filterHireCompoundButton.setChecked(categories.contains("HIRE"));
		}
	}

	public Observable<ProductFilter> getActiveFilterObservable() {
		// distinctUntilChanged drops a filter equal to the one just before it, for each subscriber
		// separately.
		return activeFilterSubject.asObservable().distinctUntilChanged();
	}

	public interface HostProtocol {
		void onSearchInitiated();
	}

	/**
	 * Lets one checkbox stand for several category codes. The list is unmodifiable, so the tag's
	 * codes cannot be changed after onCreateView.
	 */
	private static class ButtonCategories {
		public final List<String> categories;

		public ButtonCategories(String... categories) {
			this.categories = Collections.unmodifiableList(Lists.from(categories));
		}
	}

	/**
	 * Component interface that injectSelf calls through component().inject(this) to fill
	 * currentRegion.
	 */
	public interface Injector {
		void inject(FilterFragment target);
	}
}
