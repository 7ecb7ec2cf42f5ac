/*
 * A Parcelable wrapper around a list of RecentCall plus a long rnd. writeList writes each element
 * as a Parcelable. readArrayList rebuilds the list using this class's class loader, which also
 * loads RecentCall because both are in the same package. The order, list then rnd, must match in
 * both directions.
 */
package com.brimeza.wear.muralwatchface.object;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class RecentCalls implements Parcelable {

    public ArrayList<RecentCall> list = new ArrayList<>();
    public long rnd;

    public RecentCalls() {

    }


    private RecentCalls(Parcel in) {
        list = in.readArrayList(RecentCalls.class.getClassLoader());
        rnd = in.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeList(list);
        dest.writeLong(rnd);

    }

    public static final Creator<RecentCalls> CREATOR = new Creator<RecentCalls>() {
        public RecentCalls createFromParcel(Parcel source) {
            return new RecentCalls(source);
        }

        public RecentCalls[] newArray(int size) {
            return new RecentCalls[size];
        }
    };
}
