package au.com.tq.connect.atdw;

import au.com.tq.connect.atdw.entity.Position;
import au.com.tq.connect.atdw.internal.CharsetRewritingClient;
import au.com.tq.connect.atdw.internal.IntegerTypeAdapter;
import au.com.tq.connect.atdw.internal.InvalidListTypeAdapterFactory;
import au.com.tq.connect.atdw.internal.PositionListTypeAdapter;
import au.com.tq.connect.atdw.internal.PositionTypeAdapter;
import au.com.tq.connect.atdw.service.ProductSearchService;
import au.com.tq.connect.common.gson.LocalDateTypeAdapter;
import au.com.tq.connect.common.gson.UnmodifiableListTypeAdapterFactory;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import org.joda.time.LocalDate;
import org.joda.time.format.DateTimeFormat;

import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.client.Client;
import retrofit.converter.GsonConverter;

/**
 * The entry point to the library. Use this to obtain special service objects.
 * <p/>
 * This is thread safe. Instantiate once and use multiple threads freely.
 *
 * @see #createProductSearchService()
 */
public final class Atlas {

    /**
     * The fields are set once, and the shared adapter is built from them on first use.
     */
    private final String serviceBaseUrl;
    private final Client client;
    private final RestAdapter.LogLevel logLevel;
    private final RestAdapter.Log logger;
    private final String key;

    /**
     * Create a new Atlas entry point.
     *
     * @param serviceBaseUrl The base URL for all calls.
     * @param key            The user's API key.
     * @param logLevel       Level of verbosity for logging outputs. See {@link #logger},
     * @param logger         Log to use when {@link #logLevel} is != NONE
     * @param client         The client to use for HTTP
     */
    public Atlas(String serviceBaseUrl, String key, RestAdapter.LogLevel logLevel, RestAdapter.Log logger, Client client) {
        this.serviceBaseUrl = serviceBaseUrl;
        this.client = client;
        this.logLevel = logLevel;
        this.logger = logger;
        this.key = key;
    }

    /**
     * For details of this service see {@link ProductSearchService}
     *
     * @return A synchronous flavour of the service object
     */
    public ProductSearchService createProductSearchService() {
        return getRestAdapter().create(ProductSearchService.class);
    }

    /**
     * The List<Position> adapter is registered against the exact generic type taken from the
     * TypeToken, so it applies to List<Position> fields and not to every List.
     */
    private Gson createGson() {
        Type positionListType = new TypeToken<List<Position>>() {
        }.getType();
        return new GsonBuilder()
                .registerTypeAdapterFactory(new InvalidListTypeAdapterFactory())
                .registerTypeAdapterFactory(new UnmodifiableListTypeAdapterFactory())
                .registerTypeAdapter(Integer.class, new IntegerTypeAdapter())
                .registerTypeAdapter(Position.class, new PositionTypeAdapter())
                .registerTypeAdapter(LocalDate.class, new LocalDateTypeAdapter(DateTimeFormat.forPattern("yyyy-MM-dd")))
                .registerTypeAdapter(positionListType, new PositionListTypeAdapter(false, false))
                .create();
    }

    private RestAdapter restAdapter;

    /**
     * The adapter is built lazily under this instance's lock, so concurrent first callers get the
     * same one. Every service from createProductSearchService() shares one converter, client
     * wrapper and interceptor.
     */
    private synchronized RestAdapter getRestAdapter() {
        if (restAdapter == null) {
            restAdapter = new RestAdapter.Builder()
                    .setEndpoint(serviceBaseUrl)
                    .setClient(new CharsetRewritingClient(client))
                    .setConverter(new GsonConverter(createGson()))
                    .setLogLevel(logLevel)
                    .setLog(logger)
                    .setRequestInterceptor(new AtdwRequestInterceptor(key))
                    .build();
        }
        return restAdapter;
    }

    /**
     * This is static so the interceptor holds only the key and not the enclosing Atlas.
     */
    private static class AtdwRequestInterceptor implements RequestInterceptor {
        private final String key;

        AtdwRequestInterceptor(String key) {
            this.key = key;
        }

        @Override
        public void intercept(RequestFacade request) {
            // Every request asks for JSON in both the Accept header and the "out" query parameter.
            request.addHeader("Accept", "application/json");
            request.addQueryParam("out", "json");
            // The key travels as a query parameter, so it is part of every request URL.
            request.addQueryParam("apiKey", key);
        }
    }
}
