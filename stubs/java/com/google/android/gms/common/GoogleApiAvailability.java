// Stand-in for Google Play services (availability check): the in-process stand-in is always there.
package com.google.android.gms.common;

import android.content.Context;

public class GoogleApiAvailability {

    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance() {
        return INSTANCE;
    }

    /**
     * The services run inside the app's own process, so they are present and up to date for any
     * context.
     */
    public int isGooglePlayServicesAvailable(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context is null");
        }
        return ConnectionResult.SUCCESS;
    }
}
