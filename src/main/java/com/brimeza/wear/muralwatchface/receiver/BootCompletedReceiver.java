package com.brimeza.wear.muralwatchface.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the boot completed broadcast; currently does nothing.
 */
public class BootCompletedReceiver extends BroadcastReceiver {

    /**
     * Empty. AlarmManager alarms are cleared by a reboot, and nothing is re-armed here.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
