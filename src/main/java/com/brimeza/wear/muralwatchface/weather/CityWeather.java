/*
 * Holds one city's weather snapshot as strings: the location, the current conditions, and four
 * forecast days. Each forecast day has a low and a high in both Celsius and Fahrenheit, an icon
 * and a day. The class implements Parcelable so it can be passed through Android Parcels. Android
 * Parcels store values by position, not by name, so the Parcel constructor must read fields in
 * exactly the order writeToParcel writes them. Adding, removing or reordering a field means
 * changing both methods the same way. Otherwise every later field lands in the wrong slot.
 */
package com.brimeza.wear.muralwatchface.weather;

import android.os.Parcel;
import android.os.Parcelable;

public class CityWeather implements Parcelable {
    public String country;
    public String name;
    public String city_data;
    public String longitude;
    public String latitude;
    /**
     * Celsius and Fahrenheit are stored as separate strings; this class does no conversion between
     * them.
     */
    public String cur_temp_c;
    public String cur_temp_f;
    public String cur_humidity;
    public String cur_icon;
    /**
     * The for_0 to for_3 groups are four forecast slots, and each slot has the same six fields.
     */
    public String for_0_low_c;
    public String for_0_high_c;
    public String for_0_low_f;
    public String for_0_high_f;
    public String for_0_icon;
    public String for_0_day;
    public String for_1_low_c;
    public String for_1_high_c;
    public String for_1_low_f;
    public String for_1_high_f;
    public String for_1_icon;
    public String for_1_day;
    public String for_2_low_c;
    public String for_2_high_c;
    public String for_2_low_f;
    public String for_2_high_f;
    public String for_2_icon;
    public String for_2_day;
    public String for_3_low_c;
    public String for_3_high_c;
    public String for_3_low_f;
    public String for_3_high_f;
    public String for_3_icon;
    public String for_3_day;


    /**
     * Every field starts as an empty string, so a newly built object has no null fields.
     */
    public CityWeather() {
        country="";
        name="";
        city_data="";
        longitude="";
        latitude="";
        cur_temp_c="";
        cur_temp_f="";
        cur_humidity="";
        cur_icon="";
        for_0_low_c="";
        for_0_high_c="";
        for_0_low_f="";
        for_0_high_f="";
        for_0_icon="";
        for_0_day="";
        for_1_low_c="";
        for_1_high_c="";
        for_1_low_f="";
        for_1_high_f="";
        for_1_icon="";
        for_1_day="";
        for_2_low_c="";
        for_2_high_c="";
        for_2_low_f="";
        for_2_high_f="";
        for_2_icon="";
        for_2_day="";
        for_3_low_c="";
        for_3_high_c="";
        for_3_low_f="";
        for_3_high_f="";
        for_3_icon="";
        for_3_day="";
    }

    /**
     * Private and reached only through CREATOR; it reads all 33 strings: 5 location fields, 4
     * current fields and 4 × 6 forecast fields.
     */
    private CityWeather(Parcel in) {
        // A field that was null when written comes back null, not empty, because writeString and
        // readString preserve null.
        country         = in.readString();
        name            = in.readString();
        city_data       = in.readString();
        longitude       = in.readString();
        latitude        = in.readString();
        cur_temp_c      = in.readString();
        cur_temp_f      = in.readString();
        cur_humidity    = in.readString();
        cur_icon        = in.readString();
        for_0_low_c     = in.readString();
        for_0_high_c    = in.readString();
        for_0_low_f     = in.readString();
        for_0_high_f    = in.readString();
        for_0_icon      = in.readString();
        for_0_day       = in.readString();
        for_1_low_c     = in.readString();
        for_1_high_c    = in.readString();
        for_1_low_f     = in.readString();
        for_1_high_f    = in.readString();
        for_1_icon      = in.readString();
        for_1_day       = in.readString();
        for_2_low_c     = in.readString();
        for_2_high_c    = in.readString();
        for_2_low_f     = in.readString();
        for_2_high_f    = in.readString();
        for_2_icon      = in.readString();
        for_2_day       = in.readString();
        for_3_low_c     = in.readString();
        for_3_high_c    = in.readString();
        for_3_low_f     = in.readString();
        for_3_high_f    = in.readString();
        for_3_icon      = in.readString();
        for_3_day       = in.readString();
    }

    /**
     * Returns 0 because the flattened content contains no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * flags is not used; the sequence of writeString calls below is the entire wire format.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(country);
        dest.writeString(name);
        dest.writeString(city_data);
        dest.writeString(longitude);
        dest.writeString(latitude);
        dest.writeString(cur_temp_c);
        dest.writeString(cur_temp_f);
        dest.writeString(cur_humidity);
        dest.writeString(cur_icon);
        dest.writeString(for_0_low_c);
        dest.writeString(for_0_high_c);
        dest.writeString(for_0_low_f);
        dest.writeString(for_0_high_f);
        dest.writeString(for_0_icon);
        dest.writeString(for_0_day);
        dest.writeString(for_1_low_c);
        dest.writeString(for_1_high_c);
        dest.writeString(for_1_low_f);
        dest.writeString(for_1_high_f);
        dest.writeString(for_1_icon);
        dest.writeString(for_1_day);
        dest.writeString(for_2_low_c);
        dest.writeString(for_2_high_c);
        dest.writeString(for_2_low_f);
        dest.writeString(for_2_high_f);
        dest.writeString(for_2_icon);
        dest.writeString(for_2_day);
        dest.writeString(for_3_low_c);
        dest.writeString(for_3_high_c);
        dest.writeString(for_3_low_f);
        dest.writeString(for_3_high_f);
        dest.writeString(for_3_icon);
        dest.writeString(for_3_day);
    }

    /**
     * Android finds this object by reflection, so it must stay public, static and named CREATOR.
     */
    public static final Parcelable.Creator<CityWeather> CREATOR = new Parcelable.Creator<CityWeather>() {
        @Override
        public CityWeather createFromParcel(Parcel in) {
            return new CityWeather(in);
        }

        @Override
        public CityWeather[] newArray(int size) {
            // Returns an array of nulls, which Parcel fills when reading a typed array.
            return new CityWeather[size];
        }
    };
}
