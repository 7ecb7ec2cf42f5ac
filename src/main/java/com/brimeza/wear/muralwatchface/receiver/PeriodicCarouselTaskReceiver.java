/*
 * Turns each broadcast it receives into a local SEND_CAROUSEL broadcast, leaving the carousel work
 * to whatever registered for that action in this process; no extras are passed on.
 */
package com.brimeza.wear.muralwatchface.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.brimeza.wear.muralwatchface.utils.Logger;

import static com.brimeza.wear.muralwatchface.services.Constants.SEND_CAROUSEL;

/**
 * Requests sending the carousel images.
 */
public class PeriodicCarouselTaskReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.LOGD("PeriodicCarouselTaskReceiver");

        Intent i1 = new Intent();
        i1.setAction(SEND_CAROUSEL);
        LocalBroadcastManager.getInstance(context).sendBroadcast(i1);
    }
}
