/*
 * Serves calendar, call log and contact rows through Host.provide, sets telephony state through
 * Robolectric shadows, starts the phone and watch hosts, then awaits the data in Preferences or
 * posted notifications. Provider lambdas receive the query Uri and selection, and answer with
 * cursors built by rows. Tests that need the paid version start both hosts first and then open a
 * paid home screen.
 */
package com.brimeza.wear.muralwatchface;

import static com.brimeza.wear.muralwatchface.Host.provide;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.telephony.ServiceState;
import android.telephony.TelephonyManager;
import android.widget.GridView;

import com.brimeza.wear.muralwatchface.activity.SelectContactsActivity;
import com.brimeza.wear.muralwatchface.object.RecentCalls;
import com.brimeza.wear.muralwatchface.pro.R;
import com.brimeza.wear.muralwatchface.utils.Event;
import com.brimeza.wear.muralwatchface.utils.Preferences;
import com.brimeza.wear.muralwatchface.utils.StoreClass;
import com.brimeza.wear.muralwatchface.utils.StorePhoto;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Phone service state, contacts, recent calls and calendar reach the watch. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhoneDataToWatchTest extends LinkHostData {

	/** The next two calendar instances reach the watch's two event slots. */
	@Test
	public void calendarEventsFillBothSlots() throws Exception {
		// Read once, so the expected begin and end values match the provided rows exactly.
		final long now = System.currentTimeMillis();
		// Granted before the hosts start.
		shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR);
		// Three upcoming instances. Only the first two should fill slots. The third, at now +
		// 99,000,000 ms (27.5 h), comes after Team.
		provide("com.android.calendar", (uri, where) -> rows(new String[] {"begin", "end", "title", "allDay"}, Arrays.asList(
				new Object[] {now + 3600000, now + 7200000, "Dentist", 0}, new Object[] {now + 86400000, now + 90000000, "Team", 0},
				new Object[] {now + 99000000, now + 99900000, "Later", 0})));
		host.startPhone();
		host.startWatch();
		// Slot 2 is awaited, which implies slot 1 was filled too.
		await(() -> !Preferences.getEventDetail2(app).isEmpty());
		Event first = new Gson().fromJson(Preferences.getEventDetail1(app), Event.class);
		Event second = new Gson().fromJson(Preferences.getEventDetail2(app), Event.class);
		assertEquals("Dentist", first.title);
		assertEquals(now + 3600000, first.start);
		assertEquals("Team", second.title);
		// Team's end is now + 90,000,000 ms, 25 h ahead.
		assertEquals(now + 90000000, second.end);
	}

	/** The call log reaches the watch when it asks, and again once a call has ended. */
	@Test
	public void recentCallsFollowTheCallLog() throws Exception {
		// A copy-on-write list, so adding a row while the provider lambda iterates it cannot throw
		// ConcurrentModificationException.
		final List<Object[]> log = new CopyOnWriteArrayList<Object[]>();
		log.add(new Object[] {"555123", 1, "1000"});
		provide("call_log", (uri, where) -> rows(new String[] {"number", "type", "date"}, log));
		provide("com.android.contacts", (uri, where) -> rows(new String[] {"_id", "number", "display_name"},
				uri.getLastPathSegment().equals("555123") ? Collections.singletonList(new Object[] {1, "555123", "Ana"}) : NONE));
		host.startPhone();
		host.startWatch();
		await(() -> Preferences.getRecentCalls(app).contains("Ana"));
		// Added at index 0, the newest call is first, as its later date 2000 suggests.
		log.add(0, new Object[] {"555999", 2, "2000"});
		// OFFHOOK and then IDLE is a call that started and ended, which should trigger a fresh
		// send.
		for (String state : new String[] {TelephonyManager.EXTRA_STATE_OFFHOOK, TelephonyManager.EXTRA_STATE_IDLE})
			app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, state));
		// Five seconds of main-looper time, so delayed work after the idle state can run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		await(() -> Preferences.getRecentCalls(app).contains("555999"));
		RecentCalls calls = new Gson().fromJson(Preferences.getRecentCalls(app), RecentCalls.class);
		assertEquals(2, calls.list.size());
		assertEquals(2, calls.list.get(0).type);
		assertEquals("Ana", calls.list.get(1).name);
	}

	/** Paid: each service state whose switch is on posts its notification on the watch. */
	@Test
	public void phoneServiceStatesNotifyPerSwitch() throws Exception {
		host.startPhone();
		host.startWatch();
		MuralHomeActivity home = LinkHostData.paidHome();
		home.findViewById(R.id.switchPhoneServiceOutService).performClick();
		home.findViewById(R.id.switchPhoneServiceInService).performClick();
		// The phone's service listens to the phone state when it connects in the paid version.
		host.muralService.onDestroy();
		host.muralService.onStartCommand(null, 0, 2);
		Host.idle();
		// Three states in turn. Only the two switched notification kinds should post (ids 10 and
		// 11), and id 12 must stay absent.
		for (int state : new int[] {ServiceState.STATE_EMERGENCY_ONLY, ServiceState.STATE_OUT_OF_SERVICE, ServiceState.STATE_IN_SERVICE}) {
			ServiceState s = new ServiceState();
			s.setState(state);
			shadowOf(app.getSystemService(TelephonyManager.class)).setServiceState(s);
		}
		ShadowNotificationManager notifications = shadowOf(app.getSystemService(NotificationManager.class));
		await(() -> notifications.getNotification(10) != null && notifications.getNotification(11) != null);
		assertEquals(app.getString(R.string.service_phone_out_service), notifications.getNotification(11).extras.getString(Notification.EXTRA_TEXT));
		assertNull(notifications.getNotification(12));
	}

	/** Paid: a starred contact with a photo, picked in the contacts screen, reaches watch slot 1. */
	@Test
	public void pickedContactReachesTheWatch() throws Exception {
		// Answers by path: contacts lists two starred people, and phones gives the number for the
		// selection ending in 7 or else 555888. Any other Uri is a photo query that returns a red
		// PNG only for contact 7.
		provide("com.android.contacts", (uri, where) -> {
			String last = uri.getLastPathSegment();
			if (last.equals("contacts"))
				return rows(new String[] {"_id", "display_name", "starred"}, Arrays.asList(new Object[] {7, "Ana", 1}, new Object[] {8, "Bo", 1}));
			if (last.equals("phones"))
				return rows(new String[] {"data1"}, Collections.singletonList(new Object[] {where.endsWith("7") ? "555123" : "555888"}));
			return rows(new String[] {"data15"}, uri.getPathSegments().get(1).equals("7") ? Collections.singletonList(new Object[] {LinkHostData.png(Color.RED)}) : NONE);
		});
		host.startPhone();
		host.startWatch();
		MuralHomeActivity home = LinkHostData.paidHome();
		home.findViewById(R.id.btSelectContact).performClick();
		ShadowActivity.IntentForResult picker = shadowOf(home).getNextStartedActivityForResult();
		// Request code 11 is the contact picker's.
		assertEquals(11, picker.requestCode);
		SelectContactsActivity pick = Robolectric.buildActivity(SelectContactsActivity.class, picker.intent).setup().get();
		// Read by reflection: the field becomes non-null once the screen has loaded contacts.
		await(() -> ReflectionHelpers.getField(pick, "contactCallDatas") != null);
		((GridView) pick.findViewById(R.id.gridContacts)).getChildAt(0).findViewById(R.id.imageButton).performClick();
		AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(3, menu.getListView().getAdapter().getCount()); // "disabled", then both starred contacts
		// Item 0 is "disabled", so item 1 picks Ana (id 7).
		shadowOf(menu.getListView()).performItemClick(1);
		pick.findViewById(R.id.accept).performClick();
		// The choice is stored by the picker before home gets the result.
		assertEquals(7, StoreClass.deserializeContacts(app).get(0).personId);
		shadowOf(home).receiveResult(picker.intent, Activity.RESULT_OK, shadowOf(pick).getResultIntent());
		await(() -> "555123".equals(Preferences.getNumberCallContact1(app)));
		// The centre pixel of the 8×8 red PNG, as stored for slot 1.
		assertEquals(Color.RED, StorePhoto.loadPhotoContact(app, 1).getPixel(4, 4));
		assertNull(Preferences.getNumberCallContact2(app));
	}

	/**
	 * One immutable empty row list, shared by the provider lambdas.
	 */
	private static final List<Object[]> NONE = Collections.emptyList();
}
