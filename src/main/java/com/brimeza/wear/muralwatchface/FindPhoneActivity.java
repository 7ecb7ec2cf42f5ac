/*
 * Lets the user make the paired phone ring, and stop it, by tapping a button on the watch.
 * onCreate inflates the layout, registers two local broadcast receivers and builds a Wearable API
 * client. Once the stub has inflated, setUp reads the launch mode and wires the tap handler. Each
 * tap flips the ringing flag, swaps the prompt and icon, and sends an alarm message plus an
 * analytic event through SendMessageTask. An "alarm-end" broadcast resets the view and closes the
 * screen a second later; a "phone-connected" broadcast re-enables the button when the screen
 * opened in disconnected mode.
 */
package com.brimeza.wear.muralwatchface;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.support.wearable.view.WatchViewStub;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brimeza.wear.muralwatchface.pro.R;
import com.brimeza.wear.muralwatchface.utils.Logger;
import com.brimeza.wear.muralwatchface.utils.SendMessageTask;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.Wearable;

public class FindPhoneActivity extends Activity implements GoogleApiClient.ConnectionCallbacks {

    private TextView firtsMsg;
    private TextView secondMsg;
    private ImageView image;
    private View ring;

    private Bundle extras = null;
    // true when the activity was started because the phone is disconnected
    private boolean mode = false;
    /**
     * Decides whether the next tap starts or stops the alarm; the tap handler and mAlarmEnd both
     * write it.
     */
    private boolean ringing = false;

    /**
     * Intent extra key read in setUp; a true value selects disconnected mode.
     */
    public static String MODE_DISCONNECTED = "MODE_DISCONNECTED";


    private GoogleApiClient mGoogleApiClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_phone);
        // setView only installs a listener, so the view fields stay null until the stub finishes
        // inflating.
        setView();
        setBroadcast();
        // Builds mGoogleApiClient, which the tap handler, the send helpers and onDestroy all use.
        connect();
    }

    /**
     * Only acts in disconnected mode: it restores the tap-to-find prompt, clears the second line
     * and enables the button that setUp disabled.
     */
    private BroadcastReceiver mPhoneConnected = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if(mode) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        firtsMsg.setText(getString(R.string.tap_to_find));
                        secondMsg.setText("");
                        ring.setEnabled(true);
                        Logger.LOGD("mPhoneConnected");
                    }
                });
            }
        }
    };

    private void setBroadcast() {
        // These receivers hear only intents sent through LocalBroadcastManager with exactly these
        // action strings.
        LocalBroadcastManager.getInstance(this).registerReceiver(mPhoneConnected, new IntentFilter("phone-connected"));
        LocalBroadcastManager.getInstance(this).registerReceiver(mAlarmEnd, new IntentFilter("alarm-end"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mPhoneConnected);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mAlarmEnd);
        // Closes the client opened in connect.
        mGoogleApiClient.disconnect();
    }

    // Resets the view and closes the activity shortly after the alarm has ended
    private BroadcastReceiver mAlarmEnd = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            ringing = false;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    firtsMsg.setText(getString(R.string.tap_to_find));
                    image.setBackgroundResource(R.drawable.ic_phone_ring);
                }
            });
            // The one-second delay leaves the reset prompt and icon on screen before the activity
            // finishes.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 1000);
        }
    };


    private void setView() {
        final WatchViewStub stub = (WatchViewStub) findViewById(R.id.watch_view_stub);
        stub.setOnLayoutInflatedListener(new WatchViewStub.OnLayoutInflatedListener() {
            @Override
            public void onLayoutInflated(WatchViewStub stub) {
                firtsMsg = (TextView) stub.findViewById(R.id.firtsMsg);
                secondMsg = (TextView) stub.findViewById(R.id.secondMsg);
                image = (ImageView) stub.findViewById(R.id.image);
                ring = stub.findViewById(R.id.ring);
                // setUp must run only after the four view fields are assigned, because it writes
                // to firtsMsg, secondMsg and ring.
                setUp();
            }
        });
    }

    private void setUp() {
        extras = getIntent().getExtras();
        if (extras != null) {
            // With no extras or no such key, mode stays false, which is the normal launcher mode.
            mode = extras.getBoolean(MODE_DISCONNECTED, false);
        }

        Logger.LOGD("findphone setUp mode=" + mode);

        // In normal mode the prompt is shown at once. In disconnected mode the texts are left as
        // inflated and the button stays disabled until mPhoneConnected fires.
        if (!mode) {
            firtsMsg.setText(getString(R.string.tap_to_find));
            secondMsg.setText("");
        } else {
            ring.setEnabled(false);
        }

        ring.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A tap before the client has connected starts nothing, so the screen never shows
                // an alarm that the phone was not asked for.
                if (!ringing && mGoogleApiClient.isConnected()) {
                    ringing = true;
                    firtsMsg.setText(getString(R.string.tap_to_stop));
                    image.setBackgroundResource(R.drawable.ic_phone_ring_end);
                    sendMessageAlarmInit();
                    new SendMessageTask(mGoogleApiClient, FindPhoneActivity.this, "/analytic-event", "AlarmInit".getBytes()).execute();
                } else if (ringing) {
                    ringing = false;
                    firtsMsg.setText(getString(R.string.tap_to_find));
                    image.setBackgroundResource(R.drawable.ic_phone_ring);
                    sendMessageAlarmStop();
                    new SendMessageTask(mGoogleApiClient, FindPhoneActivity.this, "/analytic-event", "AlarmStop".getBytes()).execute();
                }
            }
        });

    }

    private void connect() {
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addApi(Wearable.API)
                .addConnectionCallbacks(this)
                .build();
        mGoogleApiClient.connect();
    }

    @Override
    public void onConnected(Bundle bundle) {
        Logger.LOGD("FindPhone onConnected");
        // The analytic event records how the screen was reached: FindPhoneLauncher in normal mode,
        // FindPhoneNotification in disconnected mode.
        if (!mode) {
            new SendMessageTask(mGoogleApiClient, this, "/analytic-event", "FindPhoneLauncher".getBytes()).execute();
        } else {
            new SendMessageTask(mGoogleApiClient, this, "/analytic-event", "FindPhoneNotification".getBytes()).execute();
        }
    }

    @Override
    public void onConnectionSuspended(int i) {
        Logger.LOGD("FindPhone onConnectionSuspended");
    }

    private void sendMessageAlarmInit() {

        // The message path alone carries the request, so the payload is an empty byte array; while
        // disconnected nothing is sent.
        if (mGoogleApiClient.isConnected()) {
            new SendMessageTask(mGoogleApiClient, this, "alarm-init", new byte[0]).execute();
            Logger.LOGD("sendMessageAlarmInit");
        }

    }

    private void sendMessageAlarmStop() {

        // Mirrors sendMessageAlarmInit with the alarm-end path.
        if (mGoogleApiClient.isConnected()) {
            new SendMessageTask(mGoogleApiClient, this, "alarm-end", new byte[0]).execute();
            Logger.LOGD("sendMessageAlarmStop");
        }

    }

    }
