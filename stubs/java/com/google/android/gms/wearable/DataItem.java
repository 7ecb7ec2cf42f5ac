// Stand-in for Google Play services (wearable data layer): a stored data item, wear://<node id><path>.
package com.google.android.gms.wearable;

import android.net.Uri;

import com.google.android.gms.common.data.Freezable;

public interface DataItem extends Freezable<DataItem> {

    Uri getUri();

    byte[] getData();
}
