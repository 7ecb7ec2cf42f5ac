package com.brimeza.wear.muralwatchface;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;

import com.android.vending.billing.IInAppBillingService;
import com.brimeza.wear.muralwatchface.utils.Divider;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.Wearable;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * Host data for the phone-and-watch tests, given as Android would: a store that owns the app's
 * item (bound by tests only) and the rows of content providers (contacts, call log, calendar). The tests
 * extend it for their host, which is stopped after each test so that the data layer's clients
 * disconnect.
 */
public abstract class LinkHostData {

	protected final Application app = RuntimeEnvironment.getApplication();
	protected Host host = new Host();
	private GoogleApiClient probe;

	@After
	public void tearDown() {
		host.stop();
		if (probe != null)
			probe.disconnect();
	}

	/** Polls until cond holds, running the main looper 20 ms on at each poll, for at most 5 s. */
	protected static void await(Callable<Boolean> cond) throws Exception {
		for (long start = System.currentTimeMillis(); !cond.call(); Thread.sleep(20)) {
			assertTrue("timed out", System.currentTimeMillis() - start < 5000);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
	}

	/** Polls cond at most tries times, sleeping ms and then running idle at each poll; returns cond's last answer. */
	protected static boolean poll(int tries, long ms, Runnable idle, BooleanSupplier cond) throws InterruptedException {
		for (int i = 0; i < tries && !cond.getAsBoolean(); i++) {
			Thread.sleep(ms);
			idle.run();
		}
		return cond.getAsBoolean();
	}

	/** Binds store for the billing intent, as the Play Store would answer it. */
	protected static void bindStore(IBinder store) {
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
				new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
				new ComponentName("com.android.vending", "Store"), store);
	}

	/** Opens the home screen with a store that owns the item, and waits for its purchase check. */
	protected static MuralHomeActivity paidHome() throws Exception {
		bindStore(new PaidStore());
		MuralHomeActivity home = Robolectric.buildActivity(MuralHomeActivity.class).setup().get();
		await(() -> Divider.isPayVersion(home));
		return home;
	}

	/** The Play Store of a user who bought the app's item. */
	public static class PaidStore extends IInAppBillingService.Stub {
		@Override
		public Bundle getBuyIntent(int v, String pkg, String sku, String type, String payload) {
			return new Bundle();
		}

		@Override
		public Bundle getPurchases(int v, String pkg, String type, String token) {
			Bundle b = new Bundle();
			b.putInt("RESPONSE_CODE", 0);
			b.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<String>(Collections.singletonList("sku_mural_149")));
			return b;
		}
	}

	/** A cursor with the given columns and rows, as a provider answers. */
	protected static MatrixCursor rows(String[] columns, List<Object[]> rows) {
		MatrixCursor c = new MatrixCursor(columns);
		for (Object[] row : rows)
			c.addRow(row);
		return c;
	}

	protected static byte[] png(int color) {
		Bitmap b = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		b.eraseColor(color);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		b.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	/** How many other data-layer clients are connected, as a client of the test's own sees them. */
	protected int otherNodes() {
		if (probe == null) {
			probe = new GoogleApiClient.Builder(app).addApi(Wearable.API).build();
			probe.connect();
			Host.idle();
		}
		return Wearable.NodeApi.getConnectedNodes(probe).await(0, TimeUnit.SECONDS).getNodes().size();
	}

	/** The texts that one frame of the host's watch face draws, read from a canvas that notes them. */
	protected List<String> drawnTexts() {
		final List<String> texts = new ArrayList<String>();
		Canvas canvas = new Canvas(Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawText(String text, float x, float y, Paint paint) {
				texts.add(text.trim());
				super.drawText(text, x, y, paint);
			}
		};
		host.engine.onDraw(canvas, new Rect(0, 0, 320, 320));
		return texts;
	}
}
