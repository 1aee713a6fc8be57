/*
 * Runs caller-supplied work inside one SQLite transaction on the writable database of the injected
 * open helper. All three entry points follow the same steps: begin a transaction, invoke the work,
 * mark it successful, and end it in a finally block. An exception from the work therefore skips
 * the success mark, so the transaction rolls back and the exception still reaches the caller. The
 * Transaction variant is also handed the database before it runs, so it can yield part-way
 * through.
 */
package au.com.tq.connect.lib.db;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import rx.functions.Action0;
import rx.functions.Func0;

public final class TransactionScope {

    private final SQLiteOpenHelper openHelper;

    public TransactionScope(ConnectDbOpenHelper openHelper) {
        this.openHelper = openHelper;
    }

    public <R> R run(Transaction<R> run) {
        final SQLiteDatabase db = openHelper.getWritableDatabase();
        // Must happen before call(), because yieldTransactionIfContended reads this field and
        // would throw NullPointerException if it were unset.
        run.setDatabase(db);
        R returnValue;
        try {
            db.beginTransaction();
            returnValue = run.call();
            // Reached only when call() returns normally; without this mark, endTransaction rolls
            // back.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return returnValue;
    }

    public <R> R run(Func0<R> run) {
        final SQLiteDatabase db = openHelper.getWritableDatabase();
        R returnValue;
        try {
            db.beginTransaction();
            returnValue = run.call();
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return returnValue;
    }

    public void runAction(Action0 run) {
        final SQLiteDatabase db = openHelper.getWritableDatabase();
        try {
            db.beginTransaction();
            run.call();
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public static abstract class Transaction<R> {

        private SQLiteDatabase db;

        final void setDatabase(SQLiteDatabase db) {
            this.db = db;
        }

        /**
         * Wraps yieldIfContendedSafely, which may commit the work so far and let other threads use
         * the database before continuing.
         */
        protected final void yieldTransactionIfContended() {
            db.yieldIfContendedSafely();
        }

        public abstract R call();

    }

}
