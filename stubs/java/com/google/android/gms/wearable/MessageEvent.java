// Stand-in for Google Play services (wearable data layer): a message as its receiver gets it.
package com.google.android.gms.wearable;

public interface MessageEvent {

    int getRequestId();

    String getPath();

    byte[] getData();

    String getSourceNodeId();
}
