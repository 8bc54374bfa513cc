/*
 * Holds a catalogue of purchasable products that Jackson fills from a JSON object keyed by payment
 * provider name, storing each provider's list in one insertion-ordered map under that key. The
 * per-provider getters and getProduct read that map. getProduct matches an entry by its product
 * string or its numeric id. generateFilteredProductsIfNeededAndSetSaleValues scans every stored
 * list to derive sale and decoration flags, then copies them into static fields shared by all
 * instances and bumps a refresh counter, so readers of those statics see the values from the
 * latest call. A private filter narrows one provider's list by the session user's gender and
 * country, sorts it by contingent, and drops products replaced by sale items.
 */
package com.example.myapp.DataServices.DataModel;

import Log2.DateTextFormatter;

import Log2.Logger;

import com.example.myapp.Analytics.ErrorReporter;
import com.example.myapp.DataServices.DataModel.NumericIdentifier.GenderIdentifier;
import com.example.myapp.DataServices.SessionManager;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.ObjectMapper;

import l5.StringChecks;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.Locale;

/**
 * With ignoreUnknown set, JSON keys that have no matching setter are skipped instead of making
 * deserialization fail.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CatlopProductList implements Serializable {
    /**
     * Sorts ascending by getContingent. Integer.compareTo avoids the overflow that a
     * subtraction-based comparator could hit with large values of opposite sign.
     */
    public static final Comparator<CatlopProduct> COMPARATOR = (product1, product2) -> Integer.valueOf(product1.getContingent()).compareTo(product2.getContingent());

    /**
     * These statics are global to every instance. Each call to
     * generateFilteredProductsIfNeededAndSetSaleValues overwrites the four IN_SALE flags and
     * increments REFRESH_COUNT. HAS_MP is only ever set to true in this class and never cleared
     * here.
     */
    public static int REFRESH_COUNT = 0;
    public static boolean HAS_MP_IN_SALE = false;
    public static boolean HAS_PRODUCT_IN_SALE = false;
    public static boolean HAS_GOOGLE_PRODUCT_IN_SALE = false;
    public static boolean HAS_BOTTOM_DECO_IN_SALE = false;
    public static boolean HAS_MP = false;
    /**
     * Filled lazily from the session user on the first filterProducts call and reused afterwards.
     * A blank user country leaves it null, so it is looked up again on the next call.
     */
    private String userCountry;
    private GenderIdentifier userGenderIdentifier;
    private boolean handledProductAvailabilities;
    /**
     * These per-instance sale flags are reset at the start of
     * generateFilteredProductsIfNeededAndSetSaleValues. filterProducts can also set them to true.
     */
    private boolean hasProductInSale;
    private boolean hasGoogleProductInSale;
    private boolean hasMPInSale;
    private boolean hasBottomDecoInSale;
    private boolean needsToRefreshCards;
    /**
     * Maps each provider key to its product list. LinkedHashMap keeps the order in which the
     * setters ran, and getProducts and the flag scan iterate in that order. A value may be null
     * because the setters store whatever Jackson passes in.
     */
    private final LinkedHashMap<String, ArrayList<CatlopProduct>> products = new LinkedHashMap<>();

    /**
     * A separate Jackson target that maps the same provider keys to arrays of integer ids. Nothing
     * in the outer class reads it or links it to the products map.
     */
    public static class CatlopProductIdList {
        private int[] googleProductIds;
        private int[] handypayProductIds;
        private int[] sofortProductIds;
        private int[] paypalProductIds;
        private int[] prepayProductIds;
        private int[] creditcardProductIds;
        private int[] call2payProductIds;
        private int[] paysafeProductIds;
        private int[] samsungProductIds;

        @JsonProperty("google")
        public void setGoogleProductIds(final int[] googleProductIds) {
            this.googleProductIds = googleProductIds;
        }

        @JsonProperty("handypay")
        public void setHandypayProductIds(final int[] handypayProductIds) {
            this.handypayProductIds = handypayProductIds;
        }

        @JsonProperty("sofort")
        public void setSofortProductIds(final int[] sofortProductIds) {
            this.sofortProductIds = sofortProductIds;
        }

        @JsonProperty("paypal")
        public void setPaypalProductIds(final int[] paypalProductIds) {
            this.paypalProductIds = paypalProductIds;
        }

        @JsonProperty("prepay")
        public void setPrepayProductIds(final int[] prepayProductIds) {
            this.prepayProductIds = prepayProductIds;
        }

        @JsonProperty("creditcard")
        public void setCreditcardProductIds(final int[] creditcardProductIds) {
            this.creditcardProductIds = creditcardProductIds;
        }

        @JsonProperty("call2pay")
        public void setCall2payProductIds(final int[] call2payProductIds) {
            this.call2payProductIds = call2payProductIds;
        }

        /**
         * The JSON key is paysafecard while the field is paysafeProductIds. Both the setter and
         * getPaysafecardProductIds read and write that one field.
         */
        @JsonProperty("paysafecard")
        public void setPaysafecardProductIds(final int[] paysafeProductIds) {
            this.paysafeProductIds = paysafeProductIds;
        }

        @JsonProperty("samsung")
        public void setSamsungProductIds(final int[] samsungProductIds) {
            this.samsungProductIds = samsungProductIds;
        }

        public int[] getGoogleProductIds() {
            return googleProductIds;
        }

        public int[] getHandypayProductIds() {
            return handypayProductIds;
        }

        public int[] getPaypalProductIds() {
            return paypalProductIds;
        }

        public int[] getCreditcardProductIds() {
            return creditcardProductIds;
        }

        public int[] getCall2payProductIds() {
            return call2payProductIds;
        }

        public int[] getPaysafecardProductIds() {
            return paysafeProductIds;
        }

        public int[] getSamsungProductIds() {
            return samsungProductIds;
        }

        public int[] getPrepayProductIds() {
            return prepayProductIds;
        }

        public int[] getSofortProducts() {
            return sofortProductIds;
        }
    }

    private void setProductsAlwaysAvailable(final ArrayList<CatlopProduct> paymentMethodProducts, final int[] productIds, final boolean isAlwaysAvailable) {
    }

    /**
     * Only stored and returned here. Callers set it through setNeedsToRefreshCards and read it
     * back.
     */
    public boolean needsToRefreshCards() {
        return needsToRefreshCards;
    }

    public void setNeedsToRefreshCards(final boolean needsToRefreshCards) {
        this.needsToRefreshCards = needsToRefreshCards;
    }

    public void handleProductAvailabilities(final ObjectMapper objectMapper, final String jsonProductAvailabilities) {
        try {
            Logger.debug("PaymentDebug", "handleProductAvailabilities skipped");
        } catch (Throwable e) {
            ErrorReporter.report(e);
        }
    }

    /**
     * The list is stored even when it is null. The key then counts toward products being non-empty
     * while getPaypalProducts returns null.
     */
    @JsonProperty("paypal")
    public void setPaypalProducts(final ArrayList<CatlopProduct> paypalProducts) {
        // put replaces any list stored earlier under the same key.
        products.put("paypal", paypalProducts);
        if (paypalProducts != null) {
            Logger.debug("PaymentDebug", "paypalProducts size: " + paypalProducts.size());
        } else {
            Logger.debug("PaymentDebug", "paypalProducts null!");
        }
    }

    @JsonProperty("google")
    public void setGoogleProducts(final ArrayList<CatlopProduct> googleProducts) {
        products.put("google", googleProducts);
    }

    @JsonProperty("handypay")
    public void setHandypayProducts(final ArrayList<CatlopProduct> handypayProducts) {
        products.put("handypay", handypayProducts);
    }

    @JsonProperty("sofort")
    public void setSofortProducts(final ArrayList<CatlopProduct> sofortProducts) {
        products.put("sofort", sofortProducts);
    }

    @JsonProperty("prepay")
    public void setPrepayProducts(final ArrayList<CatlopProduct> prepayProducts) {
        products.put("prepay", prepayProducts);
    }

    @JsonProperty("creditcard")
    public void setCreditcardProducts(final ArrayList<CatlopProduct> creditcardProducts) {
        products.put("creditcard", creditcardProducts);
    }

    @JsonProperty("call2pay")
    public void setCall2payProducts(final ArrayList<CatlopProduct> call2payProducts) {
        products.put("call2pay", call2payProducts);
    }

    @JsonProperty("paysafecard")
    public void setPaysafecardProducts(final ArrayList<CatlopProduct> paysafecardProducts) {
        products.put("paysafecard", paysafecardProducts);
    }

    @JsonProperty("samsung")
    public void setSamsungProducts(final ArrayList<CatlopProduct> samsungProducts) {
    }

    /**
     * Returns the map held by this object. Changes a caller makes to it are seen by the getters
     * and by the flag scan.
     */
    public LinkedHashMap<String, ArrayList<CatlopProduct>> getProducts() {
        return products;
    }

    /**
     * An unknown provider makes products.get return null, which the private overload treats as no
     * match.
     */
    public CatlopProduct getProduct(final String product, final String provider) {
        return getProduct(product, products.get(provider));
    }

    private CatlopProduct getProduct(final String product, final ArrayList<CatlopProduct> productsByProvider) {
        // Null or empty input on either side returns null rather than throwing.
        if (product == null || product.isEmpty() || productsByProvider == null || productsByProvider.isEmpty())
            return null;

        for (final CatlopProduct currentProduct : productsByProvider) {
            if (currentProduct == null)
                continue;

            // When an entry has a non-empty product string, only that string is compared. The
            // numeric id is used only when the string is null or empty, and an id of 0 never
            // matches. Example: "42" matches an entry with a null product and id 42, but not an
            // entry with product "gold" and id 42. The first match in list order wins.
            if (currentProduct.getProduct() != null && !currentProduct.getProduct().isEmpty()
                    ? currentProduct.getProduct().equals(product)
                    : currentProduct.getProductId() != 0 && String.valueOf(currentProduct.getProductId()).equals(product))
                return currentProduct;
        }
        return null;
    }

    public ArrayList<CatlopProduct> getGoogleProducts() {
        return products.get("google");
    }

    public ArrayList<CatlopProduct> getSofortProducts() {
        return products.get("sofort");
    }

    public ArrayList<CatlopProduct> getHandypayProducts() {
        return products.get("handypay");
    }

    public ArrayList<CatlopProduct> getCreditcardProducts() {
        return products.get("creditcard");
    }

    public ArrayList<CatlopProduct> getCall2payProducts() {
        return products.get("call2pay");
    }

    public ArrayList<CatlopProduct> getPaypalProducts() {
        return products.get("paypal");
    }

    public ArrayList<CatlopProduct> getPrepayProducts() {
        return products.get("prepay");
    }

    public ArrayList<CatlopProduct> getPaysafecardProducts() {
        return products.get("paysafecard");
    }

    public ArrayList<CatlopProduct> getSamsungProducts() {
        return products.get("samsung");
    }

    /**
     * Sorts in place and returns the same list, so the caller's list is reordered. Null or empty
     * input is returned unchanged. ArrayList.sort is stable, so products with equal contingent
     * keep their relative order.
     */
    private ArrayList<CatlopProduct> sortProducts(final ArrayList<CatlopProduct> filteredProducts) {
        if (filteredProducts == null || filteredProducts.isEmpty())
            return filteredProducts;

        filteredProducts.sort(COMPARATOR);
        return filteredProducts;
    }

    // Prefers products for the user's country, otherwise products without a country.
    private ArrayList<CatlopProduct> filterProducts(final ArrayList<CatlopProduct> productsByProvider) {
        final ArrayList<CatlopProduct> filteredProducts = new ArrayList<>();
        // Checking only the first element for null lets a list that starts with a null entry yield
        // an empty result even if later entries are valid.
        if (productsByProvider == null || productsByProvider.isEmpty() || productsByProvider.get(0) == null || SessionManager.getInstance().getCurrentUser() == null) {
            Logger.debug("PaymentDebug", "getFilteredProducts invalid");
            return filteredProducts;
        }

        ArrayList<CatlopProduct> currentList = null;
        boolean foundProductForCountry = false;

        // Upper-casing with Locale.US makes the country comparison ignore case and not depend on
        // the device locale.
        if (this.userCountry == null && StringChecks.isNotEmpty(SessionManager.getInstance().getCurrentUser().getCountry()))
            this.userCountry = SessionManager.getInstance().getCurrentUser().getCountry().toUpperCase(Locale.US);

        if (userGenderIdentifier == null)
            userGenderIdentifier = SessionManager.getInstance().getCurrentUser().getGenderIdentifier();

        final ArrayList<CatlopProduct> defaultProducts = new ArrayList<>();
        final ArrayList<CatlopProduct> specificProducts = new ArrayList<>();
        for (final CatlopProduct currentProduct : productsByProvider) {
            if (currentProduct == null)
                continue;

            String productUserCountry = null;
            if (StringChecks.isNotEmpty(currentProduct.getCountry()))
                productUserCountry = currentProduct.getCountry().toUpperCase(Locale.US);

            // A product flagged for neither gender passes for every user. A product flagged for
            // one gender passes only for a user of that gender. A user whose identifier is neither
            // FEMALE nor MALE sees only ungendered products.
            if ((userGenderIdentifier == GenderIdentifier.FEMALE && currentProduct.isForFemales()) ||
                    (userGenderIdentifier == GenderIdentifier.MALE && currentProduct.isForMales()) ||
                    (!currentProduct.isForFemales() && !currentProduct.isForMales())) {
                // A product whose country differs from the user's lands in neither list and is
                // dropped entirely.
                if (this.userCountry != null && this.userCountry.equals(productUserCountry)) {
                    specificProducts.add(currentProduct);
                    foundProductForCountry = true;
                } else if (productUserCountry == null) {
                    defaultProducts.add(currentProduct);
                }
            }
        }

        // A country match wins outright over defaults. Example: for a DE user with products tagged
        // DE, none and FR, only the DE product remains. The untagged one is used only when no DE
        // product passed the gender check.
        if (!specificProducts.isEmpty()) {
            currentList = sortProducts(specificProducts);
            Logger.debug("PaymentDebug", "added specificProducts. size: " + currentList.size());
        } else if (!foundProductForCountry) {
            currentList = sortProducts(defaultProducts);
            Logger.debug("PaymentDebug", "added defaultProducts. size: " + currentList.size());
        } else {
            Logger.debug("PaymentDebug", "added nothing");
        }

        if (currentList == null || currentList.isEmpty() || currentList.get(0) == null) {
            Logger.debug("PaymentDebug", "getFilteredProducts invalid");
            return filteredProducts;
        }

        Logger.debug("PaymentDebug", "getFilteredProducts size: " + currentList.size());

        // The flag is reused here to mean that at least one available sale product was kept, which
        // enables the replacement and featured pass below.
        foundProductForCountry = false;
        for (final CatlopProduct currentProduct : currentList) {
            if (currentProduct.isProductAvailable()) {
                // A new CatlopProduct built from the stored one is added, so the setIsFeatured
                // call below changes that new object and not the entry in products.
                filteredProducts.add(new CatlopProduct(currentProduct));
                if (filteredProducts.size() == 1)
                    Logger.debug("PaymentDebug", "getFilteredProducts added. provider: " + currentProduct.getProvider());

                if (currentProduct.isSaleProduct()) {
                    hasProductInSale = true;
                    // A sale on the google provider sets the google flag. A sale on any other
                    // provider sets the MP flag.
                    if ("google".equals(currentProduct.getProvider()))
                        hasGoogleProductInSale = true;
                    else
                        hasMPInSale = true;

                    // A bottom URL counts as decoration when it ends in .json or .lottie or
                    // DateTextFormatter accepts it. The bundled URL is checked only if the main
                    // one did not already set the flag.
                    if (currentProduct.getMediaBottomUrl() != null && (currentProduct.getMediaBottomUrl().endsWith(".json") || currentProduct.getMediaBottomUrl().endsWith(".lottie") || DateTextFormatter.isSupportedMediaUrl(currentProduct.getMediaBottomUrl())))
                        hasBottomDecoInSale = true;

                    if (!hasBottomDecoInSale && currentProduct.hasBundle() && currentProduct.getBundledMediaBottomUrl() != null && (currentProduct.getBundledMediaBottomUrl().endsWith(".json") || currentProduct.getBundledMediaBottomUrl().endsWith(".lottie") || DateTextFormatter.isSupportedMediaUrl(currentProduct.getBundledMediaBottomUrl())))
                        hasBottomDecoInSale = true;

                    Logger.debug("PaymentDebug", "getFilteredProducts isOnSale: " + currentProduct.getProductId());
                    if (currentProduct.replacesProduct() != null && !currentProduct.replacesProduct().isEmpty())
                        Logger.debug("PaymentDebug", "getFilteredProducts replacesProduct found: " + currentProduct.replacesProduct());

                    foundProductForCountry = true;
                }
            } else {
                Logger.debug("PaymentDebug", "getFilteredProducts not available: " + currentProduct.getProductId());
            }
        }

        if (foundProductForCountry) {
            Logger.debug("PaymentDebug", "getFilteredProducts isOnSale.");
            for (final CatlopProduct currentProduct : currentList) {
                if (currentProduct == null || !currentProduct.isSaleProduct() || currentProduct.replacesProduct() == null || currentProduct.replacesProduct().isEmpty())
                    continue;

                // Scans the unfiltered sorted list for the entry whose getProductOrProductId
                // equals the replacesProduct value. The break means at most one product is removed
                // per sale item.
                for (final CatlopProduct productToRemove : currentList) {
                    if (productToRemove == null || !currentProduct.replacesProduct().equals(productToRemove.getProductOrProductId()))
                        continue;

                    // List.remove(Object) removes the first element of filteredProducts that
                    // equals productToRemove, and does nothing if none does.
                    filteredProducts.remove(productToRemove);
                    Logger.debug("PaymentDebug", "getFilteredProducts replacesProduct removed: " + productToRemove.getProductId());
                    break;
                }
            }

            // Once a sale is present, the featured mark is kept only on sale items and cleared
            // from every other kept product.
            for (int i = 0; i < filteredProducts.size(); i++) {
                if (filteredProducts.get(i) != null && filteredProducts.get(i).isFeatured() && !filteredProducts.get(i).isSaleProduct())
                    filteredProducts.get(i).setIsFeatured(false);
            }
        }
        return filteredProducts;
    }

    /**
     * Only scans the lists already in the map and builds none. When the map is empty, all four
     * flags are published as false and the counter still increments.
     */
    public void generateFilteredProductsIfNeededAndSetSaleValues() {
        hasGoogleProductInSale = false;
        hasMPInSale = false;
        hasBottomDecoInSale = false;
        hasProductInSale = false;
        if (!products.isEmpty()) {
            Logger.debug("PaymentDebug", "already got filteredProducts from server..");
            products.forEach((key, productList) -> {
                if (productList != null) {
                    for (int i = 0; i < productList.size(); i++) {
                        if (productList.get(i) != null) {
                            // Any provider except google and apple with at least one non-null
                            // entry marks HAS_MP, whether or not that entry is on sale.
                            if (!HAS_MP && !"google".equals(key) && !"apple".equals(key))
                                HAS_MP = true;
                            if (productList.get(i).isSaleProduct()) {
                                // The google check and the MP switch are independent, so a google
                                // sale and an MP sale can both be recorded in one pass. A sale
                                // under a key outside the switch, such as apple, sets neither flag
                                // nor hasProductInSale.
                                if (!hasGoogleProductInSale && "google".equals(key)) {
                                    hasGoogleProductInSale = true;
                                    hasProductInSale = true;
                                }
                                if (!hasMPInSale) {
                                    switch (key) {
                                        case "paypal":
                                        case "prepay":
                                        case "creditcard":
                                        case "sofort":
                                        case "paysafecard":
                                        case "call2pay":
                                        case "handypay":
                                        case "samsung":
                                            hasMPInSale = true;
                                            hasProductInSale = true;
                                            break;
                                    }
                                }
                            }
                            // Unlike filterProducts, this check covers non-sale products as well
                            // and also counts any positive discount. Example: a non-sale product
                            // with discount 10 and no media sets the flag.
                            if (!hasBottomDecoInSale) {
                                if (productList.get(i).getMediaBottomUrl() != null && (productList.get(i).getMediaBottomUrl().endsWith(".json") || productList.get(i).getMediaBottomUrl().endsWith(".lottie") || DateTextFormatter.isSupportedMediaUrl(productList.get(i).getMediaBottomUrl())))
                                    hasBottomDecoInSale = true;
                                if (!hasBottomDecoInSale && productList.get(i).hasBundle() && productList.get(i).getBundledMediaBottomUrl() != null && (productList.get(i).getBundledMediaBottomUrl().endsWith(".json") || productList.get(i).getBundledMediaBottomUrl().endsWith(".lottie") || DateTextFormatter.isSupportedMediaUrl(productList.get(i).getBundledMediaBottomUrl())))
                                    hasBottomDecoInSale = true;
                                if (!hasBottomDecoInSale && productList.get(i).getDiscount() > 0)
                                    hasBottomDecoInSale = true;
                            }
                        }
                    }
                }
            });
            Logger.debug("PaymentDebug", "hasGoogleProductInSale? " + hasGoogleProductInSale + " hasProductInSale? " + hasProductInSale + " hasMPInSale? " + hasMPInSale + " hasBottomDecoInSale? " + hasBottomDecoInSale + " hasMp? " + HAS_MP);
        }

        // Published only after the whole scan, so the statics always reflect one complete pass
        // over the current map.
        HAS_GOOGLE_PRODUCT_IN_SALE = hasGoogleProductInSale;
        HAS_PRODUCT_IN_SALE = hasProductInSale;
        HAS_MP_IN_SALE = hasMPInSale;
        HAS_BOTTOM_DECO_IN_SALE = hasBottomDecoInSale;
        REFRESH_COUNT++;
    }
}
