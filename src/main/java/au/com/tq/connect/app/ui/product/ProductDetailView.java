/*
 * Callbacks through which the presenter delivers a loaded product, a load error, or notice that
 * bookmarking is unavailable.
 */
package au.com.tq.connect.app.ui.product;

import au.com.tq.connect.lib.entity.FullProduct;

public interface ProductDetailView {
    void onProduct(int categoryReadOnly, FullProduct product);

    void onError(Throwable throwable);

    void onBookmarkingUnavailable();
}
