/*
 * Deletes the connect.db database file through an RxJava Func0, yielding true when no such file
 * remains afterwards.
 */
package au.com.tq.connect.app.db;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;

import au.com.tq.connect.common.dagger.qualifier.ApplicationContext;

import java.io.File;

import rx.functions.Func0;

public final class DeleteDatabaseTask implements Func0<Boolean> {
    private final Context context;

    public DeleteDatabaseTask(@ApplicationContext Context context) {
        this.context = context;
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    @Override
    public Boolean call() {
        File dbPath = context.getDatabasePath("connect.db");
        // A missing file counts as success, so a second call also returns true; false means
        // delete() was tried and failed.
        if (!dbPath.exists() || dbPath.delete()) {
            return true;
        }

        return false;
    }
}
