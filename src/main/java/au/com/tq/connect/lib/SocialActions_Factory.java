/*
 * Builds SocialActions objects for Dagger. get() passes both action providers through unresolved,
 * so SocialActions obtains an action from them each time it posts rather than once at
 * construction. A PostPhotoAction, and the Context it needs, is therefore only created when
 * postPhotoToFacebook runs.
 */
package au.com.tq.connect.lib;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SocialActions_Factory implements Factory<SocialActions> {
  private final Provider<SocialActions.PostPhotoAction> postPhotoActionProvider;
  private final Provider<SocialActions.PostMessageAction> postMessageActionProvider;

  public SocialActions_Factory(
      Provider<SocialActions.PostPhotoAction> postPhotoActionProvider,
      Provider<SocialActions.PostMessageAction> postMessageActionProvider) {  
    // Checked only with assertions enabled; a null provider would otherwise be stored and fail
    // when SocialActions first posts.
    assert postPhotoActionProvider != null;
    this.postPhotoActionProvider = postPhotoActionProvider;
    assert postMessageActionProvider != null;
    this.postMessageActionProvider = postMessageActionProvider;
  }

  /**
   * Neither provider is called here, so building SocialActions resolves no action and no Context.
   */
  @Override
  public SocialActions get() {  
    return new SocialActions(
        postPhotoActionProvider, postMessageActionProvider);
  }

  /**
   * Wraps the constructor and returns the Factory interface, giving each caller its own factory
   * over the two providers.
   */
  public static Factory<SocialActions> create(
      Provider<SocialActions.PostPhotoAction> postPhotoActionProvider,
      Provider<SocialActions.PostMessageAction> postMessageActionProvider) {  
    return new SocialActions_Factory(
        postPhotoActionProvider, postMessageActionProvider);
  }
}
