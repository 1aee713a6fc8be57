/*
 * Builds a LicensesPresenter by calling its constructor with a Context from the provider, then
 * running member injection on the new instance. Each get() call creates a fresh presenter.
 */
package au.com.tq.connect.app.ui.about;

import android.content.Context;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class LicensesPresenter_Factory implements Factory<LicensesPresenter> {
	private final MembersInjector<LicensesPresenter> membersInjector;
	private final Provider<Context> contextProvider;
	
	public LicensesPresenter_Factory(MembersInjector<LicensesPresenter> membersInjector, Provider<Context> contextProvider) {  
	    // These asserts only take effect when assertions are enabled; otherwise a null argument is
	    // stored as is.
	    assert membersInjector != null;
	    this.membersInjector = membersInjector;
	    assert contextProvider != null;
	    this.contextProvider = contextProvider;
	}

	@Override
	public LicensesPresenter get() {
		// Constructor injection comes first, because members can only be injected into an object
		// that already exists.
		LicensesPresenter instance = new LicensesPresenter(contextProvider.get());
	    membersInjector.injectMembers(instance);
	    return instance;
	}

	public static Factory<LicensesPresenter> create(MembersInjector<LicensesPresenter> membersInjector, Provider<Context> contextProvider) {
	    return new LicensesPresenter_Factory(membersInjector, contextProvider);
	}
}
