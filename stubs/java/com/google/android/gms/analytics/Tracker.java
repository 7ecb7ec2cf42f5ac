// Stand-in for Google Play services (Google Analytics v4): a tracker that logs each hit with its tracking id.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {

    private final String trackingId;

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    public void send(Map<String, String> params) {
        Log.i(GoogleAnalytics.TAG, "hit &tid=" + trackingId + " " + params);
    }
}
