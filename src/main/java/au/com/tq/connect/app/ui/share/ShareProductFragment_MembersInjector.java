/*
 * Fills ShareProductFragment's injected fields. injectMembers first runs the injector for the
 * BaseFragment supertype, then sets productAccessor and connectData, calling get on each provider
 * once per injection. The static create builds the same injector from the same three collaborators
 * as the constructor.
 */
package au.com.tq.connect.app.ui.share;

import au.com.tq.connect.app.base.BaseActivity;
import au.com.tq.connect.lib.ConnectData;
import au.com.tq.connect.lib.db.accessor.ProductAccessor;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ShareProductFragment_MembersInjector implements MembersInjector<ShareProductFragment> {
  private final MembersInjector<BaseActivity.BaseFragment<ShareProductFragment.Injector>> supertypeInjector;
  private final Provider<ProductAccessor> productAccessorProvider;
  private final Provider<ConnectData> connectDataProvider;

  public ShareProductFragment_MembersInjector(
      MembersInjector<BaseActivity.BaseFragment<ShareProductFragment.Injector>> supertypeInjector,
      Provider<ProductAccessor> productAccessorProvider,
      Provider<ConnectData> connectDataProvider) {  
    // These asserts only run when the JVM has assertions enabled; otherwise a null collaborator is
    // stored as is.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert productAccessorProvider != null;
    this.productAccessorProvider = productAccessorProvider;
    assert connectDataProvider != null;
    this.connectDataProvider = connectDataProvider;
  }

  @Override
  public void injectMembers(ShareProductFragment instance) {  
    // A null instance fails at once with a clear message, before any provider is touched.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The supertype runs first, so base-class fields are set before this class's own.
    supertypeInjector.injectMembers(instance);
    instance.productAccessor = productAccessorProvider.get();
    instance.connectData = connectDataProvider.get();
  }

  public static MembersInjector<ShareProductFragment> create(
      MembersInjector<BaseActivity.BaseFragment<ShareProductFragment.Injector>> supertypeInjector,
      Provider<ProductAccessor> productAccessorProvider,
      Provider<ConnectData> connectDataProvider) {  
    return new ShareProductFragment_MembersInjector(supertypeInjector, productAccessorProvider, connectDataProvider);
  }
}
