package com.brimeza.wear.muralwatchface.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.WindowManager;

import com.brimeza.wear.muralwatchface.pro.R;
import com.brimeza.wear.muralwatchface.utils.Logger;

/**
 * Phone screen opened by MuralService when the watch asks to find the phone ("alarm-init"). It
 * rings the alarm sound in a loop until the watch stops it ("alarm-end" local broadcast) or the
 * user taps stop, which is told to the watch through the "/alarm-end-phone" local broadcast.
 */
public class FindPhoneActivity extends Activity {

    private MediaPlayer mPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The phone may be locked or asleep, and the stop button must be reachable.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_find_phone_mobile);
        findViewById(R.id.ring).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.LOGD("FindPhone stopped on the phone");
                stopRinging();
                LocalBroadcastManager.getInstance(FindPhoneActivity.this).sendBroadcast(new Intent("/alarm-end-phone"));
                finish();
            }
        });
        LocalBroadcastManager.getInstance(this).registerReceiver(mAlarmEnd, new IntentFilter("alarm-end"));
        startRinging();
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mAlarmEnd);
        stopRinging();
        super.onDestroy();
    }

    // The watch stopped the search
    private BroadcastReceiver mAlarmEnd = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.LOGD("FindPhone alarm-end");
            stopRinging();
            finish();
        }
    };

    private void startRinging() {
        Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
        if (uri == null) {
            uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
        }
        try {
            mPlayer = new MediaPlayer();
            mPlayer.setDataSource(this, uri);
            // The alarm stream still sounds when the ringer is silenced.
            mPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
            mPlayer.setLooping(true);
            mPlayer.prepare();
            mPlayer.start();
            Logger.LOGD("FindPhone ringing " + uri);
        } catch (Exception e) {
            Logger.LOGD("FindPhone cannot ring: " + e);
            mPlayer.release();
            mPlayer = null;
        }
    }

    private void stopRinging() {
        if (mPlayer != null) {
            if (mPlayer.isPlaying()) {
                mPlayer.stop();
            }
            mPlayer.release();
            mPlayer = null;
        }
    }
}
