/*
 * Builds the top-level product search screen. Static factories pack a view mode, a prefilled
 * filter, an optional starting map position and optional follow-up flags into a new argument
 * bundle. createInitialFragment later reads those arguments to construct the ProductSearchFragment
 * shown as the first content. The fragment must be created through one of these factories, because
 * createInitialFragment calls getArguments() without a null check. The title shows the search
 * title only while a ProductSearchFragment is the current content.
 */
package au.com.tq.connect.app.ui.product;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import au.com.tq.connect.R;
import au.com.tq.connect.lib.db.entity.Product;
import au.com.tq.connect.lib.entity.ProductFilter;

import com.google.android.gms.maps.model.LatLng;

import java.util.HashSet;

/**
 * Entry point for top-level product search activities.
 */
public final class ProductSearchScreenFragment extends AbsProductScreenFragment implements ProductSearchFragment.HostProtocol {

	/**
	 * Bundle keys shared by the factories and createInitialFragment; a key written under one name
	 * and read under another would silently fall back to the Bundle defaults.
	 */
	protected static final String ARGUMENT_DEFAULT_VIEW = "default_view";
	protected static final String ARGUMENT_AUTO_SHOW_FILTER = "auto_show_filter";
	protected static final String ARGUMENT_SEARCH_PREFILL = "prefill";
	protected static final String ARGUMENT_SEARCH_INITIAL_MAP_POSITION = "initial_map_position";

	/**
	 * Leaves the auto-show-filter key unset, so createInitialFragment's default of true applies
	 * and the filter opens automatically.
	 */
	public static ProductSearchScreenFragment newInstanceForGrid() {
		ProductSearchScreenFragment f = new ProductSearchScreenFragment();
		Bundle args = new Bundle();
		f.setArguments(args);
		args.putInt(ARGUMENT_DEFAULT_VIEW, ProductSearchFragment.DEFAULT_VIEW_GRID);
		return f;
	}

	public static ProductSearchScreenFragment newInstanceForGridWithPrefill(ProductFilter prefill) {
		ProductSearchScreenFragment f = new ProductSearchScreenFragment();
		Bundle args = new Bundle();
		f.setArguments(args);
		args.putInt(ARGUMENT_DEFAULT_VIEW, ProductSearchFragment.DEFAULT_VIEW_GRID);
		args.putParcelable(ARGUMENT_SEARCH_PREFILL, prefill);
		args.putBoolean(ARGUMENT_AUTO_SHOW_FILTER, false);
		return f;
	}

	/**
	 * Prefills a filter covering every searchable category, copied into a new HashSet, and passes
	 * no map position.
	 */
	public static ProductSearchScreenFragment newInstanceForMap() {
		return newInstanceForMapWithPrefill(new ProductFilter.Builder().setCategories(new HashSet<>(Product.ALL_SEARCHABLE_CATEGORIES)).build(),
				null);
	}

	public static ProductSearchScreenFragment newInstanceForMapWithPrefill(ProductFilter prefill, LatLng initialMapPosition) {
		ProductSearchScreenFragment f = new ProductSearchScreenFragment();
		Bundle args = new Bundle();
		f.setArguments(args);
		args.putInt(ARGUMENT_DEFAULT_VIEW, ProductSearchFragment.DEFAULT_VIEW_MAP);
		args.putParcelable(ARGUMENT_SEARCH_PREFILL, prefill);
		args.putBoolean(ARGUMENT_AUTO_SHOW_FILTER, false);
		// When the position is null the key is left out, so createInitialFragment reads null for
		// it.
		if (initialMapPosition != null) {
			args.putParcelable(ARGUMENT_SEARCH_INITIAL_MAP_POSITION, initialMapPosition);
		}
		return f;
	}

	/**
	 * Stores no default-view key, so getInt in createInitialFragment falls back to 0.
	 */
	public static ProductSearchScreenFragment newInstanceForProductView(String atdwProductId, ProductFilter prefill) {
		ProductSearchScreenFragment f = new ProductSearchScreenFragment();
		Bundle args = new Bundle();
		f.setArguments(args);
		args.putParcelable(ARGUMENT_SEARCH_PREFILL, prefill);
		args.putBoolean(ARGUMENT_AUTO_SHOW_FILTER, false);
		// The product id goes under a literal key with no constant, and this class never reads it
		// back.
		args.putString("advance_to_product", atdwProductId);
		return f;
	}

	/**
	 * Same arguments as the product-view factory plus one extra flag; the check-in factory below
	 * follows the same pattern.
	 */
	public static ProductSearchScreenFragment newInstanceForShare(String atdwProductId, ProductFilter prefill) {
		ProductSearchScreenFragment f = newInstanceForProductView(atdwProductId, prefill);
		f.getArguments().putBoolean("advance_to_share", true);
		return f;
	}

	public static ProductSearchScreenFragment newInstanceForCheckIn(String atdwProductId, ProductFilter prefill) {
		ProductSearchScreenFragment f = newInstanceForProductView(atdwProductId, prefill);
		f.getArguments().putBoolean("advance_to_check_in", true);
		return f;
	}

	@Override
	public boolean shouldShowGlobalSearch() {
		return false;
	}

	@Override
	protected Fragment createInitialFragment() {
		LatLng initialMapPosition = getArguments().getParcelable(ARGUMENT_SEARCH_INITIAL_MAP_POSITION);
		// The second getBoolean argument supplies true when a factory did not write the
		// auto-show-filter key.
		return ProductSearchFragment.newInstance(getArguments().getInt(ARGUMENT_DEFAULT_VIEW), getArguments().getBoolean(ARGUMENT_AUTO_SHOW_FILTER,
				true), initialMapPosition);
	}

	@Override
	protected String getTitle() {
		// Falls back to the parent's title once another fragment has replaced the search content.
		return getCurrentContentFragment() instanceof ProductSearchFragment ? getString(R.string.title_search) : super.getTitle();
	}
}
