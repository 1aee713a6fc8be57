package au.com.tq.connect.lib.entity;

import android.os.Parcelable;

import au.com.tq.connect.lib.db.entity.Product;

import com.google.android.gms.maps.model.LatLngBounds;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * A class representing filters for selecting products by contents and specification. An empty filter should not reject any product.
 */
public abstract class ProductFilter implements Parcelable {

    //region Constants

    public static final int OPTION_WIFI_FREE = 1;
    /**
     * Options are bit flags combined with OR, so each new option needs its own unused power-of-two
     * bit. Wi-Fi free plus paid gives 3.
     */
    public static final int OPTION_WIFI_PAID = 2;

    //endregion

    public static final ProductFilter EMPTY;
    static {
        // EMPTY is initialised here before DEFAULT is, so DEFAULT can build on it.
        EMPTY = new Builder().build();
    }

    /**
     * DEFAULT starts from a new copy of ALL_SEARCHABLE_CATEGORIES, so adding categories later
     * never alters that source collection. This field is not final.
     */
    public static ProductFilter DEFAULT = EMPTY.builder().setCategories(new HashSet<>(Product.ALL_SEARCHABLE_CATEGORIES)).build();

    // ===========================================================
    // Abstract getters
    // ===========================================================

    /**
     * A set containing all categories required by the filter
     */
    public abstract Set<String> categories();

    /**
     * The user-searched text
     */
    public abstract String freeText();

    public abstract int options();

    public abstract Region region();

    public abstract LatLngBounds inBounds();

    public abstract Boolean isBookmarked();

    public abstract String isTipProductForProductAtdwId();

    public abstract Boolean providesTips();

    // ===========================================================
    // Public helper functions
    // ===========================================================

    /**
     * Check whether a given option is currently on or off
     * @param option the option to check
     * @return true if all bits of the option are set
     */
    public boolean isOptionSet(@Builder.Option int option) {
        // This is true only if every bit of option is set. With options 3, asking for 2 gives
        // true. With options 2, asking for 3 gives false. Option 0 always gives true.
        return ((options() & option) == option);
    }

    /**
     * Convenience method to create a builder from this filter.
     * @return a new builder containing the same data as this filter
     */
    public Builder builder(){
        return new Builder(this);
    }

    // ===========================================================
    // Builder
    // ===========================================================

    public static final class Builder {

        private HashSet<String> categories;
        private String freeText;
        private int options = 0;
        private Region region;
        private LatLngBounds inBounds;
        private Boolean isBookmarked;
        private String isTipFor;
        private Boolean providesTips;

        // ===========================================================
        // Constructors
        // ===========================================================

        public Builder() {
            // Starting with an empty set lets addCategory and removeCategory work before
            // setCategories is ever called.
            this.categories = new HashSet<>();
        }

        public Builder(ProductFilter from) {
            // Copying the set keeps builder edits out of the source filter's categories.
            categories = new HashSet<>(from.categories());
            freeText = from.freeText();
            options = from.options();
            region = from.region();
            inBounds = from.inBounds();
            isBookmarked = from.isBookmarked();
            isTipFor = from.isTipProductForProductAtdwId();
            providesTips = from.providesTips();
        }

        // ===========================================================
        // Public methods: Fluent setters
        // ===========================================================

        public Builder setCategories(HashSet<String> categories) {
            // The given set is kept by reference, so addCategory and removeCategory change the
            // caller's set too. If null is passed, add and remove then throw NullPointerException,
            // while build substitutes an empty set.
            this.categories = categories;
            return this;
        }

        public Builder addCategory(String category) {
            this.categories.add(category);
            return this;
        }

        public Builder removeCategory(String category) {
            this.categories.remove(category);
            return this;
        }

        public Builder addOption(@Option int option) {
            // This sets the option's bits and leaves the others alone. 1 | 2 gives 3, and adding
            // the same option twice changes nothing.
            this.options |= option;
            return this;
        }

        public Builder removeOption(@Option int option) {
            // This clears only the option's bits. Removing 1 from 3 leaves 2, and removing an
            // unset option changes nothing.
            this.options &= ~option;
            return this;
        }

        public Builder setFreeText(String freeText) {
            this.freeText = freeText;
            return this;
        }

        public Builder setRegion(Region region) {
            this.region = region;
            return this;
        }

        public Builder setInBounds(LatLngBounds bounds) {
            this.inBounds = bounds;
            return this;
        }

        public Builder setIsBookmarked(Boolean bookmarked) {
            this.isBookmarked = bookmarked;
            return this;
        }

        public Builder setIsTipFor(String vicAtdwProductId) {
            this.isTipFor = vicAtdwProductId;
            return this;
        }

        public Builder setProvidesTips(Boolean providesTips) {
            this.providesTips = providesTips;
            return this;
        }

        // ===========================================================
        // Build
        // ===========================================================

        public ProductFilter build() {
            // categories is copied and wrapped as read-only, so later addCategory or
            // removeCategory calls on this same builder do not change the categories of
            // filters it has already built. options is passed before freeText, matching the
            // constructor's order.
            return new AutoParcel_ProductFilter(
                    categories == null ? Collections.<String>unmodifiableSet(new HashSet<String>()) : Collections.unmodifiableSet(new HashSet<String>(categories)),
                    options,
                    freeText,
                    region,
                    inBounds,
                    isBookmarked,
                    isTipFor,
                    providesTips
            );
        }

        // ===========================================================
        // Annotations
        // ===========================================================
        @Retention(RetentionPolicy.SOURCE)
        @Target(value = ElementType.PARAMETER)
        public @interface Option {
        }

    }

}
