/*
 * Builds the HTTP stack: a disk response cache sized for the cache directory, a main OkHttpClient
 * using it, a separate OkHttpClient for image loading with its own picasso subdirectory cache, and
 * a Retrofit Client that wraps the main client in a ConnectionDetectingClient. The main client
 * needs the Cache from provideResponseCache, and the Retrofit client needs the main client, so
 * they are built in that order. Retrofit logging is switched off through provideLogLevel.
 */
package au.com.tq.connect.app.module;

import android.content.Context;

import au.com.tq.connect.app.StethoInit;
import au.com.tq.connect.common.android.io.Caches;
import au.com.tq.connect.common.dagger.qualifier.ApplicationCache;
import au.com.tq.connect.common.dagger.qualifier.ApplicationContext;
import au.com.tq.connect.common.retrofit.ConnectionDetectingClient;

import com.squareup.okhttp.Cache;
import com.squareup.okhttp.OkHttpClient;

import java.io.File;
import java.io.IOException;
import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.concurrent.TimeUnit;

import retrofit.RestAdapter;
import retrofit.client.Client;
import retrofit.client.OkClient;

public final class NetworkProvider {

    Cache provideResponseCache(
            @ApplicationCache File cacheDirectory) {
        // The size limit in bytes comes from Caches.calculateDiskCacheSize for that directory.
        long size = Caches.calculateDiskCacheSize(cacheDirectory);
        return new Cache(cacheDirectory, size);
    }

    OkHttpClient provideOkHttpClient(Cache cache) {
        OkHttpClient client = new OkHttpClient();
        // Both timeouts are 60 seconds, so a request can wait up to a minute to connect and up to
        // another minute between reads.
        client.setConnectTimeout(60, TimeUnit.SECONDS);
        client.setReadTimeout(60, TimeUnit.SECONDS);
        client.setCache(cache);
        StethoInit.initStetho(client);
        return client;
    }

    @ForPicasso OkHttpClient provideImageOkHttpClient(
            @ApplicationCache File applicationCacheDirectory) {
        OkHttpClient picassoClient = new OkHttpClient();
        picassoClient.setReadTimeout(60, TimeUnit.SECONDS);
        picassoClient.setConnectTimeout(60, TimeUnit.SECONDS);
        StethoInit.initStetho(picassoClient);
        try {
            // Image responses are stored in a picasso subfolder of the application cache
            // directory, which is created here if it is not already a directory.
            File imageCacheDirectory = new File(applicationCacheDirectory + File.separator + "picasso");
            if (!imageCacheDirectory.isDirectory()) {
                boolean dirsCreated = imageCacheDirectory.mkdirs();
                // mkdirs() returns false when it could not create the folder; throwing jumps to
                // the catch, which leaves the image client without a disk cache rather than
                // failing the whole method.
                if (!dirsCreated) {
                    throw new IOException("Unable to create image cache directory.");
                }
            }
            long size = Caches.calculateDiskCacheSize(imageCacheDirectory);
            Cache cache = new Cache(imageCacheDirectory, size);
            picassoClient.setCache(cache);
        } catch (IOException e) {
            // Fall back to a client without a disk cache.
        }
        return picassoClient;
    }

    /**
     * @return a {@link ConnectionDetectingClient}, which is a {@link retrofit.client.Client}.
     */
    Client provideRetrofitClient(@ApplicationContext Context appContext,
                                              OkHttpClient httpClient) {
        return new ConnectionDetectingClient(appContext, new OkClient(httpClient));
    }

    /**
     * Marks picasso dependencies.
     */
    @Documented @Retention(RetentionPolicy.RUNTIME)
    public @interface ForPicasso { /* Marks picasso dependencies */ }

    /**
     * @return RestAdapter.LogLevel.NONE
     */
    RestAdapter.LogLevel provideLogLevel() {
        return RestAdapter.LogLevel.NONE;
    }
}
