/*
 * Queries a weather web service for a city and copies the current conditions and a four-day
 * forecast into a CityWeather in place. getInformationLocation builds the request from the name
 * and country already set on the CityWeather plus an API key, reads the whole body, and passes it
 * to decodeJSON. decodeJSON turns each day's date into a weekday label through parseDateOfWeek and
 * each weather code into an icon name through codeToIcon. Errors are printed and swallowed, so a
 * caller sees a failure only as fields left unset.
 */
package com.brimeza.wear.muralwatchface.weather;

import com.brimeza.wear.muralwatchface.utils.Logger;
import com.brimeza.wear.muralwatchface.utils.Utils;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WeatherProviderWWO {

    /**
     * Precondition: citywe.name and citywe.country are already set. Only the name is URL-encoded;
     * the country is appended as is. For example, name Madrid and country ES give q=Madrid,ES,
     * followed by format=json, num_of_days=4 and the key.
     */
    public static void getInformationLocation(CityWeather citywe, String key) {

        String encodedCity = URLUTF8Encoder.encode(citywe.name);
        // The same mural.webservices.url property that redirects ReverseGeocode also redirects
        // this service, so setting it points both lookups at one host, each with its own path.
        String service = System.getProperty("mural.webservices.url", "http://api.worldweatheronline.com") + "/free/v1/";
        String urls = service + "weather.ashx?" + "q="
                + encodedCity + "," + citywe.country + "&format=json&" +
                "num_of_days=4&key="+key;

        Logger.LOGD("url=" + urls);
        try {
            URL url = new URL(urls);
            HttpURLConnection httpUrlConnection = (HttpURLConnection) url
                    .openConnection();
            httpUrlConnection.setRequestMethod("GET");

            Utils.setRequestProperty(httpUrlConnection);

            InputStream in = new BufferedInputStream(
                    httpUrlConnection.getInputStream());

            final String response = Utils.getStringFromInputStream(in);

            // decodeJSON catches its own JSON errors, so a malformed body does not reach the catch
            // below and the stream is still closed.
            decodeJSON(response, citywe);

            in.close();
            httpUrlConnection.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads data.current_condition[0], data.request[0].query and data.weather[0] to [3]. Fields
     * are assigned in order, so a JSONException partway through leaves the earlier fields filled
     * and the later ones untouched. A reply with only two weather days, for example, fills the
     * current conditions, city_data and days 0 and 1, then stops.
     */
    private static void decodeJSON(String data, CityWeather citywe) {
        try {
            JSONObject dataObject = (new JSONObject(data)).getJSONObject("data");
            // A reply without current_condition leaves citywe entirely unchanged, even when it
            // holds request or weather data.
            if (dataObject.has("current_condition")) {
                JSONArray current_condition = dataObject.getJSONArray("current_condition");
                citywe.cur_humidity = current_condition.getJSONObject(0).getString("humidity");
                citywe.cur_temp_c = current_condition.getJSONObject(0).getString("temp_C");
                citywe.cur_temp_f = current_condition.getJSONObject(0).getString("temp_F");
                // The icon is derived locally from weatherCode through codeToIcon; no icon field
                // is read from the reply.
                citywe.cur_icon = codeToIcon(current_condition.getJSONObject(0).getString("weatherCode"));


                // city_data is taken from request[0].query of the reply, not from the name that
                // was sent.
                citywe.city_data = dataObject.getJSONArray("request").getJSONObject(0).getString("query");

                // Indexes 0 to 3 match the num_of_days=4 sent in the request. Any change to that
                // count must be made in both places.
                JSONArray weather = dataObject.getJSONArray("weather");
                citywe.for_0_day = parseDateOfWeek(weather.getJSONObject(0).getString("date"));
                citywe.for_0_icon = codeToIcon(weather.getJSONObject(0).getString("weatherCode"));
                citywe.for_0_high_c = weather.getJSONObject(0).getString("tempMaxC");
                citywe.for_0_high_f = weather.getJSONObject(0).getString("tempMaxF");
                citywe.for_0_low_c = weather.getJSONObject(0).getString("tempMinC");
                citywe.for_0_low_f = weather.getJSONObject(0).getString("tempMinF");

                citywe.for_1_day = parseDateOfWeek(weather.getJSONObject(1).getString("date"));
                citywe.for_1_icon = codeToIcon(weather.getJSONObject(1).getString("weatherCode"));
                citywe.for_1_high_c = weather.getJSONObject(1).getString("tempMaxC");
                citywe.for_1_high_f = weather.getJSONObject(1).getString("tempMaxF");
                citywe.for_1_low_c = weather.getJSONObject(1).getString("tempMinC");
                citywe.for_1_low_f = weather.getJSONObject(1).getString("tempMinF");

                citywe.for_2_day = parseDateOfWeek(weather.getJSONObject(2).getString("date"));
                citywe.for_2_icon = codeToIcon(weather.getJSONObject(2).getString("weatherCode"));
                citywe.for_2_high_c = weather.getJSONObject(2).getString("tempMaxC");
                citywe.for_2_high_f = weather.getJSONObject(2).getString("tempMaxF");
                citywe.for_2_low_c = weather.getJSONObject(2).getString("tempMinC");
                citywe.for_2_low_f = weather.getJSONObject(2).getString("tempMinF");

                citywe.for_3_day = parseDateOfWeek(weather.getJSONObject(3).getString("date"));
                citywe.for_3_icon = codeToIcon(weather.getJSONObject(3).getString("weatherCode"));
                citywe.for_3_high_c = weather.getJSONObject(3).getString("tempMaxC");
                citywe.for_3_high_f = weather.getJSONObject(3).getString("tempMaxF");
                citywe.for_3_low_c = weather.getJSONObject(3).getString("tempMinC");
                citywe.for_3_low_f = weather.getJSONObject(3).getString("tempMinF");

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses a yyyy-MM-dd date and returns its abbreviated weekday name in the default locale with
     * the first letter upper-cased, so a lowercase form such as "lun" becomes "Lun". A date that
     * fails to parse gives an empty string.
     */
    private static String parseDateOfWeek(String timestamp) {
        // Both formats are created on each call and use the default locale and time zone, so
        // parsing and formatting agree on which day it is.
        final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        final SimpleDateFormat f = new SimpleDateFormat("EEE");
        String s = "";
        try {
            Date d = sdf.parse(timestamp);

            String result = f.format(d);

            s = result.substring(0, 1).toUpperCase(Locale.getDefault()) + result.substring(1, result.length());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return s;
    }

    /**
     * Maps a weather code string to an icon name through a chain of constant equals checks.
     * Several codes share one icon: "182", "185" and "281" all give
     * wsymbol_0021_cloudy_with_sleet. An unlisted code, or null, falls through every branch and
     * keeps the sunny default.
     */
    private static String codeToIcon(String code){
        String icon = "wsymbol_0001_sunny";

        if ("113".equals(code)) {
            icon = "wsymbol_0001_sunny";
        } else if ("116".equals(code)) {
            icon = "wsymbol_0002_sunny_intervals";
        } else if ("119".equals(code)) {
            icon = "wsymbol_0003_white_cloud";
        } else if ("122".equals(code)) {
            icon = "wsymbol_0004_black_low_cloud";
        } else if ("143".equals(code)) {
            icon = "wsymbol_0006_mist";
        } else if ("176".equals(code)) {
            icon = "wsymbol_0009_light_rain_showers";
        } else if ("179".equals(code)) {
            icon = "wsymbol_0013_sleet_showers";
        } else if ("182".equals(code)) {
            icon = "wsymbol_0021_cloudy_with_sleet";
        } else if ("185".equals(code)) {
            icon = "wsymbol_0021_cloudy_with_sleet";
        } else if ("200".equals(code)) {
            icon = "wsymbol_0016_thundery_showers";
        } else if ("227".equals(code)) {
            icon = "wsymbol_0019_cloudy_with_light_snow";
        } else if ("230".equals(code)) {
            icon = "wsymbol_0020_cloudy_with_heavy_snow";
        } else if ("248".equals(code)) {
            icon = "wsymbol_0007_fog";
        } else if ("260".equals(code)) {
            icon = "wsymbol_0007_fog";
        } else if ("263".equals(code)) {
            icon = "wsymbol_0009_light_rain_showers";
        } else if ("266".equals(code)) {
            icon = "wsymbol_0017_cloudy_with_light_rain";
        } else if ("281".equals(code)) {
            icon = "wsymbol_0021_cloudy_with_sleet";
        } else if ("284".equals(code)) {
            icon = "wsymbol_0021_cloudy_with_sleet";
        } else if ("293".equals(code)) {
            icon = "wsymbol_0017_cloudy_with_light_rain";
        } else if ("296".equals(code)) {
            icon = "wsymbol_0017_cloudy_with_light_rain";
        } else if ("299".equals(code)) {
            icon = "wsymbol_0010_heavy_rain_showers";
        } else if ("302".equals(code)) {
            icon = "wsymbol_0018_cloudy_with_heavy_rain";
        } else if ("305".equals(code)) {
            icon = "wsymbol_0010_heavy_rain_showers";
        } else if ("308".equals(code)) {
            icon = "wsymbol_0018_cloudy_with_heavy_rain";
        } else if ("311".equals(code)) {
            icon = "wsymbol_0021_cloudy_with_sleet";
        } else if ("314".equals(code)) {
            icon = "wsymbol_0021_cloudy_with_sleet";
        } else if ("317".equals(code)) {
            icon = "wsymbol_0021_cloudy_with_sleet";
        } else if ("320".equals(code)) {
            icon = "wsymbol_0019_cloudy_with_light_snow";
        } else if ("323".equals(code)) {
            icon = "wsymbol_0011_light_snow_showers";
        } else if ("326".equals(code)) {
            icon = "wsymbol_0011_light_snow_showers";
        } else if ("329".equals(code)) {
            icon = "wsymbol_0020_cloudy_with_heavy_snow";
        } else if ("332".equals(code)) {
            icon = "wsymbol_0020_cloudy_with_heavy_snow";
        } else if ("335".equals(code)) {
            icon = "wsymbol_0012_heavy_snow_showers";
        } else if ("338".equals(code)) {
            icon = "wsymbol_0020_cloudy_with_heavy_snow";
        } else if ("350".equals(code)) {
            icon = "wsymbol_0021_cloudy_with_sleet";
        } else if ("353".equals(code)) {
            icon = "wsymbol_0009_light_rain_showers";
        } else if ("356".equals(code)) {
            icon = "wsymbol_0010_heavy_rain_showers";
        } else if ("359".equals(code)) {
            icon = "wsymbol_0018_cloudy_with_heavy_rain";
        } else if ("362".equals(code)) {
            icon = "wsymbol_0013_sleet_showers";
        } else if ("365".equals(code)) {
            icon = "wsymbol_0013_sleet_showers";
        } else if ("368".equals(code)) {
            icon = "wsymbol_0011_light_snow_showers";
        } else if ("371".equals(code)) {
            icon = "wsymbol_0012_heavy_snow_showers";
        } else if ("374".equals(code)) {
            icon = "wsymbol_0013_sleet_showers";
        } else if ("377".equals(code)) {
            icon = "wsymbol_0021_cloudy_with_sleet";
        } else if ("386".equals(code)) {
            icon = "wsymbol_0016_thundery_showers";
        } else if ("389".equals(code)) {
            icon = "wsymbol_0024_thunderstorms";
        } else if ("392".equals(code)) {
            icon = "wsymbol_0016_thundery_showers";
        } else if ("395".equals(code)) {
            icon = "wsymbol_0012_heavy_snow_showers";
        }

        return icon;
    }

    /**
     * Reads the stream in 4096-byte chunks and turns each chunk into a String with the platform
     * default charset. It appends each chunk, closes the stream itself, and returns the joined
     * text.
     */
    private static String readInputStream(InputStream in) throws IOException {
        final StringBuffer stream = new StringBuffer();
        byte[] b = new byte[4096];
        for (int n; (n = in.read(b)) != -1; ) {
            stream.append(new String(b, 0, n));
        }

        in.close();

        return stream.toString();
    }
}
