/*
 * Builds a Retrofit InstagramService from fixed settings: the endpoint, the HTTP client, the log
 * level and logger, a Gson converter, and an interceptor that adds client_id to every request. The
 * RestAdapter is built lazily on first use and then shared by each service this object creates.
 */
package au.com.tq.connect.instagram;

import au.com.tq.connect.common.gson.TimestampDateTimeTypeAdapter;
import au.com.tq.connect.common.gson.UnmodifiableListTypeAdapterFactory;
import au.com.tq.connect.instagram.service.InstagramService;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.joda.time.DateTime;

import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.client.Client;
import retrofit.converter.GsonConverter;

public final class Instagram {
  private static class ClientIdRequestInterceptor implements RequestInterceptor {

    private final String clientId;

    public ClientIdRequestInterceptor(String clientId) {
      this.clientId = clientId;
    }

    @Override public void intercept(RequestFacade request) {
      // Appended as a query parameter on each request, alongside any query the service method
      // builds.
      request.addQueryParam("client_id", clientId);
    }
  }

  private final String endpoint;
  private final String clientId;
  private final RestAdapter.LogLevel logLevel;
  private final RestAdapter.Log logger;
  private final Client client;

  /**
   * Null until the first createUnauthenticatedInstagramService call; guarded by the synchronized
   * getter.
   */
  private RestAdapter unauthenticatedRestAdapter;

  public Instagram(String endpoint, String clientId, RestAdapter.LogLevel logLevel, RestAdapter.Log logger, Client client) {
    this.endpoint = endpoint;
    this.clientId = clientId;
    this.logLevel = logLevel;
    this.logger = logger;
    this.client = client;
  }

  public InstagramService createUnauthenticatedInstagramService() {
    return getUnauthenticatedRestAdapter().create(InstagramService.class);
  }

  /**
   * Underscore naming maps Java field names to JSON keys, so standardResolution reads
   * standard_resolution. Lists go through the unmodifiable-list factory and DateTime through the
   * timestamp adapter.
   */
  private Gson createGson() {
    return new GsonBuilder() //
        .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES) //
        .registerTypeAdapterFactory(new UnmodifiableListTypeAdapterFactory()) //
        .registerTypeAdapter(DateTime.class, new TimestampDateTimeTypeAdapter()) //
        .create();
  }

  private synchronized RestAdapter getUnauthenticatedRestAdapter() {
    if (unauthenticatedRestAdapter == null) {
      unauthenticatedRestAdapter = new RestAdapter.Builder() //
          .setEndpoint(endpoint) //
          .setClient(client) //
          .setConverter(new GsonConverter(createGson())) //
          .setLogLevel(logLevel) //
          .setLog(logger) //
          .setRequestInterceptor(new ClientIdRequestInterceptor(clientId)) //
          .build();
    }
    return unauthenticatedRestAdapter;
  }
}
