/*
 * Builds Retrofit services for the WordPress posts API. They share one RestAdapter, created on
 * first use from the endpoint, HTTP client, log level and logger given at construction. The
 * adapter's Gson maps camelCase fields to lower_case_with_underscores JSON names and parses
 * DateTime values with an ISO parser, which is what the blog entity classes rely on to
 * deserialize. Callers obtain a service from createBlogService and call its methods.
 */
package au.com.tq.connect.blog;

import au.com.tq.connect.blog.service.WordPressService;
import au.com.tq.connect.common.gson.DateTimeTypeAdapter;
import au.com.tq.connect.common.gson.UnmodifiableListTypeAdapterFactory;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.joda.time.DateTime;
import org.joda.time.format.ISODateTimeFormat;

import retrofit.RestAdapter;
import retrofit.client.Client;
import retrofit.converter.GsonConverter;

/**
 * Creates services backed by a lazily built {@link retrofit.RestAdapter} with a pre-configured endpoint
 * @see WordPressService
 */
public final class WordPress {

	private final String endpoint;
	private final Client client;
	private final RestAdapter.LogLevel logLevel;
	private final RestAdapter.Log logger;

	private RestAdapter restAdapter;

	public WordPress(final String endpoint, final RestAdapter.LogLevel logLevel, final RestAdapter.Log logger, final Client client) {
		this.endpoint = endpoint;
		this.client = client;
		this.logLevel = logLevel;
		this.logger = logger;
	}

	/**
	 * Each call creates a new service proxy, but every proxy uses the same cached adapter.
	 */
	public WordPressService createBlogService() {
		return getRestAdapter().create(WordPressService.class);
	}

	private Gson createGson() {
		return new GsonBuilder()
				.setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
				.registerTypeAdapterFactory(new UnmodifiableListTypeAdapterFactory())
				.registerTypeAdapter(DateTime.class, new DateTimeTypeAdapter(ISODateTimeFormat.dateTimeParser()))
				.create();
	}

	/**
	 * Synchronized so that two threads calling at once cannot build two adapters. The constructor
	 * settings are read only on the first call, and every later call returns the same instance.
	 */
	private synchronized RestAdapter getRestAdapter() {
		if (restAdapter == null) {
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
