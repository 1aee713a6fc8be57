/*
 * Dagger factory that builds SocialMediaData through DataProvider. On every get it asks each of
 * the four service providers for an instance, passes them to the module and refuses a null result.
 */
package au.com.tq.connect.lib.module;

import au.com.tq.connect.atdw.service.ProductSearchService;
import au.com.tq.connect.blog.service.WordPressService;
import au.com.tq.connect.lib.SocialMediaData;
import au.com.tq.connect.twitter.service.TwitterService;
import au.com.tq.connect.youtube.service.YouTubeDataService;
import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Supplies SocialMediaData over the four services.
 */
public final class DataProvider_ProvideSocialMediaDataFactory implements Factory<SocialMediaData> {
  /**
   * Providers rather than instances are held, so each service is resolved when get runs, not when
   * the factory is built.
   */
  private final DataProvider module;
  private final Provider<YouTubeDataService> youTubeProvider;
  private final Provider<WordPressService> wordPressProvider;
  private final Provider<TwitterService> twitterProvider;
  private final Provider<ProductSearchService> productsProvider;
  
  public DataProvider_ProvideSocialMediaDataFactory(DataProvider module, Provider<YouTubeDataService> youTubeProvider, Provider<WordPressService> wordPressProvider, Provider<TwitterService> twitterProvider, Provider<ProductSearchService> productsProvider) {  
    // These asserts run only with Java assertions enabled; otherwise null providers pass here and
    // fail on the first get.
    assert module != null;
    this.module = module;
    assert youTubeProvider != null;
    this.youTubeProvider = youTubeProvider;
    assert wordPressProvider != null;
    this.wordPressProvider = wordPressProvider;
    assert twitterProvider != null;
    this.twitterProvider = twitterProvider;
    assert productsProvider != null;
    this.productsProvider = productsProvider;
  }

  @Override
  public SocialMediaData get() {  
    // The providers are called in argument order (YouTube, WordPress, Twitter, products), and each
    // call yields a new SocialMediaData, since DataProvider constructs one every time and nothing
    // is cached here.
    SocialMediaData result = module.provideSocialMediaData(youTubeProvider.get(), wordPressProvider.get(), twitterProvider.get(), productsProvider.get());
    if (result == null) throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    return result;
  }

  /**
   * Static entry point, equivalent to calling the constructor.
   */
  public static Factory<SocialMediaData> create(DataProvider module, Provider<YouTubeDataService> youTubeProvider, Provider<WordPressService> wordPressProvider, Provider<TwitterService> twitterProvider, Provider<ProductSearchService> productsProvider) {  
    return new DataProvider_ProvideSocialMediaDataFactory(module, youTubeProvider, wordPressProvider, twitterProvider, productsProvider);
  }
}
