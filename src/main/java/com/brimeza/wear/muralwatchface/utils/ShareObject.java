package com.brimeza.wear.muralwatchface.utils;

import android.util.Base64;

import com.brimeza.wear.muralwatchface.fivehundredpx.FiveHundredPxService.Photo;
import com.google.gson.Gson;

import java.nio.charset.Charset;

import static com.brimeza.wear.muralwatchface.utils.Logger.LOGD;

/**
 * Turns a photo into text that can be shared, and that text back into the photo: Base64 of the
 * photo's JSON.
 */
public class ShareObject {

    private static final Charset UTF8 = Charset.forName("UTF-8");

    public static String encode(Photo photo) {
        String json = new Gson().toJson(photo);
        return Base64.encodeToString(json.getBytes(UTF8), Base64.NO_WRAP);
    }

    /**
     * @return the photo, or null when the text is not a shared photo (or has no image url)
     */
    public static Photo decode(String data) {
        try {
            String json = new String(Base64.decode(data.trim(), Base64.DEFAULT), UTF8);
            Photo photo = new Gson().fromJson(json, Photo.class);
            if (photo == null || photo.images == null || photo.images.isEmpty()
                    || photo.images.get(0) == null || photo.images.get(0).url == null
                    || photo.images.get(0).url.isEmpty()) {
                return null;
            }
            // The photo is not on this user's watch
            photo.onWatch = false;
            return photo;
        } catch (Exception e) {
            LOGD("ShareObject decode failed: " + e.toString());
            return null;
        }
    }
}
