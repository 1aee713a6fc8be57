/*
 * Shows the tips screen: a region selector above a product grid, both added as child fragments.
 * The grid's filter follows the selected region through observeProductFilter, which maps each
 * region to a filter for VICINFO products that provide tips. A posted subscription also copies
 * each selected region into the injected CurrentRegion. Selecting a product asks the host to show
 * a grid of that product's tips.
 */
package au.com.tq.connect.app.ui.product;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import au.com.tq.connect.R;
import au.com.tq.connect.app.ui.ConnectFragment;
import au.com.tq.connect.app.ui.CurrentRegion;
import au.com.tq.connect.app.ui.region.RegionSelectFragment;
import au.com.tq.connect.common.android.util.Handlers;
import au.com.tq.connect.common.android.util.fragments.Fragments;
import au.com.tq.connect.lib.entity.ProductFilter;
import au.com.tq.connect.lib.entity.Region;

import javax.inject.Inject;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

public final class RegionInformationCentresFragment extends ConnectFragment<RegionInformationCentresFragment.Injector>
		implements ProductGridFragment.FilterSource, ProductGridFragment.HostProtocol {

	public static RegionInformationCentresFragment newInstance() {
		return new RegionInformationCentresFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_region_info_centres, container, false);
	}

	@Override
	protected void injectSelf() {
		component().inject(this);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		FragmentManager fm = getChildFragmentManager();
		// After recreation the child manager restores the children itself, so adding them again
		// would duplicate them.
		if (fm.findFragmentById(R.id.frame_region) == null) {
			fm
					.beginTransaction()
					.add(R.id.frame_region, RegionSelectFragment.newInstanceForCurrentRegion())
					.add(R.id.frame_grid, ProductGridFragment.newInstance(R.string.empty, false))
					.commit();
		}

		// Posted so the child fragments are attached before subscribing
		Handlers.MAIN.post(new Runnable() {

			@Override
			public void run() {
				// Both this cast and the one in observeProductFilter assume the region frame holds
				// a RegionSelectFragment, which the transaction above guarantees.
				RegionSelectFragment regionSelect = (RegionSelectFragment) getChildFragmentManager().findFragmentById(R.id.frame_region);
				Observable<Region> observable = regionSelect.getRegionSelectionObservable();
				addLifecycleSubscription(
						observable.subscribe(new Action1<Region>() {

							@Override
							public void call(Region region) {
								// Keeps the app-wide current region in step with the selector. The
								// subscription is tied to the fragment lifecycle.
								currentRegion.set(region);
							}
						}));
			}
		});
		getTracker().trackScreenView("Find Tips VIC List");
	}

	@Override
	public void onProductSelected(String atdwProductId) {
		// The filter matches products that are tips for the selected product.
		ProductFilter tipProductsFilter = new ProductFilter.Builder().setIsTipFor(atdwProductId).build();

		// The host must implement HostProtocol, which TipsScreenFragment does.
		HostProtocol host = Fragments.castHost(this, HostProtocol.class);
		host.onShowStaticQueryProductGrid(getString(R.string.nav_item_info_centres), tipProductsFilter);
	}

	@Override
	public Observable<ProductFilter> observeProductFilter() {
		RegionSelectFragment regionSelect = (RegionSelectFragment) getChildFragmentManager().findFragmentById(R.id.frame_region);
		Observable<Region> observable = regionSelect.getRegionSelectionObservable();
		return observable
				.map(new Func1<Region, ProductFilter>() {

					@Override
					public ProductFilter call(Region region) {
						// Every emitted region yields a fresh filter, so the grid follows each
						// change of region.
						return new ProductFilter.Builder()
								.setRegion(region)
								.addCategory("VICINFO")
								.setProvidesTips(Boolean.TRUE)
								.build();
					}
				});
	}
	@Inject
	CurrentRegion currentRegion;

	public interface Injector {

		void inject(RegionInformationCentresFragment target);
	}

	public interface HostProtocol {

		void onShowStaticQueryProductGrid(String title, ProductFilter productFilter);
	}
}
