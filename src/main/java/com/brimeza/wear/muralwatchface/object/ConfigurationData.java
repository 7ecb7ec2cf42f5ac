/*
 * Holds the watch-face display settings. Defaults: time not on the left, 12-hour clock, not
 * Celsius, small clock, clockTextColor 1 and battery shown.
 */
package com.brimeza.wear.muralwatchface.object;

public class ConfigurationData {

    public boolean timePositionLeft;
    public boolean timeFormat24;
    public boolean temperatureFormatCelsius;
    public boolean clockLargeSize;
    public int clockTextColor;
    public boolean isShowBattery;

    public ConfigurationData() {
        timePositionLeft = false;
        timeFormat24 = false;
        temperatureFormatCelsius = false;
        clockLargeSize = false;
        clockTextColor = 1;
        isShowBattery = true;
    }


}
