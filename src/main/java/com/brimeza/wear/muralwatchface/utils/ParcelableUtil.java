package com.brimeza.wear.muralwatchface.utils;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Flattens a Parcelable to bytes for a data item, and rebuilds it on the other side.
 */
public class ParcelableUtil {

    public static byte[] marshall(Parcelable parceable) {
        Parcel parcel = Parcel.obtain();
        try {
            parceable.writeToParcel(parcel, 0);
            return parcel.marshall();
        } finally {
            parcel.recycle();
        }
    }

    public static Parcel unmarshall(byte[] bytes) {
        Parcel parcel = Parcel.obtain();
        parcel.unmarshall(bytes, 0, bytes.length);
        // Back to the start, ready to be read
        parcel.setDataPosition(0);
        return parcel;
    }

    public static <T> T unmarshall(byte[] bytes, Parcelable.Creator<T> creator) {
        Parcel parcel = unmarshall(bytes);
        try {
            return creator.createFromParcel(parcel);
        } finally {
            parcel.recycle();
        }
    }
}
