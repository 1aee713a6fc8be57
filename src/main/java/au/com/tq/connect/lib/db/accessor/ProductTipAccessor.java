/*
 * Reads, finds and deletes ProductTip rows on top of AbsCupboardAccessor. A tip links an author
 * product (byProductAtdwId) to the product it is about (forProductAtdwId). There are two read
 * paths. Tips about a product go through the overridden list, which joins the author Product to
 * fill byProductName. Tips written by a product go through listBy, which reads ProductTip alone.
 * Both paths order by sortIndex, and the Observable wrappers defer the read until subscription.
 */
package au.com.tq.connect.lib.db.accessor;

import android.database.sqlite.SQLiteDatabase;

import au.com.tq.connect.lib.db.ConnectDbOpenHelper;
import au.com.tq.connect.lib.db.entity.ProductTip;

import java.util.List;

import rx.Observable;
import rx.functions.Func0;

/**
 * A DAO which allows us to manipulate a ProductTip object and store it in the
 * database.
 */
public final class ProductTipAccessor extends AbsCupboardAccessor<ProductTip> {

  public ProductTipAccessor(ConnectDbOpenHelper dbOpenHelper) {
    super(ProductTip.class, dbOpenHelper);
  }

  /** Reads the tips for the given product. */
  public Observable<List<ProductTip>> readByProductAtdwId(final String productAtdwId) {
    return Observable.defer(new Func0<Observable<List<ProductTip>>>() {
      @Override public Observable<List<ProductTip>> call() {
        // Returns tips whose forProductAtdwId matches, each with its author's name from the join.
        return Observable.just(listForProductAtdwId(productAtdwId));
      }
    });
  }

  /** Reads the tips by the given product. */
  public Observable<List<ProductTip>> readAllByProductAtdwId(final String productAtdwId) {
    return Observable.defer(new Func0<Observable<List<ProductTip>>>() {
      @Override public Observable<List<ProductTip>> call() {
        // Returns tips whose byProductAtdwId matches; ProductSummaryAccessor uses these to order
        // tipped products by sortIndex.
        return Observable.just(listByProductAtdwId(productAtdwId));
      }
    });
  }

  public ProductTip single(String byProductAtdwId, String forProductAtdwId) {
    // Finds one tip by author and target together.
    return single("byProductAtdwId = ? AND forProductAtdwId = ?", byProductAtdwId,
        forProductAtdwId);
  }

  public List<ProductTip> listForProductAtdwId(String forProductAtdwId) {
    return list("ProductTip.forProductAtdwId = ?", forProductAtdwId);
  }

  public List<ProductTip> listByProductAtdwId(String byProductAtdwId) {
    return listBy("ProductTip.byProductAtdwId = ?", byProductAtdwId);
  }

  public void deleteAllForProduct(String atdwId) {
    // Removes every tip the product wrote and every tip written about it, so none are left
    // pointing either way.
    deleteWhere("forProductAtdwId = ? OR byProductAtdwId = ?", atdwId, atdwId);
  }

  public void deleteAll() {
    // The always-true condition matches every row, so the whole ProductTip table is emptied.
    deleteWhere("1 = 1");
  }

  @Override protected List<ProductTip> list(final String selection, final String... selectionArgs) {
    SQLiteDatabase database = dbOpenHelper.getReadableDatabase();
    String tipTable = "ProductTip";
    String byProductTable = "Product AS ByProduct";
    // The inner join drops any tip whose author product has no row in Product, so such tips are
    // missing from this list.
    String joinClause = tipTable + " INNER JOIN " + byProductTable
        + " ON (ProductTip.byProductAtdwId = ByProduct.atdwId)";
    String[] cols = new String[] {
        "ProductTip._id AS _id",
        "ProductTip.forProductAtdwId AS forProductAtdwId",
        "ProductTip.byProductAtdwId AS byProductAtdwId",
        "ProductTip.text AS text",
        "ProductTip.sortIndex AS sortIndex",
        "ByProduct.name AS byProductName" };
    String orderBy = "sortIndex ASC";
    return dbOpenHelper.cursorCompartment(database.query(joinClause, cols, selection,
            selectionArgs, "", "", orderBy))
        .iterate(ProductTip.class).list(true);
  }

  protected List<ProductTip> listBy(final String selection, final String... selectionArgs) {
    SQLiteDatabase database = dbOpenHelper.getReadableDatabase();
    String tipTable = "ProductTip";
    // Reads ProductTip with no join, so byProductName is not filled and tips are returned even
    // when their author has no Product row.
    String joinClause = tipTable + " ";
    String[] cols = new String[] {
        "ProductTip._id AS _id",
        "ProductTip.forProductAtdwId AS forProductAtdwId",
        "ProductTip.byProductAtdwId AS byProductAtdwId",
        "ProductTip.text AS text",
        "ProductTip.sortIndex AS sortIndex" };
    String orderBy = "sortIndex ASC";
    return dbOpenHelper.cursorCompartment(database.query(joinClause, cols, selection,
            selectionArgs, "", "", orderBy))
        .iterate(ProductTip.class).list(true);
  }
}
