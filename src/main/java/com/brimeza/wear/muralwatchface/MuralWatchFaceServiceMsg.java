/*
 * Applies updates sent from the paired phone to the running watch face. Data items are dispatched
 * on the path of their URI and messages on their message path; for each known path the fields are
 * read from the DataMap, usually stored through Preferences, pushed into ctx.helper, and
 * ctx.invalidate() is called so the face redraws. Both the service and the GoogleApiClient come
 * from the constructor and are shared by every handler. Asset loads for the background photo and
 * the contact photos run on new threads. The phone gets replies in two cases: an empty
 * "/data-item-received" message after a photo is handled, and the watch battery level after a
 * "batteryWatch" message.
 */
package com.brimeza.wear.muralwatchface;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.BatteryManager;
import android.support.v4.content.LocalBroadcastManager;

import com.brimeza.wear.muralwatchface.object.ConfSecondScreen;
import com.brimeza.wear.muralwatchface.object.ConfigurationData;
import com.brimeza.wear.muralwatchface.object.ConfigurationDimmed;
import com.brimeza.wear.muralwatchface.object.RecentCalls;
import com.brimeza.wear.muralwatchface.utils.Event;
import com.brimeza.wear.muralwatchface.utils.Logger;
import com.brimeza.wear.muralwatchface.utils.ParcelableUtil;
import com.brimeza.wear.muralwatchface.utils.Preferences;
import com.brimeza.wear.muralwatchface.utils.SendMessageTask;
import com.brimeza.wear.muralwatchface.utils.StorePhoto;
import com.brimeza.wear.muralwatchface.utils.Utils;
import com.brimeza.wear.muralwatchface.utils.WearUtils;
import com.brimeza.wear.muralwatchface.weather.CityWeather;
import com.brimeza.wear.muralwatchface.weather.WeatherDataConfig;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.Asset;
import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Wearable;
import com.google.gson.Gson;

/**
 * Process messages from the mobile device
 *
 */
public class MuralWatchFaceServiceMsg {

    /**
     * Client given by the service; used to fetch asset bytes and to send replies to the phone.
     */
    private GoogleApiClient mGoogleApiClient;

    /**
     * Watch face service that owns the drawing state. Its helper receives new settings,
     * invalidate() schedules a redraw, and it serves as the Context for Preferences, vibration and
     * broadcasts.
     */
    private MuralWatchFaceService ctx;

    public MuralWatchFaceServiceMsg(MuralWatchFaceService ctx, GoogleApiClient mGoogleApiClient) {
        this.mGoogleApiClient = mGoogleApiClient;
        this.ctx = ctx;
    }


    /**
     * Each event in the buffer is handled on its own, in buffer order. A path that matches no
     * branch is skipped without logging beyond the line below. Every branch reads its values from
     * the event before returning, and the two threaded branches build their DataMapItem first.
     */
    public void onDataChangedProcess(DataEventBuffer dataEvents){
        for (DataEvent event : dataEvents) {
            final String path = event.getDataItem().getUri().getPath();
            // For a data item URI the host is the id of the node that wrote the item; it is kept
            // as the target of the /mural reply.
            final String nodeId = event.getDataItem().getUri().getHost();

            Logger.LOGD("onDataChanged: " +nodeId + " .. " + path);

            if ("/batteryMobile".equals(path)) {
                final DataMapItem dataMapItem = DataMapItem.fromDataItem(event.getDataItem());
                DataMap dataMap = dataMapItem.getDataMap();
                // -1 marks a missing key, and in that case the previously shown value stays; for
                // example 57 becomes the string "57".
                int battery = dataMap.getInt("batteryMobile", -1);
                if (battery != -1){
                    // Kept as text in a static field of the service, where the drawing code can
                    // read it without any reference to this object.
                    MuralWatchFaceService.mobileBattery = "" + battery;
                }

                Logger.LOGD("onDataChanged: battery= " + MuralWatchFaceService.mobileBattery);
                ctx.invalidate();

            }
            else if ("/mural".equals(path)) {
                final DataMapItem dataMapItem = DataMapItem.fromDataItem(event.getDataItem());
                // Asset and flag are read on the calling thread, so the worker gets only final
                // values and never touches the event.
                final Asset photoAsset = dataMapItem.getDataMap().getAsset("mural");
                final boolean vibrate = dataMapItem.getDataMap().getBoolean("vibrate");

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                         Bitmap photo = WearUtils.loadBitmapFromAsset(mGoogleApiClient,
                                 photoAsset);

                        // Order matters: the photo is saved before readPhoto so the helper loads
                        // the new file, and it is scaled before the redraw.
                        StorePhoto.saveCurrentPhoto(ctx, photo);

                        ctx.helper.readPhoto();
                        ctx.helper.scaleBackground();
                        ctx.invalidate();

                        // Empty payload sent only to the node that wrote the item, as the receipt
                        // for this photo.
                        Wearable.MessageApi.sendMessage(mGoogleApiClient, nodeId,
                                "/data-item-received", new byte[0]);

                        if(vibrate){
                            Utils.vibrateLight(ctx);
                        }
                    }
                }).start();

            }
            else if ("/weather".equals(path)) {
                 final DataMapItem dataMapItem = DataMapItem.fromDataItem(event.getDataItem());

                // DataMap.getBoolean returns false for a missing key, so a setting absent from the
                // item turns that option off.
                WeatherDataConfig data = new WeatherDataConfig();
                data.hideWeather = dataMapItem.getDataMap().getBoolean("hide-weather");
                data.hideForecast = dataMapItem.getDataMap().getBoolean("hide-forecast");
                data.vibrateWeather = dataMapItem.getDataMap().getBoolean("vibrate-weather");
                sendWeatherConfig(data);
            }
            else if ("/weatherData".equals(path)) {
                final DataMapItem dataMapItem = DataMapItem.fromDataItem(event.getDataItem());

                // Each day carries Celsius and Fahrenheit low/high as strings. Day 0 has no icon
                // of its own, and cur_icon stands in for the current conditions.
                CityWeather data = new CityWeather();
                data.cur_temp_c = dataMapItem.getDataMap().getString("cur_temp_c");
                data.cur_temp_f = dataMapItem.getDataMap().getString("cur_temp_f");
                data.cur_icon = dataMapItem.getDataMap().getString("cur_icon");
                data.for_0_low_c = dataMapItem.getDataMap().getString("for_0_low_c");
                data.for_0_high_c = dataMapItem.getDataMap().getString("for_0_high_c");
                data.for_0_low_f = dataMapItem.getDataMap().getString("for_0_low_f");
                data.for_0_high_f = dataMapItem.getDataMap().getString("for_0_high_f");
                data.for_1_low_c = dataMapItem.getDataMap().getString("for_1_low_c");
                data.for_1_high_c = dataMapItem.getDataMap().getString("for_1_high_c");
                data.for_1_low_f = dataMapItem.getDataMap().getString("for_1_low_f");
                data.for_1_high_f = dataMapItem.getDataMap().getString("for_1_high_f");
                data.for_1_icon = dataMapItem.getDataMap().getString("for_1_icon");
                data.for_2_low_c = dataMapItem.getDataMap().getString("for_2_low_c");
                data.for_2_high_c = dataMapItem.getDataMap().getString("for_2_high_c");
                data.for_2_low_f = dataMapItem.getDataMap().getString("for_2_low_f");
                data.for_2_high_f = dataMapItem.getDataMap().getString("for_2_high_f");
                data.for_2_icon = dataMapItem.getDataMap().getString("for_2_icon");
                data.for_3_low_c = dataMapItem.getDataMap().getString("for_3_low_c");
                data.for_3_high_c = dataMapItem.getDataMap().getString("for_3_high_c");
                data.for_3_low_f = dataMapItem.getDataMap().getString("for_3_low_f");
                data.for_3_high_f = dataMapItem.getDataMap().getString("for_3_high_f");
                data.for_3_icon = dataMapItem.getDataMap().getString("for_3_icon");
                sendWeather(data);
            }
            else if ("/configuration".equals(path)) {
                final DataMapItem dataMapItem = DataMapItem.fromDataItem(event.getDataItem());

                ConfigurationData data = new ConfigurationData();
                // The phone sends the left position; the helper is given the opposite flag through
                // setRight in sendConfigData.
                data.timePositionLeft = dataMapItem.getDataMap().getBoolean("time-position");
                data.timeFormat24 = dataMapItem.getDataMap().getBoolean("time-format");
                data.temperatureFormatCelsius = dataMapItem.getDataMap().getBoolean("temperature-format");
                data.clockLargeSize = dataMapItem.getDataMap().getBoolean("clock-large-size");
                // getInt returns 0 when the key is missing, so a missing colour becomes 0.
                data.clockTextColor = dataMapItem.getDataMap().getInt("clock-text-color");
                data.isShowBattery = dataMapItem.getDataMap().getBoolean("clock-show-battery");

                Logger.LOGD("onDataChanged: Configuration " +
                        data.timePositionLeft +
                    " . " + data.timeFormat24 +
                    " . " + data.temperatureFormatCelsius +
                    " . " + data.clockLargeSize +
                    " . " + data.isShowBattery +
                    " . " + data.clockTextColor);
                sendConfigData(data);
            }
            else if ("/second-screen".equals(path)) {
                final DataMapItem dataMapItem = DataMapItem.fromDataItem(event.getDataItem());

                ConfSecondScreen data = new ConfSecondScreen();
                // real-call is the only field this path carries.
                data.realCall = dataMapItem.getDataMap().getBoolean("real-call");
                Logger.LOGD("onDataChanged: second screen ");
                sendConfigSecondScreen(data);
            }
            else if ("/events".equals(path)) {
                final DataMapItem dataMapItem = DataMapItem.fromDataItem(event.getDataItem());

                Event eventCalendar = new Event();
                // event-order picks the storage slot in saveEvent: 0 selects the first slot, and
                // any other value selects the second.
                eventCalendar.id = dataMapItem.getDataMap().getInt("event-order");
                eventCalendar.title = dataMapItem.getDataMap().getString("event-title");
                eventCalendar.start = dataMapItem.getDataMap().getLong("event-start");
                eventCalendar.end = dataMapItem.getDataMap().getLong("event-end");
                eventCalendar.color = dataMapItem.getDataMap().getString("event-color");
                eventCalendar.allDay = dataMapItem.getDataMap().getBoolean("event-allday");

                Logger.LOGD("onDataChanged: events " + eventCalendar.id + " . " + eventCalendar.title);
                saveEvent(eventCalendar);
            }
            else if ("/config-boolean-field".equals(path)) {
                final DataMapItem dataMapItem = DataMapItem.fromDataItem(event.getDataItem());

                // The field number is only meaningful with its path. Field 2 here is the wifi
                // status, while under /config-int-field it is the awake value.
                int field = dataMapItem.getDataMap().getInt("field");
                boolean value = dataMapItem.getDataMap().getBoolean("value");
                processFieldConfig(field, value);
            }
            else if ("/config-int-field".equals(path)) {
                final DataMapItem dataMapItem = DataMapItem.fromDataItem(event.getDataItem());

                int field = dataMapItem.getDataMap().getInt("field");
                int value = dataMapItem.getDataMap().getInt("value");
                processFieldConfig(field, value);
            }
            else if ("/dimmed-mode".equals(path)){
                final DataMapItem dataMapItem = DataMapItem.fromDataItem(event.getDataItem());

                ConfigurationDimmed data = new ConfigurationDimmed();
                data.isShowBackground = dataMapItem.getDataMap().getBoolean("show-background");
                data.isShowBattery = dataMapItem.getDataMap().getBoolean("clock-show-battery");
                data.clockTextColor = dataMapItem.getDataMap().getInt("clock-text-color");

                Logger.LOGD("onDataChanged: dimmed mode " +
                        data.isShowBackground +
                        " . " + data.isShowBattery +
                        " . " + data.clockTextColor);
                sendConfigDimmedMode(data);
            }
            else if ("/contacts-photos".equals(path)) {
                Logger.LOGD("onDataChanged: contacts photos");
                final DataMapItem dataMapItem = DataMapItem.fromDataItem(event.getDataItem());

                // The asset loads wait for the data layer, which must not be done on the main
                // thread, so they run on a separate thread as the /mural branch does.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        processContactPhotos(dataMapItem);
                    }
                }).start();

            }
            else if ("/recent-calls".equals(path)) {
                Logger.LOGD("onDataChanged: recent calls");
                final DataMapItem dataMapItem = DataMapItem.fromDataItem(event.getDataItem());

                // No asset is involved, so this runs on the calling thread.
                processRecentCalls(dataMapItem);

            }
        }

    }

    /**
     * Message paths are matched exactly. The two battery paths have no leading slash and the
     * others do; an unknown path does nothing.
     */
    public void onMessageReceived(MessageEvent messageEvent) {

        Logger.LOGD( "onMessageReceived: " + messageEvent.getPath());
        if (messageEvent.getPath().equals("batteryMobile")){
            byte[] data = messageEvent.getData();

            // Only the first byte is used; a level of 0 to 100 fits in a signed byte unchanged.
            Logger.LOGD("mobile battery= " + data[0]);
            // Unlike the /batteryMobile data item, no invalidate follows, so the new value shows
            // on the next redraw.
            MuralWatchFaceService.mobileBattery = "" + data[0];

        }
        else if (messageEvent.getPath().equals("batteryWatch")){
            sendBatteryWatchToMobile();

        }
        else if(messageEvent.getPath().equals("/alarm-end-phone")) {
            finishFindPhoneActivity();
        }
        else if(messageEvent.getPath().equals("/phone-service")) {
            byte[] data = messageEvent.getData();
            // The first byte is handed to the service as is.
            ctx.notifyPhoneService(data[0]);
        }
        else if(messageEvent.getPath().equals("/pay-version")) {
            byte[] data = messageEvent.getData();
            // Any non-zero first byte enables the paid version, and only 0 disables it.
            Preferences.setPayVersion(ctx, (data[0] == 0)?false:true);
        }

    }

    /**
     * Send battery watchface info to mobile app
     */
    public void sendBatteryWatchToMobile(){

        IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        // Registering a null receiver for the sticky ACTION_BATTERY_CHANGED broadcast returns the
        // last battery intent without keeping any registration.
        Intent batteryStatus = ctx.registerReceiver(null, ifilter);

        // The raw level is sent without dividing by EXTRA_SCALE; for example a level of 85 becomes
        // the single byte 85.
        int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        byte[] data = new byte[1];
        data[0] = (byte)level;

        // The reply uses the same "batteryWatch" path that the phone used to ask.
        new SendMessageTask(mGoogleApiClient, ctx, "batteryWatch", data).execute();

    }


    /**
     * Weather configuration change received
     * @param data weather configuration to apply
     */
    private void sendWeatherConfig(WeatherDataConfig data) {
        boolean hideWeather = data.hideWeather;
        boolean hideForecast = data.hideForecast;
        // vibrateWeather is only stored in Preferences, while the two hide flags are also applied
        // to the helper at once.
        boolean vibrateWeather = data.vibrateWeather;
        Preferences.setHideWeather(ctx, hideWeather);
        Preferences.setHideForecast(ctx, hideForecast);
        Preferences.setVibrateWeather(ctx, vibrateWeather);
        ctx.helper.setHideWeather(hideWeather);
        ctx.helper.setHideForecast(hideForecast);
        ctx.invalidate();
        Utils.vibrateLight(ctx);
    }

    /**
     * Process the weather data received
     * @param data data to process
     */
    private void sendWeather(CityWeather data) {

        // A blank or single-space current temperature counts as no data, and the whole update is
        // dropped before the timestamp changes.
        if (data.cur_temp_c.equals("") || data.cur_temp_c.equals(" ")){
            Logger.LOGD("paseWeatherData empty data");
            return;
        }

        // Ignore updates arriving less than a minute after the last one
        if (System.currentTimeMillis() < Preferences.getTimeStampWeather(ctx) + 60000){
            Logger.LOGD("paseWeatherData REPEAT ");
            return;
        }

        // The timestamp is recorded before storing, so a second update within 60000 ms is ignored.
        // For example, with a stored value of 1000000, an update at 1059999 is ignored and one at
        // 1060000 is accepted.
        Preferences.setTimeStampWeather(ctx, System.currentTimeMillis());

        // 22 fields joined by "|" in a fixed order: current icon and current C/F, today's low/high
        // in C then F, then for days 1 to 3 the icon followed by low/high in C then F. A null
        // field is written as the text "null".
        String weatherData =    data.cur_icon + "|" +
                data.cur_temp_c + "|" +
                data.cur_temp_f + "|" +
                data.for_0_low_c + "|" +
                data.for_0_high_c + "|" +
                data.for_0_low_f + "|" +
                data.for_0_high_f + "|" +

                data.for_1_icon + "|" +
                data.for_1_low_c + "|" +
                data.for_1_high_c + "|" +
                data.for_1_low_f + "|" +
                data.for_1_high_f + "|" +

                data.for_2_icon + "|" +
                data.for_2_low_c + "|" +
                data.for_2_high_c + "|" +
                data.for_2_low_f + "|" +
                data.for_2_high_f + "|" +

                data.for_3_icon + "|" +
                data.for_3_low_c + "|" +
                data.for_3_high_c + "|" +
                data.for_3_low_f + "|" +
                data.for_3_high_f;

        Logger.LOGD("paseWeatherData " + weatherData);


        Preferences.setWeatherData(ctx, weatherData);
        // The helper receives the parsed object, while Preferences keeps only the joined string.
        ctx.helper.setWeatherData(data);
        ctx.invalidate();
        Utils.vibrateWeather(ctx);

    }

    /**
     * Change configuration
     * @param data data to process
     */
    private void sendConfigData(ConfigurationData data) {

        boolean timePositionLeft = data.timePositionLeft;
        boolean timeFormat24 = data.timeFormat24;
        boolean temperatureFormatCelsius = data.temperatureFormatCelsius;
        boolean clockLargeSize = data.clockLargeSize;
        int clockTextColor = data.clockTextColor;
        boolean isShowBattery = data.isShowBattery;

        // Every value is stored, but timeFormat24 is not passed to the helper here.
        Preferences.setTimepositionLeft(ctx, timePositionLeft);
        Preferences.setTimeFormat24(ctx, timeFormat24);
        Preferences.setTemperatureCelsius(ctx, temperatureFormatCelsius);
        Preferences.setClockLargeSize(ctx, clockLargeSize);
        Preferences.setClockTextColor(ctx, clockTextColor);
        Preferences.setClockShowBattery(ctx, isShowBattery);

        ctx.helper.setRight(!timePositionLeft);
        ctx.helper.setIsCelsius(temperatureFormatCelsius);
        ctx.helper.setBigSize(clockLargeSize);
        ctx.helper.setWatchTextColor(clockTextColor);
        // The same colour goes to both setters. calculateUpdatableValues runs after the size and
        // colour are set, and setShowBattery comes after it.
        ctx.helper.setColorSelected(clockTextColor);
        ctx.helper.calculateUpdatableValues();
        ctx.helper.setShowBattery(isShowBattery);
        ctx.invalidate();

    }



    private void finishFindPhoneActivity() {
        Intent intent = new Intent();
        // Sent through LocalBroadcastManager, so only receivers in this process registered for
        // "alarm-end" get it.
        intent.setAction("alarm-end");
        LocalBroadcastManager.getInstance(ctx).sendBroadcast(intent);
        Logger.LOGD( "finishFindPhoneActivity");
    }


    /**
     * Process second screen configuration
     * @param data second screen configuration to apply
     */
    private void sendConfigSecondScreen(ConfSecondScreen data) {
        // Not stored and no redraw; the helper alone holds this setting.
        ctx.helper.setConfigSecondScreen(data);
        Utils.vibrateLight(ctx);
    }

    /**
     * Save events information sent from phone app
     * @param eventCalendar event to store
     */
    private void saveEvent(Event eventCalendar) {
        Gson gson = new Gson();
        // Gson serializes the whole event, and the JSON string is what gets stored.
        String json = gson.toJson(eventCalendar);

        Logger.LOGD("saveEvent = " + eventCalendar.id);
        // Two slots only: id 0 goes to the first, and any other id, such as 1 or 5, overwrites the
        // second.
        if(eventCalendar.id == 0){
            Preferences.setEventDetail1(ctx, json);
        }
        else{
            Preferences.setEventDetail2(ctx, json);
        }
    }

    /**
     * Field 1 is persisted. Field 2 (the phone's wifi) is stored for the actions page and broadcast
     * in-process to it. Unknown fields still
     * vibrate.
     */
    private void processFieldConfig(int field, boolean value) {
        if (field == 1) {
            Preferences.setNotificationOnDisconnected(ctx, value);
        } else if (field == 2) {
            Preferences.setWifiStatus(ctx, value);
            Intent intent = new Intent();
            intent.setAction("WIFI_STATUS");
            intent.putExtra("WIFI_STATUS", value);
            LocalBroadcastManager.getInstance(ctx).sendBroadcast(intent);
        }
        // The vibration runs for every field number, including unknown ones.
        Utils.vibrateLight(ctx);
    }

    /**
     * Only field 2, the awake value, is stored; every other field number is ignored, but the watch
     * still vibrates.
     */
    private void processFieldConfig(int field, int value) {
        if (field == 2) {
            Preferences.setValueAwakeWatch(ctx, value);
        }
        Utils.vibrateLight(ctx);
    }


    /**
     * Stored in Preferences, applied to the helper in one call, then redrawn.
     */
    private void sendConfigDimmedMode(ConfigurationDimmed data) {

        Preferences.setDimmedShowBackground(ctx, data.isShowBackground);
        Preferences.setDimmedShowBattery(ctx, data.isShowBattery);
        Preferences.setDimmedTextColor(ctx, data.clockTextColor);

        ctx.helper.setConfigDimmedMode(data.isShowBackground, data.isShowBattery, data.clockTextColor);

        ctx.invalidate();
        Utils.vibrateLight(ctx);
    }

    /**
     * Four fixed contact slots mirror the phone. A present asset stores the photo and number,
     * while a missing asset deletes the photo and clears the number. Runs off the main thread,
     * as the asset loads wait.
     */
    private void processContactPhotos(DataMapItem dataMapItem) {
        Asset photoAsset = dataMapItem.getDataMap().getAsset("contact-photo-1");
        String number = dataMapItem.getDataMap().getString("contact-number-1");
        Bitmap photo;
        // The number is saved only together with a present photo; when the photo is missing, the
        // slot's number is set to null whatever the item holds.
        if (photoAsset != null) {
            photo = WearUtils.loadBitmapFromAsset(mGoogleApiClient, photoAsset);
            StorePhoto.savePhotoContact(ctx, photo, 1);
            Preferences.setNumberCallContact1(ctx, number);
        }
        else{
            StorePhoto.deleteContact(ctx, 1);
            Preferences.setNumberCallContact1(ctx, null);
        }

        photoAsset = dataMapItem.getDataMap().getAsset("contact-photo-2");
        number = dataMapItem.getDataMap().getString("contact-number-2");
        if (photoAsset != null) {
            photo = WearUtils.loadBitmapFromAsset(mGoogleApiClient, photoAsset);
            StorePhoto.savePhotoContact(ctx, photo, 2);
            Preferences.setNumberCallContact2(ctx, number);
        }
        else{
            StorePhoto.deleteContact(ctx, 2);
            Preferences.setNumberCallContact2(ctx, null);
        }

        photoAsset = dataMapItem.getDataMap().getAsset("contact-photo-3");
        number = dataMapItem.getDataMap().getString("contact-number-3");
        if (photoAsset != null) {
            photo = WearUtils.loadBitmapFromAsset(mGoogleApiClient, photoAsset);
            StorePhoto.savePhotoContact(ctx, photo, 3);
            Preferences.setNumberCallContact3(ctx, number);
        }
        else{
            StorePhoto.deleteContact(ctx, 3);
            Preferences.setNumberCallContact3(ctx, null);
        }

        photoAsset = dataMapItem.getDataMap().getAsset("contact-photo-4");
        number = dataMapItem.getDataMap().getString("contact-number-4");
        if (photoAsset != null) {
            photo = WearUtils.loadBitmapFromAsset(mGoogleApiClient, photoAsset);
            StorePhoto.savePhotoContact(ctx, photo, 4);
            Preferences.setNumberCallContact4(ctx, number);
        }
        else{
            StorePhoto.deleteContact(ctx, 4);
            Preferences.setNumberCallContact4(ctx, null);
        }

        // A single vibration after all four slots are updated.
        Utils.vibrateLight(ctx);
    }

    private void processRecentCalls(DataMapItem dataMapItem) {
        // The byte array is stored under a key equal to the path. It is unmarshalled through the
        // RecentCalls Parcelable CREATOR and saved again as Gson JSON; there is no redraw or
        // vibration.
        byte[] data = dataMapItem.getDataMap().getByteArray("/recent-calls");
        RecentCalls rcs = ParcelableUtil.unmarshall(data, RecentCalls.CREATOR);

        Gson gson = new Gson();
        String json = gson.toJson(rcs);

        Preferences.setRecentCalls(ctx, json);

        Logger.LOGD("processRecentCalls");
    }
}
