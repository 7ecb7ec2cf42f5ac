/*
 * Runs a canvas watch face whose engine draws the time, date, watch and phone battery levels and
 * weather through a helper, and keeps a daily step count from the step-counter sensor. On creation
 * the engine connects a Wearable API client; its callbacks pass data and messages to a message
 * handler, track whether the phone is connected, and send a batch of status requests to the phone
 * once connected. Broadcast receivers keep the battery and date strings current, and a started and
 * bound companion service shows an on-screen button and receives step updates. The outer service's
 * public methods all delegate to the engine, so they need onCreateEngine to have run first.
 */
package com.brimeza.wear.muralwatchface;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.PowerManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.wearable.watchface.CanvasWatchFaceService;
import android.support.wearable.watchface.WatchFaceStyle;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.WindowInsets;

import com.brimeza.wear.muralwatchface.multiscreen.MultiScreenActivity;
import com.brimeza.wear.muralwatchface.overbutton.OverButtonService;
import com.brimeza.wear.muralwatchface.utils.Logger;
import com.brimeza.wear.muralwatchface.utils.Notifications;
import com.brimeza.wear.muralwatchface.utils.Preferences;
import com.brimeza.wear.muralwatchface.utils.SendMessageTask;
import com.brimeza.wear.muralwatchface.utils.Utils;
import com.brimeza.wear.muralwatchface.utils.WearUtils;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.DataApi;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.MessageApi;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.NodeApi;
import com.google.android.gms.wearable.Wearable;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class MuralWatchFaceService extends CanvasWatchFaceService {


    /**
     * Public and null until Engine.onCreate builds it; onApplyWindowInsets and onDraw use it after
     * that.
     */
    public MuralWatchFaceServiceHelper helper;
    /**
     * Set only by onCreateEngine; the delegating methods below dereference it, so calling them
     * earlier throws a NullPointerException.
     */
    private Engine engine;
    /**
     * Static, so it is shared by every instance and drawn by displayBattery next to the watch
     * level; a phone disconnect resets it to empty so a stale phone level is not drawn.
     */
    public static String mobileBattery = "";


    @Override
    public Engine onCreateEngine() {
        // Each call replaces the stored engine, so the delegating methods always reach the most
        // recently created one.
        engine = new Engine();
        return engine;
    }

    public void invalidate() {
        engine.invalidate();
    }

    /**
     * The value is passed unchanged to Notifications.notifyPhoneService together with the engine's
     * API client.
     */
    public void notifyPhoneService(int value) {
        engine.notifyPhoneService(value);
    }

    /**
     * Protects the step sensor through the next time the face is hidden; becoming visible clears
     * the flag again.
     */
    public void notDisableSensor() {
        engine.notDisableSensor();
    }

    public void notifyPayVersion() {
        engine.notifyPayVersion();
    }

    public void reSendWeatherNow() {
        engine.reSendWeatherNow();
    }


    private class Engine extends CanvasWatchFaceService.Engine implements
            DataApi.DataListener,
            GoogleApiClient.ConnectionCallbacks,
            GoogleApiClient.OnConnectionFailedListener,
            MessageApi.MessageListener,
            NodeApi.NodeListener {

        /**
         * Level as text, empty until a battery broadcast carries a level.
         */
        private String watchBattery = "";
        /**
         * Remembers the previous plugged state so the receiver can spot the moment charging stops.
         */
        private boolean wasPlugged = false;

        private IntentFilter intentFilter = new IntentFilter();

        private String hourTime = "";
        private String minuteTime = "";
        private String ampmTime = "";
        /**
         * Patterns: H gives 0 to 23 without padding, h gives 1 to 12, mm gives two-digit minutes
         * and a the AM/PM marker; at 14:05 the 24-hour path yields "14" and "05", the 12-hour path
         * "2", "05" and the locale's PM text.
         */
        private SimpleDateFormat dateFormat24 = new SimpleDateFormat("H");
        private SimpleDateFormat dateFormat12 = new SimpleDateFormat("h");
        private SimpleDateFormat minutes = new SimpleDateFormat("mm");
        private SimpleDateFormat ampmd = new SimpleDateFormat("a");
        private boolean isAmbientMode = false;
        private boolean resendWeather = false;
        private String dayOfMonthValue = "";
        private String dayOfWeekValue = "";
        /**
         * The ID cancelled in hideNotificationFindPhone when a nearby phone reconnects.
         */
        private final int FORGOT_PHONE_NOTIFICATION_ID = 1;

        /**
         * Steps since the baseline; this is what the button service and the step broadcast
         * receive.
         */
        private int stepsCounter = 0;
        /**
         * Cumulative sensor reading taken as the day's start; 0 means no baseline yet, so the next
         * reading becomes the baseline.
         */
        private int stepsCounterInit = 0;
        /**
         * Day of month on which the baseline was taken; compared with today by the date receiver.
         */
        private int actualDay;
        /**
         * Set by the date receiver and consumed by the next step event, which then resets the
         * baseline.
         */
        private boolean dayChange = false;

        private OverButtonService mButtonService = null;
        private boolean mBound = false;
        private boolean isRound = false;
        private boolean notDisableSensor = false;


        private GoogleApiClient mGoogleApiClient;
        private MuralWatchFaceServiceMsg messages;

        private SensorManager mSensorManager;

        private PowerManager.WakeLock m_wakeLockFull;


        private BroadcastReceiver mBatteryReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context arg0, Intent batteryStatus) {
                // Battery broadcasts carry the level as an int extra; -1 here means the extra was
                // absent, and the last known level is kept.
                int level = batteryStatus.getIntExtra("level", -1);
                if (level != -1) {
                    watchBattery = level + "";
                }
                // Leaving the charger: the level and time are what SecondScreenFragment's
                // time-left estimate starts from.
                int plugged = batteryStatus.getIntExtra("plugged", -1);
                // Only the change from plugged to unplugged records a value: for example a reading
                // of plugged 1 and then plugged 0 at level 87 stores 87 and the current time.
                if (plugged == 0 && wasPlugged && level != -1) {
                    Preferences.setDisconnectBatteryValue(MuralWatchFaceService.this, level);
                    Preferences.setDisconnectBatteryTimeStamp(MuralWatchFaceService.this, System.currentTimeMillis());
                }
                // The remembered state changes only when the extra is present, so a broadcast
                // without it cannot hide a later unplug.
                if (plugged != -1) {
                    wasPlugged = plugged != 0;
                }
            }
        };

        private BroadcastReceiver mDateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context arg0, Intent intent) {

                Date date = new Date();
                String month = new SimpleDateFormat("MMM").format(date);
                // The first letter is upper-cased for locales that give lower-case month names, so
                // "d " plus "jan" becomes "5 Jan".
                month = month.substring(0, 1).toUpperCase() + month.substring(1, month.length());
                String day = new SimpleDateFormat("d ").format(date);
                dayOfMonthValue = (day + month);

                String dayWeek = new SimpleDateFormat("EEE").format(date);
                dayWeek = dayWeek.substring(0, 1).toUpperCase() + dayWeek.substring(1, dayWeek.length());
                dayOfWeekValue = dayWeek;

                // True whenever today's day of month differs from the baseline's day, for example
                // after midnight or when the engine restarts on a later day.
                dayChange = !(actualDay == Calendar.getInstance().get(Calendar.DAY_OF_MONTH));

            }
        };

        private final SensorEventListener mSensorListener = new SensorEventListener() {

            @Override
            public void onAccuracyChanged(Sensor sensor, int accuracy) {

            }

            @Override
            public void onSensorChanged(SensorEvent se) {
                if (se.sensor.getType() == Sensor.TYPE_STEP_COUNTER) {

                    // A step counter reports the cumulative steps since the last reboot in
                    // values[0] as a float; the cast drops any fraction.
                    int conunterDevice = (int) se.values[0];

                    // Example: with no baseline and a reading of 5200 the baseline becomes 5200,
                    // so the count starts at 0 and a later reading of 5350 shows 150.
                    if ((stepsCounterInit == 0) || (dayChange)) {
                        stepsCounterInit = conunterDevice;
                        dayChange = false;
                        actualDay = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
                    }

                    // Example for the other branch: with 150 steps shown and a post-reboot reading
                    // of 20, the baseline becomes -130, so a reading of 40 then shows 170.
                    if (conunterDevice >= stepsCounterInit) {
                        stepsCounter = conunterDevice - stepsCounterInit;
                    } else {
                        // A reading below the baseline means the counter restarted (a reboot): the
                        // baseline moves so that the count carries on from the steps shown.
                        stepsCounterInit = conunterDevice - stepsCounter;
                    }

                    // Until the button service is bound, the count is still kept but neither
                    // pushed to the service nor broadcast.
                    if (mButtonService != null) {
                        mButtonService.updateSteps(stepsCounter);
                        sendStepsCounter(stepsCounter);
                    }
                }

            }
        };


        private ServiceConnection mConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName className, IBinder service) {
                Logger.LOGD("mConnection OverButtonService");

                OverButtonService.LocalBinder binder = (OverButtonService.LocalBinder) service;
                mButtonService = binder.getService();
                mBound = true;
                // The outer service is handed to the button service as its callback, which gives
                // it access to the delegating methods above.
                mButtonService.setCallBack(MuralWatchFaceService.this);
            }

            @Override
            public void onServiceDisconnected(ComponentName arg0) {
                // Clearing mBound makes unBindService skip the unbind call.
                mBound = false;
            }
        };


        private BroadcastReceiver mActionsReceiverData = new BroadcastReceiver() {

            @Override
            public void onReceive(Context arg0, Intent intent) {

                // Both extras are forwarded to the phone: the action under the path "ACTIONS" and
                // the detail under "/analytic-event", only when an action is present.
                String action = intent.getStringExtra("ACTIONS");
                String actDetail = intent.getStringExtra("ACTDETAIL");
                Logger.LOGD("mActionsReceiverData " + action);
                if (action != null) {
                    new SendMessageTask(mGoogleApiClient, MuralWatchFaceService.this, "ACTIONS", action.getBytes()).execute();
                    new SendMessageTask(mGoogleApiClient, MuralWatchFaceService.this, "/analytic-event", actDetail.getBytes()).execute();
                }
            }
        };


        @Override
        public void onCreate(SurfaceHolder holder) {
            super.onCreate(holder);

            Logger.LOGD("Version = " + Utils.getVersionName(MuralWatchFaceService.this) + "...(" + Utils.getVersionCode(MuralWatchFaceService.this) + ")");
            Logger.LOGD("Device = " + Build.MODEL);
            Logger.LOGD("Width = " + getResources().getDisplayMetrics().widthPixels + " Height= " + getResources().getDisplayMetrics().heightPixels + " dpi= " + getResources().getDisplayMetrics().densityDpi);

            // One device model gets the hotword indicator at the top centre; every other device
            // gets it centred on the screen.
            if ("G Watch".equals(Build.MODEL)) {

                setWatchFaceStyle(new WatchFaceStyle.Builder(MuralWatchFaceService.this)
                        .setCardPeekMode(0)
                        .setBackgroundVisibility(WatchFaceStyle.BACKGROUND_VISIBILITY_INTERRUPTIVE)
                        .setStatusBarGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL)
                        .setHotwordIndicatorGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL)
                        .setShowSystemUiTime(false)
                        .build());

            } else {

                setWatchFaceStyle(new WatchFaceStyle.Builder(MuralWatchFaceService.this)
                        .setCardPeekMode(0)
                        .setBackgroundVisibility(WatchFaceStyle.BACKGROUND_VISIBILITY_INTERRUPTIVE)
                        .setStatusBarGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL)
                        .setHotwordIndicatorGravity(Gravity.CENTER)
                        .setShowSystemUiTime(false)
                        .build());
            }

            // The engine itself receives the connection callbacks; connect() returns at once and
            // onConnected or onConnectionFailed follows later.
            mGoogleApiClient = new GoogleApiClient.Builder(MuralWatchFaceService.this)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addApi(Wearable.API)
                    .build();

            mGoogleApiClient.connect();

            // The message handler is built after the API client because it is given that client.
            helper = new MuralWatchFaceServiceHelper(MuralWatchFaceService.this, getAssets());
            messages = new MuralWatchFaceServiceMsg(MuralWatchFaceService.this, mGoogleApiClient);
            mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
            // The baseline persisted by onDestroy is restored here with its day, so the count
            // survives the engine being recreated, and a later day is noticed as a day change.
            actualDay = Preferences.getStepsCounterDay(MuralWatchFaceService.this);
            stepsCounterInit = Preferences.getStepsCounterInit(MuralWatchFaceService.this);
            // The full wake lock keeps the screen on; it is only acquired with a timeout in
            // checkKeepAwake, so it releases itself.
            PowerManager pm = (PowerManager) MuralWatchFaceService.this.getSystemService(Context.POWER_SERVICE);
            m_wakeLockFull = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, "Full");

            // Registering the battery receiver delivers the sticky battery broadcast at once, so
            // the battery text is filled before drawing starts.
            setReceivers();
            starService();

        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            Logger.LOGD("onDestroy:");
            // unregisterReceiver removes every registration of a receiver, so the date receiver's
            // two filters both go with this single call.
            MuralWatchFaceService.this.unregisterReceiver(mBatteryReceiver);
            MuralWatchFaceService.this.unregisterReceiver(mDateReceiver);
            LocalBroadcastManager.getInstance(MuralWatchFaceService.this).unregisterReceiver(mActionsReceiverData);
            // Saving the baseline and its day here, and restoring them in onCreate, keeps the daily
            // count when the engine is recreated on the same day.
            Preferences.setStepsCounterInit(MuralWatchFaceService.this, stepsCounterInit);
            Preferences.setStepsCounterDay(MuralWatchFaceService.this, actualDay);


            // Listeners and the connection are only torn down if the client got connected;
            // otherwise none were ever added.
            if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
                Wearable.DataApi.removeListener(mGoogleApiClient, this);
                Wearable.NodeApi.removeListener(mGoogleApiClient, this);
                Wearable.MessageApi.removeListener(mGoogleApiClient, this);
                mGoogleApiClient.disconnect();
            }

            // Stops the button service and unbinds from it, undoing starService.
            stopService();
        }

        @Override  // GoogleApiClient.ConnectionCallbacks
        public void onConnected(Bundle connectionHint) {
            Logger.LOGD("onConnected: " + connectionHint);

            // Listeners are added once the client is connected and removed again in onDestroy.
            Wearable.DataApi.addListener(mGoogleApiClient, this);
            Wearable.MessageApi.addListener(mGoogleApiClient, this);
            Wearable.NodeApi.addListener(mGoogleApiClient, this);

            // Only reaches the button service if binding finished before the connection; a later
            // bind does not pass the client from here.
            if (mButtonService != null) {
                mButtonService.setGoogleApiClient(mGoogleApiClient);
            }

            // The flag is written by onPeerConnected and onPeerDisconnected and survives restarts,
            // so requests go out only while a phone was last seen as connected.
            if (Preferences.getOnPeerConnected(MuralWatchFaceService.this)) {

                // The empty-payload messages ask the phone to send its battery, pay-version
                // status, recent calls and events back; the others tell it the watch model and
                // version code.
                messages.sendBatteryWatchToMobile();
                new SendMessageTask(mGoogleApiClient, MuralWatchFaceService.this, "batteryMobile", new byte[0]).execute();
                new SendMessageTask(mGoogleApiClient, MuralWatchFaceService.this, "/model-watch", Build.MODEL.getBytes()).execute();
                new SendMessageTask(mGoogleApiClient, MuralWatchFaceService.this, "/version-android-wear", ("" + Utils.getVersionCode(MuralWatchFaceService.this)).getBytes()).execute();
                new SendMessageTask(mGoogleApiClient, MuralWatchFaceService.this, "/pay-version", new byte[0]).execute();
                new SendMessageTask(mGoogleApiClient, MuralWatchFaceService.this, "/recent-calls", new byte[0]).execute();
                new SendMessageTask(mGoogleApiClient, MuralWatchFaceService.this, "/events", new byte[0]).execute();

                if (resendWeather) {
                    resendWeather = false;
                    new SendMessageTask(mGoogleApiClient, MuralWatchFaceService.this, "/resend-weather", new byte[0]).execute();
                }
            }
        }

        @Override
        public void onPeerConnected(Node node) {
            Logger.LOGD("onPeerConnected: " + node.getId() + " nearby=" + node.isNearby());
            // Only a nearby node is treated as the phone: its ID is saved, its battery level is
            // requested directly by node ID, and the find-phone notification is removed.
            if (node.isNearby()) {

                Preferences.setNodeID(MuralWatchFaceService.this, node.getId());
                Preferences.setOnPeerConnected(MuralWatchFaceService.this, true);
                WearUtils.sendDataToMobile(mGoogleApiClient, node.getId(), "batteryMobile", new byte[0]);
                hideNotificationFindPhone();
            }
        }

        @Override
        public void onPeerDisconnected(Node node) {
            Logger.LOGD("onPeerDisconnected: " + node.getId() + " nearby=" + node.isNearby());

            // The node ID "cloud" is ignored; any other disconnect marks the phone as gone, clears
            // its battery text, redraws and shows the find-phone notification.
            if (!"cloud".equals(node.getId())) {
                Preferences.setOnPeerConnected(MuralWatchFaceService.this, false);
                mobileBattery = "";
                invalidate();
                Notifications.showNotificationFindPhone(MuralWatchFaceService.this, mGoogleApiClient);
            }
        }

        @Override
        public void onDataChanged(DataEventBuffer dataEvents) {
            // Data events and messages are handled entirely by the message handler.
            messages.onDataChangedProcess(dataEvents);

        }

        @Override
        public void onMessageReceived(MessageEvent messageEvent) {
            messages.onMessageReceived(messageEvent);
        }

        private void setReceivers() {

            // The field filter holds only the battery action, and the same filter also feeds the
            // date receiver below.
            intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
            MuralWatchFaceService.this.registerReceiver(mBatteryReceiver, intentFilter);
            // This receiver is registered with the battery filter and the date filter, so the date
            // strings are rebuilt on every battery broadcast and at midnight. Because
            // battery-changed is sticky, registration also delivers one at once, which fills the
            // date before the first draw.
            MuralWatchFaceService.this.registerReceiver(mDateReceiver, intentFilter);
            MuralWatchFaceService.this.registerReceiver(mDateReceiver, new IntentFilter(Intent.ACTION_DATE_CHANGED));
            // Local broadcasts with action "ACTIONS" from inside the app reach
            // mActionsReceiverData, which forwards them to the phone.
            LocalBroadcastManager.getInstance(MuralWatchFaceService.this).registerReceiver(mActionsReceiverData, new IntentFilter("ACTIONS"));
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            super.onVisibilityChanged(visible);

            // On becoming visible the step sensor is registered, the keep-awake timer starts, the
            // face redraws and the button is shown in the round or square layout.
            if (visible) {
                enableSensor();
                checkKeepAwake();
                invalidate();
                if (mButtonService != null) {
                    mButtonService.showButton(isRound);
                }
                // The protection from notDisableSensor covers only one hide; it is cleared each
                // time the face is shown.
                notDisableSensor = false;
            } else {
                // While the flag is set the step sensor keeps counting in the background after the
                // face is hidden.
                if (!notDisableSensor) {
                    disableSensor();
                }
                if (mButtonService != null) {
                    mButtonService.hideButton();
                }
            }
        }

        @Override
        public void onApplyWindowInsets(WindowInsets insets) {
            super.onApplyWindowInsets(insets);
            Logger.LOGD("onApplyWindowInsets: " + (insets.isRound() ? "round" : "square"));


            // The shape goes to the helper for drawing and is also kept for positioning the button
            // in onVisibilityChanged.
            helper.setRound(insets.isRound());

            isRound = insets.isRound();

        }

        @Override
        public void onPropertiesChanged(Bundle properties) {
            super.onPropertiesChanged(properties);
        }

        @Override
        public void onTimeTick() {
            super.onTimeTick();

            Logger.LOGD("onTimeTick: ambient = " + isAmbientMode);

            // The face is redrawn once a minute here, in ambient and interactive mode alike, so the
            // time shown moves on with the clock.
            invalidate();
        }

        @Override
        public void onAmbientModeChanged(boolean isAmbientMode) {
            super.onAmbientModeChanged(isAmbientMode);

            Logger.LOGD("onAmbientModeChanged: " + isAmbientMode);

            // Stored so onDraw can choose the ambient rendering and skip weather.
            this.isAmbientMode = isAmbientMode;

            invalidate();

        }

        @Override
        public void onInterruptionFilterChanged(int interruptionFilter) {
            super.onInterruptionFilterChanged(interruptionFilter);

            Logger.LOGD("onInterruptionFilterChanged: " + interruptionFilter);

        }

        @Override
        public void onDraw(Canvas canvas, Rect bounds) {
            Logger.LOGD("onDraw:");
            // The time strings are rebuilt on every draw, so any redraw shows the current minute.
            calculateTime();
            helper.displayBackground(isAmbientMode, canvas);
            helper.displayBattery(isAmbientMode, canvas, watchBattery, mobileBattery);
            helper.displayTime(canvas, dayOfWeekValue, hourTime, minuteTime, ampmTime, dayOfMonthValue, isAmbientMode);
            // Weather is drawn only in interactive mode.
            if (!isAmbientMode) {
                helper.displayWeather(canvas);
            }


        }

        private void calculateTime() {
            Calendar cal = Calendar.getInstance();

            // The preference is read on each draw, so a change of format shows at the next redraw;
            // the 24-hour path clears the AM/PM text.
            if (Preferences.getTimeFormat24(MuralWatchFaceService.this)) {
                hourTime = dateFormat24.format(cal.getTime());
                ampmTime = "";
            } else {
                hourTime = dateFormat12.format(cal.getTime());
                ampmTime = ampmd.format(cal.getTime());
            }

            minuteTime = minutes.format(cal.getTime());
        }

        @Override
        public void onConnectionSuspended(int cause) {
            Logger.LOGD("onConnectionSuspended: " + cause);
        }

        @Override
        public void onConnectionFailed(ConnectionResult result) {
            Logger.LOGD("onConnectionFailed: " + result);
        }

        private void hideNotificationFindPhone() {
            NotificationManager notificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // The local broadcast "phone-connected" tells other parts of the app that the phone is
            // back.
            notificationManager.cancel(FORGOT_PHONE_NOTIFICATION_ID);

            Intent i = new Intent();
            i.setAction("phone-connected");
            LocalBroadcastManager.getInstance(MuralWatchFaceService.this).sendBroadcast(i);

            Logger.LOGD("hideNotificationFindPhone");
        }


        public void enableSensor() {

            if (mSensorManager != null) {
                Logger.LOGD("enableSensor ");
                // On a device with no step counter getDefaultSensor returns null, registration
                // fails and no step events arrive.
                mSensorManager.registerListener(mSensorListener, mSensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER), SensorManager.SENSOR_DELAY_NORMAL);
            }
        }

        public void disableSensor() {

            if (mSensorManager != null) {
                Logger.LOGD("disableSensor ");
                mSensorManager.unregisterListener(mSensorListener);
            }
        }

        public void checkKeepAwake() {

            // -1 turns keep-awake off; any other value is read as seconds, with 5 added, so 10
            // gives a 15000 ms wake lock.
            int valAwake = Preferences.getValueAwakeWatch(MuralWatchFaceService.this);

            if ((valAwake != -1) && (m_wakeLockFull != null)) {
                Logger.LOGD("checkKeepAwake =" + ((valAwake + 5) * 1000));
                m_wakeLockFull.acquire((valAwake + 5) * 1000);
            }

        }

        public void notifyPhoneService(int value) {

            Notifications.notifyPhoneService(MuralWatchFaceService.this, mGoogleApiClient, value);

        }


        /**
         * Starting the service keeps it running on its own, and binding then gives the engine a
         * direct reference to it through mConnection.
         */
        private void starService() {
            Logger.LOGD("starService OverButtonService");
            MuralWatchFaceService.this.startService(new Intent(MuralWatchFaceService.this, OverButtonService.class));
            bindService();
        }

        private void stopService() {
            Logger.LOGD("stopService OverButtonService");
            MuralWatchFaceService.this.stopService(new Intent(MuralWatchFaceService.this, OverButtonService.class));
            unBindService();
        }

        private void bindService() {
            Intent intent = new Intent(MuralWatchFaceService.this, OverButtonService.class);
            // BIND_AUTO_CREATE creates the service if needed; the binder arrives later in
            // onServiceConnected.
            MuralWatchFaceService.this.bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
        }

        private void unBindService() {
            // The guard avoids calling unbindService for a connection that is not bound, which the
            // platform rejects with an exception.
            if (mBound) {
                MuralWatchFaceService.this.unbindService(mConnection);
                mBound = false;
            }
        }

        private void sendStepsCounter(int stepsCounter) {
            Intent i = new Intent();
            // The same constant names both the action and the extra that carries the count.
            i.setAction(MultiScreenActivity.STEPSCOUNTER);
            i.putExtra(MultiScreenActivity.STEPSCOUNTER, stepsCounter);
            LocalBroadcastManager.getInstance(MuralWatchFaceService.this).sendBroadcast(i);
        }

        public void notDisableSensor() {
            notDisableSensor = true;
        }

        public void notifyPayVersion() {

            Notifications.notifyPayVersion(MuralWatchFaceService.this, mGoogleApiClient);
        }

        public void reSendWeatherNow() {
            // Unlike the resend in onConnected, this asks the phone for weather at once and is not
            // gated by the peer-connected flag.
            new SendMessageTask(mGoogleApiClient, MuralWatchFaceService.this, "/resend-weather", new byte[0]).execute();

        }
    }


}
