/*
 * Dagger module methods for data objects: one combines four API services with a configured
 * WordPress site into SocialMediaData, and the other stores the signed-in User as JSON in
 * preferences.
 */
package au.com.tq.connect.lib.module;

import android.content.Context;

import au.com.tq.connect.atdw.service.ProductSearchService;
import au.com.tq.connect.blog.service.WordPressService;
import au.com.tq.connect.common.android.prefs.GsonPreference;
import au.com.tq.connect.common.dagger.qualifier.ApplicationContext;
import au.com.tq.connect.common.gson.autovalue.AutoParcelAdapterFactory;
import au.com.tq.connect.lib.SocialMediaData;
import au.com.tq.connect.lib.account.User;
import au.com.tq.connect.twitter.service.TwitterService;
import au.com.tq.connect.youtube.service.YouTubeDataService;

import com.google.gson.GsonBuilder;

/**
 * The WordPress site is read from the settings resource, as ServiceProvider reads the endpoints.
 */
public final class DataProvider {

    SocialMediaData provideSocialMediaData(YouTubeDataService youTube, WordPressService wordPress, TwitterService twitter, ProductSearchService products) {
        return new SocialMediaData(youTube, wordPress, twitter, products, ServiceProvider.setting("wordpress.site"));
    }

    /**
     * The signed-in user is kept as JSON in its own preferences file.
     */
    GsonPreference<User> provideUserPreference(@ApplicationContext Context context) {
        // AutoParcelAdapterFactory lets Gson map User to its AutoParcel_ class when User carries
        // AutoGson; each call builds a new Gson and wraps the private "user_account" file under
        // the key "active_user".
        return new GsonPreference<>(new GsonBuilder().registerTypeAdapterFactory(new AutoParcelAdapterFactory()).create(),
                User.class, context.getSharedPreferences("user_account", Context.MODE_PRIVATE), "active_user");
    }
}
