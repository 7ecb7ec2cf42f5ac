/*
 * Holds the dimmed-mode settings. Defaults: background hidden, clockTextColor 1 and battery shown.
 */
package com.brimeza.wear.muralwatchface.object;

public class ConfigurationDimmed {

    public boolean isShowBackground;
    public int clockTextColor;
    public boolean isShowBattery;

    public ConfigurationDimmed() {
        isShowBackground = false;
        clockTextColor = 1;
        isShowBattery = true;
    }


}
