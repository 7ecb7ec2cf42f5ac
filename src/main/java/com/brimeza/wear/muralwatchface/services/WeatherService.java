/*
 * Keeps the watch supplied with weather. onStartCommand builds and connects a Google API client
 * once; onConnected registers mWeatherReceiver for SEND_WEATHER, looks for a location unless a
 * manual city is set, and calls triggerPeriodicWeatherTask. That method fetches through
 * GetWeatherTask only when the refresh interval has passed since the time stored in Preferences,
 * or when getEggWeather forces it, and it schedules an alarm whose PeriodicWeatherTaskReceiver
 * relays SEND_WEATHER back here. onGetWeatherLoaded sends usable data via WearUtils, stores a
 * status line and broadcasts UPDATE_WEATHER_INFO.
 */
package com.brimeza.wear.muralwatchface.services;

import android.Manifest;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.Toast;

import com.brimeza.wear.muralwatchface.MuralApplication;
import com.brimeza.wear.muralwatchface.pro.R;
import com.brimeza.wear.muralwatchface.receiver.PeriodicWeatherTaskReceiver;
import com.brimeza.wear.muralwatchface.utils.Logger;
import com.brimeza.wear.muralwatchface.utils.Preferences;
import com.brimeza.wear.muralwatchface.utils.Utils;
import com.brimeza.wear.muralwatchface.utils.WearUtils;
import com.brimeza.wear.muralwatchface.weather.CityWeather;
import com.brimeza.wear.muralwatchface.weather.GetWeatherTask;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.wearable.Wearable;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import static com.brimeza.wear.muralwatchface.services.Constants.SEND_WEATHER;
import static com.brimeza.wear.muralwatchface.services.Constants.UPDATE_WEATHER_INFO;

/**
 * Service that handles the information of the weather.
 */
public class WeatherService extends Service implements
        GoogleApiClient.ConnectionCallbacks,
        GetWeatherTask.OnGetWeatherListener,
        LocationListener {

    /**
     * Returned from every bind; LocalBinder hands out this instance, so callers in the same
     * process call manageRefresh and getEggWeather directly.
     */
    private final IBinder mBinder = new LocalBinder();

    private GoogleApiClient mGoogleApiClient;
    private Location mLastLocation = null;

    /**
     * Request code shared by setNextAlarmWeather, deleteAlarm and checkIfAlarmNotExits; all three
     * must build the same Intent with this code, or the lookup and the cancel would not find the
     * scheduled alarm.
     */
    private final int TIMER_IDENTIFIER = 7771;
    /**
     * Forces the next triggerPeriodicWeatherTask past the interval check; it is cleared when the
     * load reports back or when no load can start.
     */
    private boolean isEggActivate = false;

    public WeatherService(){

        Logger.LOGD("WeatherService is created");
    }

    public class LocalBinder extends Binder {
        public WeatherService getService() {
            return WeatherService.this;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        Logger.LOGD("WeatherService onStartCommand");

        // A later start command keeps the client that the first one built and connected.
        if (mGoogleApiClient == null) {
            setupGooglePlayServices();
        }

        // With START_STICKY the system restarts the service after it is killed.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {

        if (mGoogleApiClient!=null) {
            mGoogleApiClient.disconnect();
        }

        LocalBroadcastManager.getInstance(this).unregisterReceiver(mWeatherReceiver);

        Logger.LOGD("WeatherService onDestroy");
        deleteAlarm();

        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    /**
     * Every SEND_WEATHER broadcast, whether from ConnectivityReceiver or from the alarm's
     * PeriodicWeatherTaskReceiver, funnels into triggerPeriodicWeatherTask, so the stored time,
     * not the sender, decides whether weather is fetched.
     */
    private BroadcastReceiver mWeatherReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            Logger.LOGD("mWeatherReceiver: " + intent.getAction() );
            triggerPeriodicWeatherTask();
        }
    };

    /**
     * Builds and connects the Google API client, with location services (also when the location is manual).
     */
    private void setupGooglePlayServices() {
        Logger.LOGD("setupGooglePlayServices");

        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        int result = googleAPI.isGooglePlayServicesAvailable(this);
        // Without Play services the client stays null and only a toast is shown; onConnected never
        // runs, and a later start command tries the setup again because the client is still null.
        if (result == ConnectionResult.SUCCESS) {
            if (!isManualLocation()){ // Set the client handler
                mGoogleApiClient = new GoogleApiClient.Builder(this)
                        .addApi(Wearable.API)
                        .addApi(LocationServices.API)
                        .addConnectionCallbacks(this)
                        .build();
            }
            else {
                mGoogleApiClient = new GoogleApiClient.Builder(this)
                        .addApi(Wearable.API)
                        // auto location may be switched on later: getLastLocation then needs this API
                        .addApi(LocationServices.API)
                        .addConnectionCallbacks(this)
                        .build();
                Logger.LOGD("Manual location is enabled");
            }

            // connect() returns at once; the setup continues in onConnected when the connection
            // succeeds.
            mGoogleApiClient.connect();
        } else {
            Logger.LOGD("setupGooglePlayServices error");
            Toast.makeText(this, getString(R.string.errorGoogleServices), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onConnected(Bundle bundle) {
        Logger.LOGD("Google API Client was connected WeatherService");

        // Registration waits for the connection, so SEND_WEATHER broadcasts sent before it are not
        // received.
        LocalBroadcastManager.getInstance(this).registerReceiver(mWeatherReceiver,
                new IntentFilter(SEND_WEATHER));

         if (!isManualLocation()) { // Set the location in order to get the weather
            getLastLocation();
        }

        // When no fix is known, in manual mode as well, one balanced-power update is requested (60
        // s interval, 10 s fastest); onLocationChanged removes the request after the first
        // location.
        if (mLastLocation == null){
            mLocationRequest.setInterval(60 * 1000);
            mLocationRequest.setFastestInterval(10 * 1000);
            mLocationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
            LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
        }

        triggerPeriodicWeatherTask();
    }

    @Override
    public void onConnectionSuspended(int i) {
        Logger.LOGD("onConnectionSuspended: ");
    }

    /**
     * Example: refresh setting 2 gives 7,200,000 ms, so with the last run stored at 10:00, calls
     * before 12:00 only make sure an alarm exists and later calls fetch. Setting 0 gives -1, so
     * the time check passes on every call and the alarm is removed.
     */
    private void triggerPeriodicWeatherTask(){
        Logger.LOGD("triggerPeriodicWeatherTask: ");

        if (!isManualLocation()) { // Set the location in order to get the weather
            getLastLocation();
        }

        long wTime = convertRefreshTimer();

        if ((System.currentTimeMillis() > (Preferences.getWeatherTimeLast(this) + wTime)) || isEggActivate) {
            // The stored time and the next alarm are updated before the fetch starts, so a fetch
            // that fails or cannot start still waits a full interval before the next automatic
            // try.
            Logger.LOGD("triggerPeriodicWeatherTask: let's go");
            // Set preference to 'now' for next comprobations
            Preferences.setWeatherTimeLast(this, System.currentTimeMillis());
            // Settings Alarm for next giveweather
            setNextAlarmWeather(wTime);
            // Start Get Weather Task if is connected
            if (Utils.isConnected(this) && mGoogleApiClient.isConnected()){
                if (!isManualLocation() && mLastLocation != null) {
                    new GetWeatherTask((MuralApplication) getApplicationContext(), this, mLastLocation.getLatitude(), mLastLocation.getLongitude()).execute();
                } else if (isManualLocation()) {
                    new GetWeatherTask((MuralApplication) getApplicationContext(), this, -999, -999).execute();
                } else {
                    // No load follows, so a forced run ends here.
                    isEggActivate = false;
                }
            }

            else {
                Logger.LOGD("triggerPeriodicWeatherTask: location or internet fail");
                isEggActivate = false;
            }
        } else {
            Logger.LOGD("triggerPeriodicWeatherTask: to EARLY");
            // Check itf the alarm exits
            checkIfAlarmNotExits();
        }
    }

    /**
     * Receives the result of GetWeatherTask, and data may be null. Every outcome writes a status
     * line of the form "<text> .. <time>" to Preferences and broadcasts UPDATE_WEATHER_INFO, but
     * only data whose Celsius temperature is neither "" nor " " is sent to the watch.
     */
    @Override
    public void onGetWeatherLoaded(CityWeather data) {
        Logger.LOGD("triggerPeriodicWeatherTask onGetWeatherLoaded: '" + (data != null ? data.cur_temp_c : null) + "'");

        DateFormat dateFormat = new SimpleDateFormat("dd/MM/yy HH:mm:ss");
        Date date = new Date();
        String dataTime;

        // Eggg
        if (isEggActivate){
            // A forced run overwrites the humidity with Utils.getRandomNumber(100) before sending,
            // and the forced run ends here whether or not data came back.
            if (data != null) {
                data.cur_humidity = "" + Utils.getRandomNumber(100);
            }
            isEggActivate = false;
            Logger.LOGD("triggerPeriodicWeatherTask onGetWeatherLoaded: isEggActivate " + (data != null ? data.cur_humidity : null));
        }

        if (data != null) {
            if (!data.cur_temp_c.equals("")  && !data.cur_temp_c.equals(" ")) {
                dataTime = data.name  + " .. " + dateFormat.format(date);

                WearUtils.sendWeatherToWatch(mGoogleApiClient, data);
            } else{
                dataTime = getString(R.string.errorWeather) + data.name + " .. " + dateFormat.format(date);
            }
        } else{

            Logger.LOGD("triggerPeriodicWeatherTask onGetWeatherLoaded: no data available'");
            dataTime = getString(R.string.errorCity)  + " .. " + dateFormat.format(date);
        }

        // Store the last receive weather request with date and town
        Preferences.setTimeLastWeatherRefresh(this, dataTime);

        Intent in = new Intent();
        in.setAction(UPDATE_WEATHER_INFO);
        LocalBroadcastManager.getInstance(this).sendBroadcast(in);
    }

    private LocationRequest mLocationRequest = new LocationRequest();

    @Override
    public void onLocationChanged(Location location) {

        mLastLocation = location;
        if (mLastLocation != null){
            Logger.LOGD("onLocationChanged: location=" + mLastLocation.toString());
        }

        LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
    }

    /**
     * Gets the most recent location from the fused location provider.
     */
    private void getLastLocation() {

        // Either fine or coarse location permission is enough; with neither, mLastLocation keeps
        // its previous value.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {

            // This may return null, which replaces any earlier fix; in automatic mode a null
            // location means no fetch starts.
            mLastLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
            if (mLastLocation != null) {
                 Logger.LOGD("getLastLocation: location=" + mLastLocation.toString());
            }
        }
    }

    private void setNextAlarmWeather(long wTime){
        Logger.LOGD("triggerPeriodicWeatherTask: setNextAlarmWeather " + wTime);

        // Zero or negative, as from setting 0, removes the alarm instead of scheduling one.
        if (wTime > 0) {
            Intent mWeatherIntent = new Intent(this, PeriodicWeatherTaskReceiver.class);
            // FLAG_CANCEL_CURRENT replaces any earlier PendingIntent with this code, so only one
            // weather alarm is pending at a time.
            PendingIntent mWeatherPendingIntent = PendingIntent.getBroadcast(this, TIMER_IDENTIFIER, mWeatherIntent, PendingIntent.FLAG_CANCEL_CURRENT);
            AlarmManager mAlarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
            // From KitKat on, set() may be deferred and batched, so setExact keeps the alarm on
            // time.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                mAlarmManager.setExact(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + wTime, mWeatherPendingIntent);
            } else {
                mAlarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + wTime, mWeatherPendingIntent);
            }
        } else {
            deleteAlarm();
        }
    }

    private void deleteAlarm(){
        Logger.LOGD("deleteAlarm");

        Intent mWeatherIntent = new Intent(this, PeriodicWeatherTaskReceiver.class);
        // Flag 0 returns the existing PendingIntent or creates a matching one; cancelling it as
        // well as the alarm means the FLAG_NO_CREATE lookup in checkIfAlarmNotExits finds nothing
        // afterwards.
        PendingIntent mWeatherPendingIntent = PendingIntent.getBroadcast(this, TIMER_IDENTIFIER, mWeatherIntent, 0);
        AlarmManager mAlarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        mAlarmManager.cancel(mWeatherPendingIntent);
        mWeatherPendingIntent.cancel();
    }

    /**
     * Applies a changed refresh setting at once: 0 removes the alarm, values 1 to 6 schedule one a
     * full interval from now without touching the stored last-run time, and other values reach a
     * delete through the -1 interval.
     */
    public void manageRefresh(){
        int value = Preferences.getRefreshWeather(this);
        Logger.LOGD("SettingsFragment manageRefresh ");

        if (value == 0){ // Remove it
            deleteAlarm();
        }
        else {
            setNextAlarmWeather(convertRefreshTimer());
        }
    }

    /**
     * Maps refresh settings 1 to 6 to that many hours in milliseconds; for example, 3 gives 180 *
     * 60000 = 10,800,000. Setting 0 and any unlisted value yield -1.
     */
    private long convertRefreshTimer(){
        long wTime = -1;
        int value = Preferences.getRefreshWeather(this);

        switch (value) {
            case 0:
                wTime = -1;
                break;
            case 1:
                wTime = 60 * 60000;
                break;
            case 2:
                wTime = 120 * 60000;
                break;
            case 3:
                wTime = 180 * 60000;
                break;
            case 4:
                wTime = 240 * 60000;
                break;
            case 5:
                wTime = 300 * 60000;
                break;
            case 6:
                wTime = 360 * 60000;
                break;
        }

        return wTime;
    }

    /**
     * Sets the force flag and runs the trigger, which then fetches regardless of the stored time
     * if there is a connection.
     */
    public void getEggWeather(){
        Logger.LOGD("WeatherService getEggWeather");
        isEggActivate = true;
        triggerPeriodicWeatherTask();
    }

    /**
     * FLAG_NO_CREATE returns null when no matching PendingIntent exists, as after deleteAlarm; the
     * alarm is then rebuilt for the remaining time. With a 1-hour interval and the last run 20
     * minutes ago, 3,600,000 + last - now puts it 2,400,000 ms ahead.
     */
    private void checkIfAlarmNotExits() {
        boolean alarmUp = false;
        Intent mWeatherIntent = new Intent(this, PeriodicWeatherTaskReceiver.class);

        PendingIntent mWeatherPendingIntent = PendingIntent.getBroadcast(this, TIMER_IDENTIFIER, mWeatherIntent, PendingIntent.FLAG_NO_CREATE);
        if (mWeatherPendingIntent != null) {
            alarmUp = true;
        }
        if (!alarmUp){
            Logger.LOGD("checkIfAlarmNotExits NOT EXITS");
            setNextAlarmWeather( convertRefreshTimer() + Preferences.getWeatherTimeLast(this) - System.currentTimeMillis());
        }
        else {
            Logger.LOGD("checkIfAlarmNotExits EXITS");
        }
    }

    /**
     * Manual only when automatic location is off and a city is stored; automatic location turned
     * off with an empty city still counts as automatic.
     */
    private boolean isManualLocation(){
        return !Preferences.getAutoLocation(this) && !Preferences.getCityLocation(this).equals("");
    }
}
