/*
 * Dagger factory that produces a new ProductClassificationAccessor on every get() call. It takes a
 * ConnectDbOpenHelper from the provider, hands it to the constructor, then applies the members
 * injector to the fresh object before returning it. Callers obtain the factory through the static
 * create method, which stores both collaborators.
 */
package au.com.tq.connect.lib.db.accessor;

import au.com.tq.connect.lib.db.ConnectDbOpenHelper;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class ProductClassificationAccessor_Factory implements Factory<ProductClassificationAccessor> {
  private final MembersInjector<ProductClassificationAccessor> membersInjector;
  private final Provider<ConnectDbOpenHelper> dbOpenHelperProvider;

  public ProductClassificationAccessor_Factory(MembersInjector<ProductClassificationAccessor> membersInjector, Provider<ConnectDbOpenHelper> dbOpenHelperProvider) {  
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert dbOpenHelperProvider != null;
    this.dbOpenHelperProvider = dbOpenHelperProvider;
  }

  @Override
  public ProductClassificationAccessor get() {  
    ProductClassificationAccessor instance = new ProductClassificationAccessor(dbOpenHelperProvider.get());
    // Member injection must come after construction, so injected fields are still unset while the
    // constructor runs.
    membersInjector.injectMembers(instance);
    return instance;
  }

  public static Factory<ProductClassificationAccessor> create(MembersInjector<ProductClassificationAccessor> membersInjector, Provider<ConnectDbOpenHelper> dbOpenHelperProvider) {  
    return new ProductClassificationAccessor_Factory(membersInjector, dbOpenHelperProvider);
  }
}
