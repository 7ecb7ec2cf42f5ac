package com.brimeza.wear.muralwatchface.events;

import android.Manifest;
import android.content.ContentUris;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract.Instances;
import android.support.v4.app.ActivityCompat;
import android.text.format.DateUtils;

import com.brimeza.wear.muralwatchface.MuralApplication;
import com.brimeza.wear.muralwatchface.errorhandler.ErrorUtils;
import com.brimeza.wear.muralwatchface.services.Constants;
import com.brimeza.wear.muralwatchface.utils.Logger;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.PutDataMapRequest;
import com.google.android.gms.wearable.Wearable;

import java.util.TimeZone;

public class EventsManager {

	/**
	 * Calendar instances are looked for from now up to this far ahead.
	 */
	private static final long WINDOW = 30 * DateUtils.DAY_IN_MILLIS;

	/**
	 * Sends the next two calendar instances (ongoing ones included, earliest start first) of the
	 * visible calendars as "/events" items, event-order 0 and 1. The watch matches the path
	 * exactly and stores each item in the slot its event-order names. With fewer than two
	 * instances the missing slots are not sent, so the watch keeps what it had there.
	 */
	public static void sendEventsToWatch(final MuralApplication app, final GoogleApiClient client, final Context ctx) {
		if (client == null || !client.isConnected()) {
			return;
		}
		if (ActivityCompat.checkSelfPermission(ctx, Manifest.permission.READ_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
			Logger.LOGD("sendEventsToWatch: no calendar permission");
			return;
		}

		final long now = System.currentTimeMillis();
		final Uri.Builder builder = Instances.CONTENT_URI.buildUpon();
		ContentUris.appendId(builder, now);
		ContentUris.appendId(builder, now + WINDOW);
		final String[] projection = { Instances.BEGIN, Instances.END, Instances.TITLE, Instances.ALL_DAY };

		Cursor cursor = null;
		try {
			cursor = ctx.getContentResolver().query(builder.build(), projection,
					Instances.VISIBLE + " = ?", new String[] { "1" }, Instances.BEGIN + " ASC");
			int order = 0;
			while (cursor != null && order < 2 && cursor.moveToNext()) {
				long begin = cursor.getLong(0);
				long end = cursor.getLong(1);
				final String title = cursor.getString(2);
				final boolean allDay = cursor.getInt(3) != 0;
				if (allDay) {
					// All-day instances run from UTC midnight; shifted so the watch shows the
					// local day.
					begin -= TimeZone.getDefault().getOffset(begin);
					end -= TimeZone.getDefault().getOffset(end);
				}

				final PutDataMapRequest request = PutDataMapRequest.create(Constants.EVENTS_PATH);
				request.getDataMap().putInt(Constants.EVENTS_ORDER, order);
				request.getDataMap().putString(Constants.EVENTS_TITLE, title == null ? "" : title);
				request.getDataMap().putLong(Constants.EVENTS_START, begin);
				request.getDataMap().putLong(Constants.EVENTS_END, end);
				request.getDataMap().putBoolean(Constants.EVENTS_ALLDAY, allDay);
				Wearable.DataApi.putDataItem(client, request.asPutDataRequest());
				Logger.LOGD("sendEventsToWatch: " + order + " . " + title);
				order++;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			ErrorUtils.saveCrashReport(app, ErrorUtils.getStackTrace(ex));
		} finally {
			if (cursor != null)
				cursor.close();
		}
	}
}
