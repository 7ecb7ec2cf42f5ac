// Stand-in for Google Play services (fused location): hands on to Android's LocationManager, the best fix
// of the enabled providers for the last location, and updates from each enabled provider.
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

        /** Android's listeners that hand each fix on to the app's listener they were registered for. */
        private final Map<LocationListener, android.location.LocationListener> updates = new HashMap<LocationListener, android.location.LocationListener>();

        @Override
        public PendingResult<Status> requestLocationUpdates(GoogleApiClient client, LocationRequest request, LocationListener listener) {
            LocationManager manager = manager(client);
            removeLocationUpdates(client, listener);
            android.location.LocationListener onFix = listener::onLocationChanged;
            updates.put(listener, onFix);
            // Each enabled provider is asked separately, so the same listener can get a GPS fix
            // and a network fix close together, whereas the Play services fused provider delivers
            // one merged stream.
            for (String provider : manager.getProviders(true)) {
                // Only the request's interval reaches LocationManager, with a minimum distance of
                // 0; its priority and fastest interval are stored but ignored here, whereas the
                // Play services fused provider uses them to choose its sources and limit how often
                // updates come.
                manager.requestLocationUpdates(provider, request.interval, 0, onFix, Looper.getMainLooper());
            }
            return PendingResults.immediatePendingResult(new Status(0));
        }

        @Override
        public PendingResult<Status> removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
            LocationManager manager = manager(client);
            android.location.LocationListener onFix = updates.remove(listener);
            if (onFix != null) {
                manager.removeUpdates(onFix);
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
    }
}
