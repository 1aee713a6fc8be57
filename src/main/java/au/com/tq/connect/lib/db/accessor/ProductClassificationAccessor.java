/*
 * Accessor for ProductClassification rows; every behaviour, such as per-product reads and
 * replacement keyed by atdwId, is inherited from AbsProductDataAccessor.
 */
package au.com.tq.connect.lib.db.accessor;

import au.com.tq.connect.lib.db.ConnectDbOpenHelper;
import au.com.tq.connect.lib.db.entity.ProductClassification;

public final class ProductClassificationAccessor extends AbsProductDataAccessor<ProductClassification> {

    public ProductClassificationAccessor(ConnectDbOpenHelper dbOpenHelper) {
        super(ProductClassification.class, dbOpenHelper);
    }

}
