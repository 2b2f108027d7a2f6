/*
 * Stand-in for the Play Store's billing service, which the phone binds for the intent
 * "com.android.vending.billing.InAppBillingService.BIND". Its shop holds one item, "premium", and
 * nothing is ever owned: getBuyIntent answers RESPONSE_CODE 0 (buyable) with a BUY_INTENT that
 * starts the store's purchase screen, never 7 (already owned).
 */
package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;

public class PlayStoreBilling extends IInAppBillingService.Stub {

    private static final String PREMIUM = "premium";
    private static final String PREMIUM_DETAILS =
            "{\"productId\":\"premium\",\"type\":\"inapp\",\"price\":\"1.99 EUR\",\"title\":\"Premium version\"}";

    private final Context context;

    public PlayStoreBilling(Context context) {
        this.context = context;
    }

    @Override
    public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
        ArrayList<String> details = new ArrayList<String>();
        for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST")) {
            if (sku.equals(PREMIUM)) {
                details.add(PREMIUM_DETAILS);
            }
        }
        Bundle answer = new Bundle();
        answer.putInt("RESPONSE_CODE", 0);
        answer.putStringArrayList("DETAILS_LIST", details);
        return answer;
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
                               String developerPayload) {
        Intent purchase = new Intent("com.android.vending.billing.PURCHASE")
                .setPackage("com.android.vending")
                .putExtra("packageName", packageName)
                .putExtra("sku", sku);
        Bundle answer = new Bundle();
        answer.putInt("RESPONSE_CODE", 0);
        answer.putParcelable("BUY_INTENT",
                PendingIntent.getActivity(context, 0, purchase, PendingIntent.FLAG_UPDATE_CURRENT));
        return answer;
    }
}
