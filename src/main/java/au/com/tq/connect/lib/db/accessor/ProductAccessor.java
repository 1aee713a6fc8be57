/*
 * Looks up products by atdwId, directly and as deferred Observables, and selects bookmarked
 * products that qualify for a notification. It also checks whether a product exists with a raw
 * COUNT query on the readable database, which avoids loading the entity.
 */
package au.com.tq.connect.lib.db.accessor;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import au.com.tq.connect.lib.db.ConnectDbOpenHelper;
import au.com.tq.connect.lib.db.entity.Product;

import java.util.List;

import rx.Observable;
import rx.functions.Func0;

public final class ProductAccessor extends AbsCupboardAccessor<Product> {

    public ProductAccessor(ConnectDbOpenHelper dbOpenHelper) {
        super(Product.class, dbOpenHelper);
    }

    public Product readSingle(String atdwId) {
        return single("atdwId = ?", atdwId);
    }

    /**
     * Unlike readSingle, never returns null; the new product has only atdwId set and is not saved
     * here.
     */
    public Product readSingleOrNew(String atdwId) {
        Product p = readSingle(atdwId);
        if(p == null) {
            p = new Product();
            p.atdwId = atdwId;
        }
        return p;
    }

    public Observable<Product> readProductByAtdwId(final String atdwId) {
        return Observable.defer(new Func0<Observable<Product>>() {
            @Override
            public Observable<Product> call() {
                // Emits null when no product has this atdwId.
                return Observable.just(readSingle(atdwId));
            }
        });
    }

    public Observable<List<Product>> readNotificationProducts() {
        // Keeps products bookmarked in ProductMetadata, with no metadata row carrying a
        // notificationShown value, and with both coordinates present; for example, a bookmarked
        // product with latitude but null longitude is excluded.
        String selection =
                "(atdwId IN (SELECT atdwId FROM ProductMetadata WHERE isBookmarked = 1)) " +
                "AND atdwId NOT IN (SELECT atdwId FROM ProductMetadata WHERE notificationShown IS NOT NULL) " +
                "AND (latitude IS NOT NULL AND longitude IS NOT NULL)";
        return readBySelection(selection);
    }

    /**
     * The finally block closes the cursor even when moveToFirst or getInt throws; if rawQuery
     * itself throws, c stays null and there is nothing to close.
     */
    public boolean productExists(String atdwId) {
        Cursor c = null;
        try {
            SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
            c = db.rawQuery("SELECT COUNT(atdwId) FROM Product WHERE atdwId = ?", new String[] { atdwId });
            // COUNT yields a single row, so the false branch covers only an empty cursor.
            if(c.moveToFirst()) {
                return c.getInt(0) > 0;
            } else {
                return false;
            }
        } finally {
            if(c != null && !c.isClosed()) {
                c.close();
            }
        }
    }

}
