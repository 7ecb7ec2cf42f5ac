/*
 * Static getters and setters that keep the watch face's and the phone app's settings, plus cached
 * values such as weather data, the paired node id and step baselines, in one private
 * SharedPreferences file named after the application package. Each getter reads one key and
 * returns a fixed default when the key is absent, so callers always get a value; two defaults come
 * from the device instead, the 24-hour clock setting and the locale's country. Every setter hands
 * its key to one of four private typed writers that commit a single value at a time. The class
 * holds no state beyond key names, so every component using a Context of the same package reads
 * the same values.
 */
package com.brimeza.wear.muralwatchface.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.format.DateFormat;

public class Preferences {

	/**
	 * Key for the notify-on-disconnect flag; its getter and setter are declared further down the
	 * class.
	 */
	private static final String notificationOnDisconneted = "NOTIFI_DISCONNECT";
	/**
	 * Key for the cached id of the node messages are sent to; SendMessageTask fills it from the
	 * first connected node it finds and reuses it on later sends.
	 */
	private static final String nodeIDMobile = "NODE_ID_MOBILE";
	private static final String onPeerConnected = "ON_PEER_CONNECTED";

	/**
	 * Defaults to an empty string, which SendMessageTask checks for to decide whether it must look
	 * up connected nodes.
	 */
	public static String getNodeID(Context con) {
		return con.getSharedPreferences(con.getPackageName(), Context.MODE_PRIVATE).getString(nodeIDMobile, "");
	}

	public static void setNodeID(Context con, String value) {
		setPreferenceString(con, value, nodeIDMobile);
	}

	public static void setOnPeerConnected(Context con, boolean value) {
		setPreferenceBoolean(con, value, onPeerConnected);
	}

	/**
	 * Reports true until some caller has stored false.
	 */
	public static boolean getOnPeerConnected(Context con) {
		return con.getSharedPreferences(con.getPackageName(), Context.MODE_PRIVATE).getBoolean(onPeerConnected, true);
	}

	private static final String hideWeather = "HIDE_WEATHER";

	/**
	 * The primitive read is boxed on return, so although the declared type is Boolean the result
	 * is never null.
	 */
	public static Boolean getHideWeather(Context con) {
		return con.getSharedPreferences(con.getPackageName(), Context.MODE_PRIVATE).getBoolean(hideWeather, false);
	}

	public static void setHideWeather(Context con, boolean value) {
		setPreferenceBoolean(con, value, hideWeather);
	}

	private static final String hideForecast = "HIDE_FORECAST";

	public static Boolean getHideForecast(Context con) {
		return con.getSharedPreferences(con.getPackageName(), Context.MODE_PRIVATE).getBoolean(hideForecast, false);
	}

	public static void setHideForecast(Context con, boolean value) {
		setPreferenceBoolean(con, value, hideForecast);
	}

	private static final String vibrateWeather = "VIBRATE_WEATHER";

	public static Boolean getVibrateWeather(Context con) {
		// Weather vibration starts on, unlike the two hide flags above, which start off.
		return con.getSharedPreferences(con.getPackageName(), Context.MODE_PRIVATE).getBoolean(vibrateWeather, true);
	}

	public static void setVibrateWeather(Context con, boolean value) {
		setPreferenceBoolean(con, value, vibrateWeather);
	}

	private static final String weatherDATA = "WEATHER_DATA";

	/**
	 * Raw weather payload kept as one string; it is "" until the first one is stored, so the empty
	 * case comes before any parsing.
	 */
	public static String getWeatherData(Context con) {
		return con.getSharedPreferences(con.getPackageName(), Context.MODE_PRIVATE).getString(weatherDATA, "");
	}

	public static void setWeatherData(Context con, String value) {
		setPreferenceString(con, value, weatherDATA);
	}

	private static final String timeStampWeather = "TIMESTAMP_WEATHER";

	/**
	 * Returns 0 until a value is stored; this is a separate key from WEATHER_TIME_LAST and
	 * TIME_LAST_WEATHER_REFRESH further down, so writing one leaves the others unchanged.
	 */
	public static long getTimeStampWeather(Context con) {
		return con.getSharedPreferences(con.getPackageName(), Context.MODE_PRIVATE).getLong(timeStampWeather, 0);
	}

	public static void setTimeStampWeather(Context con, long value) {
		setPreferenceLong(con, value, timeStampWeather);
	}

	private static final String timePositionLeft = "TIME_POSITION_LEFT";

	public static Boolean getTimepositionLeft(Context con) {
		// The default of true applies until a choice is stored.
		return con.getSharedPreferences(con.getPackageName(), Context.MODE_PRIVATE).getBoolean(timePositionLeft, true);
	}

	public static void setTimepositionLeft(Context con, boolean value) {
		setPreferenceBoolean(con, value, timePositionLeft);
	}

	private static final String timeFormat24 = "TIME_FORMAT_24";

	public static Boolean getTimeFormat24(Context con) {
		// Example: on a device set to 24-hour time with nothing stored, def is true and so is the
		// result; once any value is stored, later changes to the device setting no longer affect
		// what this returns.
		boolean def = DateFormat.is24HourFormat(con);
		return con.getSharedPreferences(con.getPackageName(), Context.MODE_PRIVATE).getBoolean(timeFormat24, def);
	}

	public static void setTimeFormat24(Context con, boolean value) {
		setPreferenceBoolean(con, value, timeFormat24);
	}

	private static final String temperatureFormatCelsius = "TEMPERATURE_FORMAT_CELSIUS";

	public static Boolean getTemperatureCelsius(Context con) {
		// Only a locale whose three-letter country code is "USA" defaults to Fahrenheit: en_US
		// gives "USA", so celsiusDefault is false, while en_GB gives "GBR" and fr_FR gives "FRA",
		// both true; a locale with no country gives "" and also defaults to Celsius.
		// getISO3Country throws MissingResourceException for a country that has no three-letter
		// code.
		boolean celsiusDefault = !("USA".equals(con.getResources().getConfiguration().locale.getISO3Country()));
		return con.getSharedPreferences(con.getPackageName(), Context.MODE_PRIVATE).getBoolean(temperatureFormatCelsius, celsiusDefault);
	}

	public static void setTemperatureCelsius(Context con, boolean value) {
		setPreferenceBoolean(con, value, temperatureFormatCelsius);
	}

	private static final String clockLargeSize = "CLOCK_LARGE_SIZE";

	public static Boolean getClockLargeSize(Context con) {
		return con.getSharedPreferences(con.getPackageName(), Context.MODE_PRIVATE).getBoolean(clockLargeSize, false);
	}

	public static void setClockLargeSize(Context con, boolean value) {
		setPreferenceBoolean(con, value, clockLargeSize);
	}

	private static final String clockTextColor = "CLOCK_TEXT_COLOR";

	public static int getClockTextColor(Context con) {
		// Returns 1 when unset; dimmed mode keeps its own value under DIMMED_TEXT_COLOR with the
		// same default, so the two can differ.
		return con.getSharedPreferences(con.getPackageName(), Context.MODE_PRIVATE).getInt(clockTextColor, 1);
	}

	public static void setClockTextColor(Context con, int value) {
		setPreferenceInt(con, value, clockTextColor);
	}

	private static final String disconnectBatteryValue = "DISCONNECT_BATTERY_VALUE";

	public static int getDisconnectBatteryValue(Context con) {
		// -1 marks that nothing has been stored, so callers can tell an unset value from a stored
		// 0.
		return con.getSharedPreferences(con.getPackageName(), Context.MODE_PRIVATE).getInt(disconnectBatteryValue, -1);
	}

	public static void setDisconnectBatteryValue(Context con, int value) {
		setPreferenceInt(con, value, disconnectBatteryValue);
	}

	private static final String disconnectBatteryTimeStamp = "DISCONNECT_BATTERY_TIMESTAMP";

	public static long getDisconnectBatteryTimeStamp(Context con) {
		// Also -1 when never stored; it and the battery value are written by separate commits, so
		// one can be set while the other still reads -1.
		return con.getSharedPreferences(con.getPackageName(), Context.MODE_PRIVATE).getLong(disconnectBatteryTimeStamp, -1);
	}

	public static void setDisconnectBatteryTimeStamp(Context con, long value) {
		setPreferenceLong(con, value, disconnectBatteryTimeStamp);
	}

	private static final String stepsCounterInit = "SETPS_COUNTER_INIT";

	public static int getStepsCounterInit(Context con) {
		// Baseline read alongside the day kept under STEPS_COUNTER_DAY; both start at 0 and are
		// written by separate commits, so between the two writes they can disagree.
		return con.getSharedPreferences(con.getPackageName(), Context.MODE_PRIVATE).getInt(stepsCounterInit, 0);
	}

	public static void setStepsCounterInit(Context con, int value) {
		setPreferenceInt(con, value, stepsCounterInit);
	}

	private static final String stepsCounterDay = "STEPS_COUNTER_DAY";

	public static int getStepsCounterDay(Context con) {
		// The day of the month of the stored baseline; 0 until a value is stored.
		return con.getSharedPreferences(con.getPackageName(), Context.MODE_PRIVATE).getInt(stepsCounterDay, 0);
	}

	public static void setStepsCounterDay(Context con, int value) {
		setPreferenceInt(con, value, stepsCounterDay);
	}

	private static final String eventDetail1 = "EVENT_DETAIL_1";

	/**
	 * Event details 1 and 2 are independent string slots, each "" when unset.
	 */
	public static String getEventDetail1(Context con) {
		return con.getSharedPreferences(con.getPackageName(), Context.MODE_PRIVATE).getString(eventDetail1, "");
	}

	public static void setEventDetail1(Context con, String value) {
		setPreferenceString(con, value, eventDetail1);
	}

	private static final String eventDetail2 = "EVENT_DETAIL_2";

	public static String getEventDetail2(Context con) {
		return con.getSharedPreferences(con.getPackageName(), Context.MODE_PRIVATE).getString(eventDetail2, "");
	}

	public static void setEventDetail2(Context con, String value) {
		setPreferenceString(con, value, eventDetail2);
	}

	public static Boolean getNotificationOnDisconnected(Context con) {
		// Notifications on disconnect are enabled by default.
		return con.getSharedPreferences(con.getPackageName(), Context.MODE_PRIVATE).getBoolean(notificationOnDisconneted, true);
	}

	public static void setNotificationOnDisconnected(Context con, boolean value) {
		setPreferenceBoolean(con, value, notificationOnDisconneted);
	}

	private static final String valueAwakeWatch = "VALUE_AWAKE_WATCH";

	public static int getValueAwakeWatch(Context con) {
		// Returns -1 when unset; any stored int comes back unchanged, with no range check here.
		return con.getSharedPreferences(con.getPackageName(), Context.MODE_PRIVATE).getInt(valueAwakeWatch, -1);
	}

	public static void setValueAwakeWatch(Context con, int value) {
		setPreferenceInt(con, value, valueAwakeWatch);
	}

	private static final String clockShowBattery = "CLOCK_SHOW_BATTERY";

	public static boolean getClockShowBattery(Context con) {
		return con.getSharedPreferences(con.getPackageName(), Context.MODE_PRIVATE).getBoolean(clockShowBattery, true);
	}

	public static void setClockShowBattery(Context con, boolean value) {
		setPreferenceBoolean(con, value, clockShowBattery);
	}

	private static final String dimmedShowBackground = "DIMMED_SHOW_BACKGROUND";

	public static boolean getDimmedShowBackground(Context con) {
		// In dimmed mode the background starts hidden and the battery shown, the same battery
		// default as the normal clock uses.
		return con.getSharedPreferences(con.getPackageName(), Context.MODE_PRIVATE).getBoolean(dimmedShowBackground, false);
	}

	public static void setDimmedShowBackground(Context con, boolean value) {
		setPreferenceBoolean(con, value, dimmedShowBackground);
	}

	private static final String dimmedShowBattery = "DIMMED_SHOW_BATTERY";

	public static boolean getDimmedShowBattery(Context con) {
		return con.getSharedPreferences(con.getPackageName(), Context.MODE_PRIVATE).getBoolean(dimmedShowBattery, true);
	}

	public static void setDimmedShowBattery(Context con, boolean value) {
		setPreferenceBoolean(con, value, dimmedShowBattery);
	}

	private static final String dimmedTextColor = "DIMMED_TEXT_COLOR";

	public static int getDimmedTextColor(Context con) {
		return con.getSharedPreferences(con.getPackageName(), Context.MODE_PRIVATE).getInt(dimmedTextColor, 1);
	}

	public static void setDimmedTextColor(Context con, int value) {
		setPreferenceInt(con, value, dimmedTextColor);
	}

	private static final String wifiStatus = "WIFI_STATUS";

	/**
	 * The setter comes before its getter, which is declared after the contact numbers and defaults
	 * to true.
	 */
	public static void setWifiStatus(Context con, boolean status) {
		setPreferenceBoolean(con, status, wifiStatus);
	}

	private static final String numberCallContact1 = "NUMBER_CALL_CONTACT_1";

	public static String getNumberCallContact1(Context con) {
		// Unlike the other string getters, the contact number getters return null when unset, so
		// callers check for null rather than for "".
		return con.getSharedPreferences(con.getPackageName(), Context.MODE_PRIVATE).getString(numberCallContact1, null);
	}

	public static void setNumberCallContact1(Context con, String value) {
		// Passing null here removes the key, after which the getter returns its null default
		// again.
		setPreferenceString(con, value, numberCallContact1);
	}

	private static final String numberCallContact2 = "NUMBER_CALL_CONTACT_2";

	/**
	 * Slots 2 to 4 follow the same pattern: four independent keys, with no stored count or list.
	 */
	public static String getNumberCallContact2(Context con) {
		return con.getSharedPreferences(con.getPackageName(), Context.MODE_PRIVATE).getString(numberCallContact2, null);
	}

	public static void setNumberCallContact2(Context con, String value) {
		setPreferenceString(con, value, numberCallContact2);
	}

	private static final String numberCallContact3 = "NUMBER_CALL_CONTACT_3";

	public static String getNumberCallContact3(Context con) {
		return con.getSharedPreferences(con.getPackageName(), Context.MODE_PRIVATE).getString(numberCallContact3, null);
	}

	public static void setNumberCallContact3(Context con, String value) {
		setPreferenceString(con, value, numberCallContact3);
	}

	private static final String numberCallContact4 = "NUMBER_CALL_CONTACT_4";

	public static String getNumberCallContact4(Context con) {
		return con.getSharedPreferences(con.getPackageName(), Context.MODE_PRIVATE).getString(numberCallContact4, null);
	}

	public static void setNumberCallContact4(Context con, String value) {
		setPreferenceString(con, value, numberCallContact4);
	}

	public static boolean getWifiStatus(Context con) {
		return con.getSharedPreferences(con.getPackageName(), Context.MODE_PRIVATE).getBoolean(wifiStatus, true);
	}

	private static final String payVersion = "PAY_VERSION";

	/**
	 * Boolean flag, false by default; setPayversion below writes a String under a different key.
	 */
	public static void setPayVersion(Context con, boolean status) {
		setPreferenceBoolean(con, status, payVersion);
	}

	public static boolean getPayVersion(Context con) {
		return con.getSharedPreferences(con.getPackageName(), Context.MODE_PRIVATE).getBoolean(payVersion, false);
	}

	private static final String recentCalls = "RECENT_CALLS";

	public static String getRecentCalls(Context con) {
		// Recent calls are kept as one string, "" when none; any structure inside it is left to
		// the callers.
		return con.getSharedPreferences(con.getPackageName(), Context.MODE_PRIVATE).getString(recentCalls, "");
	}

	public static void setRecentCalls(Context con, String value) {
		setPreferenceString(con, value, recentCalls);
	}

	// Phone app settings. The watch face shares this file when both run in one process, so
	// these keys differ from the watch's (the pay key is a String here, PAY_VERSION a boolean).

	private static final String payVersionKey = "PAY_VERSION_KEY";

	public static String getPayversion(Context con) {
		// Named like getPayVersion except for the case of one letter, but this one returns the
		// String under PAY_VERSION_KEY, "" when unset.
		return con.getSharedPreferences(con.getPackageName(), Context.MODE_PRIVATE).getString(payVersionKey, "");
	}

	public static void setPayversion(Context con, String value) {
		setPreferenceString(con, value, payVersionKey);
	}

	private static final String nameDeviceWear = "NAME_DEVICE_WEAR";

	/**
	 * The wear device name and its app version are plain strings, "" until stored.
	 */
	public static String getNameDeviceWear(Context con) {
		return con.getSharedPreferences(con.getPackageName(), Context.MODE_PRIVATE).getString(nameDeviceWear, "");
	}

	public static void setNameDeviceWear(Context con, String value) {
		setPreferenceString(con, value, nameDeviceWear);
	}

	private static final String versionAndroidWearApp = "VERSION_ANDROID_WEAR_APP";

	public static String getVersionAndroidWearApp(Context con) {
		return con.getSharedPreferences(con.getPackageName(), Context.MODE_PRIVATE).getString(versionAndroidWearApp, "");
	}

	public static void setVersionAndroidWearApp(Context con, String value) {
		setPreferenceString(con, value, versionAndroidWearApp);
	}

	private static final String categoryPhotos = "CATEGORY_PHOTOS";

	public static int getCategoryPhotos(Context con) {
		// Returns 0 when unset.
		return con.getSharedPreferences(con.getPackageName(), Context.MODE_PRIVATE).getInt(categoryPhotos, 0);
	}

	public static void setCategoryPhotos(Context con, int value) {
		setPreferenceInt(con, value, categoryPhotos);
	}

	/**
	 * Id of the photo last sent to the watch; -1 until one is sent.
	 */
	private static final String muralIdOnWatch = "MURAL_ID_ON_WATCH";

	public static int getMuralIdOnWatch(Context con) {
		return con.getSharedPreferences(con.getPackageName(), Context.MODE_PRIVATE).getInt(muralIdOnWatch, -1);
	}

	public static void setMuralIdOnWatch(Context con, int value) {
		setPreferenceInt(con, value, muralIdOnWatch);
	}

	private static final String greyScale = "GREY_SCALE";

	public static boolean getGreyScale(Context con) {
		return con.getSharedPreferences(con.getPackageName(), Context.MODE_PRIVATE).getBoolean(greyScale, false);
	}

	public static void setGreyScale(Context con, boolean value) {
		setPreferenceBoolean(con, value, greyScale);
	}

	/**
	 * Position in refresh_time: 0 is off, 1 to 6 are hours; the free version stays at 6.
	 */
	private static final String refreshWeather = "REFRESH_WEATHER";

	public static int getRefreshWeather(Context con) {
		return con.getSharedPreferences(con.getPackageName(), Context.MODE_PRIVATE).getInt(refreshWeather, 6);
	}

	public static void setRefreshWeather(Context con, int value) {
		setPreferenceInt(con, value, refreshWeather);
	}

	private static final String weatherTimeLast = "WEATHER_TIME_LAST";

	public static long getWeatherTimeLast(Context con) {
		// Returns 0 until stored; kept apart from TIMESTAMP_WEATHER and from the string under
		// TIME_LAST_WEATHER_REFRESH.
		return con.getSharedPreferences(con.getPackageName(), Context.MODE_PRIVATE).getLong(weatherTimeLast, 0);
	}

	public static void setWeatherTimeLast(Context con, long value) {
		setPreferenceLong(con, value, weatherTimeLast);
	}

	private static final String timeLastWeatherRefresh = "TIME_LAST_WEATHER_REFRESH";

	public static String getTimeLastWeatherRefresh(Context con) {
		// Stored as a string, not a long; nothing here converts between it and WEATHER_TIME_LAST.
		return con.getSharedPreferences(con.getPackageName(), Context.MODE_PRIVATE).getString(timeLastWeatherRefresh, "");
	}

	public static void setTimeLastWeatherRefresh(Context con, String value) {
		setPreferenceString(con, value, timeLastWeatherRefresh);
	}

	private static final String autoLocation = "AUTO_LOCATION";

	public static boolean getAutoLocation(Context con) {
		// Automatic location starts on and the city starts as "", so no city is named until the
		// user stores one.
		return con.getSharedPreferences(con.getPackageName(), Context.MODE_PRIVATE).getBoolean(autoLocation, true);
	}

	public static void setAutoLocation(Context con, boolean value) {
		setPreferenceBoolean(con, value, autoLocation);
	}

	private static final String cityLocation = "CITY_LOCATION";

	public static String getCityLocation(Context con) {
		return con.getSharedPreferences(con.getPackageName(), Context.MODE_PRIVATE).getString(cityLocation, "");
	}

	public static void setCityLocation(Context con, String value) {
		setPreferenceString(con, value, cityLocation);
	}

	private static final String carouselActivate = "CAROUSEL_ACTIVATE";

	public static boolean getCarouselActivate(Context con) {
		// Carousel and shuffle both start off.
		return con.getSharedPreferences(con.getPackageName(), Context.MODE_PRIVATE).getBoolean(carouselActivate, false);
	}

	public static void setCarouselActivate(Context con, boolean value) {
		setPreferenceBoolean(con, value, carouselActivate);
	}

	private static final String shuffleActivate = "SHUFFLE_ACTIVATE";

	public static boolean getShuffleActivate(Context con) {
		return con.getSharedPreferences(con.getPackageName(), Context.MODE_PRIVATE).getBoolean(shuffleActivate, false);
	}

	public static void setShuffleActivate(Context con, boolean value) {
		setPreferenceBoolean(con, value, shuffleActivate);
	}

	/**
	 * Position in refresh_carousel; the free version stays at 1 (one hour).
	 */
	private static final String refreshCarousel = "REFRESH_CAROUSEL";

	public static int getRefreshCarousel(Context con) {
		return con.getSharedPreferences(con.getPackageName(), Context.MODE_PRIVATE).getInt(refreshCarousel, 1);
	}

	public static void setRefreshCarousel(Context con, int value) {
		setPreferenceInt(con, value, refreshCarousel);
	}

	private static final String carouselTimeLast = "CAROUSEL_TIME_LAST";

	public static long getCarouselTimeLast(Context con) {
		// Returns 0 until stored, like the weather times.
		return con.getSharedPreferences(con.getPackageName(), Context.MODE_PRIVATE).getLong(carouselTimeLast, 0);
	}

	public static void setCarouselTimeLast(Context con, long value) {
		setPreferenceLong(con, value, carouselTimeLast);
	}

	private static final String phoneServiceOut = "PHONE_SERVICE_OUT";

	public static boolean getPhoneServiceOut(Context con) {
		// The three phone-service flags and REAL_CALL all default to false and are separate keys,
		// so any combination of them can be stored.
		return con.getSharedPreferences(con.getPackageName(), Context.MODE_PRIVATE).getBoolean(phoneServiceOut, false);
	}

	public static void setPhoneServiceOut(Context con, boolean value) {
		setPreferenceBoolean(con, value, phoneServiceOut);
	}

	private static final String phoneServiceEmergency = "PHONE_SERVICE_EMERGENCY";

	public static boolean getPhoneServiceEmergency(Context con) {
		return con.getSharedPreferences(con.getPackageName(), Context.MODE_PRIVATE).getBoolean(phoneServiceEmergency, false);
	}

	public static void setPhoneServiceEmergency(Context con, boolean value) {
		setPreferenceBoolean(con, value, phoneServiceEmergency);
	}

	private static final String phoneServiceIn = "PHONE_SERVICE_IN";

	public static boolean getPhoneServiceIn(Context con) {
		return con.getSharedPreferences(con.getPackageName(), Context.MODE_PRIVATE).getBoolean(phoneServiceIn, false);
	}

	public static void setPhoneServiceIn(Context con, boolean value) {
		setPreferenceBoolean(con, value, phoneServiceIn);
	}

	private static final String realCall = "REAL_CALL";

	public static boolean getRealCall(Context con) {
		return con.getSharedPreferences(con.getPackageName(), Context.MODE_PRIVATE).getBoolean(realCall, false);
	}

	public static void setRealCall(Context con, boolean value) {
		setPreferenceBoolean(con, value, realCall);
	}

	/**
	 * Each writer opens a new editor on the same file the getters read, puts one key and commits.
	 * commit() finishes the disk write before it returns, so a getter called next sees the value,
	 * but the calling thread waits for the write; changing several settings means several separate
	 * writes, none atomic with the others. A key must be read with the type it was written with,
	 * or SharedPreferences throws ClassCastException.
	 */
	private static void setPreferenceString(Context con, String value, String name) {
		SharedPreferences.Editor ed = con.getSharedPreferences(con.getPackageName(), Context.MODE_PRIVATE).edit();
		ed.putString(name, value);
		ed.commit();
	}

	/**
	 * The parameters come value first, then key name, the reverse of the editor's put calls.
	 */
	private static void setPreferenceBoolean(Context con, boolean value, String name) {
		SharedPreferences.Editor ed = con.getSharedPreferences(con.getPackageName(), Context.MODE_PRIVATE).edit();
		ed.putBoolean(name, value);
		ed.commit();
	}

	/**
	 * Used for the timestamp keys, whose getters fall back to 0 or -1.
	 */
	private static void setPreferenceLong(Context con, long value, String name) {
		SharedPreferences.Editor ed = con.getSharedPreferences(con.getPackageName(), Context.MODE_PRIVATE).edit();
		ed.putLong(name, value);
		ed.commit();
	}

	/**
	 * Used for colours, ids, counters and list positions, whose getters supply defaults such as
	 * -1, 0, 1 or 6.
	 */
	private static void setPreferenceInt(Context con, int value, String name) {
		SharedPreferences.Editor ed = con.getSharedPreferences(con.getPackageName(), Context.MODE_PRIVATE).edit();
		ed.putInt(name, value);
		ed.commit();
	}

}
