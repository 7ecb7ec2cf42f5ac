/*
 * Drives settings on the phone's home screen and checks the watch face's result: its layout fields
 * in MuralWatchValues, the pixels of host.frame(), and what the watch stored. start fixes the
 * order: web services if the property is unset, reset of the static phone battery, phone host,
 * optional paid store, watch host, a wait for the watch's name, then home and a wait for the
 * "connected" subtitle. ProgressShadow records the progress indicator, and one test uses it to see
 * when a send has finished. The 320 dp square qualifier gives a watch-sized screen.
 */
package com.brimeza.wear.muralwatchface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.brimeza.wear.muralwatchface.activity.SelectColorClockActivity;
import com.brimeza.wear.muralwatchface.fivehundredpx.FiveHundredPxService;
import com.brimeza.wear.muralwatchface.fivehundredpx.FiveHundredPxService.Photo;
import com.brimeza.wear.muralwatchface.pro.R;
import com.brimeza.wear.muralwatchface.utils.Preferences;
import com.brimeza.wear.muralwatchface.utils.StoreClass;
import com.brimeza.wear.muralwatchface.utils.StorePhoto;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

/** Phone screens → data layer → watch face: murals, clock, dimmed mode, weather flags, find phone and keep awake, batteries. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w320dp-h320dp", shadows = PhoneToWatchTest.ProgressShadow.class)
public class PhoneToWatchTest extends LinkHostData {

    /**
     * The home screen opened by start, which every test calls first.
     */
    private MuralHomeActivity home;

    /** The phone's services, the paid store when asked (test code only), the watch, then the home screen. */
    private void start(boolean paid) throws Exception {
        // Web services start only when no property is already set.
        if (System.getProperty("mural.webservices.url") == null)
            Host.startWebServices();
        // A static that outlives each test. Emptied so battery checks wait for a fresh value.
        MuralWatchFaceService.mobileBattery = "";
        host.startPhone();
        if (paid)
            bindStore(new PaidStore());
        host.startWatch();
        // The watch's name in preferences shows the watch has connected and sent its details.
        waitFor(() -> !Preferences.getNameDeviceWear(app).isEmpty());
        home = Robolectric.buildActivity(MuralHomeActivity.class).setup().get();
        // Home reports the connection in its action bar subtitle.
        waitFor(() -> home.getActionBar().getSubtitle().toString().startsWith(app.getString(R.string.connected)));
    }

    /**
     * An own 40×40 red photo, stored as favorite 77, is sent with greyscale on. The stored image
     * is grey (R = G = B > 0), the frame's centre shows it, and the row's watch button turns
     * inverse.
     */
    @Test
    public void muralGoesToTheWatchInGreyAndIsAcknowledged() throws Exception {
        Bitmap red = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        File file = new File(app.getFilesDir(), "own.png");
        FileOutputStream out = new FileOutputStream(file);
        red.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        Photo photo = new Photo();
        photo.id = 77;
        photo.images.get(0).url = "file://" + file.getAbsolutePath();
        photo.favorite = true;
        photo.user = new FiveHundredPxService.User();
        // Stored before start, so home loads it as a favorite.
        StoreClass.serializeFavorite(app, new ArrayList<Photo>(Arrays.asList(photo)));
        start(true);
        click(R.id.switchGreyscale);

        ListView murals = home.findViewById(R.id.mural_listview);
        waitFor(() -> murals.getAdapter().getCount() > 0); // the 500px list has loaded: its progress is over
        // Reset after the mural list's own progress, so only the send's progress is awaited below.
        ProgressShadow.visible = null;
        favoriteRowWatchButton().performClick();
        waitFor(() -> ProgressShadow.visible == Boolean.FALSE);

        int stored = StorePhoto.readCurrentPhoto(app).getPixel(20, 20);
        // Grey means equal channels. The red > 0 check rules out black.
        assertTrue(Color.red(stored) > 0 && Color.red(stored) == Color.green(stored) && Color.green(stored) == Color.blue(stored));
        Bitmap frame = host.frame();
        assertEquals(stored, frame.getPixel(frame.getWidth() / 2, frame.getHeight() / 2));
        assertEquals(77, Preferences.getMuralIdOnWatch(app));
        ImageView mark = favoriteRowWatchButton();
        assertEquals(R.drawable.button_watch_inv, shadowOf(mark.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void clockSettingsMoveTheWatchClock() throws Exception {
        start(false);
        // Read before the toggle, so the test passes with either default.
        boolean format24 = Preferences.getTimeFormat24(app);
        click(R.id.switchTimePosition);
        click(R.id.switchTimeFormat);
        click(R.id.switchClockLargeSize);
        // Colour button, colour 4, request code 9.
        pickColour(R.id.btTextColor, R.id.Bt_TextColor4, 9);
        Bitmap frame = host.frame();

        // The time moved to the right half.
        assertTrue(MuralWatchValues.hourClockLeft > frame.getWidth() / 2);
        // Large size, within 1 px.
        assertEquals(app.getResources().getDimension(R.dimen.hourClock_big), MuralWatchValues.hourClockSize, 1);
        assertEquals(!format24, Preferences.getTimeFormat24(app));
        // More than 20 pixels in colour 4, so the picked colour is drawn.
        assertTrue(count(frame, app.getColor(R.color.Color_4)) > 20);
    }

    @Test
    public void dimmedSettingsChangeTheAmbientFrame() throws Exception {
        // Background shown in ambient mode, the battery shown when dimmed, and colour 2 for dimmed
        // text.
        start(false);
        click(R.id.switchShowBackground);
        click(R.id.switchShowBatteryDimmed);
        pickColour(R.id.btTextColorDimmed, R.id.Bt_TextColor2, 10);
        // Switches the engine to ambient, so the frame is the dimmed one.
        host.engine.onAmbientModeChanged(true);
        Bitmap frame = host.frame();

        assertNotEquals(Color.BLACK, frame.getPixel(frame.getWidth() / 2, frame.getHeight() / 2));
        assertTrue(count(frame, app.getColor(R.color.Color_2)) > 20);
        // The battery box's centre is compared with a pixel near the left edge at mid-height.
        assertEquals(frame.getPixel(2, frame.getHeight() / 2), frame.getPixel(MuralWatchValues.bkgBatteryLeft
                + MuralWatchValues.bkgBatteryWidth / 2, MuralWatchValues.bkgBatteryTop + MuralWatchValues.bkgBatteryHeight / 2));
    }

    @Test
    public void paidWeatherFlagsHideWeatherAndForecast() throws Exception {
        start(true);
        Bitmap before = host.frame();
        click(R.id.switchHideWeather);
        click(R.id.switchHideForecast);
        Bitmap after = host.frame();

        // Centres of the day-1 forecast box and of the current-weather box.
        int x = MuralWatchValues.bkgWeatherDay1Left + MuralWatchValues.bkgWeatherWidth / 2, y = MuralWatchValues.bkgWeatherDay1Top + MuralWatchValues.bkgWeatherHeight / 2;
        int nx = MuralWatchValues.bkgWeatherNowLeft + MuralWatchValues.bkgWeatherWidth / 2, ny = MuralWatchValues.bkgWeatherNowTop + MuralWatchValues.bkgWeatherHeight / 2;
        assertNotEquals(before.getPixel(x, y), after.getPixel(x, y));
        assertNotEquals(before.getPixel(nx, ny), after.getPixel(nx, ny));
    }

    @Test
    public void findPhoneAndKeepAwakeReachTheWatch() throws Exception {
        start(true);
        home.findViewById(R.id.switchFindPhone).performClick();
        home.findViewById(R.id.switchAwake).performClick();
        ((SeekBar) home.findViewById(R.id.seekBarAwake)).setProgress(10);
        // Phone and watch share one preferences file here: undo the phone's own writes before the
        // data items are delivered, so that only what the watch stores is read below.
        Preferences.setNotificationOnDisconnected(app, true);
        // -1 here, so a later 10 can only be the watch's write.
        Preferences.setValueAwakeWatch(app, -1);
        Host.idle();

        // False here comes from the watch, which was told by the find-phone switch.
        assertFalse(Preferences.getNotificationOnDisconnected(app));
        assertEquals(10, Preferences.getValueAwakeWatch(app));
        // reopened, the settings show the time the watch keeps awake, as the seek bar did
        Preferences.setValueAwakeWatch(app, 20);
        MuralHomeActivity reopened = Robolectric.buildActivity(MuralHomeActivity.class).setup().get();
        // A stored 20 shows as "25", so the text is derived from the value, not copied.
        assertEquals("25", ((TextView) reopened.findViewById(R.id.valueAwake)).getText().toString());
    }

    @Test
    public void batteriesShownOnBothSides() throws Exception {
        start(false);
        // The subtitle joins the connection state, the battery level and the device's name.
        assertEquals(app.getString(R.string.connected) + " - 80% - robolectric", home.getActionBar().getSubtitle());
        assertEquals("80", MuralWatchFaceService.mobileBattery);
        Bitmap before = host.frame();
        // Sends a new battery level of 35.
        Host.battery(35, 0);
        waitFor(() -> "35".equals(MuralWatchFaceService.mobileBattery));
        // The phone's level strip must change once 35 arrives.
        assertFalse(phoneLevel(before).sameAs(phoneLevel(host.frame())));
    }

    private ImageView favoriteRowWatchButton() {
        ListView favorites = home.findViewById(R.id.favorite_listview);
        // Unspecified size specs, then a layout tall enough that row 0 exists as a child.
        favorites.measure(0, 0);
        favorites.layout(0, 0, 320, 2000);
        return favorites.getChildAt(0).findViewById(R.id.mural_watch);
    }

    private void click(int id) {
        home.findViewById(id).performClick();
        Host.idle();
    }

    /** The colour button opens the picker for its request code; the picked colour comes back as its result. */
    private void pickColour(int button, int colour, int requestCode) {
        // The click opens the colour picker for its request code.
        click(button);
        ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(requestCode, started.requestCode);
        SelectColorClockActivity picker = Robolectric.buildActivity(SelectColorClockActivity.class, started.intent).setup().get();
        picker.findViewById(colour).performClick();
        shadowOf(home).receiveResult(started.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        Host.idle();
    }

    /** Background threads (message tasks, asset load) post to the main looper: wait for them, bounded. */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 200 rounds, each a 50 ms sleep and then Host.idle, about 10 s in all.
        assertTrue(poll(200, 50, Host::idle, done));
    }

    /** The lower line of the battery circle, where the face draws the phone's level. */
    private static Bitmap phoneLevel(Bitmap frame) {
        // Top = batteryMobileTop − batteryTextSize, height = batteryTextSize: the text line whose
        // bottom is batteryMobileTop.
        return Bitmap.createBitmap(frame, MuralWatchValues.bkgBatteryLeft, MuralWatchValues.batteryMobileTop - MuralWatchValues.batteryTextSize,
                MuralWatchValues.bkgBatteryWidth, MuralWatchValues.batteryTextSize);
    }

    /**
     * Counts exact ARGB matches, so anti-aliased edges in other shades are not counted.
     */
    private static int count(Bitmap frame, int colour) {
        int n = 0;
        for (int x = 0; x < frame.getWidth(); x++)
            for (int y = 0; y < frame.getHeight(); y++)
                if (frame.getPixel(x, y) == colour)
                    n++;
        return n;
    }

    /** Records the home screen's progress indicator, which the action bar of this Android does not draw. */
    @Implements(Activity.class)
    public static class ProgressShadow extends ShadowActivity {
        /**
         * Null means not called since the reset, which is distinct from a call with false.
         */
        static Boolean visible;

        /**
         * Replaces the Activity method, so every call records the requested visibility.
         */
        @Implementation
        protected void setProgressBarIndeterminateVisibility(boolean shown) {
            visible = shown;
        }
    }
}
