/*
 * Watches phone-state broadcasts and, once a call that rang or went off-hook returns to idle,
 * waits five seconds and then broadcasts the latest calls from ContactsManager locally under the
 * RECENT_CALLS action. A static flag links the states across broadcasts, so one call yields one
 * broadcast.
 */
package com.brimeza.wear.muralwatchface.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.TelephonyManager;

import com.brimeza.wear.muralwatchface.contacts.ContactsManager;
import com.brimeza.wear.muralwatchface.object.RecentCalls;
import com.brimeza.wear.muralwatchface.utils.Logger;

import static com.brimeza.wear.muralwatchface.services.Constants.RECENT_CALLS;

/**
 * BroadcastReceiver that listen for outgoing and incoming calls.
 */
public class CallReceiver extends BroadcastReceiver {

    /**
     * Static, so it is shared by every instance of this receiver and survives between broadcasts;
     * ringing or off-hook sets it, and the idle branch clears it when sending.
     */
    private static boolean newLog = false;

    @Override public void onReceive(final Context context,
                                    Intent intent) {

        String stateStr = intent.getExtras().getString(TelephonyManager.EXTRA_STATE);

        Logger.LOGD("CallReceiver stateStr=" + stateStr);
        if (stateStr.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)) {
            Logger.LOGD("CallReceiver outgoing call");
            newLog = true;
        } else if (stateStr.equals(TelephonyManager.EXTRA_STATE_RINGING)) {
            Logger.LOGD("CallReceiver incoming call");
            newLog = true;
        } else if (stateStr.equals(TelephonyManager.EXTRA_STATE_IDLE)) {
            // Example: ringing, then off-hook, then idle sends once, because the flag is cleared
            // before sending; idle with no earlier ring or off-hook sends nothing.
            if (newLog) {
                Logger.LOGD("sendRecentCallToWatch");
                newLog = false;
                sendRecentCallToWatch(context);
            }
        }
    }


    private void sendRecentCallToWatch(final Context ctx) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                RecentCalls rcs = ContactsManager.getLastCalls(ctx);

                Intent i = new Intent();
                i.setAction(RECENT_CALLS);
                i.putExtra(RECENT_CALLS, rcs);
                LocalBroadcastManager.getInstance(ctx).sendBroadcast(i);
            }
        }, 5000);
    }

}
