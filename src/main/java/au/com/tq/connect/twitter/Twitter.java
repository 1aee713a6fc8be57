/*
 * Builds Twitter API clients whose requests go through a TokenRequestClient. On the first
 * createTwitterService call one builder makes a token service at the base endpoint, then is reused
 * with the endpoint plus /1.1 and a TokenRequestClient wrapping the original client, that token
 * service and the consumer key and secret. The resulting adapter is cached and shared by later
 * services. Gson maps lower case names with underscores and parses Twitter's text date format.
 */
package au.com.tq.connect.twitter;

import au.com.tq.connect.common.gson.DateTimeTypeAdapter;
import au.com.tq.connect.twitter.internal.TokenRequestClient;
import au.com.tq.connect.twitter.internal.TokenService;
import au.com.tq.connect.twitter.service.TwitterService;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;

import retrofit.RestAdapter;
import retrofit.RestAdapter.Log;
import retrofit.RestAdapter.LogLevel;
import retrofit.client.Client;
import retrofit.converter.GsonConverter;

/**
 * Allows api access to Twitter service.
 */
public final class Twitter {

    private final String endpoint;
    private final String consumerKey;
    private final String consumerSecret;
    private final LogLevel logLevel;
    private final Log logger;
    private final Client client;

    /**
     * Null until createRestAdapter first runs, then reused for every service.
     */
    private RestAdapter restAdapter;

    public Twitter(String endpoint, String consumerKey, String consumerSecret, LogLevel logLevel, Log logger, Client client) {
        this.endpoint = endpoint;
        this.consumerKey = consumerKey;
        this.consumerSecret = consumerSecret;
        this.logLevel = logLevel;
        this.logger = logger;
        this.client = client;
    }

    /**
     * Obtain API class capable of communicating with the Twitter service.
     *
     * @return the Twitter API implementation
     */
    public TwitterService createTwitterService() {
        return createRestAdapter().create(TwitterService.class);
    }

    private Gson createGson() {
        return new GsonBuilder()
                .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                .registerTypeAdapter(DateTime.class, new DateTimeTypeAdapter(DateTimeFormat.forPattern("EEE MMM dd HH:mm:ss Z yyyy").withLocale(Locale.US)))
                .create();
    }

    /**
     * Synchronized, so the token service and adapter are built only once even if threads race on
     * the first call.
     */
    private synchronized RestAdapter createRestAdapter() {
        if (restAdapter == null) {

            final RestAdapter.Builder builder = new RestAdapter.Builder()
                            .setClient(client)
                            .setConverter(new GsonConverter(createGson()))
                            .setEndpoint(endpoint)
                            .setLogLevel(logLevel)
                            .setLog(logger);

            // Built before the builder is changed, so the token service keeps the bare endpoint
            // and the unwrapped client.
            final TokenService tokenService = builder.build().create(TokenService.class);

            // Reusing the builder keeps the converter and logging settings; only the endpoint and
            // client change for the versioned API.
            restAdapter = builder
                            .setEndpoint(endpoint + "/1.1")
                            .setClient(new TokenRequestClient(client, tokenService, consumerKey, consumerSecret))
                            .build();
        }
        return restAdapter;
    }
}
