/*
 * Accesses ProductMedia rows through the product-data base class.
 */
package au.com.tq.connect.lib.db.accessor;

import au.com.tq.connect.lib.db.ConnectDbOpenHelper;
import au.com.tq.connect.lib.db.entity.ProductMedia;

public final class ProductMediaAccessor extends AbsProductDataAccessor<ProductMedia> {

    public ProductMediaAccessor(ConnectDbOpenHelper dbOpenHelper) {
        super(ProductMedia.class, dbOpenHelper);
    }

    /**
     * Replaces the inherited per-product delete with a single statement that binds atdwId twice,
     * once for the direct match and once inside the subquery.
     */
    @Override
    public void deleteAllForProduct(String atdwId) {
        // Also removes media attached to the product's journey sections
        deleteWhere("atdwId = ? OR journeySectionServiceId IN (SELECT serviceId FROM JourneySection WHERE atdwId = ?)",
                atdwId, atdwId);
    }
}
