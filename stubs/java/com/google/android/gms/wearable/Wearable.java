// Stand-in for Google Play services (wearable data layer): entry points, all served by the in-process WearableHub.
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.Api;

public class Wearable {

    public static final Api<Api.ApiOptions.NoOptions> API = new Api<Api.ApiOptions.NoOptions>("Wearable.API");

    public static final DataApi DataApi = WearableHub.INSTANCE;
    public static final MessageApi MessageApi = WearableHub.INSTANCE;
    public static final NodeApi NodeApi = WearableHub.INSTANCE;

    private Wearable() {
    }
}
