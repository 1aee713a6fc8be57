// Stand-in for Google Analytics (play-services-analytics): Tracker. Hits are kept in memory, nothing is sent.
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Each sent hit carries the tracking id and the tracker's fields (such as the screen name, "&cd"). */
public class Tracker {
    private final GoogleAnalytics analytics;
    private final Map<String, String> fields = new HashMap<>();
    private final List<Map<String, String>> hits = new ArrayList<>();

    Tracker(GoogleAnalytics analytics, String trackingId) {
        this.analytics = analytics;
        fields.put("&tid", trackingId);
    }

    /** Screen views are sent by the app itself here; nothing watches activities. */
    public void enableAutoActivityTracking(boolean enabled) {
    }

    /** Crashes are not reported: nothing leaves the device. */
    public void enableExceptionReporting(boolean enabled) {
    }

    /** No advertising id is attached to the hits kept here. */
    public void enableAdvertisingIdCollection(boolean enabled) {
    }

    public synchronized void setScreenName(String screenName) {
        fields.put("&cd", screenName);
    }

    public synchronized void send(Map<String, String> params) {
        Map<String, String> hit = new HashMap<>(fields);
        hit.putAll(params);
        hits.add(hit);
        analytics.log("Hit stored: " + hit);
    }

    /** Stand-in accessor: the hits sent so far, oldest first. */
    public synchronized List<Map<String, String>> getHits() {
        return new ArrayList<>(hits);
    }
}
