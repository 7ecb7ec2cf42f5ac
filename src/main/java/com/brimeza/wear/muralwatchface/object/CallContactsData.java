/*
 * Holds four recent-call contacts, each photo Bitmap paired with the number of the same index;
 * slots left unfilled stay null.
 */
package com.brimeza.wear.muralwatchface.object;

import android.graphics.Bitmap;

/**
 * Object to send recent calls data to wear.
 */
public class CallContactsData {

    public Bitmap contact1 = null;
    public Bitmap contact2 = null;
    public Bitmap contact3 = null;
    public Bitmap contact4 = null;

    public String contactNumber1 = null;
    public String contactNumber2 = null;
    public String contactNumber3 = null;
    public String contactNumber4 = null;

}
