/*
 * Drives the phone's home screen in Robolectric against the web services that Host starts, and
 * checks several areas: mural loading per category in the free and paid versions, the heart that
 * toggles favorites, sharing, own photos, export and import, the menu dialogs and the carousel
 * alarm. Each setUp hands the services' URL to the app through a system property and then starts
 * the phone host. Most tests open home through openMurals, which accepts the first-start dialog
 * and waits for an exact row count. Waiting helpers let the main looper's clock run on while they
 * poll. Paid tests bind PaidStore before they open home, and free tests bind no store. tearDown
 * stops the host and destroys the ImageLoader singleton.
 */
package com.brimeza.wear.muralwatchface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.brimeza.wear.muralwatchface.activity.AddFavoriteActivity;
import com.brimeza.wear.muralwatchface.fivehundredpx.FiveHundredPxService.Photo;
import com.brimeza.wear.muralwatchface.pro.R;
import com.brimeza.wear.muralwatchface.utils.Preferences;
import com.brimeza.wear.muralwatchface.utils.ShareObject;
import com.brimeza.wear.muralwatchface.utils.StoreClass;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.soundcloud.android.crop.Crop;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystem;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** Murals from the 500px stand-in, favorites, sharing, own photos, export/import, the menu and the carousel. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp") // a tall phone: the first rows all on screen
public class MuralsFavoritesTest extends LinkHostData {

	/**
	 * Held statically, so Host.startWebServices runs only while this field is still null, and
	 * later tests reuse the same URL.
	 */
	private static String webServices;
	/**
	 * Kept so that a test can pause, stop and destroy home, then open it again to check what
	 * survives a restart.
	 */
	private ActivityController<MuralHomeActivity> controller;
	private MuralHomeActivity home;

	/**
	 * The property is set before startPhone, so it is already in place when the phone's services
	 * start.
	 */
	@Before
	public void setUp() throws IOException {
		if (webServices == null)
			webServices = Host.startWebServices();
		System.setProperty("mural.webservices.url", webServices);
		host.startPhone();
	}

	@After
	@Override
	public void tearDown() {
		// The base teardown comes first: it stops the host and disconnects the probe client, if
		// one was made.
		super.tearDown();
		ImageLoader.getInstance().destroy(); // the next test's application initialises it again
	}

	/**
	 * setup() runs create, start and resume. Host.idle then lets work posted during startup
	 * finish. Each call replaces both controller and home.
	 */
	private MuralHomeActivity open() {
		controller = Robolectric.buildActivity(MuralHomeActivity.class).setup();
		home = controller.get();
		Host.idle();
		return home;
	}

	/** Opens home, accepts the first-start tutorial and waits for the murals. */
	private ListView openMurals(int count) {
		// In a fresh test the latest dialog is the first-start tutorial, and its positive button
		// accepts it.
		open();
		button(AlertDialog.BUTTON_POSITIVE);
		ListView murals = home.findViewById(R.id.mural_listview);
		// Asks for an exact count, so a free list (10) and a paid list (40) cannot be confused.
		waitFor(() -> murals.getCount() == count);
		return murals;
	}

	/**
	 * Acts on whichever AlertDialog was shown last in this test, then idles so that the click's
	 * effects run.
	 */
	private static void button(int which) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
		Host.idle();
	}

	/**
	 * String.valueOf turns a null message into "null", so a startsWith check fails as an assertion
	 * instead of throwing.
	 */
	private static String dialogText() {
		return String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	/**
	 * Runs up to 100 rounds, each a 50 ms sleep and then 50 ms of main-looper time. The assertion
	 * fails if ok is still false after the last round. InterruptedException is rethrown as an
	 * AssertionError, so callers need not declare it.
	 */
	private static void waitFor(BooleanSupplier ok) {
		try {
			assertTrue(poll(100, 50, MuralsFavoritesTest::frame, ok));
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}

	/** Lets the main looper's clock run on a little, so that the screen lays out and draws. */
	private static void frame() {
		ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
	}

	/**
	 * frame() first, so that the list has laid out its children. getChildAt counts only visible
	 * children, so the adapter row is shifted by the first visible position: with row 5 and first
	 * visible 3, child 2 is clicked.
	 */
	private void heart(ListView list, int row) {
		frame();
		list.getChildAt(row - list.getFirstVisiblePosition()).findViewById(R.id.mural_favorite).performClick();
		Host.idle();
	}

	private ListView favorites() {
		return home.findViewById(R.id.favorite_listview);
	}

	/**
	 * Assumes the list's adapter holds Photo items. Tests compare their id, name and image URL.
	 */
	private Photo photo(ListView list, int row) {
		return (Photo) list.getAdapter().getItem(row);
	}

	/**
	 * Writes the base class's 8×8 transparent PNG to file, creating parent folders first. An
	 * existing file is overwritten.
	 */
	private static File png(File file) throws IOException {
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), png(Color.TRANSPARENT));
		return file;
	}

	/**
	 * Free version: 10 rows, and a pick of category 8 falls back to 0 with the purchase dialog.
	 * With no network, reopening shows the no-connection toast.
	 */
	@Test
	public void freeVersionLoadsTenOfCategoryZeroAndKeepsCategoryZero() {
		ListView murals = openMurals(10);
		assertEquals("Dawn over the Dolomites", photo(murals, 0).name); // best rated of all categories
		Spinner category = home.findViewById(R.id.categoryPhotos_spinner);
		// Position 8 is a paid category, so the selection is reverted instead of loading it.
		category.setSelection(8);
		frame();
		assertEquals(0, category.getSelectedItemPosition());
		assertTrue(dialogText().startsWith(home.getString(R.string.msgPurchaseSettings)));

		// A null active network makes the next open() see no connection.
		shadowOf((ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		open();
		button(AlertDialog.BUTTON_POSITIVE);
		assertEquals(home.getString(R.string.noInternetConnection), ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Paid version: 40 rows at first, then Landscapes gives 12, Animals gives 6, and Celebrities
	 * gives none along with the empty-list text.
	 */
	@Test
	public void paidVersionLoadsFortyOfTheChosenCategoryOrShowsTheEmptyText() throws InterruptedException {
		bindStore(new PaidStore());
		ListView murals = openMurals(40);
		Spinner category = home.findViewById(R.id.categoryPhotos_spinner);
		category.setSelection(8); // Landscapes: 12 in the stand-in's data
		waitFor(() -> murals.getCount() == 12);
		// Android may tell the listener of one pick twice: Animals' 6 show once
		AdapterView.OnItemSelectedListener picked = category.getOnItemSelectedListener();
		picked.onItemSelected(category, null, 11, 11);
		picked.onItemSelected(category, null, 11, 11);
		waitFor(() -> murals.getCount() == 6);
		// Watches about a second (20 rounds) for a count above 6, which would mean the repeated
		// selection appended a second batch. poll returns false if none appears.
		assertFalse(poll(20, 50, MuralsFavoritesTest::frame, () -> murals.getCount() > 6));
		category.setSelection(1); // Celebrities: none
		TextView empty = home.findViewById(R.id.emptyMural);
		// Waits on the empty view's text rather than the count, because the count is already 0
		// while loading.
		waitFor(() -> empty.getText().toString().equals(home.getString(R.string.muralEmptyList)));
		assertEquals(0, murals.getCount());
	}

	/**
	 * Free version: the heart toggles one favorite on and off. A heart on a second row while one
	 * is held keeps the count at 1 and shows the purchase dialog. The one favorite survives a
	 * restart.
	 */
	@Test
	public void heartAddsAndRemovesFreeKeepsOneAndFavoritesSurviveARestart() throws InterruptedException {
		ListView murals = openMurals(10);
		heart(murals, 0);
		assertEquals(1, favorites().getCount());
		heart(murals, 0);
		assertEquals(0, favorites().getCount());
		heart(murals, 0);
		heart(murals, 1);
		assertEquals(1, favorites().getCount());
		assertTrue(dialogText().startsWith(home.getString(R.string.msgPurchaseFavorite)));

		// Noted before the restart, to compare with the favorite reloaded from storage.
		int id = photo(murals, 0).id;
		// Full lifecycle end. The next openMurals builds a new activity that reads favorites back
		// from storage.
		controller.pause().stop().destroy();
		ListView reloaded = openMurals(10);
		assertEquals(1, favorites().getCount());
		assertEquals(id, photo(favorites(), 0).id);

		// murals whose images fail leave the murals list, each its own row, and the favorites as they are
		Photo kept = photo(reloaded, 3);
		// Changes the Photo objects in the adapter itself, so binding these rows loads URLs under
		// the web services root that the test expects to fail.
		photo(reloaded, 1).images.get(0).url = webServices + "/no-such-image.png";
		photo(reloaded, 2).images.get(0).url = webServices + "/no-such-image-either.png";
		for (int row = 1; row <= 2; row++)
			reloaded.getAdapter().getView(row, null, reloaded); // both rows bound before either fails
		waitFor(() -> reloaded.getCount() == 8);
		assertFalse(poll(20, 50, MuralsFavoritesTest::frame, () -> reloaded.getCount() < 8));
		assertEquals(kept, photo(reloaded, 1));
		// Read from storage, not the list, to show that failing murals leave the stored favorite
		// untouched.
		assertEquals(1, StoreClass.deserializeFavorite(home).size());
		assertEquals(id, StoreClass.deserializeFavorite(home).get(0).id);
	}

	/**
	 * Text share: the add-favorite tutorial string followed by ShareObject.encode of the photo.
	 * Image share: a JPEG written to the app's external files folder.
	 */
	@Test
	public void shareAsTextAndAsImage() throws IOException {
		ListView murals = openMurals(10);
		Photo photo = photo(murals, 0);
		String text = share(murals, 0, 0).getStringExtra(Intent.EXTRA_TEXT);
		String tutorial = home.getString(R.string.add_favorite_tutorial);
		assertEquals(tutorial + ShareObject.encode(photo), text);

		Intent image = share(murals, 0, 1);
		assertEquals("image/jpeg", image.getType());
		// The stream Uri is a file Uri, so its path is the written file.
		File file = new File(((Uri) image.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
		assertEquals(home.getExternalFilesDir(null), file.getParentFile());
		byte[] bytes = Files.readAllBytes(file.toPath());
		assertEquals(0xFFD8, (bytes[0] & 0xFF) << 8 | bytes[1] & 0xFF); // JPEG
	}

	/** Share button of a row, then the context menu's item (0 text, 1 image): the chooser's intent. */
	private Intent share(ListView list, int row, int item) {
		// The context menu item ids are 2 + item: 2 shares text and 3 shares the image.
		// getChildAt(row) is used without an offset, which holds only while the list is scrolled
		// to the top.
		frame();
		list.getChildAt(row).findViewById(R.id.button_share).performClick();
		Host.idle();
		ShadowActivity activity = shadowOf(home);
		home.onMenuItemSelected(Window.FEATURE_CONTEXT_MENU, new RoboMenuItem(2 + item));
		// Polls because the chooser may be started only after work the menu item posts.
		waitFor(() -> activity.peekNextStartedActivity() != null);
		Intent chooser = activity.getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the share intent, and tests check only that inner intent.
		return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
	}

	/**
	 * Text shared from row 2 goes through the menu's add screen. "hello" is refused with a toast
	 * and the screen stays open. The real text finishes the screen, and its result becomes the one
	 * favorite with the same id, name and URL.
	 */
	@Test
	public void addFavoriteFromSharedTextOrRefuseOtherText() {
		ListView murals = openMurals(10);
		Photo shared = photo(murals, 2);
		String text = share(murals, 2, 0).getStringExtra(Intent.EXTRA_TEXT);

		ShadowActivity shadowHome = shadowOf(home);
		shadowHome.clickMenuItem(R.id.action_add_favorite);
		ShadowActivity.IntentForResult request = shadowHome.getNextStartedActivityForResult();
		AddFavoriteActivity add = Robolectric.buildActivity(AddFavoriteActivity.class, request.intent).setup().get();
		EditText data = add.findViewById(R.id.favorite_data);
		data.setText("hello");
		add.findViewById(R.id.accept).performClick();
		assertEquals(add.getString(R.string.add_favorite_error), ShadowToast.getTextOfLatestToast());
		assertFalse(add.isFinishing());
		data.setText(text);
		add.findViewById(R.id.accept).performClick();
		assertTrue(add.isFinishing());
		// Hands the add screen's result code and intent to home for the original request, as
		// Android would on return.
		shadowHome.receiveResult(request.intent, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
		Host.idle();

		assertEquals(1, favorites().getCount());
		Photo added = photo(favorites(), 0);
		assertEquals(shared.id, added.id);
		assertEquals(shared.name, added.name);
		assertEquals(shared.images.get(0).url, added.images.get(0).url);
		assertEquals(1, StoreClass.deserializeFavorite(home).size());
	}

	@Test
	public void ownPhotoIsPickedCroppedAndAddedAndDroppedWhenItsFileIsGone() throws IOException {
		open();
		// Free version: the first own photo is added, and its favorite URL is the crop output's
		// file Uri.
		Uri cropped = ownPhoto(Activity.RESULT_OK);
		assertEquals(home.getString(R.string.addOwnPhotoOK), ShadowToast.getTextOfLatestToast());
		assertEquals(1, favorites().getCount());
		assertEquals(cropped.toString(), photo(favorites(), 0).images.get(0).url);
		assertTrue(cropped.toString().startsWith("file:"));

		// A second photo is refused because the free version holds one favorite. The purchase
		// dialog appears.
		ownPhoto(Activity.RESULT_OK); // free version: one favorite
		assertEquals(1, favorites().getCount());
		assertTrue(dialogText().startsWith(home.getString(R.string.msgPurchaseFavorite)));
		// A crop error shows the message of the IOException carried in the result.
		ownPhoto(Crop.RESULT_ERROR);
		assertEquals("no room left", ShadowToast.getTextOfLatestToast());

		// the user deletes the cropped file; the favorites list drops the photo when it shows it
		assertTrue(new File(cropped.getPath()).delete());
		// Showing the favorites list is where the missing file is noticed and the photo removed,
		// including from storage.
		home.findViewById(R.id.favoriteService).performClick();
		waitFor(() -> favorites().getCount() == 0);
		assertTrue(StoreClass.deserializeFavorite(home).isEmpty());
	}

	/** The floating button, a picked image, the crop library's result: the crop's output Uri. */
	private Uri ownPhoto(int cropResult) throws IOException {
		// Follows the pick-then-crop flow. The button starts a pick (REQUEST_PICK). The test
		// answers with a real PNG's Uri. Home then starts CropImageActivity (REQUEST_CROP) with an
		// EXTRA_OUTPUT Uri, and the test answers that too. Returns the output Uri either way.
		home.findViewById(R.id.addOwnPhoto).performClick();
		ShadowActivity shadowHome = shadowOf(home);
		ShadowActivity.IntentForResult pick = shadowHome.getNextStartedActivityForResult();
		assertEquals(Crop.REQUEST_PICK, pick.requestCode);
		File picked = png(new File(home.getCacheDir(), "picked.png"));
		shadowHome.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		ShadowActivity.IntentForResult crop = shadowHome.getNextStartedActivityForResult();
		assertEquals(Crop.REQUEST_CROP, crop.requestCode);
		assertEquals("com.soundcloud.android.crop.CropImageActivity", crop.intent.getComponent().getClassName());
		Uri output = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		Intent result = new Intent();
		if (cropResult == Activity.RESULT_OK) {
			// On success the file must exist at the output path, since the app reads it as the
			// favorite's image.
			png(new File(output.getPath()));
			result.putExtra(MediaStore.EXTRA_OUTPUT, output);
		} else {
			// The crop result carries the failure under the "error" extra. Its message is what the
			// toast shows.
			result.putExtra("error", new IOException("no room left"));
		}
		shadowHome.receiveResult(crop.intent, cropResult, result);
		Host.idle();
		return output;
	}

	/**
	 * Free version: export writes a backup byte-for-byte equal to the internal favorites file
	 * under Mural on external storage. Import only asks to buy.
	 */
	@Test
	public void exportCopiesFavoritesFreeImportAsksToBuy() throws IOException {
		heart(openMurals(10), 0);
		shadowOf(home).clickMenuItem(R.id.action_export_favorite);
		button(AlertDialog.BUTTON_POSITIVE);
		assertEquals(home.getString(R.string.BackupOK), ShadowToast.getTextOfLatestToast());
		File backup = new File(Environment.getExternalStorageDirectory(), "Mural/mural_favorite_backup.bin");
		assertTrue(java.util.Arrays.equals(Files.readAllBytes(home.getFileStreamPath(StoreClass.FAVORITE).toPath()),
				Files.readAllBytes(backup.toPath())));

		shadowOf(home).clickMenuItem(R.id.action_import_favorite);
		assertTrue(dialogText().startsWith(home.getString(R.string.msgPurchaseFavorite)));
	}

	/**
	 * Paid version: two favorites are exported, both removed by hearts, then imported back in
	 * their order, so row 1 matches murals row 1.
	 */
	@Test
	public void paidImportRestoresTheExportedFavorites() {
		bindStore(new PaidStore());
		ListView murals = openMurals(40);
		heart(murals, 0);
		heart(murals, 1);
		shadowOf(home).clickMenuItem(R.id.action_export_favorite);
		button(AlertDialog.BUTTON_POSITIVE);
		heart(murals, 0);
		heart(murals, 1);
		assertEquals(0, favorites().getCount());

		shadowOf(home).clickMenuItem(R.id.action_import_favorite);
		button(AlertDialog.BUTTON_POSITIVE);
		assertEquals(2, favorites().getCount());
		assertEquals(photo(murals, 1).id, photo(favorites(), 1).id);
	}

	/**
	 * Launches 1 to 9 show no dialog, and launch 10 shows the rating dialog. Declining keeps
	 * launch 11 from showing it. Then the settings dialog shows app and watch versions, and the
	 * community item opens a VIEW intent.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // the watch draws
	public void menuAppInfoCommunityAndRatingAfterTenLaunches() {
		host.startWatch(); // the watch tells its version (and its name: no tutorial)
		for (int launch = 1; launch <= 9; launch++) {
			open();
			// The latest dialog stays null only if none has been shown in any launch so far.
			assertNull(ShadowAlertDialog.getLatestAlertDialog());
			controller.pause().stop().destroy();
		}
		open();
		assertEquals(home.getString(R.string.rateTitle), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		button(AlertDialog.BUTTON_NEGATIVE);
		controller.pause().stop().destroy();
		open();
		// The latest dialog is still the declined rating dialog. Had launch 11 shown one, it would
		// be latest and showing.
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());

		shadowOf(home).clickMenuItem(R.id.action_settings);
		// The dialog text is also passed as the failure message, so a mismatch prints what was
		// shown.
		assertTrue(dialogText(), dialogText().contains("1.0 (1 )\nMural Wear ( 1 )"));
		shadowOf(home).clickMenuItem(R.id.action_community);
		Intent link = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		assertEquals("https://community.example/communities/000000", link.getDataString());
	}

	/**
	 * Paid version: switching the carousel on sends favorite 1 and sets an alarm 2 hours out. The
	 * alarm sends favorite 2 and sets another alarm. Switching it off cancels the alarm.
	 */
	@Test
	@Config(instrumentedPackages = "com.brimeza.wear.muralwatchface") // the app's clock: Robolectric's
	public void carouselSendsTheNextFavoriteOnEachAlarmUntilSwitchedOff() {
		bindStore(new PaidStore());
		ListView murals = openMurals(40);
		heart(murals, 0);
		heart(murals, 1);
		int first = photo(murals, 0).id, second = photo(murals, 1).id;
		((Spinner) home.findViewById(R.id.refreshCarousel)).setSelection(2); // 2 hours
		frame();
		Switch carousel = home.findViewById(R.id.switchCarouselPhoto);
		long on = ShadowSystem.currentTimeMillis(); // the app's clock
		carousel.setChecked(true);
		// Switching on sends the first favorite at once, before any alarm fires.
		waitFor(() -> Preferences.getMuralIdOnWatch(home) == first);
		assertTrue(StoreClass.deserializeFavorite(home).get(0).onWatch);

		ShadowAlarmManager alarms = shadowOf((AlarmManager) home.getSystemService(Context.ALARM_SERVICE));
		ShadowAlarmManager.ScheduledAlarm alarm = carouselAlarm(alarms);
		// 2 × 3,600,000 = 7,200,000 ms after switch-on, within 1 s for time spent between reading
		// on and scheduling.
		assertEquals(2 * AlarmManager.INTERVAL_HOUR, alarm.getTriggerAtMs() - on, 1000);
		// The clock is advanced before firing, so the app sees two hours gone when it handles the
		// alarm.
		ShadowSystemClock.advanceBy(Duration.ofHours(2));
		alarms.fireAlarm(alarm);
		waitFor(() -> Preferences.getMuralIdOnWatch(home) == second);
		ArrayList<Photo> stored = StoreClass.deserializeFavorite(home);
		// Only the favorite now on the watch carries onWatch, so the flag moves from index 0 to 1.
		assertTrue(stored.get(1).onWatch && !stored.get(0).onWatch);
		// Handling the alarm schedules the next one.
		assertNotNull(carouselAlarm(alarms));

		carousel.setChecked(false);
		Host.idle();
		assertNull(carouselAlarm(alarms));
	}

	/**
	 * Finds the scheduled alarm whose PendingIntent targets a class named
	 * ...PeriodicCarouselTaskReceiver, or null if none is scheduled.
	 */
	private static ShadowAlarmManager.ScheduledAlarm carouselAlarm(ShadowAlarmManager alarms) {
		for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms())
			if (shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName().endsWith("PeriodicCarouselTaskReceiver"))
				return alarm;
		return null;
	}
}
