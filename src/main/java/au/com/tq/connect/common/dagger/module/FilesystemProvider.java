/*
 * Supplies the app's cache directory, tagged with ApplicationCache, from the application-qualified
 * Context.
 */
package au.com.tq.connect.common.dagger.module;

import android.content.Context;

import au.com.tq.connect.common.dagger.qualifier.ApplicationCache;
import au.com.tq.connect.common.dagger.qualifier.ApplicationContext;

import java.io.File;

public class FilesystemProvider {

    @ApplicationCache
    File provideCacheDirectory(@ApplicationContext Context context) {
        // Returns the app-private cache directory, whose files Android may delete when storage
        // runs low.
        return context.getCacheDir();
    }
}
