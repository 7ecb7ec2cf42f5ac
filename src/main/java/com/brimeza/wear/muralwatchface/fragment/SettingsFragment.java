/*
 * Runs the settings screen: it inflates the settings layout, copies stored values from Preferences
 * into switches, spinners, a seek bar and a city field, and then writes every change back to
 * Preferences and pushes it to MuralHomeActivity (sendConfigData, sendConfigDimmed,
 * sendWeatherConfig, sendConfigField, runCarousel, deleteAlarm). Options gated by
 * Divider.isPayVersion are saved only in the pay version; otherwise they open
 * Dialogs.showDialogSettings and revert their widget. The fragment binds to WeatherService from
 * onStart to onStop to ask for refreshes. From onCreate to onDestroy it also listens to two local
 * broadcasts. act is set in onCreate and must exist before onCreateView, because every listener
 * uses it.
 */
package com.brimeza.wear.muralwatchface.fragment;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.brimeza.wear.muralwatchface.MuralHomeActivity;
import com.brimeza.wear.muralwatchface.activity.SelectColorClockActivity;
import com.brimeza.wear.muralwatchface.activity.SelectContactsActivity;
import com.brimeza.wear.muralwatchface.object.ConfigurationData;
import com.brimeza.wear.muralwatchface.object.ConfigurationDimmed;
import com.brimeza.wear.muralwatchface.pro.R;
import com.brimeza.wear.muralwatchface.services.WeatherService;
import com.brimeza.wear.muralwatchface.utils.Dialogs;
import com.brimeza.wear.muralwatchface.utils.Divider;
import com.brimeza.wear.muralwatchface.utils.Logger;
import com.brimeza.wear.muralwatchface.utils.Preferences;
import com.brimeza.wear.muralwatchface.utils.Utils;
import com.brimeza.wear.muralwatchface.weather.WeatherData;

/** Fragment with settings and configurations*/
public class SettingsFragment extends Fragment implements View.OnFocusChangeListener {
    /**
     * Bundle key under which newInstance stores the section number in the fragment arguments.
     */
    private static final String ARG_SECTION_NUMBER = "section_number";

    // Graphical Components
    private Switch switchGreyscale;
    /**
     * Whenever any one of the three weather switches changes, all three are read together, so each
     * WeatherData sent to the activity carries all three flags.
     */
    private Switch switchHideWeather;
    private Switch switchHideForecast;
    private Switch switchVibrateWeather;
    /**
     * These images sit beside pay-only options; checkPayVersion sets them to GONE in the pay
     * version and leaves them as the layout sets them otherwise.
     */
    private ImageView switchGreyscaleImage;
    private ImageView switchHideWeatherImage;
    private ImageView switchSecondImage;
    private ImageView switchAwakeImage;
    /**
     * Its position index is stored as-is by Preferences.setRefreshWeather and restored with
     * setSelection, so the order of R.array.refresh_time fixes what each stored number means.
     */
    private Spinner refreshWeather;
    private Switch switchTimePosition;
    private Switch switchTimeFormat;
    private Switch switchTemperatureFormat;
    private Switch switchFindPhone;

    private Switch switchCarouselPhoto;
    private Switch switchShuffle;
    /**
     * Like refreshWeather, its stored value is the position in R.array.refresh_carousel.
     */
    private Spinner refreshCarousel;
    private ImageView switchCarouselImage;

    private Button btTextColor;
    private Switch switchClockLargeSize;
    private Switch switchClockShowBattery;
    /**
     * Shows Preferences.getTimeLastWeatherRefresh; it is rewritten in onResume and whenever an
     * UPDATE_WEATHER_INFO broadcast arrives.
     */
    private TextView textRefreshData;

    /**
     * Checked means the stored awake value is -1 and the seek bar is disabled; unchecked enables
     * seekBarAwake, whose non-zero progress is stored directly.
     */
    private Switch switchAwake;
    /**
     * Displays the seek bar progress plus 5, so a progress of 0 reads 5 and a progress of 10 reads
     * 15.
     */
    private TextView valueAwake;
    private SeekBar seekBarAwake;

    private Switch switchAutoLocation;
    /**
     * Enabled only while auto location is off; its text is saved to Preferences on every edit.
     */
    private EditText editCity;

    private Switch switchPhoneServiceOutService;
    private Switch switchPhoneServiceEmergency;
    private Switch switchPhoneServiceInService;
    /**
     * Lock image for the three phone-service switches, hidden in the pay version.
     */
    private ImageView switchPhoneService;

    private Switch switchShowBackground;
    private Switch switchShowBatteryDimmed;
    private Button btTextColorDimmed;

    private Switch switchRealCall;
    private Button btSelectContact;

    //Service
    private WeatherService mService = null;
    /**
     * Becomes true in onServiceConnected and false in onStop or onServiceDisconnected.
     * manageRefresh and getEggWeather call mService only while it is true, since mService stays
     * null until the first connection.
     */
    private boolean mBound = false;
    /**
     * Swallows the first onItemSelected of refreshWeather, which reports the restored selection
     * rather than a user choice. It is cleared only inside the pay-version branch.
     */
    private boolean firtsExecutionWeather = true; //First execution for manage Spinner
    /**
     * Same role as firtsExecutionWeather, for refreshCarousel.
     */
    private boolean firtsExecutionCarousel = true; //First execution for manage Spinner

    //Activity
    private MuralHomeActivity act = null;

    //Receivers
    private BroadcastReceiver weatherUpdateData = new BroadcastReceiver() {
        // Handles the local UPDATE_WEATHER_INFO action registered in setReceivers. It reads the
        // time string from Preferences, not from the intent, and posts the label update through
        // the activity's UI thread.
        @Override
        public void onReceive(Context arg0, Intent intent) {
            act.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    textRefreshData.setText(Preferences.getTimeLastWeatherRefresh(act));
                }
            });
        }
    };

    /**
     * Handles the local /resend-weather action by asking WeatherService for the weather again;
     * getEggWeather does nothing while the service is not bound.
     */
    private BroadcastReceiver resendWeather = new BroadcastReceiver() {
        @Override
        public void onReceive(Context arg0, Intent intent) {
            Logger.LOGD("BroadcastReceiver resendWeather");
            getEggWeather();
        }
    };

    /** Service Connection*/
    private ServiceConnection mConnection = new ServiceConnection() {
        // The binding is in-process, so the IBinder is the service's LocalBinder, and getService
        // returns the running service object itself.
        public void onServiceConnected(ComponentName className, IBinder service) {
            // Bound to WeatherService, cast the IBinder and get the WeatherService instance
            WeatherService.LocalBinder binder = (WeatherService.LocalBinder) service;
            mService = binder.getService();
            mBound = true;
            Logger.LOGD("ServiceConnection WeatherService Connected");
        }
        // Called when the connection is lost, such as when the service process dies; clearing
        // mBound keeps the helper methods from calling the service.
        public void onServiceDisconnected(ComponentName arg0) {
            mBound = false;
        }
    };

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them; data is
     * passed through arguments via newInstance instead.
     */
    public SettingsFragment() {
    }

    /** Returns a new instance of this fragment for the given section number.*/
    public static SettingsFragment newInstance(int sectionNumber) {
        // Wraps the section number in an arguments Bundle so it survives the fragment being
        // recreated, for example section 2 is stored under section_number.
        SettingsFragment fragment = new SettingsFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must run before onCreateView, because setView, the receivers and every listener use
        // act. The cast throws ClassCastException if the host activity is anything other than
        // MuralHomeActivity.
        act = ((MuralHomeActivity) getActivity());
        // Registering here ties the receivers to the fragment's whole life, so broadcasts are
        // still received while the fragment is stopped.
        setReceivers();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.settings, container, false);
        // Widgets are found, filled and wired before the view is returned, so the first frame
        // already shows the stored settings.
        setView(rootView);
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Bind to Service
        Intent intent = new Intent(act, WeatherService.class);
        // BIND_AUTO_CREATE starts the service if it is not running. mBound turns true only later,
        // in onServiceConnected, so refresh requests made right after this call are dropped.
        act.bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading the label on each resume keeps it in step with the stored refresh time
        // whenever the screen comes back.
        textRefreshData.setText(Preferences.getTimeLastWeatherRefresh(act));
    }

    @Override
    public void onStop() {
        super.onStop();
        // onStart always binds, so the binding is released even when the connection has not
        // arrived yet. mBound is cleared here as well because onServiceDisconnected is not called
        // on a normal unbindService.
        act.unbindService(mConnection);
        mBound = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receivers registered in onCreate go with the fragment.
        LocalBroadcastManager.getInstance(act).unregisterReceiver(weatherUpdateData);
        LocalBroadcastManager.getInstance(act).unregisterReceiver(resendWeather);
    }

    /**Bind the settings views and their listeners*/
    private void setView(View view){
        // Every widget is looked up before checkPayVersion runs, because that method reads and
        // writes all of them.
        switchGreyscale = (Switch) view.findViewById(R.id.switchGreyscale);
        switchHideWeather = (Switch) view.findViewById(R.id.switchHideWeather);
        switchHideForecast = (Switch) view.findViewById(R.id.switchHideForecast);
        switchVibrateWeather = (Switch) view.findViewById(R.id.switchVibrateWeather);
        switchGreyscaleImage = (ImageView) view.findViewById(R.id.switchGreyscaleImage);
        switchHideWeatherImage = (ImageView) view.findViewById(R.id.switchHideWeatherImage);
        switchSecondImage = (ImageView) view.findViewById(R.id.switchSecondImage);
        switchAwakeImage = (ImageView) view.findViewById(R.id.switchAwakeImage);
        refreshWeather = (Spinner) view.findViewById(R.id.refreshWeather);
        textRefreshData = (TextView) view.findViewById(R.id.textRefreshData);
        switchTimePosition = (Switch) view.findViewById(R.id.switchTimePosition);
        switchTimeFormat = (Switch) view.findViewById(R.id.switchTimeFormat);
        switchTemperatureFormat = (Switch) view.findViewById(R.id.switchTemperatureFormat);

        switchCarouselPhoto = (Switch) view.findViewById(R.id.switchCarouselPhoto);
        switchShuffle = (Switch) view.findViewById(R.id.switchShuffle);
        refreshCarousel = (Spinner) view.findViewById(R.id.refreshCarousel);
        switchCarouselImage = (ImageView) view.findViewById(R.id.switchCarouselImage);

        switchClockLargeSize = (Switch) view.findViewById(R.id.switchClockLargeSize);
        btTextColor = (Button) view.findViewById(R.id.btTextColor);
        switchFindPhone = (Switch) view.findViewById(R.id.switchFindPhone);

        switchAwake = (Switch) view.findViewById(R.id.switchAwake);
        valueAwake = (TextView) view.findViewById(R.id.valueAwake);
        seekBarAwake = (SeekBar) view.findViewById(R.id.seekBarAwake);

        switchAutoLocation = (Switch) view.findViewById(R.id.switchAutoLocation);
        editCity = (EditText) view.findViewById(R.id.editCity);
        switchPhoneServiceOutService = (Switch) view.findViewById(R.id.switchPhoneServiceOutService);
        switchPhoneServiceEmergency = (Switch) view.findViewById(R.id.switchPhoneServiceEmergency);
        switchPhoneServiceInService = (Switch) view.findViewById(R.id.switchPhoneServiceInService);
        switchPhoneService = (ImageView) view.findViewById(R.id.switchPhoneService);
        switchClockShowBattery = (Switch) view.findViewById(R.id.switchClockShowBattery);
        switchShowBackground = (Switch) view.findViewById(R.id.switchShowBackground);
        switchShowBatteryDimmed = (Switch) view.findViewById(R.id.switchShowBatteryDimmed);
        btTextColorDimmed = (Button) view.findViewById(R.id.btTextColorDimmed);

        switchRealCall = (Switch) view.findViewById(R.id.switchRealCall);
        btSelectContact = (Button) view.findViewById(R.id.btSelectContact);

        // Manage Pay Version
        checkPayVersion();

        // checkPayVersion has already filled the widgets before any listener is attached, so
        // loading stored values does not trigger these handlers. Greyscale is saved only in the
        // pay version; otherwise the dialog opens and the switch goes back off.
        switchGreyscale.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (Divider.isPayVersion(act)) {
                    Preferences.setGreyScale(act, isChecked);
                } else {
                    Dialogs.showDialogSettings(act, refreshWeather, 6);
                    switchGreyscale.setChecked(false);
                }
            }
        });

        // Builds WeatherData from this switch's new value plus the current state of the other two
        // weather switches, and passes it to the activity's sendWeatherConfig.
        switchHideWeather.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
                if (Divider.isPayVersion(act)) {
                    Preferences.setHideWeather(act, isChecked);
                    WeatherData data = new WeatherData();
                    data.hideWeather = isChecked;
                    data.hideForecast = switchHideForecast.isChecked();
                    data.vibrateWeather = switchVibrateWeather.isChecked();
                    act.sendWeatherConfig(data);
                } else {
                    Dialogs.showDialogSettings(act, refreshWeather, 6);
                    switchHideWeather.setChecked(false);
                }

            }
        });

        // Same pattern as hide weather, with the forecast flag taken from isChecked.
        switchHideForecast.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
                if (Divider.isPayVersion(act)) {
                    Preferences.setHideForecast(act, isChecked);
                    WeatherData data = new WeatherData();
                    data.hideWeather = switchHideWeather.isChecked();
                    data.hideForecast = isChecked;
                    data.vibrateWeather = switchVibrateWeather.isChecked();
                    act.sendWeatherConfig(data);
                } else {
                    Dialogs.showDialogSettings(act, refreshWeather, 6);
                    switchHideForecast.setChecked(false);
                }
            }
        });

        // Same pattern; in the free version this switch is put back to checked rather than
        // unchecked.
        switchVibrateWeather.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
                if (Divider.isPayVersion(act)) {
                    Preferences.setVibrateWeather(act, isChecked);
                    WeatherData data = new WeatherData();
                    data.hideWeather = switchHideWeather.isChecked();
                    data.hideForecast = switchHideForecast.isChecked();
                    data.vibrateWeather = isChecked;
                    act.sendWeatherConfig(data);
                } else {
                    Dialogs.showDialogSettings(act, refreshWeather, 6);
                    switchVibrateWeather.setChecked(true);
                }
            }
        });

        // Weather Refresh Spinner
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(act, R.array.refresh_time, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        refreshWeather.setAdapter(adapter);
        // The selection is restored before the listener is attached; the stored number is used
        // directly as the spinner position.
        refreshWeather.setSelection(Preferences.getRefreshWeather(act));
        // A Spinner reports its current selection through onItemSelected once after the listener
        // is attached and the view is laid out, as well as on each user choice.
        refreshWeather.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View arg1, final int position, long arg3) {
                if (Divider.isPayVersion(act)) {
                    // Skipping the first callback keeps the restored position from being saved
                    // again and from restarting the refresh schedule.
                    if (!firtsExecutionWeather) {
                        Preferences.setRefreshWeather(act, position);
                        // Asks WeatherService to reschedule with the newly saved interval; this is
                        // skipped while the service is not bound.
                        manageRefresh();
                    } else {
                        firtsExecutionWeather = false;
                    }
                } else {
                    // In the free version, any position other than 6 opens the settings dialog,
                    // which is given this spinner and 6. Nothing is saved.
                    if (position != 6) {
                        Dialogs.showDialogSettings(act, refreshWeather, 6);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Clock Time Position
        switchTimePosition.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener() {
            // Each clock switch sends a complete ConfigurationData: the changed field comes from
            // isChecked, the others from the current switches, and the color from Preferences,
            // because no widget holds it.
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Preferences.setTimepositionLeft(act, isChecked);
                ConfigurationData data = new ConfigurationData();
                data.timePositionLeft = isChecked;
                data.timeFormat24 = switchTimeFormat.isChecked();
                data.temperatureFormatCelsius = switchTemperatureFormat.isChecked();
                data.clockLargeSize = switchClockLargeSize.isChecked();
                data.clockTextColor = Preferences.getClockTextColor(act);
                data.isShowBattery = switchClockShowBattery.isChecked();
                act.sendConfigData(data);
            }
        });

        // Clock Time Format
        switchTimeFormat.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener() {
            // Same full-configuration message, with timeFormat24 taken from the new state.
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Preferences.setTimeFormat24(act, isChecked);
                ConfigurationData data = new ConfigurationData();
                data.timePositionLeft = switchTimePosition.isChecked();
                data.timeFormat24 = isChecked;
                data.temperatureFormatCelsius = switchTemperatureFormat.isChecked();
                data.clockLargeSize = switchClockLargeSize.isChecked();
                data.clockTextColor = Preferences.getClockTextColor(act);
                data.isShowBattery = switchClockShowBattery.isChecked();
                act.sendConfigData(data);
            }
        });

        // Same full-configuration message, with temperatureFormatCelsius taken from the new state.
        switchTemperatureFormat.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Preferences.setTemperatureCelsius(act, isChecked);
                ConfigurationData data = new ConfigurationData();
                data.timePositionLeft = switchTimePosition.isChecked();
                data.timeFormat24 = switchTimeFormat.isChecked();
                data.temperatureFormatCelsius = isChecked;
                data.clockLargeSize = switchClockLargeSize.isChecked();
                data.clockTextColor = Preferences.getClockTextColor(act);
                data.isShowBattery = switchClockShowBattery.isChecked();
                act.sendConfigData(data);
            }
        });

        //Carousel
        ArrayAdapter<CharSequence> adapterCarousel = ArrayAdapter.createFromResource(act, R.array.refresh_carousel, android.R.layout.simple_spinner_item);
        adapterCarousel.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        refreshCarousel.setAdapter(adapterCarousel);
        // Restored before the listener is attached, like the weather spinner.
        refreshCarousel.setSelection(Preferences.getRefreshCarousel(act));
        refreshCarousel.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View arg1, final int position, long arg3) {
                if (Divider.isPayVersion(act)) {
                    // The first callback only reports the restored position and is skipped, so the
                    // carousel is not restarted on load.
                    if (!firtsExecutionCarousel) {
                        Preferences.setRefreshCarousel(act, position);
                        // Restarts the carousel so that the newly saved interval takes effect.
                        act.runCarousel();
                    } else {
                        firtsExecutionCarousel = false;
                    }
                } else {
                    // In the free version, any position other than 1 opens the settings dialog
                    // with this spinner and 1.
                    if (position != 1) {
                        Dialogs.showDialogSettings(act, refreshCarousel, 1);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // In the pay version, turning the carousel on starts it through runCarousel and turning it
        // off calls deleteAlarm; the choice is saved first in both cases.
        switchCarouselPhoto.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (Divider.isPayVersion(act)) {
                    Preferences.setCarouselActivate(act, isChecked);
                    if (isChecked) {
                        act.runCarousel();
                    } else {
                        act.deleteAlarm();
                    }
                } else {
                    Dialogs.showDialogSettings(act, refreshCarousel, 1);
                    switchCarouselPhoto.setChecked(false);
                }
            }
        });
        // The shuffle flag is saved before runCarousel, so the restarted carousel reads the new
        // value.
        switchShuffle.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (Divider.isPayVersion(act)) {
                    Preferences.setShuffleActivate(act, isChecked);
                    act.runCarousel();
                } else {
                    Dialogs.showDialogSettings(act, refreshCarousel, 1);
                    switchShuffle.setChecked(false);
                }
            }
        });

        //Clock
        switchClockLargeSize.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener() {
            // Same full-configuration message, with clockLargeSize taken from the new state.
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Preferences.setClockLargeSize(act, isChecked);
                ConfigurationData data = new ConfigurationData();
                data.timePositionLeft = switchTimePosition.isChecked();
                data.timeFormat24 = switchTimeFormat.isChecked();
                data.temperatureFormatCelsius = switchTemperatureFormat.isChecked();
                data.clockLargeSize = isChecked;
                data.clockTextColor = Preferences.getClockTextColor(act);
                data.isShowBattery = switchClockShowBattery.isChecked();
                act.sendConfigData(data);
            }
        });

        // Started on the activity, so the result returns to the activity's onActivityResult with
        // request code 9, which tells it apart from the dimmed-color (10) and contacts (11)
        // requests.
        btTextColor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(act, SelectColorClockActivity.class);
                act.startActivityForResult(i, 9);
            }
        });


        //Real Call Contacts
        switchRealCall.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener() {
            // Saved only in the pay version; the free version shows the plain settings dialog and
            // turns the switch off.
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (Divider.isPayVersion(act)) {
                    Preferences.setRealCall(act, isChecked);
                } else {
                    Dialogs.showDialogSettings(act);
                    switchRealCall.setChecked(false);
                }
            }
        });

        // FindPhone
        switchFindPhone.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener() {
            // Not gated by the pay check: the flag is saved and sent with sendConfigField(1,
            // isChecked) in both versions.
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Preferences.setNotificationOnDisconnected(act, isChecked);
                act.sendConfigField(1, isChecked);
            }
        });

        // Awake
        switchAwake.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener() {
            // Checked stores nothing here and sends -1. Unchecked re-enables the seek bar and
            // sends its progress, or -1 when the progress is 0. Each branch also records a
            // tracking event.
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (Divider.isPayVersion(act)) {
                    if (isChecked) {
                        Utils.sendTracking(act, "Events", "AwakeWatch", "DefaultValue");
                        // setProgress(0) fires onProgressChanged when the progress actually
                        // changes, which itself stores -1 and sends -1.
                        seekBarAwake.setEnabled(false);
                        seekBarAwake.setProgress(0);
                        act.sendConfigField(2, -1);
                    } else {
                        seekBarAwake.setEnabled(true);
                        Utils.sendTracking(act, "Events", "AwakeWatch", "NotDefaultValue");
                        int valSeek = seekBarAwake.getProgress();
                        // Unchecking with the slider at 0 keeps the stored value at -1, so on the
                        // next load checkPayVersion shows the switch checked again.
                        if (valSeek != 0) {
                            Preferences.setValueAwakeWatch(act, valSeek);
                            act.sendConfigField(2, valSeek);
                        } else {
                            Preferences.setValueAwakeWatch(act, -1);
                            act.sendConfigField(2, -1);
                        }
                    }
                } else {
                    Dialogs.showDialogSettings(act);
                    // In the free version the switch is forced back to checked, which matches the
                    // disabled seek bar.
                    switchAwake.setChecked(true);
                }

            }
        });

        // fromUser is not checked, so programmatic setProgress calls are saved and sent as well.
        // Each drag step sends one sendConfigField(2, …).
        seekBarAwake.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress 0 is stored as -1, the same value used when the switch is checked, so
                // reaching the left end reads back later as the switch being on.
                if (progress != 0) {
                    Preferences.setValueAwakeWatch(act, progress);
                    act.sendConfigField(2, progress);
                } else {
                    Preferences.setValueAwakeWatch(act, -1);
                    act.sendConfigField(2, -1);
                }

                // Integer addition happens before string concatenation: progress 7 gives 7 + 5 =
                // 12, shown as "12".
                valueAwake.setText(progress + 5 + "");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        //Auto Location Switch
        switchAutoLocation.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // In the pay version, turning auto location on disables the field and clears both
                // the text and the stored city; turning it off only re-enables the field.
                if (Divider.isPayVersion(act)) {
                    Preferences.setAutoLocation(act, isChecked);
                    if (!isChecked) {
                        editCity.setEnabled(true);
                    } else {
                        editCity.setEnabled(false);
                        // Clearing the text also fires the TextWatcher, which stores the empty
                        // string before the explicit setCityLocation call.
                        editCity.setText("");
                        Preferences.setCityLocation(act, "");
                    }
                } else {
                    Dialogs.showDialogSettings(act);
                    switchAutoLocation.setChecked(true);
                }

            }
        });

        //City EditText
        editCity.setOnFocusChangeListener(this);

        // Saves the city on every text change, not only when editing ends.
        editCity.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                // Each keystroke overwrites the stored city with the full current text.
                Preferences.setCityLocation(act, s.toString());
            }
        });

        //Phone Services
        switchPhoneServiceOutService.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener() {
            // The three phone-service switches are saved only in the pay version, and are reverted
            // to off with a dialog in the free version.
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (Divider.isPayVersion(act)) {
                    Preferences.setPhoneServiceOut(act, isChecked);
                } else {
                    Dialogs.showDialogSettings(act);
                    switchPhoneServiceOutService.setChecked(false);
                }

            }
        });
        // Same gating as the out-of-service switch.
        switchPhoneServiceEmergency.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (Divider.isPayVersion(act)) {
                    Preferences.setPhoneServiceEmergency(act, isChecked);
                } else {
                    Dialogs.showDialogSettings(act);
                    switchPhoneServiceEmergency.setChecked(false);
                }

            }
        });
        // Same gating as the out-of-service switch.
        switchPhoneServiceInService.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (Divider.isPayVersion(act)) {
                    Preferences.setPhoneServiceIn(act, isChecked);
                } else {
                    Dialogs.showDialogSettings(act);
                    switchPhoneServiceInService.setChecked(false);
                }
            }
        });

        // Same full-configuration message, with isShowBattery taken from the new state.
        switchClockShowBattery.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Preferences.setClockShowBattery(act, isChecked);
                ConfigurationData data = new ConfigurationData();
                data.timePositionLeft = switchTimePosition.isChecked();
                data.timeFormat24 = switchTimeFormat.isChecked();
                data.temperatureFormatCelsius = switchTemperatureFormat.isChecked();
                data.clockLargeSize = switchClockLargeSize.isChecked();
                data.clockTextColor = Preferences.getClockTextColor(act);
                data.isShowBattery = isChecked;
                act.sendConfigData(data);
            }
        });

        // The dimmed-mode settings travel together as ConfigurationDimmed: the changed flag from
        // isChecked, the other from its switch, and the color from Preferences.getDimmedTextColor.
        switchShowBackground.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Preferences.setDimmedShowBackground(act, isChecked);
                ConfigurationDimmed data = new ConfigurationDimmed();
                data.isShowBackground = isChecked;
                data.isShowBattery = switchShowBatteryDimmed.isChecked();
                data.clockTextColor = Preferences.getDimmedTextColor(act);
                act.sendConfigDimmed(data);
            }
        });

        // Same dimmed-configuration message, with isShowBattery taken from the new state.
        switchShowBatteryDimmed.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Preferences.setDimmedShowBattery(act, isChecked);
                ConfigurationDimmed data = new ConfigurationDimmed();
                data.isShowBackground = switchShowBackground.isChecked();
                data.isShowBattery = isChecked;
                data.clockTextColor = Preferences.getDimmedTextColor(act);
                act.sendConfigDimmed(data);
            }
        });

        // Opens the same color picker as the clock button, but with request code 10, so the
        // activity can tell the dimmed result apart.
        btTextColorDimmed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(act, SelectColorClockActivity.class);
                act.startActivityForResult(i, 10);
            }
        });

        // Pay version only; the result returns to the activity with request code 11.
        btSelectContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Divider.isPayVersion(act)) {
                    Intent i = new Intent(act, SelectContactsActivity.class);
                    act.startActivityForResult(i, 11);
                } else {
                    Dialogs.showDialogSettings(act);
                }


            }
        });

    }

    /** Check if Version is free or pay and update views and status*/
    public void checkPayVersion() {
        // The first block fills the settings that both versions share, straight from Preferences.
        switchTimePosition.setChecked(Preferences.getTimepositionLeft(act));
        switchTimeFormat.setChecked(Preferences.getTimeFormat24(act));
        switchTemperatureFormat.setChecked(Preferences.getTemperatureCelsius(act));
        switchClockLargeSize.setChecked(Preferences.getClockLargeSize(act));
        switchFindPhone.setChecked(Preferences.getNotificationOnDisconnected(act));
        switchClockShowBattery.setChecked(Preferences.getClockShowBattery(act));
        switchShowBackground.setChecked(Preferences.getDimmedShowBackground(act));
        switchShowBatteryDimmed.setChecked(Preferences.getDimmedShowBattery(act));
        // Passing false only repaints the two color buttons and sends nothing. When this method is
        // called after setView, the setChecked calls here do fire the listeners attached there.
        updateClockTextColor(act, false);
        updateDimmedTextColor(false);

        // Only the pay version restores the gated settings and hides the lock images. In the free
        // version those widgets keep the states set by the layout.
        if (Divider.isPayVersion(act)) {
            switchGreyscale.setChecked(Preferences.getGreyScale(act));
            switchHideWeather.setChecked(Preferences.getHideWeather(act));
            switchHideForecast.setChecked(Preferences.getHideForecast(act));
            switchVibrateWeather.setChecked(Preferences.getVibrateWeather(act));
            switchGreyscaleImage.setVisibility(View.GONE);
            switchHideWeatherImage.setVisibility(View.GONE);
            switchCarouselImage.setVisibility(View.GONE);

            switchCarouselPhoto.setChecked(Preferences.getCarouselActivate(act));
            switchShuffle.setChecked(Preferences.getShuffleActivate(act));
            int valAwake = Preferences.getValueAwakeWatch(act);
            // Any stored value of 0 or more is a custom slider position, and -1 means the switch
            // is on. For example, a stored 10 leaves the switch off, the progress at 10 and the
            // label at 15.
            if (valAwake > -1) {
                switchAwake.setChecked(false);
                seekBarAwake.setProgress(valAwake);
                valueAwake.setText(valAwake + 5 + "");
                seekBarAwake.setEnabled(true);
            } else {
                seekBarAwake.setProgress(0);
                seekBarAwake.setEnabled(false);
                // Matches progress 0 plus the 5 offset used by the seek bar label.
                valueAwake.setText("5");
                switchAwake.setChecked(true);
            }
            switchSecondImage.setVisibility(View.GONE);
            switchAwakeImage.setVisibility(View.GONE);
            boolean autoLocation = Preferences.getAutoLocation(act);
            switchAutoLocation.setChecked(autoLocation);
            // When auto location is on, the city field is neither filled nor enabled here and
            // keeps its layout state.
            if (!autoLocation) {
                editCity.setText(Preferences.getCityLocation(act));
                editCity.setEnabled(true);
            }
            switchPhoneServiceOutService.setChecked(Preferences.getPhoneServiceOut(act));
            switchPhoneServiceEmergency.setChecked(Preferences.getPhoneServiceEmergency(act));
            switchPhoneServiceInService.setChecked(Preferences.getPhoneServiceIn(act));
            switchPhoneService.setVisibility(View.GONE);

            switchRealCall.setChecked(Preferences.getRealCall(act));
        } else {
            // Only the real-call switch is forced off in the free version.
            switchRealCall.setChecked(false);
        }
    }

    //Broadcast Receiver methods
    private void setReceivers() {
        // Both action strings must match exactly what senders put in their intents, because
        // LocalBroadcastManager matches receivers by the filter's action.
        LocalBroadcastManager.getInstance(act).registerReceiver(weatherUpdateData, new IntentFilter("UPDATE_WEATHER_INFO"));
        LocalBroadcastManager.getInstance(act).registerReceiver(resendWeather, new IntentFilter("/resend-weather"));
    }

    /** Communicates with WeatherService for Manage de weather refresh*/
    private void manageRefresh() {
        // Called from the refresh spinner after the new interval is saved; without a bound service
        // the change waits until the service reads the preference itself.
        if (mBound) {
            mService.manageRefresh();
            Logger.LOGD("SettingsFragment manageRefresh");
        }
    }

    /** Communicates with WeatherService for Get the weather again*/
    public void getEggWeather() {
        // Public, so it can also be triggered from outside the fragment as well as by the
        // resendWeather receiver; it does nothing until onServiceConnected has run.
        if (mBound) {
            mService.getEggWeather();
            Logger.LOGD("SettingsFragment getEggWeather");
        }
    }

    /** Update Clock Text Color*/
    public void updateClockTextColor(MuralHomeActivity ctx, boolean update) {
        // Stored colors 1 to 12 map to R.color.Color_1 to Color_12; any other value leaves the
        // button background unchanged. For example, 4 paints Color_4.
        int color = Preferences.getClockTextColor(ctx);
        switch (color) {
            case 1:
                btTextColor.setBackgroundColor(ctx.getResources().getColor(R.color.Color_1));
                break;
            case 2:
                btTextColor.setBackgroundColor(ctx.getResources().getColor(R.color.Color_2));
                break;
            case 3:
                btTextColor.setBackgroundColor(ctx.getResources().getColor(R.color.Color_3));
                break;
            case 4:
                btTextColor.setBackgroundColor(ctx.getResources().getColor(R.color.Color_4));
                break;
            case 5:
                btTextColor.setBackgroundColor(ctx.getResources().getColor(R.color.Color_5));
                break;
            case 6:
                btTextColor.setBackgroundColor(ctx.getResources().getColor(R.color.Color_6));
                break;
            case 7:
                btTextColor.setBackgroundColor(ctx.getResources().getColor(R.color.Color_7));
                break;
            case 8:
                btTextColor.setBackgroundColor(ctx.getResources().getColor(R.color.Color_8));
                break;
            case 9:
                btTextColor.setBackgroundColor(ctx.getResources().getColor(R.color.Color_9));
                break;
            case 10:
                btTextColor.setBackgroundColor(ctx.getResources().getColor(R.color.Color_10));
                break;
            case 11:
                btTextColor.setBackgroundColor(ctx.getResources().getColor(R.color.Color_11));
                break;
            case 12:
                btTextColor.setBackgroundColor(ctx.getResources().getColor(R.color.Color_12));
                break;
        }
        // With update true, the full clock configuration is also sent, using the color just read,
        // for example clockTextColor 4 together with the current state of the five switches.
        if (update) {
            ConfigurationData data = new ConfigurationData();
            data.timePositionLeft = switchTimePosition.isChecked();
            data.timeFormat24 = switchTimeFormat.isChecked();
            data.temperatureFormatCelsius = switchTemperatureFormat.isChecked();
            data.clockLargeSize = switchClockLargeSize.isChecked();
            data.clockTextColor = color;
            data.isShowBattery = switchClockShowBattery.isChecked();
            ctx.sendConfigData(data);
        }
    }

    @Override
    public void onFocusChange(View view, boolean b) {
        // Any focus change on the city field switches the window to pan mode, so the keyboard
        // slides the window up instead of resizing the layout.
        act.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    public void updateDimmedTextColor(boolean update) {
        // Reads the stored dimmed color through getActivity(), which returns null when the
        // fragment is not attached, and paints the dimmed button using the same 1 to 12 color
        // mapping as the clock button.
        int color = Preferences.getDimmedTextColor(getActivity());
        switch (color) {
            case 1:
                btTextColorDimmed.setBackgroundColor(act.getResources().getColor(R.color.Color_1));
                break;
            case 2:
                btTextColorDimmed.setBackgroundColor(act.getResources().getColor(R.color.Color_2));
                break;
            case 3:
                btTextColorDimmed.setBackgroundColor(act.getResources().getColor(R.color.Color_3));
                break;
            case 4:
                btTextColorDimmed.setBackgroundColor(act.getResources().getColor(R.color.Color_4));
                break;
            case 5:
                btTextColorDimmed.setBackgroundColor(act.getResources().getColor(R.color.Color_5));
                break;
            case 6:
                btTextColorDimmed.setBackgroundColor(act.getResources().getColor(R.color.Color_6));
                break;
            case 7:
                btTextColorDimmed.setBackgroundColor(act.getResources().getColor(R.color.Color_7));
                break;
            case 8:
                btTextColorDimmed.setBackgroundColor(act.getResources().getColor(R.color.Color_8));
                break;
            case 9:
                btTextColorDimmed.setBackgroundColor(act.getResources().getColor(R.color.Color_9));
                break;
            case 10:
                btTextColorDimmed.setBackgroundColor(act.getResources().getColor(R.color.Color_10));
                break;
            case 11:
                btTextColorDimmed.setBackgroundColor(act.getResources().getColor(R.color.Color_11));
                break;
            case 12:
                btTextColorDimmed.setBackgroundColor(act.getResources().getColor(R.color.Color_12));
                break;
        }
        // With update true, the dimmed configuration is sent with the two dimmed switches and the
        // color just read; checkPayVersion passes false, so loading sends nothing.
        if (update) {
            ConfigurationDimmed data = new ConfigurationDimmed();
            data.isShowBackground = switchShowBackground.isChecked();
            data.isShowBattery = switchShowBatteryDimmed.isChecked();
            data.clockTextColor = color;
            act.sendConfigDimmed(data);
        }
    }
}
