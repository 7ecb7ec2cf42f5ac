package com.brimeza.wear.muralwatchface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.support.v4.view.ViewPager;

import com.brimeza.wear.muralwatchface.pro.R;
import com.brimeza.wear.muralwatchface.services.MuralService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The home screen opens with the tutorial, both tabs and the "connecting" subtitle, over the phone's link service. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest extends LinkHostData {

	@Test
	public void homeOpensWithTutorialTabsAndConnectingSubtitle() {
		host.startPhone();
		MuralHomeActivity home = Robolectric.buildActivity(MuralHomeActivity.class).setup().get();
		Host.idle();

		AlertDialog tutorial = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(tutorial.isShowing());
		assertTrue(shadowOf(tutorial).getMessage().toString().contains(home.getString(R.string.tutorial1)));

		ViewPager pager = (ViewPager) home.findViewById(R.id.pager);
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals(home.getString(R.string.title_section1), pager.getAdapter().getPageTitle(0));
		assertEquals(home.getString(R.string.title_section2), pager.getAdapter().getPageTitle(1));
		assertTrue(String.valueOf(home.getActionBar().getSubtitle()).startsWith(home.getString(R.string.connecting)));
	}

	/** The phone's link service keeps one client over repeated starts, and stops quietly before it connected. */
	@Test
	public void linkServiceKeepsOneClientAndStopsBeforeConnecting() {
		host.startPhone();
		int nodes = otherNodes();
		host.muralService.onStartCommand(null, 0, 2);
		Host.idle();
		assertEquals(nodes, otherNodes());
		MuralService early = Robolectric.buildService(MuralService.class).create().get();
		early.onStartCommand(null, 0, 1);
		early.onDestroy(); // before its client has connected
	}
}
