/*
 * Static helpers used by the rest of the app. They send analytics events through the application's
 * tracker and answer network and package questions. They also build a key bound to the device,
 * grey a bitmap, read web service answers into a string, format durations and vibrate. The Random
 * is the only static state, and only getRandomNumber uses it.
 */
package com.brimeza.wear.muralwatchface.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Vibrator;
import android.provider.Settings;

import com.brimeza.wear.muralwatchface.MuralApplication;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.security.MessageDigest;
import java.util.Random;

import static com.brimeza.wear.muralwatchface.utils.Logger.LOGD;

/**
 * Helpers shared by the phone app and the watch face.
 */
public class Utils {

    /**
     * One generator is kept for the whole process and shared by every call to getRandomNumber.
     */
    private static final Random random = new Random();

    /**
     * Sends an analytics event through the application's tracker.
     */
    public static void sendTracking(Context ctx, String category, String action, String label) {
        // Without a context, or when the application is not MuralApplication, there is no tracker,
        // so the event is only logged.
        if (ctx == null || !(ctx.getApplicationContext() instanceof MuralApplication)) {
            LOGD("sendTracking without tracker: " + category + " " + action + " " + label);
            return;
        }
        // getTracker creates the tracker on its first call and returns the same one after that.
        Tracker t = ((MuralApplication) ctx.getApplicationContext()).getTracker(MuralApplication.TrackerName.APP_TRACKER);
        t.send(new HitBuilders.EventBuilder()
                .setCategory(category)
                .setAction(action)
                .setLabel(label)
                .build());
    }

    public static boolean isConnected(Context ctx) {
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo gives null when there is no active network, and that counts as not
        // connected.
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }

    public static String getVersionName(Context ctx) {
        try {
            return ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // When the package is not found, the name is "" and the code is 0.
            return "";
        }
    }

    public static int getVersionCode(Context ctx) {
        try {
            return ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /**
     * Key bound to this device and app: a SHA-256 of the device's ANDROID_ID and the package
     * name, so a stored pay key copied to another device does not match there.
     */
    public static String getKey(Context ctx) {
        String deviceId = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (deviceId == null || deviceId.isEmpty()) {
            // The build fingerprint is the same on devices of the same build, so the key is then
            // less specific to one device.
            deviceId = Build.FINGERPRINT;
        }
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            // The hashed text is the device id, a colon and the package name.
            byte[] hash = digest.digest((deviceId + ":" + ctx.getPackageName()).getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : hash) {
                // Masking turns each byte into 0 to 255, so every byte gives exactly two hex
                // digits. The 32-byte hash therefore gives 64 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            // The exception is rethrown unchecked, so callers get no fallback key.
            throw new IllegalStateException(e);
        }
    }

    /**
     * @return a number from 0 to max - 1
     */
    public static int getRandomNumber(int max) {
        // nextInt throws IllegalArgumentException when max is 0 or less.
        return random.nextInt(max);
    }

    public static Bitmap greyScaler(Bitmap bmpOriginal) {
        // The result is a new ARGB_8888 bitmap of the same size, and the original is left
        // unchanged.
        Bitmap bmpGrey = Bitmap.createBitmap(bmpOriginal.getWidth(), bmpOriginal.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bmpGrey);
        Paint paint = new Paint();
        ColorMatrix cm = new ColorMatrix();
        cm.setSaturation(0);
        paint.setColorFilter(new ColorMatrixColorFilter(cm));
        c.drawBitmap(bmpOriginal, 0, 0, paint);
        return bmpGrey;
    }

    /**
     * Last segment of a path or url, e.g. "file:///sdcard/Mural/cropped.jpg" gives "cropped.jpg".
     */
    public static String getNameFile(String path) {
        // Without a slash, lastIndexOf is -1 and the whole string is returned. A path ending in a
        // slash gives "".
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public static String getPrintStackTrace(Exception e) {
        StringWriter sw = new StringWriter();
        e.printStackTrace(new PrintWriter(sw));
        return sw.toString();
    }

    /**
     * Headers of the JSON web service requests.
     */
    public static void setRequestProperty(HttpURLConnection httpUrlConnection) {
        httpUrlConnection.setRequestProperty("Accept", "application/json");
        httpUrlConnection.setRequestProperty("Accept-Charset", "UTF-8");
    }

    public static String getStringFromInputStream(InputStream is) throws IOException {
        BufferedReader br = new BufferedReader(new InputStreamReader(is, "UTF-8"));
        StringBuilder sb = new StringBuilder();
        String line;
        while ((line = br.readLine()) != null) {
            // readLine drops line endings and each line gets '\n' back, so "a\r\nb" gives
            // "a\nb\n".
            sb.append(line).append('\n');
        }
        return sb.toString();
    }

    /**
     * Milliseconds as hours and minutes: 9,000,000 gives "2 h 30 m".
     */
    public static String timeStampToHour(long millis) {
        // Integer division drops leftover seconds, so 59,999 gives "0 h 0 m".
        long minutes = millis / 60000;
        return (minutes / 60) + " h " + (minutes % 60) + " m";
    }

    public static void vibrateLight(Context ctx) {
        Vibrator v = (Vibrator) ctx.getSystemService(Context.VIBRATOR_SERVICE);
        if (v != null) {
            // A single 100 ms pulse.
            v.vibrate(100);
        }
    }

    /**
     * Vibrates for a weather update, only when weather vibration is on.
     */
    public static void vibrateWeather(Context ctx) {
        if (Preferences.getVibrateWeather(ctx)) {
            Vibrator v = (Vibrator) ctx.getSystemService(Context.VIBRATOR_SERVICE);
            if (v != null) {
                // The pattern waits 0 ms, vibrates 200 ms, pauses 150 ms and vibrates 200 ms. The
                // repeat index -1 plays it once.
                v.vibrate(new long[]{0, 200, 150, 200}, -1);
            }
        }
    }
}
