/*
 * Dagger factory for BookmarksPresenter. Each get call builds a new presenter from the provider's
 * current ConnectData and then runs member injection on it. The constructor asserts that both
 * collaborators are non-null, which only takes effect when assertions are enabled.
 */
package au.com.tq.connect.app.ui.product;

import au.com.tq.connect.lib.ConnectData;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class BookmarksPresenter_Factory implements Factory<BookmarksPresenter> {
  private final MembersInjector<BookmarksPresenter> membersInjector;
  private final Provider<ConnectData> connectDataProvider;

  public BookmarksPresenter_Factory(MembersInjector<BookmarksPresenter> membersInjector,
      Provider<ConnectData> connectDataProvider) {
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert connectDataProvider != null;
    this.connectDataProvider = connectDataProvider;
  }

  @Override
  public BookmarksPresenter get() {
    BookmarksPresenter instance =
        new BookmarksPresenter(connectDataProvider.get());
    membersInjector.injectMembers(instance);
    return instance;
  }

  public static Factory<BookmarksPresenter> create(
      MembersInjector<BookmarksPresenter> membersInjector,
      Provider<ConnectData> connectDataProvider) {
    return new BookmarksPresenter_Factory(membersInjector, connectDataProvider);
  }
}
