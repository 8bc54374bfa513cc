/*
 * Stand-in for the in-app billing helper package com.android.billing.util (never published; no
 * registry serves it): the products and owned purchases found by an inventory query, keyed by
 * product id. The maps are the live contents, callers add and remove entries.
 */
package com.android.billing.util;

import java.util.HashMap;
import java.util.Map;

public class Inventory {
    private final Map<String, SkuDetails> _skuMap = new HashMap<>();
    private final Map<String, Purchase> _purchasedItemsMap = new HashMap<>();

    public Map<String, SkuDetails> getSkuMap() {
        return _skuMap;
    }

    public Map<String, Purchase> getPurchasedItemsMap() {
        return _purchasedItemsMap;
    }

    public SkuDetails getSkuDetails(String productId) {
        return _skuMap.get(productId);
    }

    public Purchase getPurchase(String productId) {
        return _purchasedItemsMap.get(productId);
    }

    public boolean hasDetails(String productId) {
        return _skuMap.containsKey(productId);
    }

    public boolean hasPurchase(String productId) {
        return _purchasedItemsMap.containsKey(productId);
    }
}
