/*
 * Holds the face layout values as public static ints shared by the whole process. Each starts at 0
 * and nothing here sets them, so any read before code elsewhere assigns them gives 0.
 */
package com.brimeza.wear.muralwatchface;

/**
 * Only static fields and no methods; every value is reachable as MuralWatchValues.name.
 */
public class MuralWatchValues {

    // Configuration variables

    public static int bkgBatteryLeft = 0;
    /**
     * Battery block: a background rectangle given as left/top/width/height, positions for the
     * watch and the phone readings, and one text size for both.
     */
    public static int bkgBatteryTop = 0;
    public static int bkgBatteryWidth = 0;
    public static int bkgBatteryHeight = 0;
    public static int batteryWatchLeft = 0;
    public static int batteryWatchTop = 0;
    public static int batteryMobileLeft = 0;
    public static int batteryMobileTop = 0;
    public static int batteryTextSize = 0;

    /**
     * Time block background rectangle, followed by the day-of-week position and size.
     */
    public static int bkgTimeLeft = 0;
    public static int bkgTimeTop = 0;
    public static int bkgTimeWidth = 0;
    public static int bkgTimeHeight = 0;
    public static int dayOfWeekLeft = 0;
    public static int dayOfWeekTop = 0;
    public static int dayOfWeekSize = 0;

    /**
     * Hour, separator, minute, am/pm and day-of-month each take a left, a top and a size.
     */
    public static int hourClockLeft = 0;
    public static int hourClockTop = 0;
    public static int hourClockSize = 0;
    public static int dotClockLeft = 0;
    public static int dotClockTop = 0;
    public static int dotClockSize = 0;
    public static int minuteClockLeft = 0;
    public static int minuteClockTop = 0;
    public static int minuteClockSize = 0;
    public static int ampmLeft = 0;
    public static int ampmTop = 0;
    public static int ampmSize = 0;
    public static int dayOfMonthLeft = 0;
    public static int dayOfMonthTop = 0;
    public static int dayOfMonthSize = 0;

    /**
     * One weather background size is shared by the now, today and day 1 to 3 panels; each panel
     * has only its own left/top.
     */
    public static int bkgWeatherWidth = 0;
    public static int bkgWeatherHeight = 0;
    public static int bkgWeatherNowLeft = 0;
    public static int bkgWeatherNowTop = 0;
    public static int nowTemperatureIconWidth = 0;
    public static int nowTemperatureIconHeight = 0;

    /**
     * Icon size is declared once, next to the current-conditions icon.
     */
    public static int nowTemperatureIconLeft = 0;
    public static int nowTemperatureIconTop = 0;
    public static int nowTemperatureLeft = 0;
    public static int nowTemperatureTop = 0;

    public static int bkgWeatherTodayTop = 0;
    public static int bkgWeatherTodayLeft = 0;
    public static int todayHighTemperatureLeft = 0;
    public static int todayHighTemperatureTop = 0;
    public static int todayLowTemperatureLeft= 0;
    public static int todayLowTemperatureTop = 0;

    /**
     * Days 1 to 3 repeat the same eight fields: panel position, high and low positions, and icon
     * position.
     */
    public static int bkgWeatherDay1Top = 0;
    public static int bkgWeatherDay1Left = 0;
    public static int highDay1TemperatureLeft = 0;
    public static int highDay1TemperatureTop = 0;
    public static int lowDay1TemperatureLeft = 0;
    public static int lowDay1TemperatureTop = 0;
    public static int day1TemperatureIconLeft = 0;
    public static int day1TemperatureIconTop = 0;

    public static int bkgWeatherDay2Top = 0;
    public static int bkgWeatherDay2Left = 0;
    public static int highDay2TemperatureLeft = 0;
    public static int highDay2TemperatureTop = 0;
    public static int lowDay2TemperatureLeft = 0;
    public static int lowDay2TemperatureTop = 0;
    public static int day2TemperatureIconLeft = 0;
    public static int day2TemperatureIconTop = 0;

    public static int bkgWeatherDay3Top = 0;
    public static int bkgWeatherDay3Left = 0;
    public static int highDay3TemperatureLeft= 0;
    public static int highDay3TemperatureTop = 0;
    public static int lowDay3TemperatureLeft = 0;
    public static int lowDay3TemperatureTop = 0;
    public static int day3TemperatureIconLeft = 0;
    public static int day3TemperatureIconTop = 0;


}
