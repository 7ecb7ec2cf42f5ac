package com.brimeza.wear.muralwatchface;

import android.app.Application;
import android.content.Intent;

import com.brimeza.wear.muralwatchface.services.MuralService;
import com.brimeza.wear.muralwatchface.services.WeatherService;
import com.brimeza.wear.muralwatchface.utils.Logger;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.HashMap;

public class MuralApplication extends Application {

    /**
     * Analytics property of the app. The product's own id is not part of these sources, so this
     * is a placeholder.
     */
    private static final String PROPERTY_ID = "UA-00000000-0";

    public enum TrackerName {
        APP_TRACKER
    }

    private final HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.LOGD("MuralApplication onCreate");
        // Callers pass their own display options (memory and disk cache), so the default
        // configuration is enough.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        // Both services build and connect their GoogleApiClient in onStartCommand, and nothing else
        // starts them; binding alone would leave them without a client.
        startService(new Intent(this, MuralService.class));
        startService(new Intent(this, WeatherService.class));
    }

    /**
     * One tracker per name, created on first use.
     */
    public synchronized Tracker getTracker(TrackerName trackerId) {
        if (!mTrackers.containsKey(trackerId)) {
            Tracker t = GoogleAnalytics.getInstance(this).newTracker(PROPERTY_ID);
            mTrackers.put(trackerId, t);
        }
        return mTrackers.get(trackerId);
    }
}
