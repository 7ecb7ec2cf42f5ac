/*
 * Shared string names: values that start with a slash are paths, and the rest are keys and action
 * names. Senders and listeners match only on equal strings, so changing a value breaks every pair
 * that uses it unless both sides change together.
 */
package com.brimeza.wear.muralwatchface.services;

/**
 * Constants utils.
 */
public class Constants {

    /**
     * MURAL_PATH and MURAL_KEY differ only by the leading slash, and the battery PATH and KEY
     * pairs below follow the same pattern.
     */
    public static final String MURAL_PATH = "/mural";
    public static final String MURAL_KEY = "mural";

    public static final String ALARM_END_PATH = "/alarm-end-phone";

    public static final String WEATHER_PATH = "/weather";
    /**
     * Current conditions carry the temperature in both Celsius and Fahrenheit plus an icon key.
     */
    public final static String CUR_TEMP_C_KEY = "cur_temp_c";
    public final static String CUR_TEMP_F_KEY = "cur_temp_f";
    public final static String CUR_ICON = "cur_icon";
    /**
     * Forecast days 1 to 3 each have an icon and a high and low in both units; day 0 below has
     * only the high and low, with no icon key.
     */
    public static final String FOR_1_ICON = "for_1_icon";
    public static final String FOR_1_HIGH_C = "for_1_high_c";
    public static final String FOR_1_LOW_C = "for_1_low_c";
    public static final String FOR_1_HIGH_F = "for_1_high_f";
    public static final String FOR_1_LOW_F = "for_1_low_f";
    public static final String FOR_2_ICON = "for_2_icon";
    public static final String FOR_2_HIGH_C = "for_2_high_c";
    public static final String FOR_2_LOW_C = "for_2_low_c";
    public static final String FOR_2_HIGH_F = "for_2_high_f";
    public static final String FOR_2_LOW_F = "for_2_low_f";
    public static final String FOR_3_ICON = "for_3_icon";
    public static final String FOR_3_HIGH_C = "for_3_high_c";
    public static final String FOR_3_LOW_C = "for_3_low_c";
    public static final String FOR_3_HIGH_F = "for_3_high_f";
    public static final String FOR_3_LOW_F = "for_3_low_f";
    public static final String FOR_0_HIGH_C = "for_0_high_c";
    public static final String FOR_0_LOW_C = "for_0_low_c";
    public static final String FOR_0_HIGH_F = "for_0_high_f";
    public static final String FOR_0_LOW_F = "for_0_low_f";

    public static final String ACTIONS = "ACTIONS";

    public static final String ACT_WIFI = "ACT_WIFI";

    public static final String CONTACTS_PHOTOS = "/contacts-photos";

    public static final String ANALYTIC_EVENTS = "/analytic-event";

    public static final String BATTERY_MOBILE_PATH = "/batteryMobile";
    public static final String BATTERY_MOBILE_KEY = "batteryMobile";

    /**
     * The event keys describe one event each: an all-day flag, title, start, end, color and order.
     */
    public static final String EVENTS_PATH = "/events";
    public static final String EVENTS_ALLDAY = "event-allday";
    public static final String EVENTS_TITLE = "event-title";
    public static final String EVENTS_START = "event-start";
    public static final String EVENTS_END = "event-end";
    public static final String EVENTS_COLOR = "event-color";
    public static final String EVENTS_ORDER = "event-order";

    public static final String DIMMED_MODE_PATH = "/dimmed-mode";

    /**
     * Contact numbers and photos use four numbered keys, matching the four slots of
     * CallContactsData; number N goes with photo N.
     */
    public static final String CONTACT_NUMBER_1 = "contact-number-1";
    public static final String CONTACT_NUMBER_2 = "contact-number-2";
    public static final String CONTACT_NUMBER_3 = "contact-number-3";
    public static final String CONTACT_NUMBER_4 = "contact-number-4";

    public static final String CONTACT_PHOTO_1 = "contact-photo-1";
    public static final String CONTACT_PHOTO_2 = "contact-photo-2";
    public static final String CONTACT_PHOTO_3 = "contact-photo-3";
    public static final String CONTACT_PHOTO_4 = "contact-photo-4";

    public static final String CLOCK_TEXT_COLOR = "clock-text-color";
    public static final String CLOCK_LARGE_SIZE = "clock-large-size";
    public static final String CLOCK_SHOW_BATTERY = "clock-show-battery";

    public static final String ALARM_INIT = "alarm-init";
    public static final String ALARM_END = "alarm-end";

    public static final String UPDATE_WEATHER_KEY = "UPDATE_WEATHER_KEY";
    public static final String HIDE_FORECAST_KEY = "hide-forecast";
    public static final String HIDE_WEATHER_KEY = "hide-weather";
    public static final String VIBRATE_WEATHER_KEY = "vibrate-weather";
    public static final String TIME_FORMAT_KEY = "time-format";
    public static final String TEMPERATURE_FORMAT_KEY = "temperature-format";

    public static final String MODEL_WATCH = "/model-watch";
    public static final String BATTERY_WATCH_PATH = "/batteryWatch";
    public static final String BATTERY_WATCH_KEY = "batteryWatch";

    /**
     * SEND_CAROUSEL and SEND_WEATHER are local broadcast actions: ConnectivityReceiver and the
     * periodic receivers send them, and WeatherService registers for SEND_WEATHER once its API
     * client connects.
     */
    public static final String SEND_DATA = "SEND_DATA";
    public static final String SEND_CAROUSEL = "SEND_CAROUSEL";
    public static final String SEND_WEATHER = "SEND_WEATHER";
    public static final String SEND_WEATHER_PATH = "/weatherData";

    public static final String DATA_ITEM_RECEIVED_PATH = "/data-item-received";
    /**
     * Although it looks like a path, CallReceiver uses RECENT_CALLS both as the local broadcast
     * action and as the extra key that holds the recent calls.
     */
    public static final String RECENT_CALLS = "/recent-calls";
    public static final String RESEND_WEATHER = "/resend-weather";

    public static final String CONFIGURATION_PATH = "/configuration";
    public static final String VERSION_APPP = "/version-android-wear";
    public static final String SECOND_SCREEN_PATH = "/second-screen";

    public static final String SHOW_BACKGROUND = "show-background";
    public static final String VIBRATE = "vibrate";
    public static final String TIME_POSITION_KEY = "time-position";

    public static final String PAY_VERSION = "/pay-version";

    /**
     * Two paths split configuration values by type, one for boolean fields and one for int fields.
     */
    public static final String CONFIG_BOOLEAN_FIELD_PATH = "/config-boolean-field";
    public static final String CONFIG_INT_FIELD_PATH = "/config-int-field";
    /**
     * WeatherService broadcasts this action locally after every weather load, whether or not data
     * arrived.
     */
    public static final String UPDATE_WEATHER_INFO = "UPDATE_WEATHER_INFO";

    public static final String PHONE_SERVICE_PATH = "/phone-service";

}
