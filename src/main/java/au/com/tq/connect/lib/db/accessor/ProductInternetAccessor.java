/*
 * Specialises AbsProductDataAccessor for ProductInternetPoint entities by passing that class and
 * the database helper up; it adds no methods.
 */
package au.com.tq.connect.lib.db.accessor;

import au.com.tq.connect.lib.db.ConnectDbOpenHelper;
import au.com.tq.connect.lib.db.entity.ProductInternetPoint;

public final class ProductInternetAccessor extends AbsProductDataAccessor<ProductInternetPoint> {

    public ProductInternetAccessor(ConnectDbOpenHelper dbOpenHelper) {
        super(ProductInternetPoint.class, dbOpenHelper);
    }

}
