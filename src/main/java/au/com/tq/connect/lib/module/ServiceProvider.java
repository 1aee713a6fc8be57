/*
 * Builds one Retrofit-based client per web service, taking each endpoint and key from a properties
 * resource that is loaded once and cached for the process. Every provide method reads its values
 * through setting(). It wraps them, with the injected log level, HTTP client and the shared log
 * sink, in a service-specific builder, and returns the service that builder creates.
 */
package au.com.tq.connect.lib.module;

import au.com.tq.connect.atdw.Atlas;
import au.com.tq.connect.atdw.service.ProductSearchService;
import au.com.tq.connect.blog.WordPress;
import au.com.tq.connect.blog.service.WordPressService;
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

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Builds the web-service clients. Every endpoint and key is read from the settings resource
 * (settings.properties, shipped with the code).
 */
public final class ServiceProvider {

    /**
     * A single logger serves all services: Retrofit's log lines go to Timber at debug level under
     * the tag Retrofit.
     */
    private static final RestAdapter.Log LOG = new RestAdapter.Log() {
        @Override
        public void log(String message) {
            Timber.tag("Retrofit").d(message);
        }
    };

    /**
     * Null until the first setting() call; after that it holds the loaded properties for the life
     * of the class.
     */
    private static Properties settings;

    /**
     * synchronized stops two threads from loading the resource at once; later calls only read the
     * cache. A key that is missing from the file gives null, as Properties.getProperty does.
     */
    public static synchronized String setting(String key) {
        if (settings == null) {
            Properties loaded = new Properties();
            try (InputStream in = ServiceProvider.class.getResourceAsStream("/settings.properties")) {
                loaded.load(in);
            } catch (IOException e) {
                // A read failure is rethrown unchecked. settings stays null, so the next call
                // tries the load again.
                throw new IllegalStateException("Unable to read settings.properties", e);
            }
            // Assigned only after a complete load, so a failed read never leaves a half-filled
            // cache.
            settings = loaded;
        }
        return settings.getProperty(key);
    }

    ProductSearchService provideProductSearchService(RestAdapter.LogLevel logLevel, Client client) {
        return new Atlas(setting("atdw.endpoint"), setting("atdw.api_key"),
                logLevel, LOG, client).createProductSearchService();
    }

    TipsService provideTipsService(RestAdapter.LogLevel logLevel, Client client) {
        return new Tips(setting("tips.endpoint"), logLevel, LOG, client).createTipsService();
    }

    AccountService provideAccountService(RestAdapter.LogLevel logLevel, Client client) {
        return new Queensland(setting("account.endpoint"), logLevel, LOG, client).createAccountService();
    }

    YouTubeDataService provideYouTubeDataService(RestAdapter.LogLevel logLevel, Client client) {
        return new YouTube(setting("youtube.endpoint"), setting("youtube.api_key"),
                logLevel, LOG, client).createYouTubeDataService();
    }

    WordPressService provideWordPressService(RestAdapter.LogLevel logLevel, Client client) {
        return new WordPress(setting("wordpress.endpoint"), logLevel, LOG, client).createBlogService();
    }

    TwitterService provideTwitterService(RestAdapter.LogLevel logLevel, Client client) {
        // This service needs both the consumer key and the consumer secret, in addition to the
        // endpoint.
        return new Twitter(setting("twitter.endpoint"), setting("twitter.consumer_key"),
                setting("twitter.consumer_secret"), logLevel, LOG, client).createTwitterService();
    }
}
