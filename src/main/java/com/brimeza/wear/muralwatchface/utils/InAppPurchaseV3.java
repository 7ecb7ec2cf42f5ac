/*
 * Wraps the in-app billing service (API version 3). bindService connects to it, and on connection
 * the class checks whether the SKU is already owned and reports the answer to the listener.
 * buyItem then asks the service for a buy intent and launches it from the given activity, so it
 * works only after the connection callback has set mService. unbindService releases the
 * connection.
 */
package com.brimeza.wear.muralwatchface.utils;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;

import com.android.vending.billing.IInAppBillingService;

import java.util.ArrayList;

public class InAppPurchaseV3 {

    private IInAppBillingService mService;

    private final String SKU = "sku_mural_149";

    private boolean purchaseOK = false;

    /**
     * Called from the connection callback without a null check, so the constructor needs a
     * non-null listener.
     */
    private OnInAppPurchaseListener onInAppPurchase = null;

    public InAppPurchaseV3(OnInAppPurchaseListener onInAppPurchase) {
        this.onInAppPurchase = onInAppPurchase;
    }

    public void bindService(Context ctx) {
        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        serviceIntent.setPackage("com.android.vending");
        ctx.bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE);
    }

    private ServiceConnection mServiceConn = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            mService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name,
                                       IBinder service) {
            mService = IInAppBillingService.Stub.asInterface(service);
            // Ownership is checked on every connection, so the listener may be called more than
            // once over the object's life.
            exitsPurchase();
        }
    };

    /**
     * Reports false for a non-OK response code, a list without the SKU or any exception, and true
     * only when the SKU string is in the owned list. Once set, purchaseOK stays true.
     */
    private void exitsPurchase() {
        Bundle ownedItems;
        try {

            int BILLING_RESPONSE_RESULT_OK = 0;

            // A null continuation token asks for only the first page of owned items.
            ownedItems = mService.getPurchases(3, "com.brimeza.wear.muralwatchface.pro", "inapp", null);
            int response = ownedItems.getInt("RESPONSE_CODE");
            if (response == BILLING_RESPONSE_RESULT_OK) {
                ArrayList<String> ownedSkus =
                        ownedItems.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");

                for (int i = 0; i < ownedSkus.size(); ++i) {
                    String purchaseData = ownedSkus.get(i);

                    if (SKU.equals(purchaseData)) {
                        purchaseOK = true;
                        onInAppPurchase.onInAppPurchaseInventory(true);
                        return;
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        onInAppPurchase.onInAppPurchaseInventory(false);
    }

    public void unbindService(Context ctx) {
        // mService is non-null only between connection and disconnection, so an unbind before the
        // connection arrives is skipped; errors from unbinding are ignored.
        if (mService != null) {
            try {
                ctx.unbindService(mServiceConn);
            } catch (Exception e) {

            }
        }
    }

    public void buyItem(Activity ctx) {
        try {
            Utils.sendTracking(ctx, "Events", "BuyItem", "");

            Bundle buyIntentBundle = mService.getBuyIntent(3, "com.brimeza.wear.muralwatchface.pro",
                    SKU, "inapp", "bGoa+V7g/yqDXvKRqq+JTFn4uQZbPiQJo4pf9RzJ");
            PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
            // Request code 1009 is what the activity's onActivityResult receives with the purchase
            // result; buyItem itself does not update purchaseOK.
            ctx.startIntentSenderForResult(pendingIntent.getIntentSender(),
                    1009, new Intent(), 0, 0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Indica si el usuario ha realizado la compra in-app
     *
     * @return El resultado de la compra
     */
    public boolean isPurchaseOK() {
        return purchaseOK;
    }


    public interface OnInAppPurchaseListener {

        public void onInAppPurchaseInventory(boolean result);

    }
}
