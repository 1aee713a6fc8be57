/*
 * Adds lookups for entity tables that hold several rows per product, keyed by the atdwId column or
 * by journeySectionServiceId. The Observable readers defer their query until subscription.
 * replaceExistingForProduct swaps a product's rows by deleting them and then inserting the new
 * list.
 */
package au.com.tq.connect.lib.db.accessor;

import au.com.tq.connect.lib.db.ConnectDbOpenHelper;

import java.util.List;

import rx.Observable;
import rx.functions.Func0;

public abstract class AbsProductDataAccessor<TEntity> extends AbsCupboardAccessor<TEntity> {

    public AbsProductDataAccessor(Class<TEntity> entityClass, ConnectDbOpenHelper dbOpenHelper) {
        super(entityClass, dbOpenHelper);
    }

    public List<TEntity> listByProductAtdwId(String atdwId) {
        return list("atdwId = ?", atdwId);
    }

    public Observable<List<TEntity>> readByProductAtdwId(final String atdwId) {
        return Observable.defer(new Func0<Observable<List<TEntity>>>() {
            @Override
            public Observable<List<TEntity>> call() {
                return Observable.just(list("atdwId = ?", atdwId));
            }
        });
    }

    public Observable<List<TEntity>> readByJourneySectionServiceId(final String serviceId) {
        return Observable.defer(new Func0<Observable<List<TEntity>>>() {
            @Override
            public Observable<List<TEntity>> call() {
                return Observable.just(list("journeySectionServiceId = ?", serviceId));
            }
        });
    }

    /**
     * The delete and the put are separate steps; run this inside TransactionScope when both must
     * succeed or fail together.
     */
    public void replaceExistingForProduct(String atdwId, List<TEntity> updated) {
        deleteAllForProduct(atdwId);
        getDatabaseCompartment().put(updated);
    }

    public void deleteAllForProduct(String atdwId) {
        deleteWhere("atdwId = ?", atdwId);
    }

}
