package au.com.tq.connect.atdw;

import au.com.tq.connect.atdw.entity.Product;
import au.com.tq.connect.atdw.entity.ProductSearchResult;
import au.com.tq.connect.atdw.entity.State;
import au.com.tq.connect.atdw.service.ProductSearchService;
import au.com.tq.connect.common.android.util.Lists;

import com.google.android.gms.maps.model.LatLng;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.joda.time.LocalDate;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;
import rx.functions.Func2;

/**
 * Convenience wrapper around the Atlas 'search' service methods such as {@link ProductSearchService#products(int, int, java.util.Map)}
 * Provides access to all the filter and special case services in more discoverable way
 * <p/>
 * Use the builder {@link ProductSearch.Builder} to construct a non-trivial filter, and the associated {@link ProductSearch.Builder#build()} to
 * convert it into a ProductSearch instance
 *
 * @see Builder#build()
 */
public final class ProductSearch {

    final int resultsPerPage;
    /**
     * The map is built once and sent unchanged with every page request. A HashMap gives no order
     * for the parameters.
     */
    final Map<String, Object> filters;

    protected ProductSearch(int resultsPerPage, State state,
                            List<String> categories,
                            LocalDate delta,
                            String region,
                            List<String> attributes,
                            LocalDate from,
                            List<String> fieldList,
                            List<String> classifications,
                            List<LatLng> polygon) {

        // Both dates are printed zero-padded as year-month-day.
        DateTimeFormatter formatter = DateTimeFormat.forPattern("yyyy-MM-dd");
        this.resultsPerPage = resultsPerPage;
        filters = new HashMap<>();

        if (state != null) {
            filters.put("st", state);
        }

        // An empty category list is still sent, as "cats" with an empty string. Only null omits
        // it, unlike the other lists.
        if (categories != null) {
            filters.put("cats", listToCsv(categories));
        }

        if (delta != null) {
            filters.put("DELTA", formatter.print(delta));
        }

        if (region != null) {
            // Region is the only value URL-encoded here: "Gold Coast" becomes "Gold+Coast".
            filters.put("rg", encode(region));
        }

        if (attributes != null && attributes.size() > 0) {
            filters.put("att", listToCsv(attributes));
        }

        if (fieldList != null && fieldList.size() > 0) {
            filters.put("fl", listToCsv(fieldList));
        }

        if (from != null) {
            filters.put("start", formatter.print(from));
        }

        if (classifications != null && classifications.size() > 0) {
            filters.put("cla", listToCsv(classifications));
        }

        if (polygon != null && polygon.size() > 0) {
            String polygonCsv = listToCsv(Lists.map(polygon, new Func1<LatLng, String>() {
                @Override
                public String call(LatLng latLng) {
                    // Each point is longitude first, then latitude, with an already-encoded space.
                    // LatLng(-27.5, 153.0) gives "153.0%20-27.5".
                    return latLng.longitude + "%20" + latLng.latitude;
                }
            }));
            // Points are wrapped as POLYGON((lon%20lat,lon%20lat,...)) in the order given. No
            // closing point is added.
            filters.put("ply", "POLYGON((" + polygonCsv + "))");
        }
    }

    /**
     * UTF-8 is required on every Java platform, so the checked exception is only rethrown
     * unchecked.
     */
    protected static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * The values are joined with bare commas and no escaping, so ["A","B"] gives "A,B". An empty
     * list gives "". A null element appears as "null".
     */
    protected static String listToCsv(List<String> values) {
        int sz = values.size();
        StringBuilder sb = new StringBuilder(sz * 2);
        for (int idx = 0; idx < sz; idx++) {
            sb.append(values.get(idx));
            if (idx + 1 < sz) {
                sb.append(",");
            }
        }
        return sb.toString();
    }

    /**
     * Retrieve the search paged and filtered results which correspond to the given criteria.
     *
     * @return the list of products resulting from search and filter with or without facets on a set of fields.
     */
    public Observable<ProductSearchResult> all(final ProductSearchService service) {
        // Each subscription fetches synchronously on the subscribing thread, starting again from
        // page 1. Unsubscribing is checked only before each request.
        return Observable.create(new Observable.OnSubscribe<ProductSearchResult>() {
            @Override
            public void call(Subscriber<? super ProductSearchResult> subscriber) {
                int nextPage = ProductSearchService.FIRST_PAGE;
                while (!subscriber.isUnsubscribed()) {
                    ProductSearchResult currentResult = service.products(resultsPerPage, nextPage, filters);
                    subscriber.onNext(currentResult);
                    ++nextPage;
                    // nextPage - 1 is the number of pages fetched so far. With 2500 results at
                    // 1000 per page, the check fails after 1000 and 2000 and completes after 3000,
                    // which is three requests. Zero results still costs one request.
                    if (((nextPage - 1) * resultsPerPage) >= currentResult.numberOfResults) {
                        subscriber.onCompleted();
                        break;
                    }
                }
            }
        });
    }

    /**
     * Retrieve signature product  Signature tourism experience product.
     */
    public Observable<ProductSearchResult> allSignatureProduct(final ProductSearchService service) {
        return Observable.create(new Observable.OnSubscribe<ProductSearchResult>() {
            @Override
            public void call(Subscriber<? super ProductSearchResult> subscriber) {
                // The arguments are fixed, so this search's filters and page size are not used
                // here.
                ProductSearchResult currentResult = service.productSignature("9123457653111","TAGSignatureProduct[QLD]");
                subscriber.onNext(currentResult);
                subscriber.onCompleted();
            }
        });
    }


    /**
     * Obtain a full list of the products matching this search
     */
    public Observable<List<Product>> allAccumulatedProducts(final ProductSearchService service) {
        // The result holds products in page order. Because all() fetches at least one page, reduce
        // always has a first value.
        return all(service).map(new Func1<ProductSearchResult, List<Product>>() {
            @Override
            public List<Product> call(ProductSearchResult productSearchResult) {
                return productSearchResult.products;
            }
        }).reduce(new Func2<List<Product>, List<Product>, List<Product>>() {
            @Override
            public List<Product> call(List<Product> accumulator, List<Product> next) {
                // A null list from an earlier page is replaced by the next page's list.
                return accumulator != null ? Lists.join(accumulator, next) : next;
            }
        });
    }

    /**
     * Obtain the signature products as a single list
     */
    public Observable<List<Product>> allSignature(final ProductSearchService service) {
        // allSignatureProduct emits exactly one result, so this yields that result's products.
        return allSignatureProduct(service).map(new Func1<ProductSearchResult, List<Product>>() {
            @Override
            public List<Product> call(ProductSearchResult productSearchResult) {
                return productSearchResult.products;
            }
        }).reduce(new Func2<List<Product>, List<Product>, List<Product>>() {
            @Override
            public List<Product> call(List<Product> accumulator, List<Product> next) {
                return accumulator != null ? Lists.join(accumulator, next) : next;
            }
        });
    }

    /**
     * Helper utility for constructing a particular instance of the filter.
     */
    public static final class Builder {

        /**
         * A null value means the default of 1000 per page in build().
         */
        private Integer resultsPerPage;
        private State filterState;
        private List<String> filterCategories;
        /**
         * Lists that start empty add no filter, because the constructor skips empty lists.
         * Categories and polygon start null, and they too are omitted while null.
         */
        private List<String> classifications = new ArrayList<>();
        private LocalDate delta;
        private String region;
        private ArrayList<String> attributes = new ArrayList<>();
        private List<String> fields = new ArrayList<>();
        private LocalDate from;
        private List<LatLng> polygon = null;

        public Builder setResultsPerPage(Integer resultsPerPage) {
            this.resultsPerPage = resultsPerPage;
            return this;
        }

        public Builder setFilterCategories(List<String> filterCategories) {
            this.filterCategories = filterCategories;
            return this;
        }

        public Builder setFilterState(State filterState) {
            this.filterState = filterState;
            return this;
        }

        /**
         * Display only products updated recently within a prior time period.
         *
         * @param delta the date in the past that will be used as an elapsed time period for when products have been '<b>added</b>' or '<b>updated</b>' in the system.
         */
        public Builder setDelta(LocalDate delta) {
            this.delta = delta;
            return this;
        }

        /**
         * Filter results by a particular attribute value.
         * <p/>
         * See {@link Constants} for useful constants.
         *
         * @param attributes category specific attributes
         */
        public Builder setAttributes(String... attributes) {
            // This replaces any earlier attributes; addAttribute appends.
            this.attributes.clear();
            this.attributes.addAll(Arrays.asList(attributes));
            return this;
        }

        public Builder addAttribute(String attribute) {
            attributes.add(attribute);
            return this;
        }

        /**
         * As per the start parameter in most searches
         */
        public Builder setFrom(LocalDate from) {
            this.from = from;
            return this;
        }

        /**
         * Used to filter the search by region.
         * <p/>
         * The region is url encoded as well.
         */
        public Builder setRegion(String region) {
            this.region = region;
            return this;
        }

        /**
         * A favourite field you would like to see in the results perhaps.
         *
         * @see #addAllFields() for long lists.
         */
        public Builder addField(String field) {
            fields.add(field);
            return this;
        }

        /**
         * Filter results by their classification.
         * <p/>
         * See {@link Constants} for useful constants. Note that you can pass any string literal to this even if it’s not provided in constants.
         *
         * @param classification classification codes of products
         */
        public Builder addClassification(String classification) {
            classifications.add(classification);
            return this;
        }

        /**
         * See {@link #addClassification(String)}
         */
        public Builder setClassifications(String... classifications) {
            this.classifications.clear();
            this.classifications.addAll(Arrays.asList(classifications));
            return this;
        }

        /**
         * Use this method to fall back on the complete set of fields.
         *
         * @see #addField(String) and {@link Product} for a more targeted approach
         */
        public Builder addAllFields() {
            fields.clear();
            // This replaces fields added earlier. Later addField calls append to the full list.
            fields.addAll(ProductSearchService.Constants.ALL_FIELDS);
            return this;
        }

        /**
         * Filter products / profiles which have lat and lng inside a boundary.
         *
         * @param polygon the polygon coordinates used to test latitude and longitude of products
         */
        public Builder setPolygon(List<LatLng> polygon) {
            // The list is kept by reference until build(). build() turns every list into strings
            // at once, so later builder changes do not alter a search that was already built.
            this.polygon = polygon;
            return this;
        }

        /**
         * Convert the parameters set on this builder into a ProductSearch instance
         *
         * @return new ProductSearch with the desired parameters
         */
        public ProductSearch build() {
            // Zero or negative is rejected; leaving it unset gives 1000.
            if (resultsPerPage != null && resultsPerPage < 1) {
                throw new IllegalStateException("resultsPerPage must be > 0 when specified");
            }
            return new ProductSearch(
                    resultsPerPage != null ? resultsPerPage : ProductSearchService.MAX_RESULTS_PER_PAGE,
                    filterState,
                    filterCategories,
                    delta,
                    region,
                    attributes,
                    from,
                    fields,
                    classifications,
                    polygon);
        }
    }
}
