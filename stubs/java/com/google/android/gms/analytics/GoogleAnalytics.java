// Stand-in for Google Play services (Google Analytics v4): trackers log their hits instead of sending them.
package com.google.android.gms.analytics;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public final class GoogleAnalytics {

    static final String TAG = "GAv4";

    private static GoogleAnalytics instance;

    private int startedActivities;

    private GoogleAnalytics() {
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker(trackingId);
    }

    /** Counts the visible activities, as the dispatcher uses them to know the app is in use. */
    public synchronized void reportActivityStart(Activity activity) {
        startedActivities++;
        Log.i(TAG, "activity start " + activity.getClass().getSimpleName() + " (" + startedActivities + " started)");
    }

    public synchronized void reportActivityStop(Activity activity) {
        startedActivities = Math.max(0, startedActivities - 1);
        Log.i(TAG, "activity stop " + activity.getClass().getSimpleName() + " (" + startedActivities + " started)");
    }
}
