/*
 * Accessor for ProductAddress rows; all of its behaviour, including per-product lookup and
 * replacement by atdwId, comes from AbsProductDataAccessor.
 */
package au.com.tq.connect.lib.db.accessor;

import au.com.tq.connect.lib.db.ConnectDbOpenHelper;
import au.com.tq.connect.lib.db.entity.ProductAddress;

public final class ProductAddressAccessor extends AbsProductDataAccessor<ProductAddress> {

    public ProductAddressAccessor(ConnectDbOpenHelper dbOpenHelper) {
        super(ProductAddress.class, dbOpenHelper);
    }

}
