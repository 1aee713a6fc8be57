package au.com.tq.connect.lib.module;

import android.content.Context;

import au.com.tq.connect.common.dagger.qualifier.ApplicationContext;
import au.com.tq.connect.lib.db.ConnectDbOpenHelper;
import au.com.tq.connect.lib.db.PackagedDatabaseInflater;

public final class DatabaseProvider {

    /**
     * The helper fills an empty database from the packaged one (assets/db/connect.db) when it is
     * opened.
     */
    ConnectDbOpenHelper provideDatabase(@ApplicationContext Context context) {
        ConnectDbOpenHelper openHelper = new ConnectDbOpenHelper(context);
        openHelper.addOpenHelperPlugin(new PackagedDatabaseInflater(context));
        return openHelper;
    }
}
