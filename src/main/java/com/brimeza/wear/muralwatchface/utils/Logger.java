/*
 * Debug logging under one fixed tag, written only when that tag's DEBUG level is loggable.
 */
package com.brimeza.wear.muralwatchface.utils;

import android.util.Log;

public class Logger {

    private static final String TAG = "BRIMEZA";

    public static void LOGD(String log){
        if(Log.isLoggable(TAG, Log.DEBUG)){
            Log.d(TAG, log);
        }
    }

}
