/*
 * Reads and writes ProductMetadata rows keyed by atdwId, covering bookmark flags and their sync
 * state. readSingle never returns null: when no row exists it builds an unsaved object with a null
 * _id and the requested atdwId. readByProductAtdwId wraps that lookup in a deferred Observable, so
 * the query runs when a subscriber subscribes.
 */
package au.com.tq.connect.lib.db.accessor;

import au.com.tq.connect.lib.db.ConnectDbOpenHelper;
import au.com.tq.connect.lib.db.entity.ProductMetadata;

import java.util.List;

import rx.Observable;
import rx.functions.Func0;

public final class ProductMetadataAccessor extends AbsCupboardAccessor<ProductMetadata> {

    public ProductMetadataAccessor(ConnectDbOpenHelper dbOpenHelper) {
        super(ProductMetadata.class, dbOpenHelper);
    }

    public Observable<ProductMetadata> readByProductAtdwId(final String atdwId) {
        return Observable.defer(new Func0<Observable<ProductMetadata>>() {
            @Override
            public Observable<ProductMetadata> call() {
                return Observable.just(readSingle(atdwId));
            }
        });
    }

    public ProductMetadata readSingle(String atdwId) {
        ProductMetadata metadata = single("atdwId = ?", atdwId);
        if (metadata == null) {
            metadata = new ProductMetadata();
            metadata._id = null;
            metadata.atdwId = atdwId;
        }
        return metadata;
    }

    public List<ProductMetadata> readUnsyncedProducts() {
        // A NULL flag counts as unsynced, so rows whose flag was never set are returned too.
        return list("isBookmarkSynced IS NULL OR isBookmarkSynced = 0");
    }

    public List<ProductMetadata> readBookmarkedProducts() {
        // Only an exact 1 matches; a NULL or 0 flag counts as not bookmarked.
        return list("isBookmarked = 1");
    }

    public void deleteForProduct(String atdwId) {
        deleteWhere("atdwId = ?", atdwId);
    }

}
