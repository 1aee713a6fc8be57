/*
 * Accesses ProductRegion rows through the product-data base class. It saves through the database
 * compartment directly and finds a region by product id and region name.
 */
package au.com.tq.connect.lib.db.accessor;

import au.com.tq.connect.lib.db.ConnectDbOpenHelper;
import au.com.tq.connect.lib.db.entity.ProductRegion;

public final class ProductRegionAccessor extends AbsProductDataAccessor<ProductRegion> {

    public ProductRegionAccessor(ConnectDbOpenHelper dbOpenHelper) {
        super(ProductRegion.class, dbOpenHelper);
    }

    /**
     * Bypasses the inherited save logic and puts the region straight into the compartment.
     */
    @Override
    public void save(ProductRegion region) {
        getDatabaseCompartment().put(region);
    }

    public ProductRegion findForProduct(String atdwId, String atdwRegionName) {
        return single("atdwId = ? AND atdwRegionName = ?", atdwId, atdwRegionName);
    }
}
