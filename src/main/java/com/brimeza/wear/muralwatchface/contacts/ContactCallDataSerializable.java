/*
 * Serializable wrapper around a contact id alone; the name, number and photo are not kept.
 */
package com.brimeza.wear.muralwatchface.contacts;

import java.io.Serializable;

public class ContactCallDataSerializable implements Serializable {

	public long personId;
	
	public ContactCallDataSerializable(long persid) {
		this.personId = persid;
	}
}
