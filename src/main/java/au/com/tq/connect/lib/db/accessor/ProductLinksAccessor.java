/*
 * Reads ProductLink rows through the product-data accessor base and adds a lookup of one link by
 * product id and link type.
 */
package au.com.tq.connect.lib.db.accessor;

import au.com.tq.connect.lib.db.ConnectDbOpenHelper;
import au.com.tq.connect.lib.db.entity.ProductLink;

import rx.Observable;
import rx.functions.Func0;

public final class ProductLinksAccessor extends AbsProductDataAccessor<ProductLink> {

    public ProductLinksAccessor(ConnectDbOpenHelper dbOpenHelper) {
        super(ProductLink.class, dbOpenHelper);
    }

    public Observable<ProductLink> readLinkTypeForAtdwProductId(final String atdwId, final int linkType) {
        return Observable.defer(new Func0<Observable<ProductLink>>() {
            @Override
            public Observable<ProductLink> call() {
                // defer runs the query when a subscriber subscribes rather than when this method
                // is called; linkType is bound as a string query argument.
                return Observable.just(single("atdwId = ? AND type = ?", atdwId, String.valueOf(linkType)));
            }
        });
    }

}
