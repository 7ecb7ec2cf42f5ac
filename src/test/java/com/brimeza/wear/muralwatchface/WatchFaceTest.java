/*
 * Stores a 40×40 red photo and the 24 h setting, starts the watch face on a 320 dp round watch,
 * and checks what the face draws. It checks one pixel of the frame (160, 300) and the list of
 * drawn texts, which the base class gathers. The checks run in order: the first frame, a redraw on
 * a minute's tick, the 12 h format, then ambient mode.
 */
package com.brimeza.wear.muralwatchface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.brimeza.wear.muralwatchface.utils.Preferences;
import com.brimeza.wear.muralwatchface.utils.StorePhoto;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/** The face draws the stored photo, the time in 24 h and 12 h, each minute, and a black ambient screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w320dp-h320dp-round-watch")
public class WatchFaceTest extends LinkHostData {

	@Test
	public void drawsPhotoTimeAndAmbient() {
		Bitmap red = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		red.eraseColor(Color.RED);
		StorePhoto.saveCurrentPhoto(app, red);
		Preferences.setTimeFormat24(app, true);
		host.startWatch();

		assertEquals(Color.RED, host.frame().getPixel(160, 300));
		assertTrue(drawnTexts().contains(now("H")));
		// a minute's tick redraws the interactive face too
		host.engine.getLastFrame().eraseColor(Color.GREEN);
		host.engine.onTimeTick();
		Host.idle();
		assertEquals(Color.RED, host.engine.getLastFrame().getPixel(160, 300));

		Preferences.setTimeFormat24(app, false);
		List<String> texts = drawnTexts();
		assertTrue(texts.contains(now("h")));
		assertTrue(texts.contains(now("a")));

		host.engine.onAmbientModeChanged(true);
		assertEquals(Color.BLACK, host.frame().getPixel(160, 300));
	}

	/**
	 * With the default locale and zone, "H" gives the hour 0–23 and "h" gives 1–12, both unpadded,
	 * and "a" gives the AM/PM marker.
	 */
	private static String now(String pattern) {
		return new SimpleDateFormat(pattern).format(new Date());
	}
}
