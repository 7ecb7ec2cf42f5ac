package com.brimeza.wear.muralwatchface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.brimeza.wear.muralwatchface.pro.R;
import com.brimeza.wear.muralwatchface.utils.Preferences;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLocationManager;

import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;

/** Weather by location or city, refresh, and the face's weather part (values and trend drawn). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w320dp-h320dp")
public class WeatherTest extends LinkHostData {

	@BeforeClass
	public static void webServices() throws Exception {
		Host.startWebServices();
	}

	@Test
	public void autoLocationWeatherIsDrawnWithTrendDownInEitherUnit() throws Exception {
		Host.location(41.40, 2.15);
		Preferences.setTemperatureCelsius(app, true);
		Preferences.setWeatherData(app, previousReading(35, 95)); // the watch's last reading: warmer
		host.startWatch();
		host.startPhone();
		MuralHomeActivity home = Robolectric.buildActivity(MuralHomeActivity.class).setup().get();
		TextView lastRefresh = (TextView) home.findViewById(R.id.textRefreshData);
		waitForRefresh(lastRefresh, "Barcelona .. ");

		JSONObject wwo = wwo("Barcelona,ES");
		Bitmap frame = host.frame();
		assertDrawn(wwo, "C");
		assertTrue(has(frame, Color.RED) && !has(frame, Color.GREEN));
		home.findViewById(R.id.switchTemperatureFormat).performClick(); // to °F: the trend stays down
		Host.idle();
		frame = host.frame();
		assertDrawn(wwo, "F");
		assertTrue(has(frame, Color.RED) && !has(frame, Color.GREEN));

		// the alarm is set for the interval (6 hours); its broadcast before then fetches nothing
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
		assertEquals(6 * 3600000, alarm.triggerAtTime - System.currentTimeMillis(), 60000);
		long last = Preferences.getWeatherTimeLast(app);
		alarm.operation.send();
		Host.idle();
		assertEquals(last, Preferences.getWeatherTimeLast(app));
		// once the interval has passed, a connectivity change fetches again
		Preferences.setWeatherTimeLast(app, last - 6 * 3600000 - 1);
		lastRefresh.setText("");
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		waitForRefresh(lastRefresh, "Barcelona .. ");
	}

	@Test
	public void autoLocationWithNoFixYetAsksForOneAndItsCityGetsTheWeather() throws Exception {
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		host.startPhone();
		assertEquals("", Preferences.getTimeLastWeatherRefresh(app));
		ShadowLocationManager locations = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
		assertFalse(locations.getLocationUpdateListeners().isEmpty()); // the phone asked Android for a fix
		Host.location(41.40, 2.15);
		assertTrue(locations.getLocationUpdateListeners().isEmpty()); // the first fix ends the updates
		Preferences.setWeatherTimeLast(app, 0);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		assertTrue(poll(100, 100, Host::idle, () -> Preferences.getTimeLastWeatherRefresh(app).startsWith("Barcelona .. ")));
	}

	@Test
	public void manualCityIsDrawnInCelsiusWithTrendUpAndAutoLocationCanComeBack() throws Exception {
		Preferences.setAutoLocation(app, false); // the user's settings from an earlier run: a typed city
		Preferences.setCityLocation(app, "Madrid");
		Preferences.setTemperatureCelsius(app, true);
		Preferences.setWeatherData(app, previousReading(-40, -40));
		host.startWatch();
		MuralHomeActivity home = openPaid();
		TextView lastRefresh = (TextView) home.findViewById(R.id.textRefreshData);
		waitForRefresh(lastRefresh, "Madrid .. ");
		assertEquals("Madrid", ((EditText) home.findViewById(R.id.editCity)).getText().toString());

		JSONObject wwo = wwo("Madrid,ES");
		Bitmap frame = host.frame();
		assertDrawn(wwo, "C");
		assertTrue(has(frame, Color.GREEN) && !has(frame, Color.RED));

		// the refresh spinner sets the alarm (1 hour) or cancels it (never)
		Spinner refresh = (Spinner) home.findViewById(R.id.refreshWeather);
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		refresh.setSelection(1);
		Host.idle();
		assertEquals(3600000, alarms.getNextScheduledAlarm().triggerAtTime - System.currentTimeMillis(), 60000);
		refresh.setSelection(0);
		Host.idle();
		assertNull(alarms.getNextScheduledAlarm());

		// auto location switched on again: the fix's city, at once after seven taps on favorites
		Host.location(38.7, -9.1);
		home.findViewById(R.id.switchAutoLocation).performClick();
		for (int i = 0; i < 7; i++)
			home.findViewById(R.id.favoriteService).performClick();
		waitForRefresh(lastRefresh, "Lisbon .. ");
	}

	@Test
	public void weatherAfterAStoredReadingWithoutCurrentTemperatureIsDrawnWithoutTrend() throws Exception {
		Preferences.setAutoLocation(app, false);
		Preferences.setCityLocation(app, "Madrid");
		Preferences.setTemperatureCelsius(app, true);
		Preferences.setWeatherData(app, previousReading(0, 0).replace("|0|0|", "| | |")); // no current reading
		host.startWatch();
		host.startPhone();
		assertTrue(poll(100, 100, Host::idle, () -> !Preferences.getWeatherData(app).contains("| |")));
		Bitmap frame = host.frame();
		assertDrawn(wwo("Madrid,ES"), "C");
		assertFalse(has(frame, Color.GREEN) || has(frame, Color.RED));
	}

	@Test
	public void unknownCityShowsTheErrorText() throws Exception {
		host.startWatch();
		MuralHomeActivity home = openPaid();
		home.findViewById(R.id.switchAutoLocation).performClick();
		((EditText) home.findViewById(R.id.editCity)).setText("Atlantis");
		host.face.reSendWeatherNow(); // the watch asks for the weather
		waitForRefresh((TextView) home.findViewById(R.id.textRefreshData), home.getString(R.string.errorWeather) + "Atlantis .. ");
	}

	/** Starts the phone and opens the home screen with a store where the user owns the app's item. */
	private MuralHomeActivity openPaid() {
		host.startPhone();
		bindStore(new PaidStore());
		MuralHomeActivity home = Robolectric.buildActivity(MuralHomeActivity.class).setup().get();
		Host.idle();
		return home;
	}

	/** A stored reading in the watch's format: current icon, °C, °F, then the four days. */
	private static String previousReading(int celsius, int fahrenheit) {
		StringBuilder sb = new StringBuilder("wsymbol_0001_sunny|" + celsius + "|" + fahrenheit);
		for (int i = 0; i < 19; i++)
			sb.append("|1");
		return sb.toString();
	}

	/**
	 * The frame draws the stand-in's highs and lows of today and the next three days, and the current
	 * temperature the watch stored, which is the stand-in's of a moment before.
	 */
	private void assertDrawn(JSONObject wwo, String unit) throws Exception {
		List<String> texts = drawnTexts();
		JSONArray days = wwo.getJSONArray("weather");
		for (int i = 0; i < 4; i++)
			assertTrue(texts.containsAll(Arrays.asList(days.getJSONObject(i).getString("tempMax" + unit), days.getJSONObject(i).getString("tempMin" + unit))));
		String current = Preferences.getWeatherData(app).split("\\|")["C".equals(unit) ? 1 : 2];
		assertTrue(texts.contains(current));
		assertEquals(wwo.getJSONArray("current_condition").getJSONObject(0).getInt("temp_" + unit), Integer.parseInt(current), 2);
	}

	private static JSONObject wwo(String q) throws Exception {
		InputStream in = new URL(System.getProperty("mural.webservices.url") + "/free/v1/weather.ashx?format=json&num_of_days=4&q=" + q).openStream();
		try {
			return new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).getJSONObject("data");
		} finally {
			in.close();
		}
	}

	private static void waitForRefresh(TextView lastRefresh, String start) throws InterruptedException {
		poll(100, 100, Host::idle, () -> lastRefresh.getText().toString().startsWith(start));
		assertTrue(lastRefresh.getText().toString(), lastRefresh.getText().toString().startsWith(start));
	}

	/** Whether the frame holds the trend triangle's colour: green (up) or red (down). */
	private static boolean has(Bitmap frame, int color) {
		int[] pixels = new int[frame.getWidth() * frame.getHeight()];
		frame.getPixels(pixels, 0, frame.getWidth(), 0, 0, frame.getWidth(), frame.getHeight());
		for (int p : pixels)
			if ((color == Color.RED ? Color.red(p) - Color.green(p) : Color.green(p) - Color.red(p)) > 80 && Color.blue(p) < 110)
				return true;
		return false;
	}
}
