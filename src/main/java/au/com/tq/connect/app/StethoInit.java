/*
 * Static entry points for Stetho set-up. The private constructor throws, so no instance can be
 * created, even reflectively.
 */
package au.com.tq.connect.app;

import android.content.Context;

import com.squareup.okhttp.OkHttpClient;

public final class StethoInit {

    private StethoInit() {
        throw new IllegalStateException();
    }

    public static void initStetho(Context app) {
    }

    public static void initStetho(OkHttpClient okHttpClient) {
    }
}
