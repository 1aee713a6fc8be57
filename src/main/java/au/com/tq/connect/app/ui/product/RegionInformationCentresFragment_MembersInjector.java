/*
 * Fills the injectable members of a RegionInformationCentresFragment. It first runs the injector
 * for the ConnectFragment supertype, then sets currentRegion from its provider. The constructor
 * stores both collaborators, which the assertions require to be non-null when assertions are
 * enabled.
 */
package au.com.tq.connect.app.ui.product;

import au.com.tq.connect.app.ui.ConnectFragment;
import au.com.tq.connect.app.ui.CurrentRegion;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class RegionInformationCentresFragment_MembersInjector implements MembersInjector<RegionInformationCentresFragment> {

	private final MembersInjector<ConnectFragment<RegionInformationCentresFragment.Injector>> supertypeInjector;

	private final Provider<CurrentRegion> currentRegionProvider;

	public RegionInformationCentresFragment_MembersInjector(
			MembersInjector<ConnectFragment<RegionInformationCentresFragment.Injector>> supertypeInjector, Provider<CurrentRegion> currentRegionProvider) {
		assert supertypeInjector != null;
		this.supertypeInjector = supertypeInjector;
		assert currentRegionProvider != null;
		this.currentRegionProvider = currentRegionProvider;
	}

	@Override
	public void injectMembers(RegionInformationCentresFragment instance) {
		// A null instance fails fast, before any injection runs.
		if (instance == null) {
			throw new NullPointerException("Cannot inject members into a null reference");
		}
		// Supertype members are filled before this class's own field.
		supertypeInjector.injectMembers(instance);
		instance.currentRegion = currentRegionProvider.get();
	}

	/**
	 * Static factory equivalent to calling the constructor.
	 */
	public static MembersInjector<RegionInformationCentresFragment> create(
			MembersInjector<ConnectFragment<RegionInformationCentresFragment.Injector>> supertypeInjector, Provider<CurrentRegion> currentRegionProvider) {
		return new RegionInformationCentresFragment_MembersInjector(supertypeInjector, currentRegionProvider);
	}
}
