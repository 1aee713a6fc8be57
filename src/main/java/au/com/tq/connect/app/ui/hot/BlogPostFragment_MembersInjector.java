/*
 * Sets BlogPostFragment's injected fields. The supertype injector runs first for inherited
 * members, and then picasso and shareMenuHelper are each taken from their own provider on every
 * call.
 */
package au.com.tq.connect.app.ui.hot;

import au.com.tq.connect.app.base.PresenterFragment;
import au.com.tq.connect.blog.entity.Post;

import com.squareup.picasso.Picasso;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BlogPostFragment_MembersInjector implements MembersInjector<BlogPostFragment> {
  private final MembersInjector<PresenterFragment<BlogPostFragment.Injector, WhatsHotDetailView<Post>, BlogPostPresenter>> supertypeInjector;
  private final Provider<Picasso> picassoProvider;
  private final Provider<ShareMenuHelper> shareMenuHelperProvider;

  public BlogPostFragment_MembersInjector(MembersInjector<PresenterFragment<BlogPostFragment.Injector, WhatsHotDetailView<Post>, BlogPostPresenter>> supertypeInjector, Provider<Picasso> picassoProvider, Provider<ShareMenuHelper> shareMenuHelperProvider) {  
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert picassoProvider != null;
    this.picassoProvider = picassoProvider;
    assert shareMenuHelperProvider != null;
    this.shareMenuHelperProvider = shareMenuHelperProvider;
  }

  @Override
  public void injectMembers(BlogPostFragment instance) {  
    // Null input is rejected before any injector runs.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Inherited members are injected before this class's own fields.
    supertypeInjector.injectMembers(instance);
    instance.picasso = picassoProvider.get();
    instance.shareMenuHelper = shareMenuHelperProvider.get();
  }

  public static MembersInjector<BlogPostFragment> create(MembersInjector<PresenterFragment<BlogPostFragment.Injector, WhatsHotDetailView<Post>, BlogPostPresenter>> supertypeInjector, Provider<Picasso> picassoProvider, Provider<ShareMenuHelper> shareMenuHelperProvider) {  
      return new BlogPostFragment_MembersInjector(supertypeInjector, picassoProvider, shareMenuHelperProvider);
  }
}
