/*
 * Builds read-only product listing queries over a SQLite join of Product with its first media row,
 * metadata and journey data, and maps each row onto ProductSummary. Each public finder turns a
 * filter, name, id list or name list into a WHERE clause. It then returns a deferred Observable,
 * so the database read runs on subscription and runs again for every new subscriber. Every finder
 * ends in the three-argument query, which owns the join, the column list and the Cupboard mapping.
 * The tip-ordered search also asks ProductTipAccessor for sort indexes and reorders the rows in
 * memory.
 */
package au.com.tq.connect.lib.db.accessor;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteQueryBuilder;
import android.text.TextUtils;

import au.com.tq.connect.common.android.util.Strings;
import au.com.tq.connect.common.cupboard.convert.LocalDateFieldConverter;
import au.com.tq.connect.lib.db.ConnectDbOpenHelper;
import au.com.tq.connect.lib.db.QueryUtils;
import au.com.tq.connect.lib.db.SelectionQueryBuilder;
import au.com.tq.connect.lib.db.entity.Product;
import au.com.tq.connect.lib.db.entity.ProductTip;
import au.com.tq.connect.lib.db.entity.query.ProductSummary;
import au.com.tq.connect.lib.db.internal.Common;
import au.com.tq.connect.lib.entity.DrivesFilter;
import au.com.tq.connect.lib.entity.ProductFilter;
import au.com.tq.connect.lib.entity.Region;

import com.google.android.gms.maps.model.LatLngBounds;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import nl.qbusict.cupboard.Cupboard;
import nl.qbusict.cupboard.CupboardBuilder;

import org.joda.time.LocalDate;

import rx.Observable;
import rx.functions.Func0;
import rx.functions.Func1;

import timber.log.Timber;

/**
 * A read-only DAO which allows us to perform queries on a distinct model object we have called "ProductSummary".
 */
public final class ProductSummaryAccessor {
    /**
     * Passed as the second argument of SQLite trim() in the default ORDER BY, so names are
     * compared without leading or trailing double quotes and spaces; a quoted name then sorts by
     * its first real letter.
     */
    private static final String ORDER_BY_TRIM_CHARS = DatabaseUtils.sqlEscapeString("\" ");
  
    private final ConnectDbOpenHelper dbOpenHelper;
    private final ProductTipAccessor productTipAccessor;
    /**
     * A separate Cupboard set up only for this read model, with LocalDate fields parsed through
     * Common.LOCAL_DATE_FORMAT so startDate and endDate columns become LocalDate values.
     */
    private final Cupboard queryCupboard;

    public ProductSummaryAccessor(ConnectDbOpenHelper dbOpenHelper, ProductTipAccessor productTipAccessor) {
        this.dbOpenHelper = dbOpenHelper;
        this.productTipAccessor = productTipAccessor;
        this.queryCupboard = new CupboardBuilder()
                .registerFieldConverter(LocalDate.class, new LocalDateFieldConverter(Common.LOCAL_DATE_FORMAT))
                .useAnnotations()
                .build();
        // ProductSummary must be registered here, or the
        // withCursor(...).iterate(ProductSummary.class) call in query cannot map rows.
        this.queryCupboard.register(ProductSummary.class);
    }

    /** Returns an Observable which emits all the products which match the given search. */
    public Observable<List<ProductSummary>> findDrivesProduct(final DrivesFilter filter) {
        // The WHERE text and its arguments are fixed when this method is called, so later changes
        // to the filter object do not affect the returned Observable.
        SelectionQueryBuilder selection = filterToSelection(filter);
        
        final String select = selection.toString();
        final String[] selectArgs = selection.getArgsArray();
        
        return Observable.defer(new Func0<Observable<List<ProductSummary>>>() {
            @Override public Observable<List<ProductSummary>> call() {
                return Observable.just(query(select, selectArgs));
            }
        });
    }

    private SelectionQueryBuilder filterToSelection(DrivesFilter filter) {
        SelectionQueryBuilder selection = new SelectionQueryBuilder();
        // This category condition is always added, so drive searches never return non-journey
        // products whatever other options are set.
        selection.expr("Product.category", " = ", "JOURNEY"); // Any search implies that the only things to return are journeys

        String region = filter.atdwRegionName();
        // A null or empty region name adds no region condition; otherwise the region name is bound
        // as an argument to a subquery on ProductRegion.
        if (region != null && !region.equals("")) {
            String atdwRegionQuery = "Product.atdwId IN (SELECT atdwId FROM ProductRegion WHERE atdwRegionName = ?)";
            selection.expr(atdwRegionQuery, region);
        }

        //filter by tripType
        switch (filter.tripType()) {
        // TRIP_TYPE_ALL adds nothing, and an unknown value only logs a warning, so a bad trip type
        // widens the search instead of failing it.
        case DrivesFilter.TRIP_TYPE_ALL:
            break;
        case DrivesFilter.TRIP_TYPE_ITINERARY:
            selection
                    .expr("Journey.tripTypeClassifications", " LIKE ", "%ITINERARY%");
            break;
        case DrivesFilter.TRIP_TYPE_DAYTRIP:
            selection
                    .expr("Journey.tripTypeClassifications", " LIKE ", "%DAYTRIP%");
            break;
        default: Timber.w("Unrecognized travel type for journey query: %s.", filter.tripType());
        }

        //filter by journey length / distance
        Integer distanceOption = filter.distanceOption();
        // A null distance option means no distance condition at all.
        if(distanceOption != null) {
            switch(distanceOption) {
                case DrivesFilter.DISTANCE_ALL:
                    break;
                case DrivesFilter.DISTANCE_SHORT:
                    // The cast makes the comparison numeric whatever type the stored value has.
                    // The bands are half-open: 299.9 is short, 300 is medium, 799 is medium and
                    // 800 is long.
                    selection.expr("CAST(Journey.distance AS REAL)", " >= ", 0)
                            .and().expr("CAST(Journey.distance AS REAL)", " < ", 300);
                    break;
                case DrivesFilter.DISTANCE_MEDIUM:
                    selection.expr("CAST(Journey.distance AS REAL)", " >= ", 300)
                            .and().expr("CAST(Journey.distance AS REAL)", " < ", 800);
                    break;
                case DrivesFilter.DISTANCE_LONG:
                    selection.expr("CAST(Journey.distance AS REAL)", " >= ", 800);
                    break;
                default: Timber.w("Unrecognized distance option for journey query: %s.", distanceOption);
            }
        }

        //filter by Route type
        switch(filter.routeType()) {
            case DrivesFilter.ROUTE_TYPE_ALL:
                break;
            case DrivesFilter.ROUTE_TYPE_ONE_WAY:
                // Route types are matched as substrings of routeTypeAttributes, so a row whose
                // attributes list several types can match more than one option.
                selection.expr("Journey.routeTypeAttributes", " LIKE ", "%ONEWAY%");
                break;
            case DrivesFilter.ROUTE_TYPE_CIRCUIT:
                selection.expr("Journey.routeTypeAttributes", " LIKE ", "%CIRCUIT%");
                break;
            case DrivesFilter.ROUTE_TYPE_RETURN:
                selection.expr("Journey.routeTypeAttributes", " LIKE ", "%RETURN%");
                break;
            default: Timber.w("Unrecognized route type for journey query: %s.", filter.routeType());
        }

        return selection;
    }

    /** Returns an Observable which emits all the products which match the given search. */
    public Observable<List<ProductSummary>> findProducts(final ProductFilter filter) {
        SelectionQueryBuilder selection = filterToSelection(filter);
        
        final String select = selection.toString();
        final String[] selectArgs = selection.getArgsArray();

        return Observable.defer(new Func0<Observable<List<ProductSummary>>>() {
            @Override public Observable<List<ProductSummary>> call() {
                // Checked at subscription time; the EVENT-only case wins over the tip case, so a
                // filter with both is ordered by start date rather than by tip index.
                Set<String> categories = filter.categories();
                if (categories != null && categories.size() == 1 && categories.contains("EVENT")) {
                    return Observable.just(query(select, selectArgs, "startDate ASC"));
                } else if (filter.isTipProductForProductAtdwId() != null) {
                    // Reads the tips written by the given product. The selection already limits
                    // rows to products those tips point at, and the tips only supply the sort
                    // order.
                    return productTipAccessor.readAllByProductAtdwId(filter.isTipProductForProductAtdwId()).flatMap(new Func1<List<ProductTip>, Observable<List<ProductSummary>>>() {
                        @Override
                        public Observable<List<ProductSummary>> call(final List<ProductTip> productTips) {
                            final List<ProductSummary> list = query(select, selectArgs);
                            // Order the products by the sort index of the tip that points at them
                            Collections.sort(list, new Comparator<ProductSummary>() {
                                @Override
                                public int compare(ProductSummary t1, ProductSummary t2) {
                                    // A product with no matching tip keeps -1 and so sorts before
                                    // every tipped product. For example, tips with sortIndex 2 for
                                    // A and 5 for B give compare(A, B) = -1, so A comes first.
                                    int sortIndex1 = -1, sortIndex2 = -1;
                                    for (ProductTip tip : productTips) {
                                        if (tip.forProductAtdwId.equals(t1.atdwId)) {
                                            sortIndex1 = tip.sortIndex;
                                            break;
                                        }
                                    }
                                    for (ProductTip tip : productTips) {
                                        if (tip.forProductAtdwId.equals(t2.atdwId)) {
                                            sortIndex2 = tip.sortIndex;
                                            break;
                                        }
                                    }
                                    return sortIndex1 > sortIndex2 ? 1 : sortIndex1 < sortIndex2 ? -1 : 0;
                                }
                            });
                            return Observable.just(list);
                        }
                    });
                } else {
                    return Observable.just(query(select, selectArgs));
                }
            }
        });
    }

    /** Returns an Observable which emits all the products which match the given name. */
    public Observable<List<ProductSummary>> findProductsWithName(final String productName, final String category) {
        SelectionQueryBuilder selection = new SelectionQueryBuilder();

        // The name is split on hyphens and each part must appear somewhere in Product.name. For
        // example "Great-Ocean" needs both "Great" and "Ocean", in either position; "a--b" yields
        // an empty part whose "%%" pattern matches every name. productName must not be null.
        String[] nameParts = productName.split("-");

        for(String namePart : nameParts){
            SelectionQueryBuilder nameSearch = new SelectionQueryBuilder().expr("Product.name", " LIKE ", "%" + namePart + "%");
            if (nameSearch != null) {
                selection.expr(nameSearch).and();
            }
        }

        // The category condition is added last, after the and() that follows the final name part.
        selection.expr("Product.category", " = ", category);

        final String select = selection.toString();
        final String[] selectArgs = selection.getArgsArray();

        return Observable.defer(new Func0<Observable<List<ProductSummary>>>() {
            @Override public Observable<List<ProductSummary>> call() {
                return Observable.just(query(select, selectArgs));
            }
        });
    }

    /** Returns an Observable which emits all the products which match the given ATDW ids. */
    public Observable<List<ProductSummary>> findProductsWithIds(final List<String> atdwProductIds) {
        return Observable.defer(new Func0<Observable<List<ProductSummary>>>() {
            @Override public Observable<List<ProductSummary>> call() {
                // Builds an ORDER BY that keeps rows in the order of the given list. For example
                // ["X","Y"] gives CASE Product.atdwId WHEN 'X' THEN 1 WHEN 'Y' THEN 2 END. Ids are
                // escaped with sqlEscapeString because they are written into the SQL text.
                StringBuilder orderBy = new StringBuilder();
                if (atdwProductIds.size() > 0) {
                    orderBy.append("CASE Product.atdwId");
                    for (int ii = 0; ii < atdwProductIds.size(); ii++) {
                        orderBy.append(String.format(Locale.US, " WHEN %s THEN %d", DatabaseUtils.sqlEscapeString(atdwProductIds.get(ii)), ii + 1));
                    }
                    orderBy.append(" END");
                }
                // The ids are written into the SQL as escaped literals, so no selection arguments
                // are passed. An empty list leaves orderBy empty, so no ordering clause is added.
                return Observable.just(query("Product.atdwId IN (" + QueryUtils.listToEscapedValues(atdwProductIds) +")", new String[0], orderBy.toString()));
            }
        });
    }

    /**
     * Matches product names exactly against the escaped list. Results use the default
     * category-then-name order rather than the order of the given list.
     */
    public Observable<List<ProductSummary>> findProductsWithNames(final List<String> suggestedStops) {
        return Observable.defer(new Func0<Observable<List<ProductSummary>>>() {
            @Override public Observable<List<ProductSummary>> call() {
                return Observable.just(query("Product.name IN (" + QueryUtils.listToEscapedValues(suggestedStops) +")", new String[0]));
            }
        });
    }

    private SelectionQueryBuilder filterToSelection(ProductFilter filter) {
        final String freeText = filter.freeText();
        final SelectionQueryBuilder selection = new SelectionQueryBuilder();

        SelectionQueryBuilder freeTextSearch = null;
        if (!TextUtils.isEmpty(freeText)) {
            // The free text must occur in either the name or the description; both patterns wrap
            // the text in % so it can match anywhere.
            freeTextSearch = new SelectionQueryBuilder().expr("Product.name", " LIKE ", "%" + freeText + "%")
                    .or().expr("Product.description", " LIKE ", "%" + freeText + "%");
        }
        if (freeTextSearch != null) {
            selection.expr(freeTextSearch).and();
        }
        // Filter out events past
        selection.expr(selectionEventsGtToday());

        // Filter by wifi options
        boolean wifiFreeSet = filter.isOptionSet(ProductFilter.OPTION_WIFI_FREE);
        boolean wifiPaidSet = filter.isOptionSet(ProductFilter.OPTION_WIFI_PAID);
        if (wifiFreeSet || wifiPaidSet) {
            // Either wifi option alone is enough to add the condition; the helper receives the
            // paid flag first, then the free flag.
            selection.and().expr(selectionProductHasWifi(wifiPaidSet, wifiFreeSet));
        }
        if (filter.isBookmarked() != null) {
            // The bookmark flag is written into the SQL text as the value QueryUtils.booleanValue
            // gives, not bound as an argument.
            selection.expr("Product.atdwId IN (SELECT atdwId FROM ProductMetadata WHERE isBookmarked = '" + QueryUtils.booleanValue(filter.isBookmarked()) + "')");
        }

        // A null or empty category set falls back to Product.ALL_SEARCHABLE_CATEGORIES, so the
        // result is always limited to a category list.
        if(filter.categories() != null && filter.categories().size() > 0) {
            List<String> categoryList = new ArrayList<String>(filter.categories());
            String categoryValues = filter.categories() == null ? "''" : QueryUtils.listToEscapedValues(categoryList);
            selection.expr("Product.category IN (" + categoryValues + ")");
        }else{
            selection.expr("Product.category IN (" + QueryUtils.listToEscapedValues(Product.ALL_SEARCHABLE_CATEGORIES) + ")");
        }

        Region region = filter.region();
        if (region != null && !TextUtils.isEmpty(region.atdwRegionName())) {
            String atdwRegionQuery = "Product.atdwId IN (SELECT atdwId FROM ProductRegion WHERE atdwRegionName = ?)";
            selection.expr(new SelectionQueryBuilder().optExpr(atdwRegionQuery, String.valueOf(region.atdwRegionName())));
        }

        LatLngBounds inBounds = filter.inBounds();
        if (inBounds != null) {
            double swLat = inBounds.southwest.latitude;
            double swLng = inBounds.southwest.longitude;
            double neLat = inBounds.northeast.latitude;
            double neLng = inBounds.northeast.longitude;
            // The bounds test is inclusive on all four edges, comparing latitude and longitude
            // against the south-west and north-east corners.
            SelectionQueryBuilder inBoundsQuery = new SelectionQueryBuilder()
                    .expr("latitude", " >= ", swLat).and().expr("longitude", " >= ", swLng).and()
                    .expr("latitude", " <= ", neLat).and().expr("longitude", " <= ", neLng);
            selection.expr(inBoundsQuery);
        }
        String tipFor = filter.isTipProductForProductAtdwId();
        if (tipFor != null) {
            // Limits results to products that the given product has written tips about;
            // findProducts then orders these by tip sortIndex.
            selection.expr(selectionIsTipProductBy(tipFor));
        }
        Boolean providesTips = filter.providesTips();
        if (providesTips != null) {
            // TRUE keeps only products that have written at least one tip; FALSE keeps only those
            // that have written none.
            if (Boolean.TRUE.equals(providesTips)) {
                selection.expr("Product.atdwId IN (SELECT DISTINCT byProductAtdwId FROM ProductTip)");
            } else {
              selection.expr("Product.atdwId NOT IN (SELECT DISTINCT byProductAtdwId FROM ProductTip)");
            }
        }
        return selection;
    }

    /**
     * An event passes if its endDate is on or after today, or if it has no endDate and starts
     * today or later. Today is taken when the selection is built, not when a deferred query later
     * runs.
     */
    private static SelectionQueryBuilder selectionEventsGtToday() {
        return new SelectionQueryBuilder()
              .expr("Product.category", " != ", "EVENT").or()
              .expr(new SelectionQueryBuilder()
                  .expr(new SelectionQueryBuilder().expr("Product.endDate IS NULL").and()
                      .expr("Product.startDate", " >= ", Common.LOCAL_DATE_FORMAT.print(LocalDate.now())))
                  .or()
                  .expr("Product.endDate", " >= ", Common.LOCAL_DATE_FORMAT.print(LocalDate.now())));
    }

    /**
     * Builds one OR of subqueries on ProductInternetPoint; an option that is not set passes null
     * to optExpr in place of its type value.
     */
    private static SelectionQueryBuilder selectionProductHasWifi(boolean paid, boolean free) {
        String wifiQuery = "Product.atdwId IN (SELECT atdwId FROM ProductInternetPoint WHERE type = ?)";
        return new SelectionQueryBuilder().optExpr(wifiQuery, free ? "FREEWIFI" : null)
              .or().optExpr(wifiQuery, paid ? "PAIDWIFI" : null);
    }

    /**
     * The tip author id is bound as an argument, and the subquery returns the ids of the products
     * that author's tips point at.
     */
    private static SelectionQueryBuilder selectionIsTipProductBy(String byAtdwId) {
        String query = "Product.atdwId IN (SELECT forProductAtdwId FROM ProductTip WHERE byProductAtdwId = ?)";
        return new SelectionQueryBuilder().expr(query, byAtdwId);
    }
    
    /** Query for products using the given selection. Ordered by Category then Name */
    protected List<ProductSummary> query(final String selection, final String[] selectionArgs) {
        // ATTRACTION and TOUR share rank 1, so they interleave by name. A category not listed here
        // gets NULL from the CASE, and SQLite sorts NULL before every ranked category in ascending
        // order.
        String orderBy = "CASE Product.category WHEN 'ACCOMM' THEN 0 "
                + "WHEN 'ATTRACTION' THEN 1 WHEN 'TOUR' THEN 1 WHEN 'DESTINFO' THEN 2 "
                + "WHEN 'EVENT' THEN 3 WHEN 'RESTAURANT' THEN 4 "
                + "WHEN 'JOURNEY' THEN 5 WHEN 'VICINFO' THEN 6 WHEN 'HIRE' THEN 7 END ASC, "
                + "trim(Product.name, " + ORDER_BY_TRIM_CHARS + ") ASC";
        return query(selection, selectionArgs, orderBy);
    }

    /** Query for products using the given selection and a caller-supplied orderBy clause. */
    protected List<ProductSummary> query(final String selection, final String[] selectionArgs, String orderBy) {
        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();

        // Logs the selection and its arguments at debug level before running the query.
        Timber.d("selecting: %s with args %s", selection, Strings.concat(",", selectionArgs));
                                  
        // The ProductMedia join picks only the lowest-_id media row of each product, so a product
        // with many images still yields one row. The left joins keep products that have no media,
        // metadata or journey, with those columns null.
        queryBuilder.setTables( "Product" + " "
        + " LEFT OUTER JOIN ProductMedia ON (ProductMedia._id = (SELECT _id FROM ProductMedia WHERE Product.atdwId = ProductMedia.atdwId ORDER BY _id ASC LIMIT 1))"
        + " LEFT OUTER JOIN ProductMetadata ON (Product.atdwId = ProductMetadata.atdwId)"
        + " LEFT OUTER JOIN Journey ON (Product.atdwId = Journey.atdwId)");
        // Computed as 1 or 0 per product, so each summary carries its wifi flags without another
        // query.
        String hasFreeWiFiColumn = "CASE WHEN Product.atdwId IN  " +
              "(SELECT atdwId FROM ProductInternetPoint WHERE type = 'FREEWIFI') " +
              "THEN 1 ELSE 0 END AS hasFreeWiFi";
        String hasPaidWiFiColumn = "CASE WHEN Product.atdwId IN  " +
              "(SELECT atdwId FROM ProductInternetPoint WHERE type = 'PAIDWIFI') " +
              "THEN 1 ELSE 0 END AS hasPaidWiFi";

        // The aliases give the column names Cupboard maps onto ProductSummary fields, so a new
        // field needs a matching alias here.
        String[] columns = new String[] {
              "Product.atdwId AS atdwId",
              "Product.category AS category",
              "Product.name AS name",
              "Product.latitude AS latitude",
              "Product.longitude AS longitude",
              "ProductMedia.imageUrl AS image",
              "ProductMetadata.isBookmarked AS isBookmarked",
              "Product.starRating AS starRating",
              hasFreeWiFiColumn,
              hasPaidWiFiColumn,
              "Product.startDate AS startDate",
              "Product.endDate AS endDate",
              "Journey.distance AS distance"
        };

        // Runs synchronously on the calling thread against the readable database; the public
        // finders move this call to subscription through Observable.defer.
        Cursor cursor = queryBuilder.query(dbOpenHelper.getReadableDatabase(), columns, selection,
                selectionArgs, "", "", orderBy);
        
        return queryCupboard.withCursor(cursor).iterate(ProductSummary.class).list();
    }
}
