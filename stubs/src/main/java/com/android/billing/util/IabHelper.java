/*
 * Stand-in for the in-app billing helper package com.android.billing.util (never published; no
 * registry serves it). There is no store behind it and the key is not used: setup succeeds,
 * inventory queries list the product ids asked for (id as title, no price) but no purchases, and
 * every purchase flow ends at once with "billing unavailable" (response 3, no Purchase) through
 * the listener. Only a test can make something owned, with recordPurchaseForTest.
 */
package com.android.billing.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IabHelper {
    private static final int RESPONSE_OK = 0;
    private static final int RESPONSE_BILLING_UNAVAILABLE = 3;
    private static final int RESPONSE_ITEM_NOT_OWNED = 8;

    /** Purchases recorded by tests, by product id. */
    private static final Map<String, Purchase> _testPurchases = new HashMap<>();

    private boolean _setupDone;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    public IabHelper(Context context, String base64PublicKey) {
    }

    /**
     * For tests only: the purchase counts as owned by later inventory queries, and a purchase
     * flow for its product id ends with it, until it is consumed.
     */
    public static synchronized void recordPurchaseForTest(Purchase purchase) {
        _testPurchases.put(purchase.getProductId(), purchase);
    }

    public void enableDebugLogging(boolean enable) {
    }

    public void startSetup(OnIabSetupFinishedListener listener) {
        _setupDone = true;
        listener.onIabSetupFinished(new IabResult(RESPONSE_OK, "Setup successful (no store: nothing can be bought)."));
    }

    public boolean isInitialized() {
        return _setupDone;
    }

    public boolean isAsyncOperationInProgress() {
        return false;
    }

    public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
        queryInventoryAsync(false, null, listener);
    }

    public void queryInventoryAsync(boolean querySkuDetails, List<String> moreSkus, QueryInventoryFinishedListener listener) {
        Inventory inventory = new Inventory();
        if (querySkuDetails && moreSkus != null) {
            for (String sku : moreSkus) {
                inventory.getSkuMap().put(sku, new SkuDetails(sku, sku, "", 0, ""));
            }
        }
        synchronized (IabHelper.class) {
            inventory.getPurchasedItemsMap().putAll(_testPurchases);
        }
        // answered later on the main thread, as the store's answer comes
        new Handler(Looper.getMainLooper()).post(() -> listener.onQueryInventoryFinished(new IabResult(RESPONSE_OK, "Inventory refresh successful."), inventory));
    }

    public void launchPurchaseFlow(Activity activity, String sku, int requestCode, OnIabPurchaseFinishedListener listener) {
        Purchase purchase;
        synchronized (IabHelper.class) {
            purchase = _testPurchases.get(sku);
        }
        if (purchase != null) {
            listener.onIabPurchaseFinished(new IabResult(RESPONSE_OK, "Success (purchase recorded by a test)."), purchase);
        } else {
            listener.onIabPurchaseFinished(new IabResult(RESPONSE_BILLING_UNAVAILABLE, "Billing unavailable: not purchased."), null);
        }
    }

    public void launchSubscriptionPurchaseFlow(Activity activity, String sku, int requestCode, OnIabPurchaseFinishedListener listener) {
        launchPurchaseFlow(activity, sku, requestCode, listener);
    }

    /** No flow ever waits for an activity result, so nothing is handled here. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) {
        Purchase owned;
        synchronized (IabHelper.class) {
            owned = purchase == null ? null : _testPurchases.remove(purchase.getProductId());
        }
        if (owned != null) {
            listener.onConsumeFinished(purchase, new IabResult(RESPONSE_OK, "Successful consume."));
        } else {
            listener.onConsumeFinished(purchase, new IabResult(RESPONSE_ITEM_NOT_OWNED, "Item not owned: nothing to consume."));
        }
    }
}
