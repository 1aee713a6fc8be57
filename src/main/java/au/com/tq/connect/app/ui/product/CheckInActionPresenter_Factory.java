/*
 * Supplies CheckInActionPresenter instances from five providers: one for member injection and four
 * for the constructor's event stream, link accessor, product accessor and context. Nothing is
 * cached, so each presenter gets whatever the providers return at that moment. create() only wraps
 * the constructor.
 */
package au.com.tq.connect.app.ui.product;

import android.content.Context;

import au.com.tq.connect.common.android.reactivex.EventStream;
import au.com.tq.connect.lib.db.accessor.ProductAccessor;
import au.com.tq.connect.lib.db.accessor.ProductLinksAccessor;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Each get() builds a new presenter with its constructor, taking every argument from its provider,
 * then runs member injection on it.
 */
public final class CheckInActionPresenter_Factory implements Factory<CheckInActionPresenter> {
  private final MembersInjector<CheckInActionPresenter> membersInjector;
  private final Provider<EventStream> eventStreamProvider;
  private final Provider<ProductLinksAccessor> productLinksAccessorProvider;
  private final Provider<ProductAccessor> productAccessorProvider;
  /**
   * Its value becomes the presenter's context, which readCheckInData uses to reopen a cached
   * Facebook session.
   */
  private final Provider<Context> applicationContextProvider;

  public CheckInActionPresenter_Factory(
      MembersInjector<CheckInActionPresenter> membersInjector,
      Provider<EventStream> eventStreamProvider,
      Provider<ProductLinksAccessor> productLinksAccessorProvider,
      Provider<ProductAccessor> productAccessorProvider,
      Provider<Context> applicationContextProvider) {
    // These asserts run only with assertions enabled. Without them, a null provider is kept and
    // surfaces as an exception on the first get().
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert eventStreamProvider != null;
    this.eventStreamProvider = eventStreamProvider;
    assert productLinksAccessorProvider != null;
    this.productLinksAccessorProvider = productLinksAccessorProvider;
    assert productAccessorProvider != null;
    this.productAccessorProvider = productAccessorProvider;
    assert applicationContextProvider != null;
    this.applicationContextProvider = applicationContextProvider;
  }

  @Override
  public CheckInActionPresenter get() {
    // The providers are asked in the constructor's parameter order: event stream, link accessor,
    // product accessor, context.
    CheckInActionPresenter instance = new CheckInActionPresenter(eventStreamProvider.get(), productLinksAccessorProvider.get(), productAccessorProvider.get(), applicationContextProvider.get());
    // Injection follows construction, so injected members can rely on the fields the constructor
    // set.
    membersInjector.injectMembers(instance);
    return instance;
  }

  public static Factory<CheckInActionPresenter> create(
      MembersInjector<CheckInActionPresenter> membersInjector,
      Provider<EventStream> eventStreamProvider,
      Provider<ProductLinksAccessor> productLinksAccessorProvider,
      Provider<ProductAccessor> productAccessorProvider,
      Provider<Context> applicationContextProvider) {
    return new CheckInActionPresenter_Factory(membersInjector, eventStreamProvider, productLinksAccessorProvider, productAccessorProvider, applicationContextProvider);
  }
}
