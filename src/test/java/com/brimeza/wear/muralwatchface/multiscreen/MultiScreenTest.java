/*
 * Drives the watch face and, in some tests, the phone side through the shared host. It fakes the
 * step counter sensor, the contacts and call-log providers, battery changes, Wi‑Fi and time zones,
 * then reads the multi-screen activity's views. The step tests build one MultiScreenActivity and
 * keep reading it while the host is stopped and rebuilt, so its values have to survive the
 * restart. Most steps end in Host.idle() or a poll, because the face and phone answer through
 * posted work. The default time zone is process-wide and is restored in a finally block.
 */
package com.brimeza.wear.muralwatchface.multiscreen;

import static com.brimeza.wear.muralwatchface.Host.provide;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.wifi.WifiManager;
import android.os.PowerManager;
import android.os.SystemClock;
import android.provider.CallLog;
import android.support.v4.view.ViewPager;
import android.support.wearable.view.WearableListView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.brimeza.wear.muralwatchface.Host;
import com.brimeza.wear.muralwatchface.LinkHostData;
import com.brimeza.wear.muralwatchface.MuralHomeActivity;
import com.brimeza.wear.muralwatchface.pro.R;
import com.brimeza.wear.muralwatchface.utils.Preferences;
import com.brimeza.wear.muralwatchface.utils.StorePhoto;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

/** Over-button and its pages, step counter, keep awake: the watch with the phone beside it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w320dp-h320dp-round-watch")
public class MultiScreenTest extends LinkHostData {

    /**
     * Created fresh in setUp for each test, and used by steps() as the source of every event.
     */
    private Sensor stepCounter;

    /** The step counter, and the phone's contacts (Ann) and call log, as Android's providers answer. */
    @Before
    public void setUp() {
        stepCounter = ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER);
        // Registering it with the shadow SensorManager lets the face find a step counter when it
        // asks for one.
        shadowOf(app.getSystemService(SensorManager.class)).addSensor(stepCounter);
        // The lambda ignores the uri and the selection, so every contacts query gets the same
        // single row: id 7, number 555123, Ann.
        provide("com.android.contacts", (uri, where) -> rows(new String[]{"_id", "number", "display_name"},
                Collections.singletonList(new Object[]{7, "555123", "Ann"})));
        // Type "3" is CallLog.Calls.MISSED_TYPE and "2" is OUTGOING_TYPE. The first row is the
        // newer call, so it is expected to be listed first.
        provide(CallLog.AUTHORITY, (uri, where) -> rows(new String[]{CallLog.Calls.NUMBER, CallLog.Calls.TYPE, CallLog.Calls.DATE},
                Arrays.asList(new Object[]{"555123", "3", "1699999200000"}, new Object[]{"555999", "2", "1699990000000"})));
    }

    @Test
    @Config(qualifiers = "w320dp-h320dp-round") // the phone's home screen runs too: not in watch mode
    public void overButtonOpensMultiScreenInPaidVersionAndAsksToPayInFree() throws Exception {
        Host.startWebServices();
        host.startWatch();
        host.startPhone();
        wakeUp();
        // The first reading, 1000, becomes the day's baseline, so the second reading shows 1042 −
        // 1000 = 42.
        steps(1000);
        steps(1042);
        // Plugged, then unplugged at 100 %. This is the off-charger record that the offTimeValue
        // check reads later.
        Host.battery(100, 2);
        Host.battery(100, 0);

        // Free: the pay notification, nothing opens.
        overButton().performClick();
        Host.idle();
        // In the free version the over-button posts notification 878 and starts no activity.
        assertNotNull(shadowOf(app.getSystemService(NotificationManager.class)).getNotification(878));
        assertNull(shadowOf(app).getNextStartedActivity());

        // The phone's purchase check finds the item in a store that owns it and tells the watch.
        bindStore(new PaidStore());
        // Building the home screen runs the purchase check against the PaidStore just bound.
        Robolectric.buildActivity(MuralHomeActivity.class).setup();
        waitFor(() -> Preferences.getPayVersion(app));

        overButton().performClick();
        // getNextStartedActivity consumes the intent, and it is then reused to build the screen it
        // names.
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(MultiScreenActivity.class.getName(), opened.getComponent().getClassName());
        MultiScreenActivity screen = Robolectric.buildActivity(MultiScreenActivity.class, opened).setup().get();
        assertEquals("42", text(screen, R.id.stepsValue));
        // Off the charger at 100 % and still there: no rate yet (without the record: "-- h -- m").
        assertEquals("? h ? m", text(screen, R.id.offTimeValue));
    }

    @Test
    public void actionsChangeThePhoneAndRecentCallsShowWhatItSent() throws Exception {
        WifiManager wifi = app.getSystemService(WifiManager.class);
        // Turning Wi‑Fi off first means the toggle has to start deactivated.
        wifi.setWifiEnabled(false);
        // Ann's photo and number, as the watch keeps them from the phone's /contacts-photos.
        StorePhoto.savePhotoContact(app, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888), 1);
        Preferences.setNumberCallContact1(app, "555123");
        // 24 h format makes the call time use "H:mm", the pattern expected below.
        Preferences.setTimeFormat24(app, true);
        host.startWatch();
        host.startPhone();
        waitFor(() -> !Preferences.getRecentCalls(app).equals(""));

        MultiScreenActivity screen = Robolectric.buildActivity(MultiScreenActivity.class).setup().get();
        ViewPager pager = screen.findViewById(R.id.pager);
        // Page 1 holds the actions and page 2 the recent calls.
        pager.setCurrentItem(1);
        Host.idle();
        View wifiToggle = screen.findViewById(R.id.wifi);
        assertFalse(wifiToggle.isActivated());
        assertFalse(screen.findViewById(R.id.contact2).hasOnClickListeners());

        wifiToggle.performClick();
        waitFor(wifi::isWifiEnabled);
        // The toggle becomes activated only after the supplicant broadcast, not as soon as Wi‑Fi
        // turns on.
        app.sendBroadcast(new Intent(WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION));
        waitFor(wifiToggle::isActivated);

        screen.findViewById(R.id.contact1).performClick();
        // peek leaves the intent in place, so the next line can still take it.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent dial = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:555123", dial.getDataString());

        pager.setCurrentItem(2);
        Host.idle();
        WearableListView calls = screen.findViewById(R.id.recent_calls_list);
        // The two rows match the two call-log rows provided in setUp.
        assertEquals(2, calls.getAdapter().getItemCount());
        View first = calls.getChildAt(0);
        assertEquals("Ann", ((TextView) first.findViewById(R.id.name)).getText().toString());
        assertEquals("555123", ((TextView) first.findViewById(R.id.number)).getText().toString());
        assertEquals(new SimpleDateFormat("d.E H:mm").format(new Date(1699999200000L)), ((TextView) first.findViewById(R.id.time)).getText().toString());
        assertEquals(R.drawable.ic_call_missed, shadowOf(((ImageView) first.findViewById(R.id.typeCall)).getDrawable()).getCreatedFromResId());
        // The row nearest the middle of the screen is highlighted.
        assertNull(calls.getChildAt(0).getBackground());
        assertNotNull(calls.getChildAt(1).getBackground());
    }

    @Test
    public void stepsCountFromTheDaysBaselineAcrossRestartsAndRebootsUntilANewDay() throws Exception {
        // TimeZone.setDefault is process-wide, so the old zone is saved and restored in finally.
        TimeZone zone = TimeZone.getDefault();
        try {
            // Etc/GMT+12 is UTC−12 and Etc/GMT−14 is UTC+14. Being 26 hours apart, they never
            // share a local date, so switching between them always makes a new day.
            TimeZone.setDefault(TimeZone.getTimeZone("Etc/GMT+12"));
            host.startWatch();
            wakeUp();
            MultiScreenActivity screen = Robolectric.buildActivity(MultiScreenActivity.class).setup().get();
            steps(1000);
            steps(1500);
            // The baseline is 1000, so 1500 − 1000 = 500.
            assertEquals("500", text(screen, R.id.stepsValue));

            host.engine.onVisibilityChanged(false);
            host.stop();
            // The new host keeps the stored baseline of 1000, so 1600 gives 600.
            host = new Host();
            host.startWatch();
            wakeUp();
            steps(1600);
            assertEquals("600", text(screen, R.id.stepsValue));

            // Over the date line it is a new day; the face notices it with the next battery change.
            TimeZone.setDefault(TimeZone.getTimeZone("Etc/GMT-14"));
            Host.battery(79, 0);
            Host.idle();
            steps(1700);
            steps(1750);
            // The new day takes 1700 as its baseline, so 1750 gives 50.
            assertEquals("50", text(screen, R.id.stepsValue));

            // The counter restarts below the baseline (a reboot): the count carries on.
            steps(30);
            steps(40);
            // The reading 30 is below the baseline 1700, so it becomes the new reference and the
            // 50 is kept. Then 40 − 30 = 10, which makes 60.
            assertEquals("60", text(screen, R.id.stepsValue));

            // Restarted on another day (back over the date line), the face takes a new baseline.
            host.engine.onVisibilityChanged(false);
            host.stop();
            TimeZone.setDefault(TimeZone.getTimeZone("Etc/GMT+12"));
            host = new Host();
            host.startWatch();
            wakeUp();
            steps(100);
            steps(120);
            // Back on an earlier date after the restart, 100 becomes the baseline, so 120 gives
            // 20.
            assertEquals("20", text(screen, R.id.stepsValue));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void keepAwakeHoldsTheScreenForTheValuePlusFiveSeconds() throws Exception {
        host.startWatch();
        host.startPhone();
        wakeUp();
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());

        // The phone's keep-awake seek bar sends 10 s.
        host.muralService.sendConfigField(2, 10);
        waitFor(() -> Preferences.getValueAwakeWatch(app) == 10);
        // Waking again lets the face apply the new value to a fresh wake lock.
        wakeUp();
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        // Robolectric's SystemClock.sleep advances the paused clock. 10 s + 5 s = 15000 ms, so the
        // lock is held at 14900 ms and released by 15100 ms.
        SystemClock.sleep(14900);
        assertTrue(lock.isHeld());
        SystemClock.sleep(200);
        assertFalse(lock.isHeld());
    }

    /** The user wakes the watch: the face becomes visible with the over-button service bound. */
    private void wakeUp() {
        // Hiding first makes this count as a fresh wake even when the face is already visible.
        host.engine.onVisibilityChanged(false);
        host.engine.onVisibilityChanged(true);
        Host.idle();
    }

    private void steps(int total) {
        // A step counter reports a running total, not a delta, so callers pass totals.
        shadowOf(app.getSystemService(SensorManager.class)).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder().setSensor(stepCounter).setValues(new float[]{total}).build());
        Host.idle();
    }

    private View overButton() {
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(WindowManager.class));
        // The over-button lives in a window added through WindowManager, so every window the
        // shadow tracks is searched.
        for (View window : windows.getViews()) {
            View button = window.findViewById(R.id.multiScreen);
            if (button != null)
                return button;
        }
        throw new AssertionError("no over-button on the screen");
    }

    private static String text(MultiScreenActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Fails the test if the condition is still false after poll's attempts; Host.idle runs
        // between checks.
        assertTrue(poll(100, 50, Host::idle, condition));
    }
}
