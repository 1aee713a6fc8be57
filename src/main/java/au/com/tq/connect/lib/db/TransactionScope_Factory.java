/*
 * Dagger factory that builds a new TransactionScope on each get(), reading the open helper from
 * its provider at that moment.
 */
package au.com.tq.connect.lib.db;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TransactionScope_Factory implements Factory<TransactionScope> {
  private final Provider<ConnectDbOpenHelper> openHelperProvider;

  public TransactionScope_Factory(Provider<ConnectDbOpenHelper> openHelperProvider) {
    // Checked only when the JVM has assertions enabled; otherwise a null provider fails later, in
    // get().
    assert openHelperProvider != null;
    this.openHelperProvider = openHelperProvider;
  }

  @Override
  public TransactionScope get() {
    return new TransactionScope(openHelperProvider.get());
  }

  public static Factory<TransactionScope> create(Provider<ConnectDbOpenHelper> openHelperProvider) {
    return new TransactionScope_Factory(openHelperProvider);
  }
}
