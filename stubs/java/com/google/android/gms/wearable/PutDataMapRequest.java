// Stand-in for Google Play services (wearable data layer): builds a PutDataRequest from a DataMap.
package com.google.android.gms.wearable;

public class PutDataMapRequest {

    private final String path;
    private final DataMap dataMap = new DataMap();

    private PutDataMapRequest(String path) {
        this.path = path;
    }

    public static PutDataMapRequest create(String path) {
        return new PutDataMapRequest(PutDataRequest.checkPath(path));
    }

    public DataMap getDataMap() {
        return dataMap;
    }

    /**
     * Takes the map's content as it is now; later changes to the map do not reach the request.
     */
    public PutDataRequest asPutDataRequest() {
        return new PutDataRequest(path, dataMap.toByteArray());
    }
}
