package au.com.tq.connect.lib.module;

import android.content.Context;

import au.com.tq.connect.atdw.Atlas;
import au.com.tq.connect.atdw.service.ProductSearchService;
import au.com.tq.connect.blog.WordPress;
import au.com.tq.connect.blog.service.WordPressService;
import au.com.tq.connect.lib.R;
import au.com.tq.connect.service.queensland.Queensland;
import au.com.tq.connect.service.queensland.service.AccountService;
import au.com.tq.connect.service.vic.Tips;
import au.com.tq.connect.service.vic.service.TipsService;
import au.com.tq.connect.twitter.Twitter;
import au.com.tq.connect.twitter.service.TwitterService;
import au.com.tq.connect.youtube.YouTube;
import au.com.tq.connect.youtube.service.YouTubeDataService;

import retrofit.RestAdapter;
import retrofit.client.Client;

import timber.log.Timber;

/**
 * Builds the web-service clients. Every endpoint and key is read from the settings resources
 * (res/values/settings.xml) of the application context this module is given.
 */
public final class ServiceProvider {

    private static final RestAdapter.Log LOG = new RestAdapter.Log() {
        @Override
        public void log(String message) {
            Timber.tag("Retrofit").d(message);
        }
    };

    private final Context context;

    public ServiceProvider(Context context) {
        this.context = context.getApplicationContext();
    }

    ProductSearchService provideProductSearchService(RestAdapter.LogLevel logLevel, Client client) {
        return new Atlas(context.getString(R.string.setting_atdw_endpoint), context.getString(R.string.setting_atdw_api_key),
                logLevel, LOG, client).createProductSearchService();
    }

    TipsService provideTipsService(RestAdapter.LogLevel logLevel, Client client) {
        return new Tips(context.getString(R.string.setting_tips_endpoint), logLevel, LOG, client).createTipsService();
    }

    AccountService provideAccountService(RestAdapter.LogLevel logLevel, Client client) {
        return new Queensland(context.getString(R.string.setting_account_endpoint), logLevel, LOG, client).createAccountService();
    }

    YouTubeDataService provideYouTubeDataService(RestAdapter.LogLevel logLevel, Client client) {
        return new YouTube(context.getString(R.string.setting_youtube_endpoint), context.getString(R.string.setting_youtube_api_key),
                logLevel, LOG, client).createYouTubeDataService();
    }

    WordPressService provideWordPressService(RestAdapter.LogLevel logLevel, Client client) {
        return new WordPress(context.getString(R.string.setting_wordpress_endpoint), logLevel, LOG, client).createBlogService();
    }

    TwitterService provideTwitterService(RestAdapter.LogLevel logLevel, Client client) {
        return new Twitter(context.getString(R.string.setting_twitter_endpoint), context.getString(R.string.setting_twitter_consumer_key),
                context.getString(R.string.setting_twitter_consumer_secret), logLevel, LOG, client).createTwitterService();
    }
}
