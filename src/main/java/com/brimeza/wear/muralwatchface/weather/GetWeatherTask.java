/*
 * Fetches weather for one city off the main thread and hands the result to a listener on the main
 * thread. doInBackground gets a city name either from preferences or by reverse-geocoding the
 * stored coordinates through ReverseGeocode. It then has WeatherProviderWWO fill a CityWeather in
 * place, using an API key picked by getKey. onPostExecute calls the listener only for a non-null
 * result, so every early return ends the task without a callback.
 */
package com.brimeza.wear.muralwatchface.weather;

import android.location.Address;
import android.os.AsyncTask;

import com.brimeza.wear.muralwatchface.MuralApplication;
import com.brimeza.wear.muralwatchface.utils.Logger;
import com.brimeza.wear.muralwatchface.utils.Preferences;
import com.brimeza.wear.muralwatchface.utils.Utils;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class GetWeatherTask extends AsyncTask<Void, Void, CityWeather> {

    private MuralApplication app;
    private double lat, lon;
    private final String key1 = "YOUR_WWO_API_KEY_1";
    private final String key2 = "YOUR_WWO_API_KEY_2";

    private OnGetWeatherListener listener;

    public GetWeatherTask(MuralApplication app, OnGetWeatherListener listener, double lat, double lon) {
        this.listener = listener;
        this.lat = lat;
        this.lon = lon;
        this.app = app;

        Logger.LOGD("GetWeatherTask lat=" + lat + " lon=" + lon);
    }

    @Override
    protected CityWeather doInBackground(Void... params) {

        CityWeather citywe = null;
        // -999 for both coordinates means the city is taken from the preferences
        if (lat == -999.0d && lon == -999.0d) {
            Logger.LOGD("Begin GetWeatherTask Manual");
            citywe = new CityWeather();
            // In manual mode the country is the device locale's region code rather than the result
            // of any lookup, so the stored city is always queried together with that country.
            citywe.country = Locale.getDefault().getCountry();
            citywe.name = Preferences.getCityLocation(app);

            Utils.sendTracking(app, "Events", "GetWeatherTask", "" + citywe.name);

            // The provider prints and swallows its own errors, so citywe is still returned and
            // delivered even when only name and country got set.
            WeatherProviderWWO.getInformationLocation(citywe, getKey());
        } else {

            Logger.LOGD("Begin GetWeatherTask Automatic");
            List<Address> dir = ReverseGeocode.getFromLocation(lat, lon);

            // A null list means the geocode reply could not be parsed. An empty list skips the
            // block below and leaves citywe null, which also means no callback.
            if (dir == null) {
                return null;
            }

            Logger.LOGD("dir.size=" + dir.size());

            if (dir.size() > 0) {
                citywe = new CityWeather();
                citywe.country = dir.get(0).getCountryCode();
                citywe.name = dir.get(0).getLocality();

                // For US results the postal code, when present, replaces the locality as the name
                // sent to the weather service.
                if ("US".equals(citywe.country) && dir.get(0).getPostalCode() != null) {
                    citywe.name = dir.get(0).getPostalCode();
                }

                // With no locality, and no US postal code to replace it, there is nothing to
                // query, so the task gives no result.
                if (citywe.name == null) {
                    return null;
                }

                Utils.sendTracking(app, "Events", "GetWeatherTask", "" + citywe.name);

                WeatherProviderWWO.getInformationLocation(citywe, getKey());
            }


        }
        Logger.LOGD("End GetWeatherTask");
        return citywe;
    }

    // Alternates between the two API keys depending on the current second
    private String getKey() {
        // The remainder of the current second picks the key: at second 42 this returns key1, and
        // at second 43 it returns key2.
        return (Calendar.getInstance().get(Calendar.SECOND) % 2) == 0?key1:key2;
    }

    @Override
    protected void onPostExecute(CityWeather citywe) {
        if (citywe != null) {
            listener.onGetWeatherLoaded(citywe);
        }
    }

    public static interface OnGetWeatherListener {
        public void onGetWeatherLoaded(CityWeather citywe);
    }
}
