/*
 * Declares a Retrofit interface for reading products from a product search API, along with the
 * query parameter names, attribute values and field names that callers use to build those
 * requests. Each annotated method becomes a GET request. The fixed part of its query is written in
 * the path, and the method arguments are appended as further parameters. Results are parsed into
 * ProductSearchResult or ProductDetail. Paging is left to the caller, who passes a page size and a
 * page number on each list call and asks for further pages itself. The nested Constants class
 * collects every field name into one read-only list.
 */
package au.com.tq.connect.atdw.service;

import au.com.tq.connect.atdw.entity.ProductDetail;
import au.com.tq.connect.atdw.entity.ProductSearchResult;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import retrofit.http.GET;
import retrofit.http.Query;
import retrofit.http.QueryMap;

/**
 * Defines the base read API for products
 */
public interface ProductSearchService {

	/**
	 * Paging values for the pageSize and page arguments; nothing in this interface checks them, so
	 * any size a caller passes is sent as given.
	 */
	public static final int MAX_RESULTS_PER_PAGE = 1000;
	public static final int FIRST_PAGE = 1;

	/**
	 * Query parameter names; the method annotations below use these same constants, so the names
	 * there match those callers put into an options map.
	 */
	public static final String QUERY_ATTRIBUTE_FILTER = "att";
	public static final String QUERY_CATEGORY_FILTER = "cats";
	public static final String QUERY_STATE_FILTER = "st";
	public static final String QUERY_POLYGON = "ply";
	public static final String QUERY_REGION = "rg";
	public static final String QUERY_PAGE_NUMBER = "pge";
	public static final String QUERY_PAGE_SIZE = "size";
	public static final String QUERY_DELTA = "DELTA";
	public static final String QUERY_FIELD_LIST = "fl"; // this is the http query parameter name to pass the fields to return
	public static final String QUERY_ORDER = "order";
	public static final String QUERY_FIELD_CLASSIFICATIONS = "cla";
	public static final String QUERY_START_DATE = "start";

	/**
	 * Attribute values for the att filter. ATTR_EVENT_TIER is a format pattern:
	 * String.format(ATTR_EVENT_TIER, "1") yields "TAGEventTier1[QLD]".
	 */
	public static final String ATTR_EVENT_STATUS_CONFIRMED = "EVTSTATUSCONFIRMED";
	public static final String ATTR_EVENT_TIER = "TAGEventTier%s[QLD]";

	/**
	 * Names of the fields a response can be asked to include through the fl parameter;
	 * Constants.ALL_FIELDS lists every one of them.
	 */
	public static final String FIELD_LIST_ID = "product_id";
	public static final String FIELD_LIST_NAME = "product_name";
	public static final String FIELD_LIST_DESCRIPTION = "product_description";
	public static final String FIELD_LIST_IMAGE = "product_image";
	public static final String FIELD_LIST_CLASSIFICATIONS = "product_classifications";
	public static final String FIELD_LIST_CATEGORY = "product_category";
	public static final String FIELD_LIST_GEOCODE = "geo";
	public static final String FIELD_LIST_START_DATE = "start_date";
	public static final String FIELD_LIST_END_DATE = "end_date";
	public static final String FIELD_LIST_RATING_AAA = "rating_aaa";
	public static final String FIELD_LIST_RATE_FROM = "rate_from";
	public static final String FIELD_LIST_RATE_TO = "rate_to";
	public static final String FIELD_LIST_ADDRESS = "address";
	public static final String FIELD_LIST_TRIP_ADVISOR = "trip_advisor";
	public static final String FIELD_LIST_COMMS = "comms";
	public static final String FIELD_LIST_JOURNEY_DISTANCE = "journey_distance";
	public static final String FIELD_LIST_JOURNEY_UNIT = "journey_unit";

	/**
	 * Value for the order parameter; it holds the same text as FIELD_LIST_START_DATE but is passed
	 * with QUERY_ORDER, not in the field list.
	 */
	public static final String QUERY_ORDER_START_DATE = "start_date";


	/**
	 * Search products of the INTERNETPOINTS point of interest type
	 * @param pageSize the max page size
	 * @param page the page number
	 * @param options additional query parameters, sent without encoding
	 * @return the product search results
	 */
	@GET("/api/atlas/products?poi=INTERNETPOINTS")
	ProductSearchResult products(@Query(value = QUERY_PAGE_SIZE) int pageSize,
	                             @Query(value = QUERY_PAGE_NUMBER) int page,
	                             @QueryMap(encodeValues = false, encodeNames = false) Map<String, Object> options);

	/**
	 * Query the product signature.
	 * @param signature the value sent as the "key" parameter
	 * @param delta the value sent as the attribute filter
	 * @return the product search results
	 */

	@GET("/api/atlas/products")
	ProductSearchResult productSignature(
			@Query("key") final String signature,
			@Query(ProductSearchService.QUERY_ATTRIBUTE_FILTER) final String delta);

	/**
	 * Fetches one product by id; the "productid" parameter name is written inline here rather than
	 * taken from the constants above.
	 */
	@GET("/api/atlas/product")
	ProductDetail getProduct(@Query("productid") String productId);

	/**
	 * The category filter is fixed in the path, so callers should not also pass cats. Retrofit
	 * sends each element of attributes as its own att parameter, so several attributes repeat the
	 * name, and an empty array adds none.
	 */
	@GET("/api/atlas/products?cats=EVENT")
	ProductSearchResult getEvents(@Query(value = ProductSearchService.QUERY_PAGE_SIZE) final int pageSize,
	                              @Query(value = ProductSearchService.QUERY_PAGE_NUMBER) final int pageNumber,
	                              @Query(value = ProductSearchService.QUERY_REGION) final String regionCode,
	                              @Query(value = ProductSearchService.QUERY_ORDER) final String order,
	                              @Query(value = ProductSearchService.QUERY_ATTRIBUTE_FILTER) final String... attributes);

	/**
	 * Works like getEvents, except that the state is fixed to QLD in the path instead of a region
	 * argument being passed.
	 */
	@GET("/api/atlas/products?cats=EVENT&st=QLD")
	ProductSearchResult getQldEvents(@Query(value = ProductSearchService.QUERY_PAGE_SIZE) final int pageSize,
	                                 @Query(value = ProductSearchService.QUERY_PAGE_NUMBER) final int pageNumber,
	                                 @Query(value = ProductSearchService.QUERY_ORDER) final String order,
	                                 @Query(value = ProductSearchService.QUERY_ATTRIBUTE_FILTER) final String... attributes);

	/**
	 * As a member of an interface this class is implicitly public and static; the private
	 * constructor stops it from being instantiated.
	 */
	static class Constants {
		private Constants() {
		}

		/**
		 * Holds every FIELD_LIST_ constant in declaration order, 17 entries in all; the
		 * unmodifiable wrapper makes add, remove and set throw UnsupportedOperationException.
		 */
		public static final List<String> ALL_FIELDS = Collections.unmodifiableList(Arrays.asList(
				FIELD_LIST_ID,
				FIELD_LIST_NAME,
				FIELD_LIST_DESCRIPTION,
				FIELD_LIST_IMAGE,
				FIELD_LIST_CLASSIFICATIONS,
				FIELD_LIST_CATEGORY,
				FIELD_LIST_GEOCODE,
				FIELD_LIST_START_DATE,
				FIELD_LIST_END_DATE,
				FIELD_LIST_RATING_AAA,
				FIELD_LIST_RATE_FROM,
				FIELD_LIST_RATE_TO,
				FIELD_LIST_ADDRESS,
				FIELD_LIST_TRIP_ADVISOR,
				FIELD_LIST_COMMS,
				FIELD_LIST_JOURNEY_DISTANCE,
				FIELD_LIST_JOURNEY_UNIT));
	}
}
