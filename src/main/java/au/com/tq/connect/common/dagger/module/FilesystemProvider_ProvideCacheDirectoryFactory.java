/*
 * Dagger factory for the cache directory. It pulls a Context from the injected provider and passes
 * it to FilesystemProvider, whose method returns the File.
 */
package au.com.tq.connect.common.dagger.module;

import android.content.Context;
import dagger.internal.Factory;
import java.io.File;
import javax.inject.Provider;

/**
 * Supplies the application cache directory.
 */
public final class FilesystemProvider_ProvideCacheDirectoryFactory implements Factory<File> {
  private final FilesystemProvider module;
  private final Provider<Context> contextProvider;
  
  public FilesystemProvider_ProvideCacheDirectoryFactory(FilesystemProvider module, Provider<Context> contextProvider) {  
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  @Override
  public File get() {  
    // The context provider is asked on every get, so this factory follows whatever scope that
    // provider has, and the directory is not cached here.
    File result = module.provideCacheDirectory(contextProvider.get());
    if (result == null) throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    return result;
  }

  public static Factory<File> create(FilesystemProvider module, Provider<Context> contextProvider) {  
    return new FilesystemProvider_ProvideCacheDirectoryFactory(module, contextProvider);
  }
}
