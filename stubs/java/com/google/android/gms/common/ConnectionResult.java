// Stand-in for Google Play services (client connection): the outcome of connecting a GoogleApiClient.
// Connecting in process cannot fail, so no failed result is ever made.
package com.google.android.gms.common;

public final class ConnectionResult {

    public static final int SUCCESS = 0;

    private ConnectionResult() {
    }
}
