/*
 * Dagger factory that hands out ContextProvider's application context, asking the module on each
 * get and rejecting null.
 */
package au.com.tq.connect.common.dagger.module;

import android.content.Context;
import dagger.internal.Factory;

/**
 * Supplies the application context held by ContextProvider.
 */
public final class ContextProvider_ProvideApplicationContextFactory implements Factory<Context> {
  private final ContextProvider module;
  
  public ContextProvider_ProvideApplicationContextFactory(ContextProvider module) {  
    assert module != null;
    this.module = module;
  }

  @Override
  public Context get() {  
    Context result = module.provideApplicationContext();
    // A null from the module fails here, at injection time, rather than later in the code that
    // receives it.
    if (result == null) throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    return result;
  }

  public static Factory<Context> create(ContextProvider module) {  
    return new ContextProvider_ProvideApplicationContextFactory(module);
  }
}
