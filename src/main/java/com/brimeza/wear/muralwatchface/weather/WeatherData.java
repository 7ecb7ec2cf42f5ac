/*
 * Holds three public boolean flags, each starting out false.
 */
package com.brimeza.wear.muralwatchface.weather;

public class WeatherData {

    public boolean hideWeather = false;
    public boolean hideForecast = false;
    public boolean vibrateWeather = false;
}
