/*
 * Runs the phone-side home screen of the watch face, with a tabbed pager of fragments, an action
 * bar subtitle that shows the watch connection and battery level, and a menu for managing
 * favorites. The activity binds to MuralService in onStart and unbinds in onStop. Outside
 * onServiceConnected, every call into the service first checks mBound, so sends made before the
 * connection arrives or after onStop are dropped without notice. Status updates arrive as local
 * "SEND_DATA" broadcasts, and child-activity results come back through onActivityResult, which
 * passes them by request code to the chooser or settings fragment.
 */
package com.brimeza.wear.muralwatchface;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.brimeza.wear.muralwatchface.activity.AddFavoriteActivity;
import com.brimeza.wear.muralwatchface.adapter.CollectionPagerAdapter;
import com.brimeza.wear.muralwatchface.fivehundredpx.FiveHundredPxService;
import com.brimeza.wear.muralwatchface.fragment.SettingsFragment;
import com.brimeza.wear.muralwatchface.object.ConfSecondScreen;
import com.brimeza.wear.muralwatchface.object.ConfigurationData;
import com.brimeza.wear.muralwatchface.object.ConfigurationDimmed;
import com.brimeza.wear.muralwatchface.pro.R;
import com.brimeza.wear.muralwatchface.services.MuralService;
import com.brimeza.wear.muralwatchface.utils.Dialogs;
import com.brimeza.wear.muralwatchface.utils.Divider;
import com.brimeza.wear.muralwatchface.utils.ExportImport;
import com.brimeza.wear.muralwatchface.utils.Logger;
import com.brimeza.wear.muralwatchface.utils.Preferences;
import com.brimeza.wear.muralwatchface.utils.Utils;
import com.brimeza.wear.muralwatchface.weather.WeatherData;
import com.astuetz.PagerSlidingTabStrip;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.soundcloud.android.crop.Crop;

import java.io.File;

public class MuralHomeActivity extends FragmentActivity {

    /**
     * Set only in onServiceConnected and never cleared, so test mBound rather than comparing this
     * with null.
     */
    private MuralService mService = null;
    private boolean mBound = false;
    private ServiceConnection mConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            // The cast assumes the service hands back its own LocalBinder, which means a
            // same-process binding; any other binder would throw ClassCastException here.
            MuralService.LocalBinder binder = (MuralService.LocalBinder) service;
            mService = binder.getService();
            mBound = true;

            // Asks for the battery level as soon as the link exists, so the subtitle can leave the
            // "connecting" text without waiting for the next resume.
            mService.getWearBattery();
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            // Android calls this only when the service connection is lost, not on a normal
            // unbindService, so onStop clears the flag itself.
            mBound = false;
        }

    };
    /**
     * Extra keys that onActivityResult reads: FAVORITE holds a serializable Photo and COLOR holds
     * an int.
     */
    public static final String FAVORITE = "FAVORITE";
    public static final String COLOR = "COLOR";
    private CollectionPagerAdapter mSectionsPagerAdapter;
    /**
     * Filled in onCreate by setupActionBar; onResume and the receiver write the subtitle through
     * it and assume it is non-null.
     */
    private ActionBar actionBar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView or the framework throws; it enables the title-bar
        // spinner that the receiver hides later.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        // Window flags go on before the content view, while setTransparentActionBar runs after it
        // because it looks up a view from the layout.
        transparentUI();
        setContentView(R.layout.mural_home);


        setTransparentActionBar();
        setupActionBar();
        setupTabs();
        // Registered once here and removed only in onDestroy, so subtitle updates still arrive
        // while the activity is stopped.
        setReceivers();
        ((MuralApplication)getApplication()).getTracker(MuralApplication.TrackerName.APP_TRACKER);
    }

    @Override
    public void onStart() {
        super.onStart();
        Intent intent = new Intent(this, MuralService.class);
        bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        // onStart always binds, so this unbinds even when the connection has not arrived yet.
        unbindService(mConnection);
        // Clearing the flag here makes every send method stop using mService at once, since no
        // disconnect callback follows a normal unbind.
        mBound = false;
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(myReceiverData);
    }

    private void setupActionBar() {
        actionBar = getActionBar();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume resets the subtitle to "connecting"; only a broadcast carrying a battery
        // level replaces it. If the service is already bound the level is requested now, otherwise
        // onServiceConnected requests it.
        actionBar.setSubtitle(getString(R.string.connecting) + "   " + Preferences.getNameDeviceWear(this));

        if (mBound)
            mService.getWearBattery();
    }

    private void setupTabs() {
        ViewPager viewPager = (ViewPager) findViewById(R.id.pager);

        // The adapter owns the tab fragments; the activity later reaches the chooser and settings
        // fragments through its getters.
        mSectionsPagerAdapter = new CollectionPagerAdapter(getSupportFragmentManager(), this);
        viewPager.setAdapter(mSectionsPagerAdapter);

        PagerSlidingTabStrip pagerSlidingTabStrip = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        pagerSlidingTabStrip.setShouldExpand(true);
        pagerSlidingTabStrip.setViewPager(viewPager);
        pagerSlidingTabStrip.setBackgroundColor(Color.parseColor("#524d4d"));
        pagerSlidingTabStrip.setTextColor(Color.WHITE);
        pagerSlidingTabStrip.setIndicatorColor(Color.parseColor("#adadad"));

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu, menu);
        // Replaces each item title with a white-coloured span covering the whole text, from 0 to
        // its length, so titles show white whatever the theme; an item with a null title would
        // throw at toString.
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            SpannableString spanString = new SpannableString(menu.getItem(i).getTitle().toString());
            spanString.setSpan(new ForegroundColorSpan(Color.WHITE), 0, spanString.length(), 0);
            item.setTitle(spanString);
        }


        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean res;
        int id = item.getItemId();
        // Only the settings item returns true directly; the other handled items run their action
        // and still return what the superclass reports.
        if (id == R.id.action_settings) {
            Dialogs.showAppInfo(this);
            res = true;
        } else if (id == R.id.action_add_favorite) {
            addFavorite();
            res = super.onOptionsItemSelected(item);
        } else if (id == R.id.action_export_favorite) {
            exportFavorite();
            res = super.onOptionsItemSelected(item);
        } else if (id == R.id.action_import_favorite) {
            importFavorite();
            res = super.onOptionsItemSelected(item);
        } else if (id == R.id.action_community) {
            community();
            res = super.onOptionsItemSelected(item);

        } else {
            res = super.onOptionsItemSelected(item);
        }
        return res;
    }

    private void setReceivers() {
        // Listens only on the in-process local broadcast bus for the "SEND_DATA" action.
        LocalBroadcastManager.getInstance(this).registerReceiver(myReceiverData,
                new IntentFilter("SEND_DATA"));



    }

    public void sendMural(Bitmap bitmap) {
        if (mBound)
            mService.sendMural(bitmap, true);
    }

    public void sendWeatherConfig(WeatherData weatherData) {
        // toString runs before the mBound check, so a null argument throws even when nothing would
        // be sent.
        Logger.LOGD("sendWeather=" + weatherData.toString());
        if (mBound)
            mService.sendWeatherConfig(weatherData);
    }

    /**
     * Relies on the adapter having already created the settings fragment.
     */
    public void uppdateSetting() {
        mSectionsPagerAdapter.getSettingsFragment().checkPayVersion();
    }

    public SettingsFragment getSettingsFragment() {
        return mSectionsPagerAdapter.getSettingsFragment();
    }

    private void addFavorite() {
        Utils.sendTracking(this, "Events", "Sharing", "ShowFavoriteActivity");

        Intent i = new Intent(this, AddFavoriteActivity.class);
        // Request code 1 is the one onActivityResult matches to read the chosen favorite.
        startActivityForResult(i, 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        Logger.LOGD("onActivityResult requestCode=" + requestCode + " resultCode=" + resultCode);
        // Codes are matched by literal value; 9, 10, 11 and 1009 must equal the codes used
        // wherever those activities are started. The branches are tested in order, so a successful
        // pick is handled before the pick-cancel branch further down.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            // With RESULT_OK the result intent and its extras are assumed present.
            FiveHundredPxService.Photo photo = (FiveHundredPxService.Photo) intent.getExtras().getSerializable(MuralHomeActivity.FAVORITE);
            mSectionsPagerAdapter.getChooseMuralFragment().addFavoriteShare(photo);
        } else if (requestCode == 1009 && resultCode == RESULT_OK) {
            mSectionsPagerAdapter.getChooseMuralFragment().inAppSuccessful();
        } else if (requestCode == Crop.REQUEST_PICK && resultCode == RESULT_OK) {
            beginCrop(intent.getData());
        } else if (requestCode == Crop.REQUEST_CROP) {
            handleCrop(resultCode, intent);
        } else if (requestCode == Crop.REQUEST_PICK && resultCode == RESULT_CANCELED) {
            mSectionsPagerAdapter.getChooseMuralFragment().interShow = false;
        } else if (requestCode == 9 && resultCode == RESULT_OK) {
            // Bundle.getInt returns 0 when COLOR is missing, and that 0 would be stored as the
            // colour.
            int color = intent.getExtras().getInt(MuralHomeActivity.COLOR);
            Preferences.setClockTextColor(this, color);
            mSectionsPagerAdapter.getSettingsFragment().updateClockTextColor(this, true);
        } else if (requestCode == 10 && resultCode == RESULT_OK) {
            int color = intent.getExtras().getInt(MuralHomeActivity.COLOR);
            Preferences.setDimmedTextColor(this, color);
            mSectionsPagerAdapter.getSettingsFragment().updateDimmedTextColor(true);
        } else if (requestCode == 11 && resultCode == RESULT_OK) {
            if (mBound)
                mService.sendCallContacts();
        }
    }

    private void exportFavorite() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

        // Only the positive button writes the backup; the negative listener does nothing beyond
        // letting the dialog close.
        alertDialogBuilder.setMessage(R.string.areYouSure).setTitle(android.R.string.dialog_alert_title).setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                ExportImport.backupFavorite(MuralHomeActivity.this);
            }
        }).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {

            }
        });
        AlertDialog dialog = alertDialogBuilder.create();
        dialog.show();

    }

    private void importFavorite() {
        // Restoring is limited to the pay version; other users get the favorites dialog instead.
        if (Divider.isPayVersion(this)) {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            alertDialogBuilder.setMessage(R.string.areYouSure).setTitle(android.R.string.dialog_alert_title).setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    ExportImport.restoreFavorite(MuralHomeActivity.this);
                    // The chooser reloads after the restore so the tab shows the restored list.
                    MuralHomeActivity.this.mSectionsPagerAdapter.getChooseMuralFragment()
                            .reloadFavorites();
                }
            }).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {

                }
            });
            AlertDialog dialog = alertDialogBuilder.create();
            dialog.show();
        } else {
            Dialogs.showDialogFav(this);
        }
    }

    private void community() {
        Utils.sendTracking(this, "Events", "Open", "Community");
        Uri uri = Uri.parse("https://community.example/communities/000000");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // startActivity throws ActivityNotFoundException if no app can view the URI.
        startActivity(intent);

    }

    private BroadcastReceiver myReceiverData = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, android.content.Intent intent) {
            // Both extras default to -1, which means absent. One intent can carry a battery level,
            // a received-item code or both.
            int level = intent.getIntExtra("batteryWatch", -1);
            int itemReceived = intent.getIntExtra("/data-item-received", -1);
            // For example, batteryWatch=57 gives the subtitle "<connected> - 57% - <device name>".
            if (level != -1) {
                actionBar.setSubtitle(getString(R.string.connected) + " - " + level + "% - " + Preferences.getNameDeviceWear(MuralHomeActivity.this));
                Logger.LOGD("updateWatchMobile " + level);
            }
            // The spinner is hidden only when the intent has no battery level and carries a
            // received-item code of 0.
            if (level == -1 && itemReceived == 0) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setProgressBarIndeterminateVisibility(false);

                    }
                });
            }

        }
    };

    public void sendConfigData(ConfigurationData configData) {
        Logger.LOGD("sendConfigData=" + configData.toString());

        if (mBound)
            mService.sendConfigData(configData);
    }

    private void beginCrop(Uri source) {
        Utils.sendTracking(this, "Events", "OwnPhoto", "beginCrop");

        // Crops go into a "Mural" folder on external storage; the result of mkdirs is not checked.
        File exportDir = new File(Environment.getExternalStorageDirectory(), "Mural");
        if (!exportDir.exists()) {
            exportDir.mkdirs();
        }

        // A millisecond timestamp names the file, such as "<millis>.jpg", so two crops never share
        // a name unless they happen in the same millisecond.
        File file = new File(exportDir, (System.currentTimeMillis() + ".jpg"));
        Uri tempUri = Uri.fromFile(file);

        // Starts a square crop limited to 320 by 320 pixels; the result comes back under
        // Crop.REQUEST_CROP.
        new Crop(source).output(tempUri).asSquare().withMaxSize(320, 320).start(this);

    }

    private void handleCrop(int resultCode, Intent result) {
        if (resultCode == RESULT_OK) {
            try {

                final Uri imageUri = Crop.getOutput(result);
                if (imageUri != null) {

                    Logger.LOGD("handleCrop imageUri=" + imageUri.toString());
                    Utils.sendTracking(this, "Events", "OwnPhoto handleCrop BEGIN", imageUri.toString());
                    FiveHundredPxService.Photo photo = new FiveHundredPxService.Photo();
                    photo.favorite = true;
                    // Assumes a new Photo already holds at least one image entry; otherwise the
                    // exception is caught below and the error toast is shown.
                    photo.images.get(0).url = imageUri.toString();
                    // Derives the display name from the file part of the local image URI.
                    photo.name = Utils.getNameFile(photo.images.get(0).url);
                    photo.onWatch = false;
                    FiveHundredPxService.User user = new FiveHundredPxService.User();
                    // Credits the photo to the gallery label because it has no remote author.
                    user.fullname = getString(R.string.gallery);
                    photo.user = user;
                    mSectionsPagerAdapter.getChooseMuralFragment().addOwnFavorite(photo, MuralHomeActivity.this);
                    Utils.sendTracking(this, "Events", "OwnPhoto", "handleCrop END");

                    Toast.makeText(MuralHomeActivity.this, getString(R.string.addOwnPhotoOK), Toast.LENGTH_SHORT).show();

                } else {
                    Toast.makeText(MuralHomeActivity.this, getString(R.string.errorAddOwnPhoto), Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                // Any failure while building or adding the photo is tracked with its stack trace
                // and reported to the user as a long error toast.
                Utils.sendTracking(this, "Events", "OwnPhoto handleCrop Exception", Utils.getPrintStackTrace(e));
                Toast.makeText(MuralHomeActivity.this, getString(R.string.errorAddOwnPhoto), Toast.LENGTH_LONG).show();
            }
        } else if (resultCode == Crop.RESULT_ERROR) {
            Toast.makeText(this, Crop.getError(result).getMessage(), Toast.LENGTH_SHORT).show();
            Utils.sendTracking(this, "Events", "OwnPhoto", "handleCrop ERROR");

        }
        // Reset after every crop outcome, including errors and cancels.
        mSectionsPagerAdapter.getChooseMuralFragment().interShow = false;
    }

    private void transparentUI() {
        // Translucent system bars and tinting apply only from KitKat on; older versions keep the
        // default bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setTintColor(getResources().getColor(R.color.GrayStatusBar));
        }
    }

    private void setTransparentActionBar() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            LinearLayout mainLinearLayout = (LinearLayout) findViewById(R.id.mainLinearLayout);
            mainLinearLayout.setClipToPadding(false);
            mainLinearLayout.setFitsSystemWindows(true);
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            SystemBarTintManager.SystemBarConfig config = tintManager.getConfig();
            // Pads the root layout by the status-bar-plus-action-bar height on top and by the
            // navigation bar inset on the right and bottom, so content is not drawn under the
            // translucent bars.
            mainLinearLayout.setPadding(0, config.getPixelInsetTop(true), config.getPixelInsetRight(), config.getPixelInsetBottom());
        }
    }

    public void runCarousel() {
        Logger.LOGD("runCarousel");
        if (mBound)
            mService.triggerPeriodicCarouselTask(true);
    }

    public void deleteAlarm() {
        Logger.LOGD("deleteAlarm");
        if (mBound)
            mService.deleteAlarm();
    }

    /**
     * Two overloads, for boolean and int values, forward the field id and value to the matching
     * service overload.
     */
    public void sendConfigField(int field, boolean value) {
        Logger.LOGD("sendConfigField=" + field + " .. " + value);

        if (mBound)
            mService.sendConfigField(field, value);
    }

    public void sendConfigField(int field, int value) {
        Logger.LOGD("sendConfigField=" + field + " .. " + value);
        if (mBound)
            mService.sendConfigField(field, value);
    }


    public void sendConfigDimmed(ConfigurationDimmed configDim) {
        Logger.LOGD("sendConfigDimmed=" + configDim.toString());
        if (mBound)
            mService.sendConfigDimmed(configDim);
    }

    public void sendPayVersion(final byte[] data) {
        // Reads data[0] before the mBound check, so the array must be non-null and hold at least
        // one byte even when nothing is sent.
        Logger.LOGD("sendPayVersion pay=" + data[0]);
        if (mBound)
            mService.sendPayVersion(data);
    }

    public void sendSecondScreenConfig(ConfSecondScreen confSecondScreen) {
        // As with the other config senders, toString runs first, so the argument must be non-null.
        Logger.LOGD("sendSecondScreenConfig=" + confSecondScreen.toString());
        if (mBound)
            mService.sendSecondScreenConfig(confSecondScreen);
    }

}
