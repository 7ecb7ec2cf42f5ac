package com.brimeza.wear.muralwatchface;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Insets;
import android.view.View;
import android.view.WindowInsets;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.brimeza.wear.muralwatchface.pro.R;
import com.brimeza.wear.muralwatchface.utils.Preferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.TimeUnit;

/**
 * The start: runs the phone app and the watch face together under Robolectric, with the host's
 * part done by Host, then saves the phone screen and one watch-face frame as PNG files.
 * Run with: mvn -q test -Dtest=StartExample
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartExample {

	@Test
	public void start() throws Exception {
		System.out.println("web services stand-in at " + Host.startWebServices());
		Host.location(40.4168, -3.7038); // the phone is in Madrid
		Host host = new Host().startPhone();
		MuralHomeActivity home = Robolectric.buildActivity(MuralHomeActivity.class).setup().get();
		// First start: the tutorial dialog; murals load once the user accepts it.
		ShadowAlertDialog.getLatestAlertDialog().getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
		ListView murals = (ListView) home.findViewById(R.id.mural_listview);
		for (int i = 0; i < 100 && murals.getCount() == 0; i++) {
			Thread.sleep(100);
			Host.idle();
		}
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS); // the rows swing in
		host.startWatch();
		host.face.reSendWeatherNow(); // the watch asks the phone for the weather (/resend-weather)
		for (int i = 0; i < 20 || (i < 100 && Preferences.getWeatherData(home).isEmpty()); i++) {
			Thread.sleep(100);
			Host.idle();
		}

		View screen = home.getWindow().getDecorView();
		// Android hands the window the system bars' insets: the status bar's 24dp at the top.
		int statusBar = Math.round(24 * home.getResources().getDisplayMetrics().density);
		screen.dispatchApplyWindowInsets(new WindowInsets.Builder()
				.setSystemWindowInsets(Insets.of(0, statusBar, 0, 0)).build());
		screen.measure(View.MeasureSpec.makeMeasureSpec(screen.getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(screen.getHeight(), View.MeasureSpec.EXACTLY));
		screen.layout(0, 0, screen.getWidth(), screen.getHeight());
		Bitmap phone = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(phone));
		File phonePng = Host.savePng(phone, "phone-home.png");
		System.out.println("phone screen: " + phonePng);
		System.out.println("weather last refreshed: " + Preferences.getTimeLastWeatherRefresh(home));
		System.out.println("the phone screen shows: " + home.getActionBar().getTitle() + " | " + home.getActionBar().getSubtitle());
		StringBuilder texts = new StringBuilder();
		collectTexts(screen, texts);
		System.out.println("texts on the phone screen: " + texts);

		// The watch has a screen of its own: its face is started again at a watch's size.
		host.engine.onDestroy();
		RuntimeEnvironment.setQualifiers("w320dp-h320dp-round-watch-mdpi");
		host.startWatch();
		System.out.println("watch face:   " + Host.savePng(host.frame(), "watch-face.png"));
		host.stop();
	}

	private static void collectTexts(View view, StringBuilder out) {
		if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0)
			out.append('[').append(((TextView) view).getText()).append("] ");
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				collectTexts(((ViewGroup) view).getChildAt(i), out);
	}
}
