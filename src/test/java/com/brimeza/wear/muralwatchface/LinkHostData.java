package com.brimeza.wear.muralwatchface;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;

import com.android.vending.billing.IInAppBillingService;
import com.brimeza.wear.muralwatchface.utils.Divider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.Callable;

/**
 * Host data for the phone-and-watch tests, given as Android would: a store that owns the app's
 * item (bound by tests only) and content providers (contacts, call log, calendar).
 */
final class LinkHostData {

	/** Polls until cond holds, running the main looper 20 ms on at each poll, for at most 5 s. */
	static void await(Callable<Boolean> cond) throws Exception {
		for (long start = System.currentTimeMillis(); !cond.call(); Thread.sleep(20)) {
			assertTrue("timed out", System.currentTimeMillis() - start < 5000);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
	}

	/** Binds store for the billing intent, as the Play Store would answer it. */
	static void bindStore(IBinder store) {
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
				new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
				new ComponentName("com.android.vending", "Store"), store);
	}

	/** Opens the home screen with a store that owns the item, and waits for its purchase check. */
	static MuralHomeActivity paidHome() throws Exception {
		bindStore(new PaidStore());
		MuralHomeActivity home = Robolectric.buildActivity(MuralHomeActivity.class).setup().get();
		await(() -> Divider.isPayVersion(home));
		return home;
	}

	/** The Play Store of a user who bought the app's item. */
	static class PaidStore extends IInAppBillingService.Stub {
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

	interface Rows {
		Cursor query(Uri uri, String selection);
	}

	/** Registers a provider for authority that answers each query with rows(uri, selection). */
	static void provide(String authority, final Rows rows) {
		ShadowContentResolver.registerProviderInternal(authority, new ContentProvider() {
			@Override
			public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
				return rows.query(uri, selection);
			}

			@Override
			public boolean onCreate() {
				return true;
			}

			@Override
			public String getType(Uri uri) {
				return null;
			}

			@Override
			public Uri insert(Uri uri, ContentValues values) {
				return null;
			}

			@Override
			public int delete(Uri uri, String s, String[] a) {
				return 0;
			}

			@Override
			public int update(Uri uri, ContentValues v, String s, String[] a) {
				return 0;
			}
		});
	}

	static byte[] png(int color) {
		Bitmap b = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		b.eraseColor(color);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		b.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}
}
