/*
 * Carries weather display settings as a Parcelable: three boolean flags and an int refresh value.
 * writeToParcel and the Parcel constructor must keep the same order and types, three bytes
 * followed by one int.
 */
package com.brimeza.wear.muralwatchface.weather;

import android.os.Parcel;
import android.os.Parcelable;

public class WeatherDataConfig implements Parcelable {
    public boolean hideWeather;
    public boolean hideForecast;
    public boolean vibrateWeather;
    public int refreshWeather;

    public WeatherDataConfig() {
        hideWeather = false;
        hideForecast = false;
        vibrateWeather = false;
        refreshWeather = 0;
    }

    private WeatherDataConfig(Parcel in) {
        // Each boolean travels as one byte, written as 1 for true and 0 for false; any nonzero
        // byte reads back as true.
        hideWeather     = in.readByte() != 0;
        hideForecast    = in.readByte() != 0;
        vibrateWeather  = in.readByte() != 0;
        refreshWeather  = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the read order in the Parcel constructor.
        dest.writeByte((byte) (hideWeather      ? 1 : 0));
        dest.writeByte((byte) (hideForecast     ? 1 : 0));
        dest.writeByte((byte) (vibrateWeather   ? 1 : 0));
        dest.writeInt(refreshWeather);
    }

    public static final Parcelable.Creator<WeatherDataConfig> CREATOR = new Parcelable.Creator<WeatherDataConfig>() {
        @Override
        public WeatherDataConfig createFromParcel(Parcel in) {
            return new WeatherDataConfig(in);
        }

        @Override
        public WeatherDataConfig[] newArray(int size) {
            return new WeatherDataConfig[size];
        }
    };
}
