// Stand-in for Google Play services (wearable data layer): a data item to be put, its path and bytes.
package com.google.android.gms.wearable;

public class PutDataRequest {

    final String path;
    final byte[] data;

    PutDataRequest(String path, byte[] data) {
        this.path = path;
        this.data = data;
    }

    static String checkPath(String path) {
        if (path == null || !path.startsWith("/") || path.startsWith("//")) {
            throw new IllegalArgumentException("A path must start with a single / .");
        }
        return path;
    }
}
