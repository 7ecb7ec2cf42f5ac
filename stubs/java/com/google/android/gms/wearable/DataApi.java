// Stand-in for Google Play services (wearable data layer): data items shared between the connected nodes.
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

import java.io.InputStream;

public interface DataApi {

    interface DataListener {

        void onDataChanged(DataEventBuffer dataEvents);
    }

    interface DataItemResult extends Result {

        DataItem getDataItem();
    }

    interface GetFdForAssetResult extends Result {

        InputStream getInputStream();
    }

    PendingResult<Status> addListener(GoogleApiClient client, DataListener listener);

    PendingResult<Status> removeListener(GoogleApiClient client, DataListener listener);

    PendingResult<DataItemResult> putDataItem(GoogleApiClient client, PutDataRequest request);

    PendingResult<GetFdForAssetResult> getFdForAsset(GoogleApiClient client, Asset asset);
}
