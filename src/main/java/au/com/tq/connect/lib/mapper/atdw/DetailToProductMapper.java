/*
 * Updates or creates the stored Product for an ATDW detail, setting name, description, a local
 * category derived from the product category and its vertical classification type ids, and a star
 * rating. The rating is read from RATING AAA attributes with a US number format, and when none
 * parses it stays null.
 */
package au.com.tq.connect.lib.mapper.atdw;

import au.com.tq.connect.atdw.Constants;
import au.com.tq.connect.atdw.entity.Attribute;
import au.com.tq.connect.atdw.entity.ProductDetail;
import au.com.tq.connect.atdw.entity.VerticalClassification;
import au.com.tq.connect.common.android.util.Lists;
import au.com.tq.connect.lib.db.accessor.ProductAccessor;
import au.com.tq.connect.lib.db.entity.Product;
import au.com.tq.connect.lib.mapper.EntityMapper;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;

import rx.functions.Func1;

import timber.log.Timber;

/**
 * Creates a Product entity from an ATDW ProductDetail object.
 */
public final class DetailToProductMapper implements EntityMapper<ProductDetail, Product> {

    /**
     * Rating attributes are parsed in a US-EN format.
     */
    private static final NumberFormat RATING_NUMBER_FORMAT = NumberFormat.getNumberInstance(Locale.US);

    /**
     * Used to map from list of VerticalClassification to list of Strings in {@link #call(ProductDetail)}
     */
    /*package*/ static final Func1<VerticalClassification, String> CLASSIFICATION_FUNC = new Func1<VerticalClassification, String>() {
        @Override
        public String call(VerticalClassification verticalClassification) {
            // Only the type id of each classification feeds the category lookup.
            return verticalClassification.productTypeId;
        }
    };

    private final ProductAccessor accessor;

    public DetailToProductMapper(ProductAccessor accessor){
        this.accessor = accessor;
    }

    /**
     * Builds on the stored product, or a new one for that id. verticalClassifications is passed to
     * Lists.map.
     */
    @Override
    public Product call(ProductDetail product) {
        Product.Builder productUpdate = new Product.Builder(accessor.readSingleOrNew(product.productId));
        String localCategory = Constants.localCategoryFromClassifications(product.productCategory, Lists.map(product.verticalClassifications, CLASSIFICATION_FUNC));

        productUpdate
                .setName(product.productName)
                .setDescription(product.productDescription)
                .setCategory(localCategory);

        // Clearing the rating first means a product whose detail no longer carries a rating ends
        // up with none.
        productUpdate.setStarRating(null);

        if (product.attributes != null){
            // ratings
            for(int idx = 0, attrsSz = product.attributes.size(); idx < attrsSz; idx++){
                Attribute attribute = product.attributes.get(idx);

                // The type match ignores case and null attributes are skipped; the loop does not
                // stop at a match, so the last parseable rating wins.
                if (attribute != null && "RATING AAA".equalsIgnoreCase(attribute.attributeTypeId)){
                    try {
                        // The rating is held in attributeId; with the US format "3.5" parses to
                        // 3.5 and "4" to 4, and since parsing reads only a leading number, "4.5
                        // stars" also gives 4.5.
                        Number rating = RATING_NUMBER_FORMAT.parse(attribute.attributeId);

                        if (rating != null){
                            productUpdate.setStarRating(rating.doubleValue());
                        }
                    }
                    catch (ParseException e) {
                        // A rating that fails to parse is logged and leaves the earlier value,
                        // null or a previous rating, in place.
                        Timber.e(e, "Error parsing rating attribute.");
                    }
                }
            }
        }

        return productUpdate.build();
    }
}
