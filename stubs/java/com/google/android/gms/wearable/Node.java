// Stand-in for Google Play services (wearable data layer): a node is one connected GoogleApiClient.
package com.google.android.gms.wearable;

public interface Node {

    String getId();

    String getDisplayName();

    boolean isNearby();
}
