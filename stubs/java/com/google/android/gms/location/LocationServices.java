// Stand-in for Google Play services (fused location): hands on to Android's LocationManager, the best fix
// of the enabled providers for the last location, and one provider chosen by priority for updates.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.PendingResults;
import com.google.android.gms.common.api.Status;

import java.util.HashMap;
import java.util.Map;

public class LocationServices {

    public static final Api<Api.ApiOptions.NoOptions> API = new Api<Api.ApiOptions.NoOptions>("LocationServices.API");

    public static final FusedLocationProviderApi FusedLocationApi = new Fused();

    private LocationServices() {
    }

    private static final class Fused implements FusedLocationProviderApi {

        /** Fixes less than this apart count as equally recent, and then the more accurate wins. */
        private static final long SAME_TIME_MS = 2 * 60 * 1000;

        private final Map<LocationListener, android.location.LocationListener> updates =
                new HashMap<LocationListener, android.location.LocationListener>();

        @Override
        public Location getLastLocation(GoogleApiClient client) {
            LocationManager manager = manager(client);
            Location best = null;
            for (String provider : manager.getProviders(true)) {
                Location fix;
                try {
                    fix = manager.getLastKnownLocation(provider);
                } catch (SecurityException e) {
                    continue;
                }
                if (fix != null && (best == null || isBetter(fix, best))) {
                    best = fix;
                }
            }
            return best;
        }

        @Override
        public PendingResult<Status> requestLocationUpdates(GoogleApiClient client, LocationRequest request, final LocationListener listener) {
            LocationManager manager = manager(client);
            String provider = provider(manager, request.getPriority());
            removeLocationUpdates(client, listener);
            android.location.LocationListener forward = new android.location.LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    listener.onLocationChanged(location);
                }
            };
            synchronized (updates) {
                updates.put(listener, forward);
            }
            manager.requestLocationUpdates(provider, request.getFastestInterval(), 0, forward, Looper.getMainLooper());
            return PendingResults.immediatePendingResult(new Status(0));
        }

        @Override
        public PendingResult<Status> removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
            LocationManager manager = manager(client);
            android.location.LocationListener forward;
            synchronized (updates) {
                forward = updates.remove(listener);
            }
            if (forward != null) {
                manager.removeUpdates(forward);
            }
            return PendingResults.immediatePendingResult(new Status(0));
        }

        private static LocationManager manager(GoogleApiClient client) {
            if (!client.hasApi(API)) {
                throw new IllegalStateException("GoogleApiClient is not configured to use the LocationServices.API Api. "
                        + "Pass it into GoogleApiClient.Builder#addApi() to use this feature.");
            }
            if (!client.isConnected()) {
                throw new IllegalStateException("GoogleApiClient is not connected yet.");
            }
            return (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
        }

        private static boolean isBetter(Location fix, Location best) {
            long newer = fix.getTime() - best.getTime();
            if (Math.abs(newer) > SAME_TIME_MS) {
                return newer > 0;
            }
            if (fix.hasAccuracy() != best.hasAccuracy()) {
                return fix.hasAccuracy();
            }
            return fix.getAccuracy() < best.getAccuracy();
        }

        /**
         * High accuracy prefers GPS, the others the network; with none enabled, the passive provider
         * waits for any fix another app gets.
         */
        private static String provider(LocationManager manager, int priority) {
            String[] order = priority == LocationRequest.PRIORITY_HIGH_ACCURACY
                    ? new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}
                    : priority == LocationRequest.PRIORITY_NO_POWER
                    ? new String[0]
                    : new String[]{LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER};
            for (String provider : order) {
                if (manager.isProviderEnabled(provider)) {
                    return provider;
                }
            }
            return LocationManager.PASSIVE_PROVIDER;
        }
    }
}
