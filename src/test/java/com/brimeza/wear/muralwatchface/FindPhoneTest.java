/*
 * Tests the find-phone feature across both sides under Robolectric, using the host, app, await and
 * otherNodes inherited from LinkHostData. The first test taps the watch screen's ring button,
 * follows the phone activity the phone side starts, and checks that the alarm plays and that
 * stopping on either side finishes the other screen. The second test toggles the home screen's
 * find-phone switch and calls the phone service's onDestroy and onStartCommand directly to check
 * notification id 1.
 */
package com.brimeza.wear.muralwatchface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.RingtoneManager;

import com.brimeza.wear.muralwatchface.pro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

/** Find phone and phone lost, between the watch and the phone. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FindPhoneTest extends LinkHostData {

	/** A tap on the watch rings the phone; stopping on either side ends the other's screen. */
	@Test
	@Config(qualifiers = "w320dp-h320dp-round-watch")
	public void watchRingsThePhoneEitherSideStops() throws Exception {
		// The shadow player refuses a data source it has no media info for, so the default alarm
		// URI is registered before anything can ring.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM)),
				new ShadowMediaPlayer.MediaInfo());
		List<MediaPlayer> players = new ArrayList<MediaPlayer>();
		// Players are collected in creation order: players.get(0) belongs to the first ring and
		// players.get(1) to the second.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		host.startPhone();
		host.startWatch();

		// The controller is kept only for this first watch screen, so it can be destroyed later
		// and its client's release can be counted.
		ActivityController<FindPhoneActivity> first = Robolectric.buildActivity(FindPhoneActivity.class).setup();
		Activity watch = first.get();
		Activity phone = ring(watch);
		assertTrue(players.get(0).isPlaying());
		phone.findViewById(R.id.ring).performClick();
		assertTrue(phone.isFinishing());
		// The stop reaches the watch asynchronously, so await polls instead of asserting at once.
		await(watch::isFinishing);
		// Counted after the first round and before destroy, so the expected drop of one is that
		// activity's client alone.
		int nodes = otherNodes();
		first.destroy(); // the closed screen lets its data-layer client go
		Host.idle();
		assertEquals(nodes - 1, otherNodes());

		watch = Robolectric.buildActivity(FindPhoneActivity.class).setup().get();
		phone = ring(watch);
		watch.findViewById(R.id.ring).performClick();
		await(phone::isFinishing);
		// END is the state a released MediaPlayer is in, so the phone stopped its alarm because of
		// the watch's tap.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(1)).getState());
	}

	/** Taps the watch's ring button and opens the phone screen that the phone's service starts. */
	private Activity ring(Activity watch) throws Exception {
		// Runs pending main-looper work from earlier steps before the tap.
		Host.idle();
		watch.findViewById(R.id.ring).performClick();
		Intent[] started = new Intent[1];
		// A one-element array lets the lambda keep the intent it found while await polls.
		await(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
		// The phone's screen is the activity-package class, not the watch's class of the same
		// simple name.
		assertEquals(com.brimeza.wear.muralwatchface.activity.FindPhoneActivity.class.getName(), started[0].getComponent().getClassName());
		return Robolectric.buildActivity(com.brimeza.wear.muralwatchface.activity.FindPhoneActivity.class, started[0]).setup().get();
	}

	/** The phone leaving posts the left-phone notification while that switch is on; its return withdraws it. */
	@Test
	public void phoneLostNotifiesWhileSwitchOn() throws Exception {
		host.startPhone();
		host.startWatch();
		MuralHomeActivity home = Robolectric.buildActivity(MuralHomeActivity.class).setup().get();
		ShadowNotificationManager notifications = shadowOf(app.getSystemService(NotificationManager.class));
		home.findViewById(R.id.switchFindPhone).performClick();
		Host.idle();
		host.muralService.onDestroy();
		Host.idle();
		assertNull(notifications.getNotification(1));
		// A new startId of 2, then 3, stands for the phone's service coming back after the
		// onDestroy call.
		host.muralService.onStartCommand(null, 0, 2);
		Host.idle();

		home.findViewById(R.id.switchFindPhone).performClick();
		Host.idle();
		host.muralService.onDestroy();
		Host.idle();
		// No notification after the first click but one after the second means the first click
		// turned the switch off and the second turned it on.
		assertEquals(app.getString(R.string.left_phone), notifications.getNotification(1).extras.getString(Notification.EXTRA_TITLE));
		host.muralService.onStartCommand(null, 0, 3);
		Host.idle();
		assertNull(notifications.getNotification(1));
	}
}
