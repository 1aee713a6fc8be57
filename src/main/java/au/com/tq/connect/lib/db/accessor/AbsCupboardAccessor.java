/*
 * Base for Cupboard-backed accessors, where each subclass fixes one entity class. Every operation
 * fetches a DatabaseCompartment from the shared ConnectDbOpenHelper at the time of the call.
 * Writes and deletes act on that compartment straight away. The protected query helpers build a
 * selection-filtered query for the entity class, and readBySelection wraps one of them in an
 * Observable.
 */
package au.com.tq.connect.lib.db.accessor;

import au.com.tq.connect.lib.db.ConnectDbOpenHelper;

import java.util.List;

import nl.qbusict.cupboard.DatabaseCompartment;

import rx.Observable;
import rx.functions.Func0;

public abstract class AbsCupboardAccessor<TEntity> {

    protected final Class<TEntity> entityClass;
    protected final ConnectDbOpenHelper dbOpenHelper;

    public AbsCupboardAccessor(Class<TEntity> entityClass, ConnectDbOpenHelper dbOpenHelper) {
        this.entityClass = entityClass;
        this.dbOpenHelper = dbOpenHelper;
    }

    public void save(TEntity entity) {
        dbOpenHelper.databaseCompartment().put(entity);
    }

    public void save(List<TEntity> entities) {
        dbOpenHelper.databaseCompartment().put(entities);
    }

    public boolean delete(TEntity entity) {
        return dbOpenHelper.databaseCompartment().delete(entity);
    }

    /**
     * Deferred, so the query runs once per subscription, on the subscribing thread, and not when
     * this method is called; each subscriber gets one list and then completion.
     */
    public Observable<List<TEntity>> readBySelection(final String selection, final String... args) {
        return Observable.defer(new Func0<Observable<List<TEntity>>>() {
            @Override
            public Observable<List<TEntity>> call() {
                return Observable.just(list(selection, args));
            }
        });
    }

    protected DatabaseCompartment getDatabaseCompartment() {
        return dbOpenHelper.databaseCompartment();
    }
    
    /**
     * Returns the number of rows deleted, which is 0 when nothing matches.
     */
    protected int deleteWhere(String selection, String... selectionArgs) {
        return getDatabaseCompartment().delete(entityClass, selection, selectionArgs);
    }

    /**
     * Returns one matching row or null; subclasses rely on null meaning no match.
     */
    protected TEntity single(String selection, String... selectionArgs) {
        return getDatabaseCompartment().query(entityClass)
                .withSelection(selection, selectionArgs)
                .get();
    }

    protected List<TEntity> list(String selection, String... selectionArgs) {
        return getDatabaseCompartment().query(entityClass)
                .withSelection(selection, selectionArgs)
                .list();
    }

    /**
     * orderBy is a raw SQL ORDER BY clause, for example "sequenceNumber ASC".
     */
    protected List<TEntity> listOrderBy(String orderBy, String selection, String... selectionArgs) {
        return getDatabaseCompartment().query(entityClass)
                .withSelection(selection, selectionArgs)
                .orderBy(orderBy)
                .list();
    }

}
