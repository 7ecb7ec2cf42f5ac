/*
 * Holds one phone number of a contact together with its name and photo; personId stays NO_CONTACT
 * until it is set.
 */
package com.brimeza.wear.muralwatchface.contacts;

import android.graphics.Bitmap;

public class ContactCallData {

	public static int NO_CONTACT = -5000;
	
	public long personId = NO_CONTACT;
	public String number = null;
	public String name = null;
	public Bitmap photo = null;
}
