/*
 * Keeps a Wearable GoogleApiClient connected on the phone and relays data in both directions
 * between the phone and the paired watch. onStartCommand builds and connects the client.
 * onConnected then registers the Wearable data, message and node listeners and the system and
 * local broadcast receivers, and pushes initial state: battery, carousel image, events, Wi-Fi and
 * recent calls. onMessageReceived dispatches each watch message by its path string to local
 * broadcasts, preferences, activities, or replies sent back through SendMessageTask and WearUtils.
 * A favorites carousel resends an image on an exact alarm, with the last run time kept in
 * Preferences. Bound clients reach the public send methods through LocalBinder, and onDestroy
 * undoes the registrations.
 */
package com.brimeza.wear.muralwatchface.services;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.TelephonyManager;
import android.view.View;

import com.brimeza.wear.muralwatchface.MuralApplication;
import com.brimeza.wear.muralwatchface.activity.FindPhoneActivity;
import com.brimeza.wear.muralwatchface.contacts.ContactCallData;
import com.brimeza.wear.muralwatchface.contacts.ContactCallDataSerializable;
import com.brimeza.wear.muralwatchface.contacts.ContactsManager;
import com.brimeza.wear.muralwatchface.events.EventsManager;
import com.brimeza.wear.muralwatchface.fivehundredpx.FiveHundredPxService.Photo;
import com.brimeza.wear.muralwatchface.object.CallContactsData;
import com.brimeza.wear.muralwatchface.object.ConfSecondScreen;
import com.brimeza.wear.muralwatchface.object.ConfigurationData;
import com.brimeza.wear.muralwatchface.object.ConfigurationDimmed;
import com.brimeza.wear.muralwatchface.object.RecentCalls;
import com.brimeza.wear.muralwatchface.receiver.PeriodicCarouselTaskReceiver;
import com.brimeza.wear.muralwatchface.utils.Divider;
import com.brimeza.wear.muralwatchface.utils.Logger;
import com.brimeza.wear.muralwatchface.utils.Preferences;
import com.brimeza.wear.muralwatchface.utils.SendMessageTask;
import com.brimeza.wear.muralwatchface.utils.StoreClass;
import com.brimeza.wear.muralwatchface.utils.Utils;
import com.brimeza.wear.muralwatchface.utils.WearUtils;
import com.brimeza.wear.muralwatchface.weather.WeatherData;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.data.FreezableUtils;
import com.google.android.gms.wearable.DataApi;
import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.MessageApi;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.NodeApi;
import com.google.android.gms.wearable.Wearable;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The service implements the Wearable listener interfaces and the client callbacks itself, so the
 * same instance is added as a listener in onConnected and removed in onDestroy.
 */
public class MuralService extends Service implements
        DataApi.DataListener,
        MessageApi.MessageListener,
        NodeApi.NodeListener,
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {

    /**
     * Created once in the constructor and returned by every onBind, so all bound clients share one
     * binder.
     */
    private final IBinder mBinder;
    private GoogleApiClient mGoogleApiClient;
    private IntentFilter intentFilter;
    private BroadcastReceiver mBatteryInfoReceiver;
    /**
     * Last phone battery percentage reported. It stays -1 until a battery broadcast carries a
     * level, and sendDirectBatteryMobile sends that -1 as a byte if asked earlier.
     */
    private int batteryLevel;
    /**
     * Set by getWearBattery when the client is not yet connected, so that onConnected sends the
     * deferred request.
     */
    private boolean requestBatteryWatch;
    /**
     * Position of the non-shuffled carousel. Starting at -1 makes the first pick index 0. It lives
     * only in memory, so a new service instance starts the cycle again from 0.
     */
    private int indexCarousel;
    private BroadcastReceiver mCarouselReceiver;
    /**
     * Request code shared by setNextAlarmCarousel, deleteAlarm and checkIfAlarmNotExits, so all
     * three address the same PendingIntent.
     */
    private final int TIMER_IDENTIFIER = 8886;
    private BroadcastReceiver mAlarmEndPhone;
    /**
     * Set on emergency-only or out-of-service states, so that a later in-service state notifies
     * the watch only after an outage.
     */
    private boolean outOfService;
    private BroadcastReceiver networkConnectivityReceiver;
    private BroadcastReceiver mRecentCalls;

    public class LocalBinder extends Binder {
        public MuralService getService() {
            // Return this instance of MuralService so clients can call public methods
            return MuralService.this;
        }
    }

    /**
     * Only builds the receivers here. They are registered once the client connects, in
     * onConnected.
     */
    public MuralService() {
        this.mBinder = new LocalBinder();
        this.batteryLevel = -1;
        this.requestBatteryWatch = false;
        this.indexCarousel = -1;
        this.intentFilter = new IntentFilter();
        this.outOfService = false;
        this.mBatteryInfoReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                // Raw level from the battery broadcast, with -1 when the extra is missing.
                int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
                // The battery broadcast also fires for changes other than level, so missing levels
                // and repeats are skipped and the data item is written only when the percentage
                // actually changes.
                if ((level != -1) && level != batteryLevel) {
                    batteryLevel = level;
                    WearUtils.putDataItemInt(mGoogleApiClient, "/batteryMobile", "batteryMobile", batteryLevel);
                    // Events are resent on every multiple of 5. For example, a change from 81 to
                    // 80 triggers a send, but 80 to 79 does not.
                    if ((level % 5) == 0) {
                        EventsManager.sendEventsToWatch((MuralApplication) getApplicationContext(), mGoogleApiClient, MuralService.this);
                    }
                }
            }
        };
        this.mCarouselReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Logger.LOGD("mCarouselReceiver: " + intent.getAction());
                // Passing false keeps the interval check. A broadcast that arrives early only
                // re-creates the alarm if it is missing.
                triggerPeriodicCarouselTask(false);
            }
        };
        this.mAlarmEndPhone = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Logger.LOGD("mAlarmEndPhone: " + intent.getAction());
                // Empty payload: the path alone tells the watch that the find-phone alarm ended on
                // the phone.
                new SendMessageTask(mGoogleApiClient, MuralService.this, "/alarm-end-phone", new byte[0]).execute();
            }
        };
        this.networkConnectivityReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Logger.LOGD("networkConnectivityReceiver");
                // Any supplicant connection change resends the current Wi-Fi enabled flag as
                // config field 2.
                sendWifiStatus();
            }
        };

        this.mRecentCalls = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Logger.LOGD("mRecentCalls: "+intent.getAction());
                // The intent must carry a RecentCalls parcelable under the extra key
                // "/recent-calls".
                sendRecentCalls(intent);
            }
        };
        Logger.LOGD("MuralService is created");
    }

    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.LOGD("MuralService onStartCommand version= " + Utils.getVersionName(this) + " ... (" + Utils.getVersionCode(this) + ")");
        // Initialize the GoogleApiClient and set it up to respond to callbacks. A later start
        // command keeps that client, and connect does nothing while it is connected.
        if (this.mGoogleApiClient == null) {
            this.mGoogleApiClient = new GoogleApiClient.Builder(this)
                    .addApi(Wearable.API)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .build();
        }
        this.mGoogleApiClient.connect();

        // START_STICKY asks the system to recreate the service after it is killed. The intent
        // argument is not read here, so a null redelivered intent makes no difference.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // These two receivers are registered in onConnected, so only a connected client has them.
        if (this.mGoogleApiClient.isConnected()) {
            unregisterReceiver(this.mBatteryInfoReceiver);
            unregisterReceiver(networkConnectivityReceiver);
        }
        // Listeners are removed through the client before it is disconnected.
        Wearable.DataApi.removeListener(this.mGoogleApiClient, this);
        Wearable.MessageApi.removeListener(this.mGoogleApiClient, this);
        Wearable.NodeApi.removeListener(this.mGoogleApiClient, this);
        this.mGoogleApiClient.disconnect();
        // The three local receivers are registered in onConnected with the names "SEND_CAROUSEL",
        // "/alarm-end-phone" and "/recent-calls".
        LocalBroadcastManager.getInstance(this).unregisterReceiver(this.mCarouselReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(this.mAlarmEndPhone);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(this.mRecentCalls);
        super.onDestroy();
    }

    @Override
    public void onConnected(Bundle bundle) {
        Logger.LOGD("Google API Client was connected MuralService");
        // This instance receives data, message and peer callbacks until onDestroy removes them.
        Wearable.DataApi.addListener(this.mGoogleApiClient, this);
        Wearable.MessageApi.addListener(this.mGoogleApiClient, this);
        Wearable.NodeApi.addListener(this.mGoogleApiClient, this);

        this.intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        // The battery broadcast is sticky, so registering delivers the current state at once, and
        // that produces the first "/batteryMobile" data item.
        this.registerReceiver(this.mBatteryInfoReceiver, this.intentFilter);
        // Sends the watch battery request that getWearBattery deferred while the client was
        // disconnected.
        if (this.requestBatteryWatch) {
            this.requestWearBattery();
        }
        LocalBroadcastManager.getInstance(this).registerReceiver(this.mCarouselReceiver, new IntentFilter("SEND_CAROUSEL"));
        LocalBroadcastManager.getInstance(this).registerReceiver(this.mAlarmEndPhone, new IntentFilter("/alarm-end-phone"));
        LocalBroadcastManager.getInstance(this).registerReceiver(this.mRecentCalls, new IntentFilter("/recent-calls"));
        // Passing false sends an image only if the configured interval has passed since the last
        // run. Otherwise it only makes sure the alarm exists.
        triggerPeriodicCarouselTask(false);
        EventsManager.sendEventsToWatch((MuralApplication) getApplicationContext(), mGoogleApiClient, this);
        // Cellular service-state monitoring is enabled only for the paid version.
        if (Divider.isPayVersion(this)) {
            checkPhoneService();
        }
        // Registers for Wi-Fi changes first, then sends the current state once so the watch starts
        // in sync.
        registerConnectivityReceiver();
        sendWifiStatus();
        sendRecentCalls();
    }

    @Override
    public void onDataChanged(DataEventBuffer dataEvents) {
        // freezeIterable copies the events so the buffer can be closed before the loop runs,
        // because the buffer's items are not valid after close.
        List<DataEvent> events = FreezableUtils
                .freezeIterable(dataEvents);

        dataEvents.close();
        for (DataEvent event : events) {
            String path = event.getDataItem().getUri().getPath();
            String nodeId = event.getDataItem().getUri().getHost();
            // Data item changes are only logged here; none is acted on.
            Logger.LOGD("onDataChanged: " + nodeId + " .. " + path);
        }
    }

    @Override
    public void onMessageReceived(MessageEvent messageEvent) {
        Logger.LOGD("onMessageReceived() A message from watch was received:" + messageEvent.getRequestId() + " ->" + messageEvent.getPath());
        // Matching is on the exact path string. Some paths have a leading slash and some do not,
        // and unknown paths are ignored.
        if (messageEvent.getPath().equals("batteryMobile")) {
            sendDirectBatteryMobile();
        } else if (messageEvent.getPath().equals("batteryWatch")) {
            byte[] bat = messageEvent.getData();
            // The first payload byte is the watch battery percentage, so the watch must send at
            // least one byte.
            Logger.LOGD("wear battery=" + bat[0]);
            displayWatchBattery(bat[0]);
        } else if (messageEvent.getPath().equals("/data-item-received")) {
            dataItemReceived();
        } else if (messageEvent.getPath().equals("/model-watch")) {
            try {
                // The payload is decoded as the UTF-8 model name, stored and tracked. Any
                // exception is swallowed, so a bad payload is simply dropped.
                String model = new String(messageEvent.getData(), "UTF-8");
                Preferences.setNameDeviceWear(this, model);
                sendAnalytics(model);
            } catch (Exception e) {

            }
        } else if (messageEvent.getPath().equals("/version-android-wear")) {
            try {
                String version = new String(messageEvent.getData(), "UTF-8");
                Logger.LOGD("version-android-wear=" + version);
                Preferences.setVersionAndroidWearApp(this, version);
            } catch (Exception e) {

            }
        } else if (messageEvent.getPath().equals("/resend-weather")) {
            try {
                resendWeather();
            } catch (Exception e) {

            }
        } else if (messageEvent.getPath().equals("alarm-init")) {
            alarmInitFindPhone();
        } else if (messageEvent.getPath().equals("alarm-end")) {
            alarmEndFindPhone();
        } else if (messageEvent.getPath().equals("/analytic-event")) {
            try {
                Utils.sendTracking((MuralApplication) getApplication(), "Events",
                        "SmartWatch", new String(messageEvent.getData(), "UTF-8"));
            } catch (Exception e) {

            }
        } else if (messageEvent.getPath().equals("ACTIONS")) {
            try {
                // The payload is either "ACT_WIFI" or a phone number that processActions dials or
                // calls.
                processActions(new String(messageEvent.getData(), "UTF-8"));
            } catch (Exception e) {

            }
        } else if (messageEvent.getPath().equals("/pay-version")) {
            byte[] send = new byte[1];
            // One-byte reply: 1 for the paid version, 0 otherwise.
            send[0] = (byte) (Divider.isPayVersion(this) ? 1 : 0);
            sendPayVersion(send);
        } else if (messageEvent.getPath().equals("/recent-calls")) {
            sendRecentCalls();
        } else if (messageEvent.getPath().equals("/events")) {
            EventsManager.sendEventsToWatch((MuralApplication) getApplicationContext(), mGoogleApiClient, this);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    private void sendDirectBatteryMobile() {
        byte[] send = new byte[1];
        // Percentages from 0 to 100 fit in a byte. The watch receives -1 while the level is still
        // unknown.
        send[0] = (byte) batteryLevel;
        new SendMessageTask(this.mGoogleApiClient, this, "batteryMobile", send).execute();
    }

    @Override
    public void onPeerConnected(Node peer) {
        Logger.LOGD("onPeerConnected: " + peer.getId() + " nearby=" + peer.isNearby());
        // Only a nearby peer's id is stored as the node id, and that peer gets an immediate phone
        // battery update.
        if (peer.isNearby()) {
            Preferences.setNodeID(this, peer.getId());
            sendDirectBatteryMobile();
        }
    }


    @Override
    public void onPeerDisconnected(Node peer) {
        Logger.LOGD("onPeerDisconnected: ");
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Logger.LOGD("onConnectionFailed: ");
    }

    @Override
    public void onConnectionSuspended(int cause) {
        Logger.LOGD("onConnectionSuspended: ");
    }

    /**
     * Public entry point for bound clients. It sends now if connected, or defers to onConnected
     * otherwise. Before onStartCommand creates the client, the request is dropped.
     */
    public void getWearBattery() {
        if (this.mGoogleApiClient != null) {
            if (this.mGoogleApiClient.isConnected()) {
                this.requestWearBattery();
            } else {
                this.requestBatteryWatch = true;
            }
        }
    }

    private void requestWearBattery() {
        new SendMessageTask(this.mGoogleApiClient, this, "batteryWatch", new byte[0]).execute();
    }

    /**
     * Forwards the watch's battery reply to in-app receivers as a "SEND_DATA" local broadcast.
     */
    private void displayWatchBattery(int battery) {
        Intent intent = new Intent();
        intent.setAction("SEND_DATA");
        intent.putExtra("batteryWatch", battery);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    public void sendMural(Bitmap bitmap, boolean mural) {
        WearUtils.sendBitmap(this.mGoogleApiClient, bitmap, mural);
    }

    public void sendWeatherConfig(WeatherData weather) {
        WearUtils.sendWeatherConfigToWatch(this.mGoogleApiClient, weather);
    }

    private void dataItemReceived() {
        Intent intent = new Intent();
        intent.setAction("SEND_DATA");
        // Shares the "SEND_DATA" action with displayWatchBattery. The extra key is what tells the
        // two broadcasts apart.
        intent.putExtra("/data-item-received", 0);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    private void sendAnalytics(String model) {
        Utils.sendTracking((MuralApplication) getApplication(), "Events",
                "ModelWatch", model);
    }

    private void resendWeather() {
        Logger.LOGD("MuralService resendWeather");
        Intent intent = new Intent();
        intent.setAction("/resend-weather");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    public void sendConfigData(ConfigurationData data) {
        WearUtils.sendConfigDataToWatch(this.mGoogleApiClient, data);
    }

    /**
     * With force set to true, the interval check is skipped and an image is sent immediately.
     */
    public void triggerPeriodicCarouselTask(boolean force) {
        Logger.LOGD("triggerPeriodicCarouselTask: ");
        if (Preferences.getCarouselActivate(this)) {
            long delay = this.convertRefreshTimer(), now = System.currentTimeMillis();
            boolean doWork = false;
            Logger.LOGD("triggerPeriodicCarouselTask: time="+delay);
            // Example: with a 1,800,000 ms interval and a last run at 1,000,000 ms, the branch
            // runs only once now passes 2,800,000.
            if (now > (delay + Preferences.getCarouselTimeLast(this)) || force) {
                Logger.LOGD("triggerPeriodicCarouselTask: let's go");
                // The timestamp and next alarm are set before the connectivity checks below. An
                // offline cycle is therefore skipped and waits for the next alarm.
                Preferences.setCarouselTimeLast(this, now);
                setNextAlarmCarousel(delay);
                doWork = true;
            } else {
                Logger.LOGD("triggerPeriodicCarouselTask: to EARLY");
                // When it is too early, the alarm is rescheduled only if its PendingIntent is
                // gone, for the remaining time.
                checkIfAlarmNotExits();
            }
            if (doWork) {
                // Needs both a connected Wearable client and network connectivity as reported by
                // Utils.isConnected.
                if (this.mGoogleApiClient.isConnected() && Utils.isConnected(this)) {
                    ArrayList<Photo> favorities = StoreClass.deserializeFavorite(this);
                    if (favorities != null) {
                        if (favorities.size() > 0) {
                            int index = getIndexCarousel(favorities);
                            Logger.LOGD("triggerPeriodicCarouselTask: works=" + index);
                            try {
                                sendMuralToWatch(favorities.get(index));
                                // Marks only the chosen photo as onWatch and persists the list.
                                // The image itself is sent asynchronously and may arrive later.
                                for (Photo photo : favorities) {
                                    photo.onWatch = false;
                                }
                                favorities.get(index).onWatch = true;
                                StoreClass.serializeFavorite(this, favorities);
                            } catch (Exception e) {
                                Logger.LOGD("triggerPeriodicCarouselTask: exception");
                                Utils.sendTracking((MuralApplication) getApplication(), "Events",
                                        "triggerPeriodicCarouselTask Exception", Utils.getPrintStackTrace(e));
                            }
                        } else {
                            Logger.LOGD("triggerPeriodicCarouselTask: favorities zero");
                        }
                    } else {
                        Logger.LOGD("triggerPeriodicCarouselTask: favorities null");
                    }
                } else {
                    Logger.LOGD("triggerPeriodicCarouselTask: not connected");
                }
            }
        }
    }

    /**
     * Shuffle mode returns Utils.getRandomNumber(size). Otherwise the index goes round in order.
     * Example with size 3: -1 gives 0, then 1, then 2, and at 2 the check 2 < 2 fails so it wraps
     * to 0. An index left over from a longer list also wraps to 0.
     */
    private int getIndexCarousel(ArrayList<Photo> carousel) {
        int index = 0;
        if (Preferences.getShuffleActivate(this)) {
            index = Utils.getRandomNumber(carousel.size());
        } else {
            if (this.indexCarousel < (carousel.size() - 1)) {
                index = ++this.indexCarousel;
            } else {
                index = this.indexCarousel = 0;
            }
        }
        return index;
    }

    private void sendMuralToWatch(Photo photo) {
        Logger.LOGD("triggerPeriodicCarouselTask: sendMuralToWatch");
        Utils.sendTracking((MuralApplication) getApplication(), "Events",
                "MuralToWatchCarousel", "");
        // Caches in memory and on disk, and asks the loader to take EXIF orientation into account
        // when decoding.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();
        // loadImage is asynchronous. This method returns at once, and the bitmap is sent from
        // onLoadingComplete. A failed load sends nothing.
        ImageLoader.getInstance().loadImage(
                photo.images.get(0).url, options, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view,
                                                FailReason failReason) {

                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view,
                                                  Bitmap loadedImage) {
                        // Records which photo the watch shows before any rotation or greyscale
                        // step runs.
                        Preferences.setMuralIdOnWatch(MuralService.this, photo.id);
                        Bitmap bmp = loadedImage;
                        if (photo.images.get(0).url.contains("file:")) {
                            // The stored URL is a file URI; EXIF and decoding read the plain path.
                            String file = photo.images.get(0).url.replace("file://", "");
                            try {
                                ExifInterface exif = new ExifInterface(file);
                                int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                                        ExifInterface.ORIENTATION_NORMAL);
                                boolean rotation = false;
                                Matrix matrix = new Matrix();
                                // Only the 90, 180 and 270 degree orientations set a rotation.
                                // Flip and transpose values leave the loaded bitmap unchanged.
                                switch (orientation) {
                                    case ExifInterface.ORIENTATION_ROTATE_180:
                                        rotation = true;
                                        matrix.postRotate(180);
                                        break;
                                    case ExifInterface.ORIENTATION_ROTATE_90:
                                        rotation = true;
                                        matrix.postRotate(90);
                                        break;
                                    case ExifInterface.ORIENTATION_ROTATE_270:
                                        rotation = true;
                                        matrix.postRotate(270);
                                        break;
                                    default:
                                        break;
                                }
                                if (rotation) {
                                    // Decodes the file again at full size and applies the matrix
                                    // with filtering to produce the rotated bitmap.
                                    Bitmap temp = BitmapFactory.decodeFile(file);
                                    bmp = Bitmap.createBitmap(temp, 0, 0, temp.getWidth(), temp.getHeight(), matrix, true);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // The greyscale preference picks the filtered copy. The carousel always
                        // passes false as the second argument to WearUtils.sendBitmap.
                        if (Preferences.getGreyScale(MuralService.this)) {
                            sendMural(Utils.greyScaler(bmp), false);
                        } else {
                            sendMural(bmp, false);
                        }
                    }
                }
        );
    }

    /**
     * A delay of zero or less cancels the alarm instead of scheduling one.
     */
    private void setNextAlarmCarousel(long delay) {
        Logger.LOGD("triggerPeriodicCarouselTask: setNextAlarmCarousel "+ delay);
        if (delay > 0) {
            Intent receiverIntent = new Intent(this,
                    PeriodicCarouselTaskReceiver.class);
            // FLAG_CANCEL_CURRENT replaces any existing PendingIntent with this request code, so
            // only one carousel alarm is pending at a time.
            PendingIntent receiverPedingIntent = PendingIntent.getBroadcast(this,
                    this.TIMER_IDENTIFIER, receiverIntent,
                    PendingIntent.FLAG_CANCEL_CURRENT);
            AlarmManager alarmManager = (AlarmManager) this
                    .getSystemService(ALARM_SERVICE);
            // From KitKat on, set may be inexact, so setExact is used to fire at the intended
            // time.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                alarmManager.setExact(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + delay, receiverPedingIntent);
            } else {
                alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis()
                        + delay, receiverPedingIntent);
            }
        } else {
            this.deleteAlarm();
        }
    }

    /**
     * Cancels both the alarm and the PendingIntent itself, so that the FLAG_NO_CREATE lookup in
     * checkIfAlarmNotExits finds nothing afterwards.
     */
    public void deleteAlarm() {
        Logger.LOGD("deleteAlarm");
        Intent receiverIntent = new Intent(this,
                PeriodicCarouselTaskReceiver.class);
        PendingIntent receiverPedingIntent = PendingIntent.getBroadcast(this,
                this.TIMER_IDENTIFIER, receiverIntent, 0);
        AlarmManager alarmManager = ((AlarmManager) this
                .getSystemService(ALARM_SERVICE));
        alarmManager.cancel(receiverPedingIntent);
        receiverPedingIntent.cancel();
    }

    private void checkIfAlarmNotExits() {
        // FLAG_NO_CREATE returns null instead of creating a PendingIntent, which makes this an
        // existence check.
        boolean exists = (PendingIntent.getBroadcast(this, this.TIMER_IDENTIFIER,
                new Intent(this, PeriodicCarouselTaskReceiver.class),
                PendingIntent.FLAG_NO_CREATE) != null);
        if (!exists) {
            Logger.LOGD("checkIfAlarmNotExits NOT EXITS");
            long time = this.convertRefreshTimer(), last = Preferences.getCarouselTimeLast(this);
            // Remaining time is last + interval − now. Example: a 3,600,000 ms interval with the
            // last run 1,000,000 ms ago gives 2,600,000. This branch is reached only before the
            // interval elapses, so the value is never negative; if it is exactly 0,
            // setNextAlarmCarousel cancels the alarm instead.
            this.setNextAlarmCarousel(last + time - System.currentTimeMillis());
        } else {
            Logger.LOGD("checkIfAlarmNotExits EXITS");
        }
    }

    /**
     * Preference codes 0–4 map to 30 min, 1 h, 2 h, 3 h and 4 h; for example, code 2 gives
     * (INTERVAL_HOUR / 2) × 4 = 2 hours. Any other stored value is returned unchanged and used as
     * milliseconds.
     */
    private long convertRefreshTimer() {
        long aux = Preferences.getRefreshCarousel(this);
        long time = aux;
        if (aux == 0) {
            time = AlarmManager.INTERVAL_HALF_HOUR;
        } else if (aux == 1) {
            time = AlarmManager.INTERVAL_HOUR;
        } else if (aux == 2) {
            time = (AlarmManager.INTERVAL_HOUR / 2) * 4;
        } else if (aux == 3) {
            time = (AlarmManager.INTERVAL_HOUR / 2) * 6;
        } else if (aux == 4) {
            time = (AlarmManager.INTERVAL_HOUR / 2) * 8;
        }
        return time;
    }

    public void sendSecondScreenConfig(ConfSecondScreen data) {
        WearUtils.sendConfigSecondScreenToWatch(this.mGoogleApiClient, data);
    }

    private void alarmInitFindPhone() {
        Logger.LOGD("alarmInitFindPhone");
        Intent intent = new Intent(this, FindPhoneActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    private void alarmEndFindPhone() {
        Logger.LOGD("alarmEndFindPhone");
        Intent intent = new Intent();
        intent.setAction("alarm-end");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    public void sendConfigField(int field, boolean value) {
        WearUtils.sendConfigFieldToWatch(this.mGoogleApiClient, field, value);
    }

    public void sendConfigField(int field, int value) {
        WearUtils.sendConfigFieldToWatch(this.mGoogleApiClient, field, value);
    }

    /**
     * Registers a new anonymous PhoneStateListener for service-state changes on each call.
     */
    private void checkPhoneService() {
        Logger.LOGD("checkPhoneService enabled");
        TelephonyManager telMng = (TelephonyManager) this
                .getSystemService(Context.TELEPHONY_SERVICE);

        telMng.listen(new PhoneStateListener() {
            @Override
            public void onServiceStateChanged(ServiceState serviceState) {
                super.onServiceStateChanged(serviceState);
                String phonestate = "Unknown";
                byte[] send = new byte[1];
                // Codes sent on "/phone-service": 2 for emergency only, 1 for out of service, 0
                // for back in service. Each code is gated by its own preference.
                switch (serviceState.getState()) {
                    case ServiceState.STATE_EMERGENCY_ONLY:
                        phonestate = "STATE_EMERGENCY_ONLY";
                        outOfService = true;
                        if (Preferences.getPhoneServiceEmergency(MuralService.this)) {
                            send[0] = 2;
                            new SendMessageTask(mGoogleApiClient, MuralService.this, "/phone-service", send).execute();
                        }
                        break;
                    case ServiceState.STATE_IN_SERVICE:
                        phonestate = "STATE_IN_SERVICE";
                        // The in-service notice goes out only after a flagged outage. The flag is
                        // cleared only when that notice is sent, so it stays set while the
                        // preference is off.
                        if (outOfService && Preferences.getPhoneServiceIn(MuralService.this)) {
                            send[0] = 0;
                            new SendMessageTask(mGoogleApiClient, MuralService.this, "/phone-service", send).execute();
                            outOfService = false;
                        }
                        break;
                    case ServiceState.STATE_OUT_OF_SERVICE:
                        phonestate = "STATE_OUT_OF_SERVICE";
                        outOfService = true;
                        if (Preferences.getPhoneServiceOut(MuralService.this)) {
                            send[0] = 1;
                            new SendMessageTask(mGoogleApiClient, MuralService.this, "/phone-service", send).execute();
                        }
                        break;
                    // Power off neither sets the outage flag nor sends a message.
                    case ServiceState.STATE_POWER_OFF:
                        phonestate = "STATE_POWER_OFF";
                        break;
                }
                Logger.LOGD("checkPhoneService: phonestate=" + phonestate);
            }
        }, PhoneStateListener.LISTEN_SERVICE_STATE);

    }

    public void sendConfigDimmed(ConfigurationDimmed config) {
        WearUtils.sendConfigDimmedMode(this.mGoogleApiClient, config);
    }

    private void processActions(String action) {
        Logger.LOGD("processActions: " + action);
        // Any string other than "ACT_WIFI" is treated as a phone number.
        switch (action) {
            case "ACT_WIFI":
                actionWifi();
                break;
            default:
                actionCallContact(action);
                break;
        }
    }

    /**
     * Toggles Wi-Fi to the opposite of its current state and tracks which way it went.
     */
    private void actionWifi() {
        WifiManager wifiManager = (WifiManager) getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        if (wifiManager.isWifiEnabled()) {
            wifiManager.setWifiEnabled(false);
            Utils.sendTracking((MuralApplication) getApplication(), "Events",
                    "Actions", "WifiOff");
        } else {
            wifiManager.setWifiEnabled(true);
            Utils.sendTracking((MuralApplication) getApplication(), "Events",
                    "Actions", "WifiOn");
        }
    }

    private void actionCallContact(String contact) {
        Logger.LOGD("actionCallContact: " + contact);
        // The real-call preference chooses between ACTION_CALL, which places the call directly,
        // and ACTION_DIAL, which opens the dialer with the number filled in.
        // FLAG_ACTIVITY_NEW_TASK is required to start an activity from a Service context.
        if (Preferences.getRealCall(this)) {
            Utils.sendTracking((MuralApplication) getApplication(), "Events",
                    "Actions", "RealCall");
            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + contact));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_FROM_BACKGROUND);
            startActivity(intent);
        } else {
            Utils.sendTracking((MuralApplication) getApplication(), "Events",
                    "Actions", "NoRealCall");
            Intent intent = new Intent(Intent.ACTION_DIAL);
            intent.setData(Uri.parse("tel:" + contact));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_FROM_BACKGROUND);
            startActivity(intent);
        }
    }

    private void registerConnectivityReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION);
        registerReceiver(this.networkConnectivityReceiver, filter);
    }

    private void sendWifiStatus() {
        WifiManager wifiManager = (WifiManager) getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        // Config field 2 carries the Wi-Fi enabled flag to the watch.
        this.sendConfigField(2, wifiManager.isWifiEnabled());
    }

    /**
     * Runs on a new thread. Stored contacts are matched by personId against the phone agenda, and
     * up to four slots are filled in stored order, skipping contacts without a photo. Example: for
     * stored A, B, C where B has no photo, A fills slot 1 and C fills slot 2. Nothing is sent when
     * no stored contacts deserialize.
     */
    public void sendCallContacts() {
        Thread theThread = new Thread () {
            @Override
            public void run() {
                ArrayList<ContactCallData> contactCallDatas = ContactsManager.readAgendaFromTelephone(MuralService.this);
                ArrayList<ContactCallDataSerializable> contactsSer = StoreClass.deserializeContacts(MuralService.this);
                if (contactsSer != null) {
                    Bitmap photo = null;
                    CallContactsData wearData = new CallContactsData();
                    int j=0, i=0;
                    String number = null;
                    for (i=0; i<contactsSer.size(); i++){
                        photo = null;
                        number = null;
                        // Takes the first agenda entry with the same personId. With no match,
                        // photo stays null and the contact is skipped.
                        for (ContactCallData cont: contactCallDatas){
                            if (contactsSer.get(i).personId == cont.personId){
                                photo = cont.photo;
                                number = cont.number;
                                break;
                            }
                        }
                        if (photo != null) {
                            // j counts only the contacts that have a photo, so slots fill without
                            // gaps. Contacts beyond the fourth with a photo are ignored.
                            if ((++j) == 1) {
                                wearData.contact1 = photo;
                                wearData.contactNumber1 = number;
                            } else {
                                if (j == 2) {
                                    wearData.contact2 = photo;
                                    wearData.contactNumber2 = number;
                                } else {
                                    if (j == 3) {
                                        wearData.contact3 = photo;
                                        wearData.contactNumber3 = number;
                                    } else if (j == 4) {
                                        wearData.contact4 = photo;
                                        wearData.contactNumber4 = number;
                                    }
                                }
                            }
                        }
                    }
                    WearUtils.sendCallContacts(mGoogleApiClient, wearData);
                }
            }
        };
        theThread.start();
    }

    public void sendPayVersion(byte[] send) {
        new SendMessageTask(this.mGoogleApiClient, this, "/pay-version", send).execute();
    }

    /**
     * Runs on the calling thread: the main thread when reached from the mRecentCalls receiver, the
     * worker thread when reached from sendRecentCalls().
     */
    private void sendRecentCalls(Intent intent) {
        Bundle b = intent.getExtras();
        RecentCalls rcs = b.getParcelable("/recent-calls");
        WearUtils.sendRecentCalls(this.mGoogleApiClient, rcs);
    }

    /**
     * Reads the last calls off the main thread, then wraps them in an intent bundle so the same
     * sendRecentCalls(Intent) path used by the local broadcast sends them.
     */
    private void sendRecentCalls() {
        Logger.LOGD("sendRecentCalls");
        Thread theThread = new Thread () {
            @Override
            public void run() {
                RecentCalls rcs = ContactsManager.getLastCalls(MuralService.this);
                Intent i = new Intent();
                Bundle b = new Bundle();
                b.putParcelable("/recent-calls", rcs);
                i.putExtras(b);
                sendRecentCalls(i);
            }
        };
        theThread.start();
    }
}
