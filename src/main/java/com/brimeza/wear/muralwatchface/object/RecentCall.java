/*
 * A Parcelable record of one call: name, number and date as strings plus an int type.
 * writeToParcel and the private Parcel constructor must use the same order (name, number, date,
 * type), or the values shift when the record is rebuilt. CREATOR is the hook Android uses to
 * recreate instances.
 */
package com.brimeza.wear.muralwatchface.object;

import android.os.Parcel;
import android.os.Parcelable;

public class RecentCall implements Parcelable {

    public String name = "";
    public String number = "";
    public String date = "";
    public int type;

    public RecentCall() {

    }


    private RecentCall(Parcel in) {
        name = in.readString();
        number = in.readString();
        date = in.readString();
        type = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeString(name);
        dest.writeString(number);
        dest.writeString(date);
        dest.writeInt(type);

    }

    public static final Creator<RecentCall> CREATOR = new Creator<RecentCall>() {
        public RecentCall createFromParcel(Parcel source) {
            return new RecentCall(source);
        }

        public RecentCall[] newArray(int size) {
            return new RecentCall[size];
        }
    };
}
