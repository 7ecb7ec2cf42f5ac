/*
 * Reads contact and call-log data through the content resolver. readAgendaFromTelephone walks the
 * starred contacts sorted by display name and emits one ContactCallData per phone number, each
 * with the contact's photo. getLastCalls takes up to the ten newest call-log rows and resolves a
 * name for each number through getNameContact, using the unknown string when no name is found.
 */
package com.brimeza.wear.muralwatchface.contacts;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.ContactsContract.PhoneLookup;

import com.brimeza.wear.muralwatchface.errorhandler.ErrorUtils;
import com.brimeza.wear.muralwatchface.object.RecentCall;
import com.brimeza.wear.muralwatchface.object.RecentCalls;
import com.brimeza.wear.muralwatchface.pro.R;
import com.brimeza.wear.muralwatchface.utils.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class ContactsManager {

	public static ArrayList<ContactCallData> readAgendaFromTelephone(final Context ctx) {

		final String[] projection = { ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME,
				ContactsContract.Contacts.STARRED };
		final String selection = ContactsContract.Contacts.STARRED + "='1'";
		final Cursor cursor = ctx.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, projection,
				selection, null,
				ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " COLLATE LOCALIZED ASC");
		final ArrayList<ContactCallData> contactCallDatas = new ArrayList<ContactCallData>();

		while (cursor.moveToNext()) {
			final long personId = cursor.getLong(cursor.getColumnIndex(ContactsContract.Contacts._ID));

			// A second query per contact fetches its phone numbers; a contact with three numbers
			// yields three entries, and one with no number yields none.
			final Cursor phones = ctx.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
					ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + personId, null, null);

			final String name = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));

			while (phones.moveToNext()) {
				final ContactCallData contactCallData = new ContactCallData();
				final String number = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));

				// The photo is decoded again for each number of the same contact, so every entry
				// gets its own Bitmap.
				contactCallData.photo = loadContactPhoto(ctx.getContentResolver(), personId);
				contactCallData.number = number;
				contactCallData.name = name;
				contactCallData.personId = personId;

				contactCallDatas.add(contactCallData);
			}

			phones.close();
		}

		cursor.close();

		return contactCallDatas;
	}

	private static Bitmap loadContactPhoto(final ContentResolver cr, final long id) {
		final Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, id);
		final InputStream input = ContactsContract.Contacts.openContactPhotoInputStream(cr, uri);

		// With no photo the stream is null and decodeStream returns null, so photo stays null and
		// the contacts adapter falls back to its default icon.
		final Bitmap photo = BitmapFactory.decodeStream(input);
		// A contact without a photo gives no stream; an opened one is closed once decoded.
		if (input != null) {
			try {
				input.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return photo;
	}

	
	public static RecentCalls getLastCalls(final Context ctx) {
		Logger.LOGD("getLastCalls");
		Uri callLog = CallLog.Calls.CONTENT_URI;
		String strOrder = android.provider.CallLog.Calls.DATE + " DESC";

		// A null projection returns every column; the needed column indexes are looked up once
		// before the loop.
		Cursor managedCursor = ctx.getContentResolver().query(callLog, null,
				null, null, strOrder);		
		
		
		int number = managedCursor.getColumnIndex(android.provider.CallLog.Calls.NUMBER);
		int type = managedCursor.getColumnIndex(android.provider.CallLog.Calls.TYPE);
		int date = managedCursor.getColumnIndex(android.provider.CallLog.Calls.DATE);
		RecentCalls rcs = new RecentCalls();
		
		// The loop runs at most ten times and adds nothing once the cursor is exhausted: with 3
		// call-log rows, the last seven iterations do nothing and the list holds 3 calls.
		for (int i = 0; i < 10; i++) {
			if (managedCursor.moveToNext()) {
				RecentCall rc = new RecentCall();
				rc.number = managedCursor.getString(number);
				if (rc.number != null) {
					// Null numbers and numbers of two characters or fewer skip the contact lookup
					// and are labelled unknown.
					if (rc.number.length() > 2) {
						rc.name = getNameContact(ctx, rc.number);						
					} else {
						rc.name = ctx.getString(R.string.unknown);
					}
				} else {
					rc.name = ctx.getString(R.string.unknown);
				}
				
				rc.date = managedCursor.getString(date);
				// The type column is read as text and parsed to the integer call type.
				rc.type = Integer.parseInt(managedCursor.getString(type));

				rcs.list.add(rc);
			}
		}
		
		managedCursor.close();
		
		return rcs;
	}

	private static String getNameContact(final Context ctx, final String number) {
		// The number is URI-encoded and appended to the phone lookup filter URI, which matches it
		// against the numbers stored for contacts.
		Uri lookupUri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
		String[] mPhoneNumberProjection = { PhoneLookup._ID, PhoneLookup.NUMBER, PhoneLookup.DISPLAY_NAME };
		Cursor cur = null;
		try {
			cur = ctx.getContentResolver().query(lookupUri, mPhoneNumberProjection, null, null, null);
			// Only the first matching contact's display name is returned; an empty result, or any
			// exception (which is also saved as a crash report), falls through to the unknown
			// string, and the cursor is closed on every path.
			if (cur.moveToFirst()) {
				return cur.getString(cur.getColumnIndex(PhoneLookup.DISPLAY_NAME));
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			ErrorUtils.saveCrashReport((Application) ctx.getApplicationContext(), ErrorUtils.getStackTrace(ex));
		} finally {
			if (cur != null)
				cur.close();
		}

		return ctx.getString(R.string.unknown);

	}
}
