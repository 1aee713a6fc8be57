// Stand-in for Google Analytics (play-services-analytics): GoogleAnalytics, one per application, dispatching nothing.
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {
    private static GoogleAnalytics instance;

    private final Context application;
    private Logger logger;

    private GoogleAnalytics(Context application) {
        this.application = application;
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        Context application = context.getApplicationContext();
        if (instance == null || instance.application != application) {
            instance = new GoogleAnalytics(application);
        }
        return instance;
    }

    public void setLogger(Logger logger) {
        this.logger = logger;
    }

    /** Kept only: hits stay in memory, so there is nothing to dispatch. */
    public void setLocalDispatchPeriod(int seconds) {
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker(this, trackingId);
    }

    void log(String message) {
        Logger current = logger;
        if (current != null) {
            current.verbose(message);
        }
    }
}
