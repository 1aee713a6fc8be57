/*
 * Supplies PostPhotoAction objects, each built around the Context that the stored provider returns
 * when get() runs. The constructor and create only store that provider. The assert rejects a null
 * provider only when assertions are enabled.
 */
package au.com.tq.connect.lib;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SocialActions$PostPhotoAction_Factory implements Factory<SocialActions.PostPhotoAction> {
  private final Provider<Context> appContextProvider;

  public SocialActions$PostPhotoAction_Factory(Provider<Context> appContextProvider) {  
    assert appContextProvider != null;
    this.appContextProvider = appContextProvider;
  }

  @Override
  public SocialActions.PostPhotoAction get() {  
    // The Context is fetched on every call, so each action gets whatever the provider currently
    // returns.
    return new SocialActions.PostPhotoAction(appContextProvider.get());
  }

  public static Factory<SocialActions.PostPhotoAction> create(Provider<Context> appContextProvider) {  
    return new SocialActions$PostPhotoAction_Factory(appContextProvider);
  }
}
