// Stand-in for the Play Store's billing service as seen by a user who has bought nothing:
// the purchases list is empty and no item can be bought (no BUY_INTENT).
// The host binds it for the intent "com.android.vending.billing.InAppBillingService.BIND".
package com.android.vending.billing;

import android.os.Bundle;

import java.util.ArrayList;

public class UnpaidStore extends IInAppBillingService.Stub {

    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    public static final int BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE = 4;
    public static final int BILLING_RESPONSE_RESULT_DEVELOPER_ERROR = 5;

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
                               String developerPayload) {
        Bundle answer = new Bundle();
        answer.putInt("RESPONSE_CODE", check(apiVersion, type, BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE));
        return answer;
    }

    @Override
    public Bundle getPurchases(int apiVersion, String packageName, String type,
                               String continuationToken) {
        Bundle answer = new Bundle();
        int response = check(apiVersion, type, BILLING_RESPONSE_RESULT_OK);
        answer.putInt("RESPONSE_CODE", response);
        if (response == BILLING_RESPONSE_RESULT_OK) {
            answer.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<String>());
            answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<String>());
            answer.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<String>());
        }
        return answer;
    }

    /** The store's answer to a request of this API version and item type, else {@code ok}. */
    private int check(int apiVersion, String type, int ok) {
        if (apiVersion < 3) {
            return BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE;
        }
        if (!"inapp".equals(type) && !"subs".equals(type)) {
            return BILLING_RESPONSE_RESULT_DEVELOPER_ERROR;
        }
        return ok;
    }
}
