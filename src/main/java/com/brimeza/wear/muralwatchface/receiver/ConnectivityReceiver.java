/*
 * On each broadcast it receives, checks Utils.isConnected and, only when that reports a
 * connection, sends the SEND_CAROUSEL and SEND_WEATHER local broadcasts, so WeatherService's
 * receiver reruns its interval check.
 */
package com.brimeza.wear.muralwatchface.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.brimeza.wear.muralwatchface.utils.Logger;
import com.brimeza.wear.muralwatchface.utils.Utils;

import static com.brimeza.wear.muralwatchface.services.Constants.SEND_CAROUSEL;
import static com.brimeza.wear.muralwatchface.services.Constants.SEND_WEATHER;

/**
 * On a connectivity change, fires the 'Send CAROUSEL' and 'Send WEATHER' Intents
 * if the device is connected.
 */
public class ConnectivityReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.LOGD("ConnectivityReceiver");

        if (Utils.isConnected(context)){
            Intent i = new Intent();
            i.setAction(SEND_CAROUSEL);
            LocalBroadcastManager.getInstance(context).sendBroadcast(i);

            // The weather request is a separate Intent with its own action, because WeatherService
            // registers only for SEND_WEATHER.
            Intent i1 = new Intent();
            i1.setAction(SEND_WEATHER);
            LocalBroadcastManager.getInstance(context).sendBroadcast(i1);
        }
    }
}
