/*
 * Stand-in for Purchase of the Play Billing Library (com.android.billingclient.api): the served
 * billing library has no member b(), which the later-version files call for the purchase's
 * transaction id, and nothing else of it is used. A purchase as the billing library reports it:
 * its JSON and signature.
 */
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

public class Purchase {
    private final JSONObject json;

    /**
     * The signature is dropped here; the library's Purchase keeps it for getSignature(), which
     * this stub lacks.
     */
    public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
        json = new JSONObject(jsonPurchaseInfo);
    }

    public String getPurchaseToken() {
        return json.optString("token", json.optString("purchaseToken"));
    }

    /** The order id: the transaction id of the purchase. */
    public String b() {
        return json.optString("orderId");
    }
}
