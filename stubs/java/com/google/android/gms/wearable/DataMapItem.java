// Stand-in for Google Play services (wearable data layer): a data item read back as a DataMap.
package com.google.android.gms.wearable;

import android.net.Uri;

public class DataMapItem {

    private final Uri uri;
    private final DataMap dataMap;

    private DataMapItem(Uri uri, DataMap dataMap) {
        this.uri = uri;
        this.dataMap = dataMap;
    }

    public static DataMapItem fromDataItem(DataItem dataItem) {
        return new DataMapItem(dataItem.getUri(), DataMap.fromByteArray(dataItem.getData()));
    }

    public Uri getUri() {
        return uri;
    }

    public DataMap getDataMap() {
        return dataMap;
    }
}
