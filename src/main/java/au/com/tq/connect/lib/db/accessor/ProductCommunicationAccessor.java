/*
 * Specialises AbsProductDataAccessor for ProductCommunication by passing that entity class and the
 * database helper to its constructor, adding nothing else.
 */
package au.com.tq.connect.lib.db.accessor;

import au.com.tq.connect.lib.db.ConnectDbOpenHelper;
import au.com.tq.connect.lib.db.entity.ProductCommunication;

public final class ProductCommunicationAccessor extends AbsProductDataAccessor<ProductCommunication> {

    public ProductCommunicationAccessor(ConnectDbOpenHelper dbOpenHelper) {
        super(ProductCommunication.class, dbOpenHelper);
    }

}
