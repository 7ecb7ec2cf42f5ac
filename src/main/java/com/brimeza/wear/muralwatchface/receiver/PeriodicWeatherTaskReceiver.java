/*
 * Target of the alarm that WeatherService sets: each delivery is relayed as a local SEND_WEATHER
 * broadcast, which WeatherService's receiver turns into triggerPeriodicWeatherTask, so the
 * interval check still decides whether weather is fetched.
 */
package com.brimeza.wear.muralwatchface.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.brimeza.wear.muralwatchface.utils.Logger;

import static com.brimeza.wear.muralwatchface.services.Constants.SEND_WEATHER;

/**
 * Task that sends the weather information to watch.
 */
public class PeriodicWeatherTaskReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.LOGD("PeriodicWeatherTaskReceiver");

        Intent i = new Intent();
        i.setAction(SEND_WEATHER);
        LocalBroadcastManager.getInstance(context).sendBroadcast(i);
    }
}
