/*
 * Builds Retrofit clients for the tips web service in the same way as the account client: one
 * RestAdapter is made lazily on the first createTipsService call from the constructor's endpoint,
 * client, log level and logger, then reused. Gson uses upper camel case names to match the
 * service's capitalised JSON keys.
 */
package au.com.tq.connect.service.vic;

import au.com.tq.connect.service.vic.service.TipsService;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import retrofit.RestAdapter;
import retrofit.RestAdapter.Log;
import retrofit.RestAdapter.LogLevel;
import retrofit.client.Client;
import retrofit.converter.GsonConverter;

public class Tips {

    private final String endpoint;
    private final Client client;
    private final LogLevel logLevel;
    private final Log logger;
    /**
     * Stays null until the first service is requested; read and written only inside the
     * synchronized getRestAdapter.
     */
    private RestAdapter restAdapter;

    public Tips(String endpoint, LogLevel logLevel, Log logger, Client client) {
        this.endpoint = endpoint;
        this.client = client;
        this.logLevel = logLevel;
        this.logger = logger;
    }

    public TipsService createTipsService() {
        return getRestAdapter().create(TipsService.class);
    }

    private Gson createGson() {
        return new GsonBuilder()
                .setFieldNamingPolicy(FieldNamingPolicy.UPPER_CAMEL_CASE)
                .create();
    }

    /**
     * The lock on this object keeps two threads from each building an adapter on the first call.
     */
    private synchronized RestAdapter getRestAdapter() {
        if (restAdapter ==  null) {
            restAdapter = new RestAdapter.Builder()
                    .setEndpoint(endpoint)
                    .setClient(client)
                    .setConverter(new GsonConverter(createGson()))
                    .setLogLevel(logLevel)
			        .setLog(logger)
                    .build();
        }
        return restAdapter;
    }
}
