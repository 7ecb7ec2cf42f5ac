/*
 * Turns the app's settings, photos, weather and recent calls into Wearable data-layer items, each
 * under its own fixed path, and also sends one-off messages and reads nodes and assets back.
 * Photos become PNG assets through createAssetFromBitmap, and recent calls become a marshalled
 * byte array. Every sender ends in putDataItem, which hands the request to DataApi without
 * waiting, so a failed put is never reported to the caller. getNodes and loadBitmapFromAsset are
 * the two blocking readers, and a node id from getNodes is what sendDataToMobile needs. The class
 * keeps no state; each method works only with the GoogleApiClient it is given.
 */
package com.brimeza.wear.muralwatchface.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.brimeza.wear.muralwatchface.object.CallContactsData;
import com.brimeza.wear.muralwatchface.object.ConfSecondScreen;
import com.brimeza.wear.muralwatchface.object.ConfigurationData;
import com.brimeza.wear.muralwatchface.object.ConfigurationDimmed;
import com.brimeza.wear.muralwatchface.object.RecentCalls;
import com.brimeza.wear.muralwatchface.weather.CityWeather;
import com.brimeza.wear.muralwatchface.weather.WeatherData;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.Asset;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.PutDataMapRequest;
import com.google.android.gms.wearable.Wearable;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Collection;
import java.util.HashSet;

import static com.brimeza.wear.muralwatchface.utils.Logger.LOGD;

/**
 * Writers of the data items and messages between phone and watch. Paths and keys are the ones
 * MuralWatchFaceServiceMsg reads. Data items are put without waiting for the result, as most
 * callers run on the main thread.
 */
public class WearUtils {

    /**
     * Writes one int under key at any path; unlike sendBitmap it adds no timestamp, so sending the
     * same value again leaves the item as it was.
     */
    public static void putDataItemInt(GoogleApiClient client, String path, String key, int value) {
        PutDataMapRequest req = PutDataMapRequest.create(path);
        req.getDataMap().putInt(key, value);
        putDataItem(client, req);
    }

    /**
     * Sends a background photo. vibrate asks the watch to vibrate once it is applied.
     */
    public static void sendBitmap(GoogleApiClient client, Bitmap bitmap, boolean vibrate) {
        // The photo and flag replace whatever background item was last put at MURAL_PATH, since a
        // data item is identified by its path.
        PutDataMapRequest req = PutDataMapRequest.create(Constants.MURAL_PATH);
        req.getDataMap().putAsset(Constants.MURAL_KEY, createAssetFromBitmap(bitmap));
        req.getDataMap().putBoolean(Constants.VIBRATE, vibrate);
        // The same photo sent again must still change the item, so that the watch answers
        req.getDataMap().putLong("time", System.currentTimeMillis());
        putDataItem(client, req);
    }

    /**
     * Only the three display switches of WeatherData go here; the temperatures and icons travel
     * separately through sendWeatherToWatch under SEND_WEATHER_PATH.
     */
    public static void sendWeatherConfigToWatch(GoogleApiClient client, WeatherData weather) {
        PutDataMapRequest req = PutDataMapRequest.create(Constants.WEATHER_PATH);
        DataMap map = req.getDataMap();
        map.putBoolean(Constants.HIDE_WEATHER_KEY, weather.hideWeather);
        map.putBoolean(Constants.HIDE_FORECAST_KEY, weather.hideForecast);
        map.putBoolean(Constants.VIBRATE_WEATHER_KEY, weather.vibrateWeather);
        putDataItem(client, req);
    }

    /**
     * CLOCK_TEXT_COLOR and CLOCK_SHOW_BATTERY are also written by sendConfigDimmedMode, but under
     * DIMMED_MODE_PATH, so the normal and dimmed values stay apart because the paths differ.
     */
    public static void sendConfigDataToWatch(GoogleApiClient client, ConfigurationData data) {
        PutDataMapRequest req = PutDataMapRequest.create(Constants.CONFIGURATION_PATH);
        DataMap map = req.getDataMap();
        map.putBoolean(Constants.TIME_POSITION_KEY, data.timePositionLeft);
        map.putBoolean(Constants.TIME_FORMAT_KEY, data.timeFormat24);
        map.putBoolean(Constants.TEMPERATURE_FORMAT_KEY, data.temperatureFormatCelsius);
        map.putBoolean(Constants.CLOCK_LARGE_SIZE, data.clockLargeSize);
        map.putInt(Constants.CLOCK_TEXT_COLOR, data.clockTextColor);
        map.putBoolean(Constants.CLOCK_SHOW_BATTERY, data.isShowBattery);
        putDataItem(client, req);
    }

    public static void sendConfigSecondScreenToWatch(GoogleApiClient client, ConfSecondScreen data) {
        PutDataMapRequest req = PutDataMapRequest.create(Constants.SECOND_SCREEN_PATH);
        req.getDataMap().putBoolean("real-call", data.realCall);
        // Same reason as in sendBitmap: the timestamp makes each call a change even when realCall
        // has not changed.
        req.getDataMap().putLong("time", System.currentTimeMillis());
        putDataItem(client, req);
    }

    /**
     * Boolean field 1: notification when the phone is away; 2: wifi status.
     */
    public static void sendConfigFieldToWatch(GoogleApiClient client, int field, boolean value) {
        // Boolean and int fields use different paths, so their numbers may overlap: field 2 here
        // is the wifi status, while field 2 in the int overload is the keep-awake seconds.
        PutDataMapRequest req = PutDataMapRequest.create(Constants.CONFIG_BOOLEAN_FIELD_PATH);
        req.getDataMap().putInt("field", field);
        req.getDataMap().putBoolean("value", value);
        putDataItem(client, req);
    }

    /**
     * Int field 2: seconds the watch is kept awake (-1 for the default).
     */
    public static void sendConfigFieldToWatch(GoogleApiClient client, int field, int value) {
        // Java picks this overload for an int value and the other one for a boolean. The
        // argument's type therefore decides which path and which meaning field has, e.g. (client,
        // 2, 30) versus (client, 2, true).
        PutDataMapRequest req = PutDataMapRequest.create(Constants.CONFIG_INT_FIELD_PATH);
        req.getDataMap().putInt("field", field);
        req.getDataMap().putInt("value", value);
        putDataItem(client, req);
    }

    /**
     * Sends the dimmed-mode subset; it shares two key names with sendConfigDataToWatch, so the
     * watch must tell the two apart by path.
     */
    public static void sendConfigDimmedMode(GoogleApiClient client, ConfigurationDimmed config) {
        PutDataMapRequest req = PutDataMapRequest.create(Constants.DIMMED_MODE_PATH);
        DataMap map = req.getDataMap();
        map.putBoolean(Constants.SHOW_BACKGROUND, config.isShowBackground);
        map.putBoolean(Constants.CLOCK_SHOW_BATTERY, config.isShowBattery);
        map.putInt(Constants.CLOCK_TEXT_COLOR, config.clockTextColor);
        putDataItem(client, req);
    }

    /**
     * A slot without photo has no asset, which tells the watch to empty that slot.
     */
    public static void sendCallContacts(GoogleApiClient client, CallContactsData data) {
        // Each of the four slots is filled by putContact. A slot with a null photo gets neither
        // key, so its number is dropped even when one is set.
        PutDataMapRequest req = PutDataMapRequest.create(Constants.CONTACTS_PHOTOS);
        DataMap map = req.getDataMap();
        putContact(map, Constants.CONTACT_PHOTO_1, Constants.CONTACT_NUMBER_1, data.contact1, data.contactNumber1);
        putContact(map, Constants.CONTACT_PHOTO_2, Constants.CONTACT_NUMBER_2, data.contact2, data.contactNumber2);
        putContact(map, Constants.CONTACT_PHOTO_3, Constants.CONTACT_NUMBER_3, data.contact3, data.contactNumber3);
        putContact(map, Constants.CONTACT_PHOTO_4, Constants.CONTACT_NUMBER_4, data.contact4, data.contactNumber4);
        putDataItem(client, req);
    }

    private static void putContact(DataMap map, String photoKey, String numberKey, Bitmap photo, String number) {
        // Both keys depend on the photo alone. For example, contact2 == null with a number present
        // writes nothing for slot 2, which the watch reads as an empty slot.
        if (photo != null) {
            map.putAsset(photoKey, createAssetFromBitmap(photo));
            map.putString(numberKey, number);
        }
    }

    /**
     * The calls go as the bytes of the RecentCalls parcel, under a key equal to the path. rnd is
     * changed on each send so that the watch is told even when the list is the same.
     */
    public static void sendRecentCalls(GoogleApiClient client, RecentCalls rcs) {
        // A null list only logs, and the watch keeps the last list it received.
        if (rcs == null) {
            LOGD("sendRecentCalls: nothing to send");
            return;
        }
        // The stamp is set on the caller's own object before marshalling, so it is part of the
        // bytes; doing it after marshall would send the old value.
        rcs.rnd = System.currentTimeMillis();
        PutDataMapRequest req = PutDataMapRequest.create(Constants.RECENT_CALLS);
        req.getDataMap().putByteArray(Constants.RECENT_CALLS, ParcelableUtil.marshall(rcs));
        putDataItem(client, req);
    }

    /**
     * Every forecast string is copied by its own key. The "cur_humidity" literal has no Constants
     * entry, so the reader must use the same literal.
     */
    public static void sendWeatherToWatch(GoogleApiClient client, CityWeather data) {
        PutDataMapRequest req = PutDataMapRequest.create(Constants.SEND_WEATHER_PATH);
        DataMap map = req.getDataMap();
        map.putString(Constants.CUR_TEMP_C_KEY, data.cur_temp_c);
        map.putString(Constants.CUR_TEMP_F_KEY, data.cur_temp_f);
        map.putString(Constants.CUR_ICON, data.cur_icon);
        map.putString("cur_humidity", data.cur_humidity);
        map.putString(Constants.FOR_0_LOW_C, data.for_0_low_c);
        map.putString(Constants.FOR_0_HIGH_C, data.for_0_high_c);
        map.putString(Constants.FOR_0_LOW_F, data.for_0_low_f);
        map.putString(Constants.FOR_0_HIGH_F, data.for_0_high_f);
        map.putString(Constants.FOR_1_LOW_C, data.for_1_low_c);
        map.putString(Constants.FOR_1_HIGH_C, data.for_1_high_c);
        map.putString(Constants.FOR_1_LOW_F, data.for_1_low_f);
        map.putString(Constants.FOR_1_HIGH_F, data.for_1_high_f);
        map.putString(Constants.FOR_1_ICON, data.for_1_icon);
        map.putString(Constants.FOR_2_LOW_C, data.for_2_low_c);
        map.putString(Constants.FOR_2_HIGH_C, data.for_2_high_c);
        map.putString(Constants.FOR_2_LOW_F, data.for_2_low_f);
        map.putString(Constants.FOR_2_HIGH_F, data.for_2_high_f);
        map.putString(Constants.FOR_2_ICON, data.for_2_icon);
        map.putString(Constants.FOR_3_LOW_C, data.for_3_low_c);
        map.putString(Constants.FOR_3_HIGH_C, data.for_3_high_c);
        map.putString(Constants.FOR_3_LOW_F, data.for_3_low_f);
        map.putString(Constants.FOR_3_HIGH_F, data.for_3_high_f);
        map.putString(Constants.FOR_3_ICON, data.for_3_icon);
        putDataItem(client, req);
    }

    /**
     * Ids of the connected nodes. Blocks: call it off the main thread.
     */
    public static Collection<String> getNodes(GoogleApiClient client) {
        // A set, so a repeated id collapses to one entry; it is empty when no node is connected.
        // await() blocks until the node list arrives.
        HashSet<String> results = new HashSet<String>();
        for (Node node : Wearable.NodeApi.getConnectedNodes(client).await().getNodes()) {
            results.add(node.getId());
        }
        return results;
    }

    /**
     * Sends a message to one node without waiting for the result.
     */
    public static void sendDataToMobile(GoogleApiClient client, String nodeId, String path, byte[] data) {
        LOGD("sendDataToMobile: " + nodeId + " .. " + path);
        // The PendingResult is dropped, so a message to a node that has gone away fails without
        // notice here.
        Wearable.MessageApi.sendMessage(client, nodeId, path, data);
    }

    /**
     * Reads the photo of an asset. Blocks until the asset is fetched.
     */
    public static Bitmap loadBitmapFromAsset(GoogleApiClient client, Asset asset) {
        // A null asset is rejected before any blocking call is made.
        if (asset == null) {
            throw new IllegalArgumentException("Asset must be non-null");
        }
        // await() blocks until the data layer answers. A null stream means it has no such asset,
        // and the caller then gets null, as it also does when decodeStream cannot decode the
        // bytes.
        InputStream assetInputStream = Wearable.DataApi.getFdForAsset(client, asset).await().getInputStream();
        if (assetInputStream == null) {
            LOGD("loadBitmapFromAsset: unknown asset");
            return null;
        }
        return BitmapFactory.decodeStream(assetInputStream);
    }

    private static Asset createAssetFromBitmap(Bitmap bitmap) {
        ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
        // PNG is lossless and ignores the quality value. The whole image is held in memory as one
        // byte array before the asset is made.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteStream);
        return Asset.createFromBytes(byteStream.toByteArray());
    }

    private static void putDataItem(GoogleApiClient client, PutDataMapRequest req) {
        // asPutDataRequest freezes the map as it stands now, so all keys must be put before this
        // call.
        Wearable.DataApi.putDataItem(client, req.asPutDataRequest());
    }
}
