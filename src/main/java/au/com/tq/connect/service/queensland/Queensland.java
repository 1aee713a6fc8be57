/*
 * Builds Retrofit clients for the Queensland account web service. A single RestAdapter is created
 * lazily on the first createAccountService call from the endpoint, HTTP client, log level and
 * logger given to the constructor, and later services share it. JSON is converted with Gson using
 * upper camel case field names to match the service's capitalised keys.
 */
package au.com.tq.connect.service.queensland;

import au.com.tq.connect.service.queensland.service.AccountService;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import retrofit.RestAdapter;
import retrofit.RestAdapter.Log;
import retrofit.RestAdapter.LogLevel;
import retrofit.client.Client;
import retrofit.converter.GsonConverter;

public class Queensland {

    private final String endpoint;
    private final Client client;
    private final LogLevel logLevel;
    private final Log logger;
    /**
     * Null until getRestAdapter first runs; it is read and written only under this object's lock.
     */
    private RestAdapter restAdapter;

    public Queensland(String endpoint, LogLevel logLevel, Log logger, Client client) {
        this.endpoint = endpoint;
        this.client = client;
        this.logLevel = logLevel;
        this.logger = logger;
    }

    public AccountService createAccountService() {
        return getRestAdapter().create(AccountService.class);
    }

    private Gson createGson() {
        // UPPER_CAMEL_CASE maps a field such as firstName to FirstName whenever no SerializedName
        // annotation overrides it.
        return new GsonBuilder()
                .setFieldNamingPolicy(FieldNamingPolicy.UPPER_CAMEL_CASE)
                .create();
    }

    /**
     * Synchronized so that concurrent first calls build only one adapter.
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
