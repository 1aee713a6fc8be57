/*
 * Maps product category codes, internet point types and region names onto Android string and
 * drawable resource identifiers, image scale types and map camera bounds for the UI layer.
 * Category lookups are switch statements over fixed code strings, and each one logs a Timber
 * warning and falls back to a default when it meets an unknown code. Region lookups read six
 * private SimpleArrayMap tables, which the static block at the end of the class fills during class
 * initialization, and one switch that picks a LatLngBounds constant. All members are static, and
 * the private constructor keeps the class from being instantiated.
 */
package au.com.tq.connect.app.ui;

import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.SimpleArrayMap;
import android.widget.ImageView;

import au.com.tq.connect.R;
import au.com.tq.connect.common.android.util.Lists;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.Collections;
import java.util.List;

import timber.log.Timber;

/**
 * Holds only static lookups, so nothing here keeps per-instance state. The region tables are
 * written once during class initialization and are only read after that.
 */
public final class UiConstants {

    // Region names used as lookup keys; the empty name stands for the whole of Queensland.
    public static final String QUEENSLAND = "";
    /**
     * Each region name is used both as a switch label in lookupBoundsForRegion and as a key in the
     * static tables, so the text must match the incoming region value exactly, including case and
     * spacing.
     */
    public static final String BRISBANE = "Brisbane Region";
    public static final String BUNDABERG = "Bundaberg North Burnett Region";
    public static final String CAPRICORN = "Capricorn Region";
    public static final String FRASER_COAST = "Fraser Coast Region";
    public static final String GLADSTONE = "Gladstone Region";
    public static final String GOLD_COAST = "Gold Coast Region";
    public static final String MACKAY = "Mackay Region";
    public static final String OUTBACK = "Outback Queensland Region";
    public static final String SOUTHERN_QLD_COUNTRY = "Southern Queensland Country";
    public static final String SUNSHINE_COAST = "Sunshine Coast Region";
    public static final String TOWNSVILLE = "Townsville Region";
    public static final String TNQ = "Tropical North Region";
    public static final String WHITSUNDAYS = "Whitsunday Region";

    public static final int REGION_BACKGROUND_DARKNESS_PERCENTAGE = 40;

    public static int categoryToStringRes(final @NonNull String category) {
        int result;
        switch (category) {
            case "ACCOMM":
                result = R.string.category_accommodation;
                break;

            case "ATTRACTION":
            case "TOUR":
                result = R.string.category_attraction_tour;
                break;

            case "EVENT":
                result = R.string.category_event;
                break;

            case "DESTINFO":
                result = R.string.category_destination_info;
                break;

            case "RESTAURANT":
                result = R.string.category_restaurant;
                break;

            case "HIRE":
                result = R.string.category_hire;
                break;

            case "VICINFO":
                result = R.string.category_info_services;
                break;

            case "JOURNEY":
                result = R.string.category_journey;
                break;

            // Unknown codes return the empty string resource instead of throwing, so a caller can
            // still bind a label, and the Timber warning records the code that was missed.
            default:
                Timber.w("categoryToStringRes(\"%s\") - unrecognized category.", category);
                result = R.string.empty;
                break;
        }

        return result;
    }

    /**
     * Picks a wifi map pin. Only a case-insensitive match on "PAIDWIFI" selects the paid pin:
     * "paidwifi" gives btn_pin_wifi_paid, while "FREEWIFI", an empty string, any other value and
     * even null (String.equalsIgnoreCase returns false for null) all give btn_pin_wifi_free.
     * Because every input maps to some drawable, this method never logs a warning.
     */
    @DrawableRes
    public static int mapPinResourceForInternetPointType(final @NonNull String type) {
        return ("PAIDWIFI".equalsIgnoreCase(type)) ? R.drawable.btn_pin_wifi_paid
                : R.drawable.btn_pin_wifi_free;
    }

    /**
     * @param category Product category.
     * @return 0 for unrecognized categories, including 'JOURNEY'.
     */
    @DrawableRes
    public static int mapPinResourceForProductCategory(final @NonNull String category) {
        // Holds the pin chosen by the switch. Its grouping of codes matches categoryToStringRes,
        // so a category's label and its pin agree.
        int result;
        switch (category) {
            case "ACCOMM":
                result = R.drawable.btn_pin_hotel;
                break;

            case "ATTRACTION":
            case "TOUR":
                result = R.drawable.btn_pin_attractions;
                break;

            case "EVENT":
                result = R.drawable.btn_pin_events;
                break;

            case "DESTINFO":
                result = R.drawable.btn_pin_places;
                break;

            case "RESTAURANT":
                result = R.drawable.btn_pin_dine;
                break;

            case "HIRE":
                result = R.drawable.btn_pin_hire;
                break;

            case "VICINFO":
                result = R.drawable.btn_pin_info;
                break;

            // JOURNEY is listed on its own rather than left to the default, so it returns 0
            // without writing the unrecognized-category warning.
            case "JOURNEY":
                // Journeys have no pin.
                result = 0;
                break;

            // Unknown codes also return 0. In Android, 0 is never a valid resource identifier, so
            // callers must check for 0 before they try to load or draw a pin.
            default:
                Timber.w("mapPinResourceForProductCategory(\"%s\") - unrecognized category.", category);
                result = 0;
                break;
        }

        return result;
    }

    /**
     * @param category Product category.
     * @return the "none" placeholder for unrecognized categories.
     */
    @DrawableRes
    public static int placeholderDrawableForProductCategory(final @NonNull String category) {
        // Unlike the pin lookup, every known code here, JOURNEY included, has its own loading
        // placeholder. ATTRACTION and TOUR share one, as they do in the other category lookups.
        int result;
        switch (category) {
            case "ACCOMM":
                result = R.drawable.loading_placeholder_accommodation;
                break;

            case "ATTRACTION":
            case "TOUR":
                result = R.drawable.loading_placeholder_attraction;
                break;

            case "EVENT":
                result = R.drawable.loading_placeholder_event;
                break;

            case "DESTINFO":
                result = R.drawable.loading_placeholder_destination_info;
                break;

            case "RESTAURANT":
                result = R.drawable.loading_placeholder_restaurant;
                break;

            case "HIRE":
                result = R.drawable.loading_placeholder_hire;
                break;

            case "VICINFO":
                result = R.drawable.loading_placeholder_vic;
                break;

            case "JOURNEY":
                result = R.drawable.loading_placeholder_drive;
                break;

            // The fallback is a real drawable rather than 0, so a caller can always pass the
            // result straight to an image loader.
            default:
                Timber.w("placeholderDrawableForProductCategory(\"%s\") - unrecognized category.", category);
                result = R.drawable.loading_placeholder_none;
                break;
        }

        return result;
    }

    /**
     * @param category Product category.
     */
    @DrawableRes
    public static int errorDrawableForProductCategory(final @NonNull String category) {
        // Chooses the image to show when loading a product image fails. Only JOURNEY gets a
        // separate error image. Every other code, unknown ones included, reuses the category's
        // loading placeholder, so an unknown code still ends in loading_placeholder_none and still
        // logs the warning from placeholderDrawableForProductCategory.
        final int result;
        switch (category) {
            case "JOURNEY":
                result = R.drawable.img_drive_placeholder;
                break;

            default:
                result = placeholderDrawableForProductCategory(category);
                break;
        }

        return result;
    }

    /**
     * @param category Product category.
     * @return scale type to use for the error image.
     */
    public static ImageView.ScaleType errorScaleType(final @NonNull String category) {
        // Splits categories the same way as errorDrawableForProductCategory: JOURNEY's error image
        // is scaled with CENTER_CROP to fill the view, while all the placeholders are drawn at
        // their own size with CENTER. If one of these two methods gains a special case, the other
        // should gain the matching case.
        final ImageView.ScaleType result;
        switch (category) {
            case "JOURNEY":
                result = ImageView.ScaleType.CENTER_CROP;
                break;

            default:
                result = ImageView.ScaleType.CENTER;
                break;
        }

        return result;
    }

    /**
     * Region name to a list of explore image resource IDs. The static block stores each list
     * wrapped in Collections.unmodifiableList, so callers share the same list objects but cannot
     * change them through the returned view.
     */
    private static final SimpleArrayMap<String, List<Integer>> REGION_IMAGES_MAP = new SimpleArrayMap<String, List<Integer>>();

    /**
     * @param atdwRegionName The name reported as 'region' value in ATDW responses.
     */
    public static List<Integer> regionImagesForAtdwRegionName(@NonNull String atdwRegionName) {
        // SimpleArrayMap.get returns null for a key that was never put. Only the twelve named
        // regions have entries, so QUEENSLAND and any unrecognized name return null, and callers
        // must handle a null list.
        return (REGION_IMAGES_MAP.get(atdwRegionName));
    }

    /**
     * Region name to main image resource ID. It has entries for the twelve named regions only,
     * with no QUEENSLAND entry.
     */
    private static final SimpleArrayMap<String, Integer> MAIN_IMAGE_MAP = new SimpleArrayMap<String, Integer>();
    /**
     * @param atdwRegionName The name reported as 'region' value in ATDW responses.
     * @return Resource identifier of the region's main image.
     */
    public static int mainImageForAtdwRegionName(@NonNull String atdwRegionName) {
        // The map stores Integer values, but this method returns int, so the value is unboxed. A
        // name with no entry, QUEENSLAND included, makes get return null, and the unboxing then
        // throws NullPointerException. Callers must pass one of the twelve named regions.
        return MAIN_IMAGE_MAP.get(atdwRegionName);
    }

    /**
     * Region name to map image resource ID. Like MAIN_IMAGE_MAP, it covers the twelve named
     * regions and has no QUEENSLAND entry.
     */
    private static final SimpleArrayMap<String, Integer> MAP_IMAGE_MAP = new SimpleArrayMap<String, Integer>();
    /**
     * @param atdwRegionName The name reported as 'region' value in ATDW responses.
     * @return Resource identifier of the region's map image.
     */
    public static int mapImageDrawableForAtdwRegionName(@NonNull String atdwRegionName) {
        // Unboxes like mainImageForAtdwRegionName, so a name with no entry, QUEENSLAND included,
        // throws NullPointerException instead of returning a default.
        return MAP_IMAGE_MAP.get(atdwRegionName);
    }

    /**
     * Region name to summary background drawable. Unlike the image tables, it also has a
     * QUEENSLAND entry, so all thirteen names, the whole-state one included, resolve.
     */
    private static final SimpleArrayMap<String, Integer> SUMMARY_BACKGROUND_DRAWABLE_MAP = new SimpleArrayMap<String, Integer>();
    /**
     * @param atdwRegionName The name reported as 'region' value in ATDW responses.
     * @return Resource identifier for the drawable to use as the regions summary fragment
     * background.
     */
    @DrawableRes
    public static int summaryBackgroundForAtdwRegionName(@NonNull String atdwRegionName) {
        // Works for QUEENSLAND and the twelve regions. Any other name gives a null Integer, and
        // unboxing it throws NullPointerException.
        return SUMMARY_BACKGROUND_DRAWABLE_MAP.get(atdwRegionName);
    }

    /**
     * Region name to detail background drawable. It holds the same thirteen keys as the summary
     * table, each pointing to an _overlay variant.
     */
    private static final SimpleArrayMap<String, Integer> DETAIL_BACKGROUND_DRAWABLE_MAP = new SimpleArrayMap<String, Integer>();
    /**
     * @param atdwRegionName The name reported as 'region' value in ATDW responses.
     * @return Resource identifier for the drawable to use as the regions background.
     */
    @DrawableRes
    public static int backgroundDrawableForAtdwRegionName(@NonNull String atdwRegionName) {
        // Unboxes the looked-up Integer, so the name must be one of the thirteen keys in the
        // table.
        return DETAIL_BACKGROUND_DRAWABLE_MAP.get(atdwRegionName);
    }

    /**
     * Region name to spotlights button drawable. It covers the same thirteen keys as the two
     * background tables.
     */
    private static final SimpleArrayMap<String, Integer> HOT_BUTTON_DRAWABLE_MAP = new SimpleArrayMap<String, Integer>();
    /**
     * @param atdwRegionName The name reported as 'region' value in ATDW responses.
     * @return Resource identifier for the spotlights button to use for the region.
     */
    @DrawableRes
    public static int hotButtonDrawableForAtdwRegionName(@NonNull String atdwRegionName) {
        // Unboxes the looked-up Integer, so the name must be one of the thirteen keys in the
        // table.
        return HOT_BUTTON_DRAWABLE_MAP.get(atdwRegionName);
    }

    /**
     * Fixed Google Maps zoom level, kept as a float because that is the type the Maps API uses for
     * zoom.
     */
    public static final float PRODUCT_DETAIL_MAP_ZOOM = 15f;

    /**
     * LatLngBounds.Builder produces the smallest box that contains all the points passed to
     * include, so each group of four points here only sets the outer north, south, east and west
     * edges. The order of the points does not matter.
     */
    public static final LatLngBounds QLD_ZOOM_BOUNDS = new LatLngBounds.Builder()
            .include(new LatLng(-10.121265, 142.604324))
            .include(new LatLng(-27.370141, 154.763729))
            .include(new LatLng(-29.514516, 147.974178))
            .include(new LatLng(-23.884163, 137.471249))
            .build();

    /**
     * Built the same way as QLD_ZOOM_BOUNDS. Changing any one of the four points can move at most
     * the edges that point sets.
     */
    public static final LatLngBounds BRISBANE_ZOOM_BOUNDS = new LatLngBounds.Builder()
            .include(new LatLng(-27.0593, 152.973624))
            .include(new LatLng(-27.46276, 153.262015))
            .include(new LatLng(-27.752997, 153.039542))
            .include(new LatLng(-27.457885, 152.75527))
            .build();

    public static final LatLngBounds BUNDABERG_ZOOM_BOUNDS = new LatLngBounds.Builder()
            .include(new LatLng(-24.632121, 152.35182))
            .include(new LatLng(-24.869077, 152.503569))
            .include(new LatLng(-25.08195, 152.342894))
            .include(new LatLng(-24.860355, 152.127973))
            .build();

    public static final LatLngBounds CAPRICORN_ZOOM_BOUNDS = new LatLngBounds.Builder()
            .include(new LatLng(-22.865084, 150.505435))
            .include(new LatLng(-23.383524, 150.824725))
            .include(new LatLng(-23.543511, 150.520198))
            .include(new LatLng(-23.383524, 150.329653))
            .build();

    public static final LatLngBounds FRASER_COAST_ZOOM_BOUNDS = new LatLngBounds.Builder()
            .include(new LatLng(-24.860355, 152.127973))
            .include(new LatLng(-25.295207, 153.061955))
            .include(new LatLng(-25.682589, 152.845662))
            .include(new LatLng(-25.288378, 152.57787))
            .build();

    public static final LatLngBounds GLADSTONE_ZOOM_BOUNDS = new LatLngBounds.Builder()
            .include(new LatLng(-23.491547, 151.24382))
            .include(new LatLng(-23.850633, 151.363983))
            .include(new LatLng(-24.016948, 151.23352))
            .include(new LatLng(-23.826139, 150.965042))
            .build();

    public static final LatLngBounds GOLD_COAST_ZOOM_BOUNDS = new LatLngBounds.Builder()
            .include(new LatLng(-27.593314, 153.395801))
            .include(new LatLng(-28.026951, 153.592181))
            .include(new LatLng(-28.236464, 153.417087))
            .include(new LatLng(-28.010585, 153.134875))
            .build();

    public static final LatLngBounds MACKAY_ZOOM_BOUNDS = new LatLngBounds.Builder()
            .include(new LatLng(-20.879451, 149.157759))
            .include(new LatLng(-21.137134, 149.382978))
            .include(new LatLng(-21.455732, 149.153639))
            .include(new LatLng(-21.139696, 148.896833))
            .build();

    /**
     * The outback box is far larger than the coastal boxes, because its four points span a much
     * wider range of latitude and longitude.
     */
    public static final LatLngBounds OUTBACK_QLD_ZOOM_BOUNDS = new LatLngBounds.Builder()
            .include(new LatLng(-14.13855, 143.155759))
            .include(new LatLng(-21.904167, 149.769529))
            .include(new LatLng(-30.431485, 142.979978))
            .include(new LatLng(-23.21978, 137.994279))
            .build();

    public static final LatLngBounds SOUTHERN_QLD_COUNTRY_ZOOM_BOUNDS = new LatLngBounds.Builder()
            .include(new LatLng(-26.699907, 152.047469))
            .include(new LatLng(-27.552404, 152.66339))
            .include(new LatLng(-28.388066, 152.02069))
            .include(new LatLng(-28.479845, 150.301329))
            .build();

    public static final LatLngBounds SUNSHINE_COAST_ZOOM_BOUNDS = new LatLngBounds.Builder()
            .include(new LatLng(-26.322896, 153.058642))
            .include(new LatLng(-26.662737, 153.215197))
            .include(new LatLng(-26.892003, 153.060015))
            .include(new LatLng(-26.657214, 152.79909))
            .build();

    /**
     * Like the outback box, this one covers a wide area. Each box is built once during class
     * initialization and shared by every caller of lookupBoundsForRegion.
     */
    public static final LatLngBounds TROPICAL_NORTH_QLD_ZOOM_BOUNDS = new LatLngBounds.Builder()
            .include(new LatLng(-9.27213, 142.406752))
            .include(new LatLng(-14.884937, 147.242222))
            .include(new LatLng(-18.910055, 145.682164))
            .include(new LatLng(-17.877994, 140.353795))
            .build();

    public static final LatLngBounds TOWNSVILLE_ZOOM_BOUNDS = new LatLngBounds.Builder()
            .include(new LatLng(-18.720045, 146.759921))
            .include(new LatLng(-19.283572, 147.111483))
            .include(new LatLng(-19.746966, 146.740695))
            .include(new LatLng(-19.269313, 146.320467))
            .build();

    public static final LatLngBounds WHITSUNDAY_ZOOM_BOUNDS = new LatLngBounds.Builder()
            .include(new LatLng(-19.957193, 148.712776))
            .include(new LatLng(-20.283432, 149.181068))
            .include(new LatLng(-20.671957, 148.712776))
            .include(new LatLng(-20.282144, 148.612526))
            .build();

    /**
     * Returns best guess bounds to include map region.
     */
    @NonNull
    public static LatLngBounds lookupBoundsForRegion(@Nullable final String regionName) {
        // Declared final with no initial value, so the compiler checks that every branch below
        // assigns it exactly once.
        final LatLngBounds result;

        // Null is handled before the switch because a switch on a null String throws
        // NullPointerException. A null name therefore falls back to the whole-state box, just as
        // the QUEENSLAND case does.
        if (regionName == null) {
            result = QLD_ZOOM_BOUNDS;
        } else {
            // The case labels are the region name constants, which are compile-time constant
            // strings, so matching is exact. For example, "Brisbane Region" returns
            // BRISBANE_ZOOM_BOUNDS, while "brisbane region" misses, logs a warning and returns
            // QLD_ZOOM_BOUNDS.
            switch (regionName) {
                case QUEENSLAND:
                    result = QLD_ZOOM_BOUNDS;
                    break;

                case BRISBANE:
                    result = BRISBANE_ZOOM_BOUNDS;
                    break;

                case BUNDABERG:
                    result = BUNDABERG_ZOOM_BOUNDS;
                    break;

                case CAPRICORN:
                    result = CAPRICORN_ZOOM_BOUNDS;
                    break;

                case FRASER_COAST:
                    result = FRASER_COAST_ZOOM_BOUNDS;
                    break;

                case GLADSTONE:
                    result = GLADSTONE_ZOOM_BOUNDS;
                    break;

                case GOLD_COAST:
                    result = GOLD_COAST_ZOOM_BOUNDS;
                    break;

                case MACKAY:
                    result = MACKAY_ZOOM_BOUNDS;
                    break;

                case OUTBACK:
                    result = OUTBACK_QLD_ZOOM_BOUNDS;
                    break;

                case SOUTHERN_QLD_COUNTRY:
                    result = SOUTHERN_QLD_COUNTRY_ZOOM_BOUNDS;
                    break;

                case SUNSHINE_COAST:
                    result = SUNSHINE_COAST_ZOOM_BOUNDS;
                    break;

                case TOWNSVILLE:
                    result = TOWNSVILLE_ZOOM_BOUNDS;
                    break;

                case TNQ:
                    result = TROPICAL_NORTH_QLD_ZOOM_BOUNDS;
                    break;

                case WHITSUNDAYS:
                    result = WHITSUNDAY_ZOOM_BOUNDS;
                    break;

                // An unrecognized name still returns a usable box, so the method keeps its
                // @NonNull promise and the map can always be positioned.
                default:
                    Timber.w("lookupBoundsForRegion(\"%s\") - invalid region.", regionName);
                    result = QLD_ZOOM_BOUNDS;
                    break;
            }
        }

        // The returned object is one of the shared static constants, not a new instance.
        return result;
    }

    static {
        // Static initializers run in the order they appear in the source, so this block must stay
        // below the map declarations. Moving it above them would make these puts refer to fields
        // that have not been initialized yet. All writes happen here during class initialization,
        // and the maps are only read afterwards.
        REGION_IMAGES_MAP.put(BRISBANE, Collections.unmodifiableList(Lists.from(new Integer[]{R.drawable.img_explore_brisbane_11, R.drawable.img_explore_brisbane_21, R.drawable.img_explore_brisbane_31})));
        REGION_IMAGES_MAP.put(BUNDABERG, Collections.unmodifiableList(Lists.from(new Integer[]{R.drawable.img_explore_bundaberg_11, R.drawable.img_explore_bundaberg_21, R.drawable.img_explore_bundaberg_31})));
        REGION_IMAGES_MAP.put(CAPRICORN, Collections.unmodifiableList(Lists.from(new Integer[]{R.drawable.img_explore_capricorn_11, R.drawable.img_explore_capricorn_2, R.drawable.img_explore_capricorn_31})));
        REGION_IMAGES_MAP.put(FRASER_COAST, Collections.unmodifiableList(Lists.from(new Integer[]{R.drawable.img_explore_fraser_11, R.drawable.img_explore_fraser_21, R.drawable.img_explore_fraser_31})));
        REGION_IMAGES_MAP.put(GLADSTONE, Collections.unmodifiableList(Lists.from(new Integer[]{R.drawable.img_explore_gladstone_11, R.drawable.img_explore_gladstone_21, R.drawable.img_explore_gladstone_31})));
        REGION_IMAGES_MAP.put(GOLD_COAST, Collections.unmodifiableList(Lists.from(new Integer[]{R.drawable.img_explore_gc_11, R.drawable.img_explore_gc_21, R.drawable.img_explore_gc_31})));
        REGION_IMAGES_MAP.put(MACKAY, Collections.unmodifiableList(Lists.from(new Integer[]{R.drawable.img_explore_mackay_11, R.drawable.img_explore_mackay_21, R.drawable.img_explore_mackay_31})));
        REGION_IMAGES_MAP.put(OUTBACK, Collections.unmodifiableList(Lists.from(new Integer[]{R.drawable.img_explore_outback_11, R.drawable.img_explore_outback_21, R.drawable.img_explore_outback_31})));
        REGION_IMAGES_MAP.put(SOUTHERN_QLD_COUNTRY, Collections.unmodifiableList(Lists.from(new Integer[]{R.drawable.img_explore_sq_country_11, R.drawable.img_explore_sq_country_21, R.drawable.img_explore_sq_country_31})));
        REGION_IMAGES_MAP.put(SUNSHINE_COAST, Collections.unmodifiableList(Lists.from(new Integer[]{R.drawable.img_explore_sun_coast_11, R.drawable.img_explore_sun_coast_21, R.drawable.img_explore_sun_coast_31})));
        REGION_IMAGES_MAP.put(TOWNSVILLE, Collections.unmodifiableList(Lists.from(new Integer[]{R.drawable.img_explore_townsville_11, R.drawable.img_explore_townsville_21, R.drawable.img_explore_townsville_31})));
        REGION_IMAGES_MAP.put(TNQ, Collections.unmodifiableList(Lists.from(new Integer[]{R.drawable.img_explore_tnq_11, R.drawable.img_explore_tnq_21, R.drawable.img_explore_tnq_31})));
        REGION_IMAGES_MAP.put(WHITSUNDAYS, Collections.unmodifiableList(Lists.from(new Integer[]{R.drawable.img_explore_whitsundays_11, R.drawable.img_explore_whitsundays_21, R.drawable.img_explore_whitsundays_31})));

        // MAIN_IMAGE_MAP and MAP_IMAGE_MAP get the same twelve keys as REGION_IMAGES_MAP and no
        // QUEENSLAND key. This is why their int lookups throw for QUEENSLAND.
        MAIN_IMAGE_MAP.put(BRISBANE, R.drawable.img_explore_brisbane1);
        MAIN_IMAGE_MAP.put(BUNDABERG, R.drawable.img_explore_bundaberg);
        MAIN_IMAGE_MAP.put(CAPRICORN, R.drawable.img_explore_capricorn1);
        MAIN_IMAGE_MAP.put(FRASER_COAST, R.drawable.img_explore_fraser1);
        MAIN_IMAGE_MAP.put(GLADSTONE, R.drawable.img_explore_gladstone1);
        MAIN_IMAGE_MAP.put(GOLD_COAST, R.drawable.img_explore_gc1);
        MAIN_IMAGE_MAP.put(MACKAY, R.drawable.img_explore_mackay1);
        MAIN_IMAGE_MAP.put(OUTBACK, R.drawable.img_explore_outback1);
        MAIN_IMAGE_MAP.put(SOUTHERN_QLD_COUNTRY, R.drawable.img_explore_sq_country);
        MAIN_IMAGE_MAP.put(SUNSHINE_COAST, R.drawable.img_explore_sun_coast1);
        MAIN_IMAGE_MAP.put(TOWNSVILLE, R.drawable.img_explore_townsville1);
        MAIN_IMAGE_MAP.put(TNQ, R.drawable.img_explore_tnq1);
        MAIN_IMAGE_MAP.put(WHITSUNDAYS, R.drawable.img_explore_whitsundays1);

        MAP_IMAGE_MAP.put(BRISBANE, R.drawable.img_map_brisbane);
        MAP_IMAGE_MAP.put(BUNDABERG, R.drawable.img_map_bundaberg);
        MAP_IMAGE_MAP.put(CAPRICORN, R.drawable.img_map_capricorn);
        MAP_IMAGE_MAP.put(FRASER_COAST, R.drawable.img_map_fraser);
        MAP_IMAGE_MAP.put(GLADSTONE, R.drawable.img_map_gladstone);
        MAP_IMAGE_MAP.put(GOLD_COAST, R.drawable.img_map_gc);
        MAP_IMAGE_MAP.put(MACKAY, R.drawable.img_map_mackay);
        MAP_IMAGE_MAP.put(OUTBACK, R.drawable.img_map_outback);
        MAP_IMAGE_MAP.put(SOUTHERN_QLD_COUNTRY, R.drawable.img_map_sqoutback);
        MAP_IMAGE_MAP.put(SUNSHINE_COAST, R.drawable.img_map_suncoast);
        MAP_IMAGE_MAP.put(TOWNSVILLE, R.drawable.img_map_townsville);
        MAP_IMAGE_MAP.put(TNQ, R.drawable.img_map_tnq);
        MAP_IMAGE_MAP.put(WHITSUNDAYS, R.drawable.img_map_whitsundays);

        // The summary, detail and hot-button tables add a QUEENSLAND entry, so the whole-state
        // name can be used with those three lookups.
        SUMMARY_BACKGROUND_DRAWABLE_MAP.put(QUEENSLAND, R.drawable.region_queensland);
        SUMMARY_BACKGROUND_DRAWABLE_MAP.put(BRISBANE, R.drawable.region_brisbane);
        SUMMARY_BACKGROUND_DRAWABLE_MAP.put(BUNDABERG, R.drawable.region_bundaberg);
        SUMMARY_BACKGROUND_DRAWABLE_MAP.put(CAPRICORN, R.drawable.region_capricorn);
        SUMMARY_BACKGROUND_DRAWABLE_MAP.put(FRASER_COAST, R.drawable.region_fraser);
        SUMMARY_BACKGROUND_DRAWABLE_MAP.put(GLADSTONE, R.drawable.region_gladstone);
        SUMMARY_BACKGROUND_DRAWABLE_MAP.put(GOLD_COAST, R.drawable.region_goldcoast);
        SUMMARY_BACKGROUND_DRAWABLE_MAP.put(MACKAY, R.drawable.region_mackay);
        SUMMARY_BACKGROUND_DRAWABLE_MAP.put(OUTBACK, R.drawable.region_outback);
        SUMMARY_BACKGROUND_DRAWABLE_MAP.put(SOUTHERN_QLD_COUNTRY, R.drawable.region_sqcountry);
        SUMMARY_BACKGROUND_DRAWABLE_MAP.put(SUNSHINE_COAST, R.drawable.region_sunshinecoast);
        SUMMARY_BACKGROUND_DRAWABLE_MAP.put(TOWNSVILLE, R.drawable.region_townsville);
        SUMMARY_BACKGROUND_DRAWABLE_MAP.put(TNQ, R.drawable.region_tnq);
        SUMMARY_BACKGROUND_DRAWABLE_MAP.put(WHITSUNDAYS, R.drawable.region_whitsundays);

        DETAIL_BACKGROUND_DRAWABLE_MAP.put(QUEENSLAND, R.drawable.region_queensland_overlay);
        DETAIL_BACKGROUND_DRAWABLE_MAP.put(BRISBANE, R.drawable.region_brisbane_overlay);
        DETAIL_BACKGROUND_DRAWABLE_MAP.put(BUNDABERG, R.drawable.region_bundaberg_overlay);
        DETAIL_BACKGROUND_DRAWABLE_MAP.put(CAPRICORN, R.drawable.region_capricorn_overlay);
        DETAIL_BACKGROUND_DRAWABLE_MAP.put(FRASER_COAST, R.drawable.region_fraser_overlay);
        DETAIL_BACKGROUND_DRAWABLE_MAP.put(GLADSTONE, R.drawable.region_gladstone_overlay);
        DETAIL_BACKGROUND_DRAWABLE_MAP.put(GOLD_COAST, R.drawable.region_goldcoast_overlay);
        DETAIL_BACKGROUND_DRAWABLE_MAP.put(MACKAY, R.drawable.region_mackay_overlay);
        DETAIL_BACKGROUND_DRAWABLE_MAP.put(OUTBACK, R.drawable.region_outback_overlay);
        DETAIL_BACKGROUND_DRAWABLE_MAP.put(SOUTHERN_QLD_COUNTRY, R.drawable.region_sqcountry_overlay);
        DETAIL_BACKGROUND_DRAWABLE_MAP.put(SUNSHINE_COAST, R.drawable.region_sunshinecoast_overlay);
        DETAIL_BACKGROUND_DRAWABLE_MAP.put(TOWNSVILLE, R.drawable.region_townsville_overlay);
        DETAIL_BACKGROUND_DRAWABLE_MAP.put(TNQ, R.drawable.region_tnq_overlay);
        DETAIL_BACKGROUND_DRAWABLE_MAP.put(WHITSUNDAYS, R.drawable.region_whitsundays_overlay);

        HOT_BUTTON_DRAWABLE_MAP.put(QUEENSLAND, R.drawable.btn_hot_qld);
        HOT_BUTTON_DRAWABLE_MAP.put(BRISBANE, R.drawable.btn_hot_brisbane);
        HOT_BUTTON_DRAWABLE_MAP.put(BUNDABERG, R.drawable.btn_hot_bundaberg);
        HOT_BUTTON_DRAWABLE_MAP.put(CAPRICORN, R.drawable.btn_hot_capricorn);
        HOT_BUTTON_DRAWABLE_MAP.put(FRASER_COAST, R.drawable.btn_hot_frasercoast);
        HOT_BUTTON_DRAWABLE_MAP.put(GLADSTONE, R.drawable.btn_hot_gladstone);
        HOT_BUTTON_DRAWABLE_MAP.put(GOLD_COAST, R.drawable.btn_hot_goldcoast);
        HOT_BUTTON_DRAWABLE_MAP.put(MACKAY, R.drawable.btn_hot_mackay);
        HOT_BUTTON_DRAWABLE_MAP.put(OUTBACK, R.drawable.btn_hot_outback);
        HOT_BUTTON_DRAWABLE_MAP.put(SOUTHERN_QLD_COUNTRY, R.drawable.btn_hot_southernqld);
        HOT_BUTTON_DRAWABLE_MAP.put(SUNSHINE_COAST, R.drawable.btn_hot_sunshinecoast);
        HOT_BUTTON_DRAWABLE_MAP.put(TOWNSVILLE, R.drawable.btn_hot_townsville);
        HOT_BUTTON_DRAWABLE_MAP.put(TNQ, R.drawable.btn_hot_tnq);
        HOT_BUTTON_DRAWABLE_MAP.put(WHITSUNDAYS, R.drawable.btn_hot_whitsundays);
    }

    /**
     * The private constructor stops anyone from creating an instance, since the class has only
     * static members.
     */
    private UiConstants() {}
}
