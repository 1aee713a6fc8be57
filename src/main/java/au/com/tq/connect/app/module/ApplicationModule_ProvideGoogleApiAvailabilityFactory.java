/*
 * Adapts ApplicationModule.provideGoogleApiAvailability to Factory: get() needs no inputs, calls
 * the module on every call and keeps no instance.
 */
package au.com.tq.connect.app.module;

import com.google.android.gms.common.GoogleApiAvailability;
import dagger.internal.Factory;

/**
 * Supplies the Play services availability helper.
 */
public final class ApplicationModule_ProvideGoogleApiAvailabilityFactory implements Factory<GoogleApiAvailability> {
  private final ApplicationModule module;
  
  public ApplicationModule_ProvideGoogleApiAvailabilityFactory(ApplicationModule module) {  
    // Checked only when Java assertions are enabled; otherwise a null module surfaces as a
    // NullPointerException on the first get().
    assert module != null;
    this.module = module;
  }

  @Override
  public GoogleApiAvailability get() {  
    GoogleApiAvailability result = module.provideGoogleApiAvailability();
    if (result == null) throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    return result;
  }

  public static Factory<GoogleApiAvailability> create(ApplicationModule module) {  
    return new ApplicationModule_ProvideGoogleApiAvailabilityFactory(module);
  }
}
