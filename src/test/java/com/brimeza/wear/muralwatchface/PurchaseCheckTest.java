package com.brimeza.wear.muralwatchface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Switch;

import com.android.vending.billing.UnpaidStore;
import com.brimeza.wear.muralwatchface.pro.R;
import com.brimeza.wear.muralwatchface.utils.Divider;
import com.brimeza.wear.muralwatchface.utils.Preferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** The purchase check, buying through the store stand-in, and the free version's banner. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PurchaseCheckTest extends LinkHostData {

	@Test
	public void purchaseCheckFollowsTheStore() throws Exception {
		host.startPhone();
		host.startWatch();
		await(() -> !Preferences.getNameDeviceWear(app).isEmpty()); // the watch is known: no tutorial
		// Free version (the stand-in store, nothing bought): it asks the ads stand-in for a banner,
		// whose failure then asks for an interstitial.
		ActivityController<MuralHomeActivity> home = Robolectric.buildActivity(MuralHomeActivity.class).setup();
		await(() -> ShadowLog.getLogsForTag("GAv4").stream().anyMatch(l -> l.msg.contains("onAdFailedToLoadInterstitialAd")));
		// "Buy" in the purchase dialog: the stand-in gives no buy intent, so nothing is bought.
		Switch greyscale = home.get().findViewById(R.id.switchGreyscale);
		greyscale.performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.idle();
		assertFalse(greyscale.isChecked());
		assertFalse(Divider.isPayVersion(app));
		home.pause().stop().destroy();

		// A store that owns the item opens the paid settings and tells the watch 1; no banner shows.
		LinkHostData.bindStore(new LinkHostData.PaidStore());
		home = Robolectric.buildActivity(MuralHomeActivity.class).setup();
		await(() -> Preferences.getPayVersion(app));
		assertEquals(View.GONE, home.get().findViewById(R.id.switchGreyscaleImage).getVisibility());
		assertEquals(View.GONE, home.get().findViewById(R.id.adView).getVisibility());
		home.get().findViewById(R.id.switchGreyscale).performClick();
		assertTrue(Preferences.getGreyScale(app));
		home.pause().stop().destroy();

		// The item no longer owned: the paid settings are reset and the watch is told 0.
		LinkHostData.bindStore(new UnpaidStore());
		Robolectric.buildActivity(MuralHomeActivity.class).setup();
		await(() -> !Preferences.getPayVersion(app));
		assertFalse(Divider.isPayVersion(app));
		assertFalse(Preferences.getGreyScale(app));
	}
}
