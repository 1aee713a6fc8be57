/*
 * Builds Picasso's LruCache on every get() by handing a Context from contextProvider to
 * PicassoProvider.providePicassoCache. This class holds no instance, so repeated calls return
 * whatever the module returns each time. A null return throws NullPointerException.
 */
package au.com.tq.connect.app.module;

import android.content.Context;
import com.squareup.picasso.LruCache;
import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Supplies Picasso's memory cache.
 */
public final class PicassoProvider_ProvidePicassoCacheFactory implements Factory<LruCache> {
  private final PicassoProvider module;
  private final Provider<Context> contextProvider;
  
  public PicassoProvider_ProvidePicassoCacheFactory(PicassoProvider module, Provider<Context> contextProvider) {  
    // These checks apply only when Java assertions are enabled.
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  @Override
  public LruCache get() {  
    LruCache result = module.providePicassoCache(contextProvider.get());
    if (result == null) throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    return result;
  }

  public static Factory<LruCache> create(PicassoProvider module, Provider<Context> contextProvider) {  
    return new PicassoProvider_ProvidePicassoCacheFactory(module, contextProvider);
  }
}
