/*
 * Turns a latitude and longitude into a list holding one android Address by calling the geocoding
 * JSON endpoint. It copies locality, second-level and first-level administrative area, and country
 * from the first entry of results. The base URL can be replaced through the mural.webservices.url
 * system property. The result is an empty list when results is empty, and null when the reply
 * cannot be parsed.
 */
package com.brimeza.wear.muralwatchface.weather;

import android.location.Address;

import com.brimeza.wear.muralwatchface.utils.Utils;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReverseGeocode {

    public static List<Address> getFromLocation(double lat, double lon) {
        final String lang = Locale.getDefault().getLanguage();
        String response = "";
        List<Address> results = new ArrayList<Address>();
        try {
            // The device language goes out as the hl parameter, and the coordinates are joined as
            // lat,lon.
            URL url = new URL(
                    System.getProperty("mural.webservices.url", "https://maps.googleapis.com") + "/maps/api/geocode/json?latlng="
                            + lat + "," + lon
                            + "&sensor=true&hl=" + lang);

            HttpURLConnection httpUrlConnection = (HttpURLConnection) url
                    .openConnection();
            httpUrlConnection.setRequestMethod("GET");

            Utils.setRequestProperty(httpUrlConnection);

            InputStream in = new BufferedInputStream(
                    httpUrlConnection.getInputStream());

            response = Utils.getStringFromInputStream(in);

            in.close();
            httpUrlConnection.disconnect();
        } catch (Exception e) {
            e.printStackTrace();

        }
        // Parsing runs even after a network failure. In that case response is still empty, the
        // JSONObject constructor throws, and the method returns null.
        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONArray responseArray = jsonObject.getJSONArray("results");
            // A single Address, built with the default locale, is filled from the matching
            // components and returned.
            Address addy = new Address(Locale.getDefault());
            for (int j = 0; j < responseArray.length(); j++){
                JSONArray address = responseArray.getJSONObject(j).getJSONArray("address_components");

                for (int i = 0; i < address.length(); i++) {
                    JSONObject component = address.getJSONObject(i);
                    if (component.has("types")) {
                        // getString on an array value yields its compact JSON text, so types are
                        // matched as whole strings. A component whose types list comes in another
                        // order or has extra entries matches none of the checks below.
                        String types = component.getString("types");
                        if (types.equals("[\"locality\",\"political\"]")
                                && addy != null) {
                            addy.setLocality(component.getString("long_name"));
                        }
                        if (types.equals("[\"administrative_area_level_2\",\"political\"]") && addy != null) {
                            addy.setSubAdminArea(component.getString("long_name"));
                        }
                        if (types.equals("[\"administrative_area_level_1\",\"political\"]")
                                && addy != null) {
                            addy.setAdminArea(component.getString("long_name"));
                        }
                        if (types.equals("[\"country\",\"political\"]")
                                && addy != null) {
                            addy.setCountryName(component.getString("long_name"));
                            // short_name gives the country code that GetWeatherTask compares with
                            // "US".
                            addy.setCountryCode(component.getString("short_name"));
                        }

                    }
                }
                // The method returns at the end of the first iteration, so only the first entry of
                // results is ever read.
                if (addy != null) {
                    results.add(addy);
                    return results;
                }
            }
        }catch (JSONException e) {
            // Also reached when results or address_components is missing. GetWeatherTask treats
            // null as "no location".
            results = null;
        }
        return results;
    }
}
