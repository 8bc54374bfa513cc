/*
 * Stand-in for the in-app billing helper package com.android.billing.util (never published; no
 * registry serves it): a store purchase, read from its receipt JSON (packageName, productId,
 * autoRenewing; other keys ignored). The billing stand-in never makes one; only a test builds
 * one and records it with IabHelper.recordPurchaseForTest.
 */
package com.android.billing.util;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown=true)
public class Purchase implements Serializable {
    @JsonProperty("packageName")
    private String packageName;
    @JsonProperty("productId")
    private String productId;
    @JsonProperty("autoRenewing")
    private boolean autoRenewing;
    private String originalJson;

    /** For Jackson. */
    public Purchase() {
    }

    public Purchase(String originalJson) throws IOException {
        new ObjectMapper().readerForUpdating(this).readValue(originalJson);
        this.originalJson = originalJson;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getProductId() {
        return productId;
    }

    public boolean isAutoRenewing() {
        return autoRenewing;
    }

    public String getOriginalJson() {
        return originalJson;
    }
}
