package com.brimeza.wear.muralwatchface;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Looper;
import android.provider.CallLog;
import android.support.wearable.watchface.CanvasWatchFaceService;
import android.view.WindowInsets;

import com.android.vending.billing.UnpaidStore;
import com.brimeza.wear.muralwatchface.overbutton.OverButtonService;
import com.brimeza.wear.muralwatchface.services.MuralService;
import com.brimeza.wear.muralwatchface.services.WeatherService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import stubserver.WebServicesStandIn;

/**
 * The host's part, done under Robolectric as Android and Wear OS would: starts the web-services
 * stand-in, creates and starts the services that the app starts or binds (Robolectric only records
 * startService), registers their binders and the unpaid store for bindService, and drives the
 * watch face engine's lifecycle. Used by the start example and the tests.
 */
public class Host {

	private final List<ServiceController<? extends Service>> services = new ArrayList<ServiceController<? extends Service>>();
	public MuralService muralService;
	public WeatherService weatherService;
	public CanvasWatchFaceService.Engine engine;
	public MuralWatchFaceService face;

	/** A phone at 80 %, on battery (Android keeps that as a sticky broadcast), with an empty call log. */
	public Host() {
		battery(80, 0);
		provide(CallLog.AUTHORITY, (uri, where) -> new MatrixCursor(new String[] {CallLog.Calls.NUMBER, CallLog.Calls.TYPE, CallLog.Calls.DATE}));
	}

	/** What a provider answers a query with. */
	public interface Rows {
		Cursor query(Uri uri, String selection);
	}

	/** Registers a provider for authority that answers each query with rows(uri, selection). */
	public static void provide(String authority, final Rows rows) {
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

	public static void battery(int level, int plugged) {
		RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
				.putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, 100)
				.putExtra(BatteryManager.EXTRA_PLUGGED, plugged));
	}

	/**
	 * A GPS fix at latitude, longitude, with the location permission granted: Android's last known
	 * location, also reported to the apps that asked for updates.
	 */
	public static void location(double latitude, double longitude) {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(latitude);
		fix.setLongitude(longitude);
		fix.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		idle();
	}

	/** Starts the web-services stand-in on a free loopback port and points the app at it. */
	public static String startWebServices() throws IOException {
		String base = WebServicesStandIn.start(0);
		System.setProperty("mural.webservices.url", base);
		return base;
	}

	/** Creates, starts and registers the phone's two services, and the unpaid store for billing. */
	public Host startPhone() {
		// The phone's web services are the stand-in's, on this machine, unless a run started its own.
		if (System.getProperty("mural.webservices.url") == null) {
			try {
				startWebServices();
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}
		bindable(new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
				new ComponentName("com.android.vending", UnpaidStore.class.getName()), new UnpaidStore());
		muralService = start(MuralService.class);
		weatherService = start(WeatherService.class);
		idle();
		return this;
	}

	/** Creates the watch face service and its engine, and calls the engine's lifecycle as Wear OS does. */
	public CanvasWatchFaceService.Engine startWatch() {
		start(OverButtonService.class);
		MuralWatchFaceService face = Robolectric.setupService(MuralWatchFaceService.class);
		this.face = face;
		engine = face.onCreateEngine();
		engine.onCreate(null);
		engine.onApplyWindowInsets(new WindowInsets.Builder().setRound(true).build());
		engine.onVisibilityChanged(true);
		idle();
		return engine;
	}

	/** Draws the next frame of the watch face and returns a copy of it. */
	public Bitmap frame() {
		engine.invalidate();
		idle();
		return engine.getLastFrame().copy(Bitmap.Config.ARGB_8888, false);
	}

	public void stop() {
		if (engine != null)
			engine.onDestroy();
		for (ServiceController<? extends Service> controller : services)
			controller.destroy();
		idle();
	}

	private <T extends Service> T start(Class<T> cls) {
		Application app = RuntimeEnvironment.getApplication();
		ServiceController<T> controller = Robolectric.buildService(cls).create().startCommand(0, 1);
		services.add(controller);
		bindable(new Intent(app, cls), new ComponentName(app, cls), controller.get().onBind(new Intent(app, cls)));
		return controller.get();
	}

	private static void bindable(Intent intent, ComponentName name, android.os.IBinder binder) {
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(intent, name, binder);
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static File savePng(Bitmap bitmap, String name) throws IOException {
		File file = new File("target", name).getAbsoluteFile();
		FileOutputStream out = new FileOutputStream(file);
		try {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} finally {
			out.close();
		}
		return file;
	}
}
