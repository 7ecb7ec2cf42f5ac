/*
 * Shared string constants: slash-prefixed path values and plain keys, grouped by the data they
 * name. ANALYTIC_EVENTS is the one the shown code uses, as the SendMessageTask path for analytics
 * events.
 */
package com.brimeza.wear.muralwatchface.utils;

public class Constants {

    public static final String CONFIGURATION_PATH = "/configuration";
    public static final String MURAL_PATH = "/mural";
    public static final String RESEND_WEATHER = "/resend-weather";
    public static final String MODEL_WATCH = "/model-watch";
    public static final String PHONE_SERVICE_PATH = "/phone-service";
    public static final String PAY_VERSION = "/pay-version";
    /**
     * OverButton and Notifications send on this path with the event name's bytes as the payload,
     * for example "ClickMultiScreen".
     */
    public static final String ANALYTIC_EVENTS = "/analytic-event";
    public static final String VERSION_APPP = "/version-android-wear";
    /**
     * ACTDETAIL and ACTIONS have no leading slash and have values equal to their names, unlike the
     * path constants above them.
     */
    public static final String ACTDETAIL = "ACTDETAIL";
    public static final String ACTIONS = "ACTIONS";


    // Battery key and path
    public static final String BATTERY_WATCH_PATH = "/batteryWatch";
    /**
     * Each key is its path without the leading slash: one pair for the watch and one for mobile.
     */
    public static final String BATTERY_WATCH_KEY = "batteryWatch";
    public static final String BATTERY_MOBILE_PATH = "/batteryMobile";
    public static final String BATTERY_MOBILE_KEY = "batteryMobile";

    // Weather key and path
    public static final String WEATHER_PATH = "/weather";
    public static final String SEND_WEATHER_PATH = "/weatherData";
    /**
     * The current temperature has a pair of keys, one with the _f suffix and one with the _c
     * suffix.
     */
    public static final String CUR_TEMP_F_KEY = "cur_temp_f";
    public static final String CUR_TEMP_C_KEY = "cur_temp_c";
    public static final String CUR_ICON = "cur_icon";
    /**
     * The forecast icon keys cover indices 1 to 3, while the high and low keys below cover indices
     * 0 to 3.
     */
    public static final String FOR_1_ICON = "for_1_icon";
    public static final String FOR_2_ICON = "for_2_icon";
    public static final String FOR_3_ICON = "for_3_icon";
    /**
     * Each forecast index 0 to 3 has a high and a low, each in an _f and a _c form, which gives 16
     * keys.
     */
    public static final String FOR_0_HIGH_F = "for_0_high_f";
    public static final String FOR_0_HIGH_C = "for_0_high_c";
    public static final String FOR_1_HIGH_F = "for_1_high_f";
    public static final String FOR_1_HIGH_C = "for_1_high_c";
    public static final String FOR_2_HIGH_F = "for_2_high_f";
    public static final String FOR_2_HIGH_C = "for_2_high_c";
    public static final String FOR_3_HIGH_F = "for_3_high_f";
    public static final String FOR_3_HIGH_C = "for_3_high_c";
    public static final String FOR_0_LOW_F = "for_0_low_f";
    public static final String FOR_0_LOW_C = "for_0_low_c";
    public static final String FOR_1_LOW_F = "for_1_low_f";
    public static final String FOR_1_LOW_C = "for_1_low_c";
    public static final String FOR_2_LOW_F = "for_2_low_f";
    public static final String FOR_2_LOW_C = "for_2_low_c";
    public static final String FOR_3_LOW_F = "for_3_low_f";
    public static final String FOR_3_LOW_C = "for_3_low_c";

    // Notification Constants
    public static final String SEND_WEATHER = "SEND_WEATHER";
    /**
     * These four have values equal to their names, unlike the lowercase hyphenated keys elsewhere.
     */
    public static final String SEND_DATA = "SEND_DATA";
    public static final String WIFI_STATUS = "WIFI_STATUS";
    public static final String ACT_WIFI = "ACT_WIFI";
    /**
     * A slash-prefixed path value, although it sits in the notification group.
     */
    public static final String DATA_ITEM_RECEIVED_PATH = "/data-item-received";


    // Mural
    public static final String MURAL_KEY = "mural";

    // Events key and path
    public static final String EVENTS_PATH = "/events";
    /**
     * The key names correspond to Event's title, start, end, allDay and color fields; EVENTS_ORDER
     * has no matching field, and Event's id and location have no key.
     */
    public static final String EVENTS_ORDER = "event-order";
    public static final String EVENTS_START = "event-start";
    public static final String EVENTS_END = "event-end";
    public static final String EVENTS_ALLDAY = "event-allday";
    public static final String EVENTS_TITLE = "event-title";
    public static final String EVENTS_COLOR = "event-color";

    // Contacts key and path
    public static final String CONTACTS_PHOTOS = "/contacts-photos";
    /**
     * Four numbered slots, where each index from 1 to 4 has one number key and one photo key.
     */
    public static final String CONTACT_NUMBER_1 = "contact-number-1";
    public static final String CONTACT_NUMBER_2 = "contact-number-2";
    public static final String CONTACT_NUMBER_3 = "contact-number-3";
    public static final String CONTACT_NUMBER_4 = "contact-number-4";
    public static final String CONTACT_PHOTO_1 = "contact-photo-1";
    public static final String CONTACT_PHOTO_2 = "contact-photo-2";
    public static final String CONTACT_PHOTO_3 = "contact-photo-3";
    public static final String CONTACT_PHOTO_4 = "contact-photo-4";

    // ALARM Key and Path
    public static final String ALARM_INIT = "alarm-init";
    /**
     * ALARM_INIT and ALARM_END are plain keys; only ALARM_END_PATH is a path.
     */
    public static final String ALARM_END = "alarm-end";
    public static final String ALARM_END_PATH = "/alarm-end-phone";

    // Data keys path
    public static final String CONFIG_BOOLEAN_FIELD_PATH = "/config-boolean-field";
    /**
     * Boolean and int configuration values use separate paths.
     */
    public static final String CONFIG_INT_FIELD_PATH = "/config-int-field";
    public static final String RECENT_CALLS = "/recent-calls";
    public static final String SECOND_SCREEN_PATH = "/second-screen";
    public static final String DIMMED_MODE_PATH = "/dimmed-mode";
    /**
     * A plain key with no leading slash, unlike the paths in this group.
     */
    public static final String PHONE_CONNECTED = "phone-connected";

    // Keys for Preferences
    public static final String HIDE_WEATHER_KEY = "hide-weather";
    /**
     * Lowercase hyphenated keys, one per setting.
     */
    public static final String HIDE_FORECAST_KEY = "hide-forecast";
    public static final String TIME_FORMAT_KEY = "time-format";
    public static final String TIME_POSITION_KEY = "time-position";
    public static final String TEMPERATURE_FORMAT_KEY = "temperature-format";
    public static final String VIBRATE = "vibrate";
    public static final String VIBRATE_WEATHER_KEY = "vibrate-weather";
    public static final String CLOCK_TEXT_COLOR = "clock-text-color";
    public static final String CLOCK_SHOW_BATTERY = "clock-show-battery";
    public static final String CLOCK_LARGE_SIZE = "clock-large-size";
    public static final String SHOW_BACKGROUND = "show-background";

}
