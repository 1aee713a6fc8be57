/*
 * Builds the Picasso image loader on the ForPicasso OkHttpClient and an in-memory LruCache, and
 * creates that LruCache with a memory-pressure hook. The cache registers ComponentCallbacks2 on
 * the application Context so it is emptied when the system asks the app to trim memory at
 * background level or worse.
 */
package au.com.tq.connect.app.module;

import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.res.Configuration;

import au.com.tq.connect.common.dagger.qualifier.ApplicationContext;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.picasso.LruCache;
import com.squareup.picasso.OkHttpDownloader;
import com.squareup.picasso.Picasso;

import timber.log.Timber;

public final class PicassoProvider {

    Picasso providePicasso(@NetworkProvider.ForPicasso OkHttpClient httpClient,
                                                LruCache memoryCache,
                                                @ApplicationContext Context context) {
        Picasso.Builder builder = new Picasso.Builder(context).downloader(new OkHttpDownloader(httpClient))
                .memoryCache(memoryCache);
        return builder.build();
    }

    LruCache providePicassoCache(@ApplicationContext final Context context) {
        final LruCache cache = new LruCache(context);
        // The listener stays registered on the Context for as long as that Context lives, and
        // keeps the cache reachable through its captured reference.
        context.registerComponentCallbacks(new ComponentCallbacks2() {
            @Override
            public void onConfigurationChanged(Configuration newConfig) {
                // no-op
            }

            @Override
            public void onTrimMemory(int level) {
                // TRIM_MEMORY_BACKGROUND and the higher levels such as TRIM_MEMORY_COMPLETE empty
                // the whole cache; lower levels such as TRIM_MEMORY_UI_HIDDEN leave it intact.
                if (level >= ComponentCallbacks2.TRIM_MEMORY_BACKGROUND) {
                    Timber.tag("Picasso-Cache").d("onTrimMemory %d, evicting all from Picasso cache", level);
                    cache.evictAll();
                }
            }

            @Override
            public void onLowMemory() {
                // no-op
            }
        });
        return cache;
    }

}
