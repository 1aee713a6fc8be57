/*
 * Builds YouTube data service proxies over one Retrofit adapter, created lazily on first use and
 * reused after that. The adapter combines the given endpoint, client and log settings with a Gson
 * converter and a request interceptor. The converter registers a list adapter factory and a
 * DateTime adapter built on an ISO date-time parser. The interceptor appends the API key to every
 * request as the key query parameter.
 */
package au.com.tq.connect.youtube;

import au.com.tq.connect.common.gson.DateTimeTypeAdapter;
import au.com.tq.connect.common.gson.UnmodifiableListTypeAdapterFactory;
import au.com.tq.connect.youtube.service.YouTubeDataService;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.joda.time.DateTime;
import org.joda.time.format.ISODateTimeFormat;

import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.client.Client;
import retrofit.converter.GsonConverter;

public final class YouTube {

  private final String endpoint;
  private final String apiKey;
  private final Client client;
  private final RestAdapter.Log logger;
  private final RestAdapter.LogLevel logLevel;
  private RestAdapter unauthenticatedRestAdapter;

  public YouTube(String endpoint, String apiKey, RestAdapter.LogLevel logLevel, RestAdapter.Log logger,
      Client client) {
    this.endpoint = endpoint;
    this.apiKey = apiKey;
    this.client = client;
    this.logLevel = logLevel;
    this.logger = logger;
  }

  public YouTubeDataService createYouTubeDataService() {
    return getUnauthenticatedRestAdapter().create(YouTubeDataService.class);
  }

  /**
   * Called only while the adapter is being built, so each YouTube instance creates at most one
   * Gson.
   */
  private Gson createGson() {
    return
        new GsonBuilder().registerTypeAdapterFactory(new UnmodifiableListTypeAdapterFactory())
            .registerTypeAdapter(DateTime.class, new DateTimeTypeAdapter(ISODateTimeFormat.dateTimeParser())).create();
  }

  /**
   * Synchronized so that the null check and the assignment happen under one monitor, which stops
   * two threads from each building an adapter.
   */
  private synchronized RestAdapter getUnauthenticatedRestAdapter() {
    if (unauthenticatedRestAdapter == null) {
      unauthenticatedRestAdapter = new RestAdapter.Builder().setEndpoint(endpoint).setClient(client).setConverter(
          new GsonConverter(createGson())).setLogLevel(logLevel).setLog(logger).setRequestInterceptor(
          new ApiKeyInterceptor(apiKey)).build();
    }
    return unauthenticatedRestAdapter;
  }

  private static class ApiKeyInterceptor implements RequestInterceptor {

    private final String apiKey;

    public ApiKeyInterceptor(String apiKey) {
      this.apiKey = apiKey;
    }

    @Override
    public void intercept(RequestFacade request) {
      // Runs for every request the adapter makes, so none of the service methods has to declare
      // the key parameter itself.
      request.addQueryParam("key", apiKey);
    }
  }
}
