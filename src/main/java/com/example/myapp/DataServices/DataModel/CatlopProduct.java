/*
 * Holds one purchasable catalog product as read from JSON by Jackson, and turns it into a
 * ProductListElementGetResponse for the purchase flow. Annotated setters parse the raw fields:
 * plain values are stored directly, the tag array becomes gender and featured flags, and the sale
 * and sale_bundle objects fill the sale and bundle fields that Jackson is told to ignore. Price
 * display prefers the store price fetched through MainActivity, cached on first success, and falls
 * back to the JSON price text shown as euros. Availability is decided at call time from override
 * flags and lists of date windows, and equals and hashCode use the numeric product ID alone.
 */
package com.example.myapp.DataServices.DataModel;

import Log2.DateTextFormatter;
import Log2.Logger;

import billing.ProductPrice;

import com.example.myapp.Analytics.ErrorReporter;
import com.example.myapp.DataServices.DataAdapter.Responses.ProductListElementGetResponse;
import com.example.myapp.DataServices.DataModel.NumericIdentifier.GenderIdentifier;
import com.example.myapp.MainActivity;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.Serializable;
import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Currency;
import java.util.Date;
import java.util.Iterator;
import java.util.Objects;

/**
 * Unknown JSON keys are skipped rather than failing deserialization, so the feed may carry fields
 * this class does not model.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CatlopProduct implements Serializable {
    /**
     * Set only by setAlwaysAvailable and the copy constructor, and never cleared; when true,
     * isProductAvailable returns true before alwaysUnavailable or any time window is checked.
     */
    private boolean alwaysAvailable;
    /**
     * Consulted only when alwaysAvailable is false; then isProductAvailable returns false whatever
     * the time windows say.
     */
    private boolean alwaysUnavailable;
    /**
     * This field and the other bundled fields are excluded from direct binding and filled only by
     * setSaleBundle or the copy constructor; they keep these defaults when no sale_bundle was
     * read.
     */
    @JsonIgnore
    private int bundledContingent = 0;
    @JsonIgnore
    private double bundledMsrp = 0.0;
    @JsonIgnore
    private double bundledTargetMsrp = 0.0;
    @JsonIgnore
    private String bundledDiscountKey;
    /**
     * -1 marks that no bundle discount was given; setSaleBundle keeps it when the discount key is
     * absent.
     */
    @JsonIgnore
    private int bundledDiscount = -1;
    @JsonIgnore
    private String bundledMediaTopUrl;
    @JsonIgnore
    private String bundledMediaBottomUrl;
    @JsonIgnore
    private String bundledMediaMiddleUrl;
    @JsonIgnore
    private String bundledMediaBackgroundUrl;
    @JsonIgnore
    private DynamicText bundledDynamicDiscount;

    private int contingent;
    private String currency;
    private String description;
    private String priceText;
    private String country;

    private String discountKey;
    /**
     * Each element is a two-entry window, with index 0 the start and index 1 the end;
     * isProductAvailable reads both entries without length checks, so an element needs exactly two
     * non-null dates.
     */
    private ArrayList<Date[]> availableTimes;
    private ArrayList<Date[]> unavailableTimes;

    private String product;
    private int productID;
    private String provider;

    /**
     * -1 means no discount; setSale replaces it only when the sale object has a discount field.
     */
    private int discount = -1;

    private boolean isOnSale;
    /**
     * Stays -1.0 when no sale was read or the sale had no msrp field.
     */
    @JsonIgnore
    private double msrp = -1.0;
    @JsonIgnore
    private double targetMsrp;
    private String mediaTopUrl;
    private String mediaBottomUrl;
    private String mediaMiddleUrl;
    private String mediaBackgroundUrl;
    private String replacesProduct;
    private DynamicText dynamicPrice;
    private DynamicText dynamicDiscount;

    /**
     * Numeric form of priceText, set by setPriceText; it keeps 0.0, or its previous value, when
     * the text does not parse as a Java double, for example "4,99" with a comma separator.
     */
    @JsonIgnore
    private double price;
    @JsonIgnore
    private double targetPrice;
    @JsonIgnore
    private double salePriceRotation = -5.0;
    private String bundlesProduct;

    private String decoFileName;
    /**
     * Lazily filled cache of the store-formatted price; it stays null until a store price with a
     * currency and a positive amount has been formatted.
     */
    @JsonIgnore
    private String googlePriceFormattedString;

    private boolean featured;

    private boolean female;
    private boolean male;

    private boolean hasBundle;
    
    /**
     * Starts at DEFAULT and is copied unchanged into the converted response by
     * getConvertedDAPIProduct; the constants below are the values named in this class.
     */
    public int decoTime = DEFAULT;
    /**
     * Static, so it is shared by all instances: after the first price parse failure in the process
     * it stays true, and no later failure is reported.
     */
    private static boolean DETECTED_CRASH = false;
    public static final int DEFAULT = 0;
    public static final int XMAS = 1;
    public static final int NEW_YEARS_EVE = 2; 

    public CatlopProduct() {

    }

    @JsonProperty("tag")
    public void setValuesFromTag(JsonNode tag) {
        // A null tag leaves all three flags untouched; this method only ever sets flags to true,
        // never clears them, and ignores tag texts it does not recognize.
        if (tag != null) {
            Iterator<JsonNode> tagIterator = tag.elements();
            if (tagIterator == null) return;

            // only the first 10 tags are looked at
            int count = 0;
            while (tagIterator.hasNext() && count < 10) {
                count++;
                JsonNode pathNode = tagIterator.next();

                if (pathNode != null) {
                    // Matching is exact and case-sensitive on the node text, so "Female" sets
                    // nothing.
                    if ("female".equals(pathNode.asText())) {
                        female = true;
                    } else if ("male".equals(pathNode.asText())) {
                        male = true;
                    } else if ("featured".equals(pathNode.asText())) {
                        featured = true;
                    }
                }
            }
        }
    }

    private void parseAvailableTimes(JsonNode node, boolean available) {
        for (int i = 0; i < node.size(); i++) {
            if (node.get(i).isArray() && node.get(i).size() == 2) {
                Date[] times = new Date[2];
                String fromText = node.get(i).get(0).asText();
                String toText = node.get(i).get(1).asText();

                times[0] = DateTextFormatter.parse(fromText);
                times[1] = DateTextFormatter.parse(toText);

                Logger.log("CatlopProductList/PaymentDebug", "parseAvailableTimes from: " + fromText + " to: " + toText + " product: " + product);

                if (times[0] != null && times[1] != null) {
                    if (available) {
                        if (this.availableTimes == null) {
                            this.availableTimes = new ArrayList<Date[]>();
                        }

                        if (!this.availableTimes.contains(times)) {
                            this.availableTimes.add(times);
                        }
                    } else {
                        if (this.unavailableTimes == null) {
                            this.unavailableTimes = new ArrayList<Date[]>();
                        }

                        if (!this.unavailableTimes.contains(times)) {
                            this.unavailableTimes.add(times);
                        }
                    }
                }
            }
        }
    }

    public String bundlesProduct() {
        return bundlesProduct;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        CatlopProduct that = (CatlopProduct) o;
        // Equality looks only at productID, so two products from different providers with the same
        // ID, or two products with ID 0, count as equal; hashCode hashes that single field to stay
        // consistent.
        return Integer.valueOf(productID).equals(that.productID);
    }

    public int getBundledContingent() {
        return bundledContingent;
    }

    public int getBundledDiscount() {
        return bundledDiscount;
    }

    public String getBundledDiscountKey() {
        return bundledDiscountKey;
    }

    public DynamicText getBundledDynamicTextDiscount() {
        return bundledDynamicDiscount;
    }

    public String getBundledMediaBackgroundUrl() {
        return bundledMediaBackgroundUrl;
    }

    public String getBundledMediaBottomUrl() {
        return bundledMediaBottomUrl;
    }

    public String getBundledMediaMiddleUrl() {
        return bundledMediaMiddleUrl;
    }

    public String getBundledMediaTopUrl() {
        return bundledMediaTopUrl;
    }

    public double getBundledMsrp() {
        return bundledMsrp;
    }

    public int getContingent() {
        return contingent;
    }

    public ProductListElementGetResponse getConvertedDAPIProduct() {
        // Converts with a null transaction ID, which is passed through unchanged to the response.
        return getConvertedDAPIProduct(null);
    }

    public String getCountry() {
        return country;
    }

    public String getCurrency() {
        return currency;
    }

    public String getDecoFileName() {
        return decoFileName;
    }

    public String getDescription() {
        return description;
    }

    public int getDiscount() {
        return discount;
    }

    public String getDiscountKey() {
        return discountKey;
    }

    public DynamicText getDynamicTextDiscount() {
        return dynamicDiscount;
    }

    public DynamicText getDynamicTextPrice() {
        return dynamicPrice;
    }

    public String getGooglePriceFormattedString() {
        if (googlePriceFormattedString == null) {

            // Asks for the store price for this provider and product name on each call until a
            // formatted value is cached; a null result, a null currency or an amount of zero
            // leaves the cache null, so the next call asks again.
            ProductPrice p = MainActivity.getInstance().getProductPrice(provider, product);
            if (p != null && p.getCurrency() != null && p.getAmount() > 0) {
                // Uses the default locale's currency pattern with the store's currency, so symbol
                // placement and decimal separator follow the device locale; Currency.getInstance
                // expects an ISO 4217 code.
                NumberFormat priceFormat = NumberFormat.getCurrencyInstance();
                priceFormat.setCurrency(Currency.getInstance(p.getCurrency()));
                googlePriceFormattedString = priceFormat.format(p.getAmount());
            }
        }

        Logger.log("currencyDebug", "googlePriceFormattedString: " + googlePriceFormattedString);
        return googlePriceFormattedString;
    }

    public String getMediaBackgroundUrl() {
        return mediaBackgroundUrl;
    }

    public String getMediaBottomUrl() {
        return mediaBottomUrl;
    }

    public String getMediaMiddleUrl() {
        return mediaMiddleUrl;
    }

    public String getMediaTopUrl() {
        return mediaTopUrl;
    }

    public double getMsrp() {
        return msrp;
    }

    @JsonIgnore
    public double getPrice() {
        return price;
    }

    public String getPriceFormattedString() {
        // Called for its side effect of filling the cache; the order of preference is store price,
        // then formatted priceText, then priceText itself, which in that last branch is null or
        // empty.
        getGooglePriceFormattedString();
        if (googlePriceFormattedString != null && !googlePriceFormattedString.isEmpty()) {
            return googlePriceFormattedString;
        } else if (priceText != null && !priceText.isEmpty()) {

            NumberFormat priceFormat = NumberFormat.getCurrencyInstance();
            priceFormat.setCurrency(Currency.getInstance("EUR"));
            // Commas become dots before BigDecimal parses the text, so "4,99" becomes 4.99 and is
            // formatted as a euro amount in the default locale; the feed's country and currency
            // fields are not consulted here.
            return priceFormat.format(new BigDecimal(priceText.replace(",", ".")).doubleValue());
        } else {
            return priceText;
        }
    }

    public String getPriceText() {
        return priceText;
    }

    public String getProduct() {
        return product;
    }

    public int getProductId() {
        return productID;
    }

    public String getProductOrProductId() {
        // Example: ID 42 with a null or empty product name gives "42"; ID 0 returns product as it
        // is, even when null or empty.
        if (productID != 0) {
            if (product == null || product.isEmpty()) {
                return String.valueOf(productID);
            }
        }

        return product;
    }

    public String getProvider() {
        return provider;
    }

    public float getSalePriceRotation() {
        return (float) salePriceRotation;
    }

    public boolean hasBundle() {
        return hasBundle;
    }

    @Override
    public int hashCode() {
        return Objects.hash(productID);
    }

    public boolean isFeatured() {
        return featured;
    }

    public boolean isForFemales() {
        return female;
    }

    public boolean isForMales() {
        return male;
    }

    /** The gender the product is meant for, or null when it is for both or neither. */
    @JsonIgnore
    public GenderIdentifier getGenderIdentifier() {
        if (female && !male) {
            return GenderIdentifier.Female;
        } else if (male && !female) {
            return GenderIdentifier.Male;
        }
        return null;
    }

    public boolean isProductAvailable() {
        if (alwaysAvailable) {
            Logger.log("PaymentDebug", "isProductAvailable always");
            return true;
        } else if (alwaysUnavailable) {
            Logger.log("PaymentDebug", "isProductAvailable never");
            return false;
        }

        // Windows are open at both ends, because Date.after and Date.before are strict, so the
        // exact start or end moment lies outside a window.
        Date now = new Date();
        // Unavailable windows are checked first, so a moment inside both an unavailable and an
        // available window yields false.
        if (unavailableTimes != null) {
            for (int i = 0; i < unavailableTimes.size(); i++) {
                if (now.after(unavailableTimes.get(i)[0]) && now.before(unavailableTimes.get(i)[1])) {
                    return false;
                }
            }
        }
        // Once this list exists, being outside all of its windows makes the product unavailable,
        // apart from the case handled below.
        if (availableTimes != null) {
            for (int i = 0; i < availableTimes.size(); i++) {
                if (now.after(availableTimes.get(i)[0]) && now.before(availableTimes.get(i)[1])) {
                    return true;
                }
            }

            // An existing but empty available list counts as no restriction only when unavailable
            // windows exist. Example: available empty and one unavailable window not covering now
            // gives true; available empty and unavailable null or empty gives false.
            if (availableTimes.size() <= 0 && unavailableTimes != null && unavailableTimes.size() != 0) {
                return true;
            } else {
                return false;
            }
        }

        // With no available list at all, a product outside all unavailable windows is available.
        return true;
    }

    public boolean isSaleProduct() {
        return isOnSale;
    }

    public String replacesProduct() {
        return replacesProduct;
    }

    public void setAlwaysAvailable() {
        this.alwaysAvailable = true;
    }

    public void setAlwaysUnavailable() {
        this.alwaysUnavailable = true;
    }

    @JsonProperty("contingent")
    public void setContingent(int contingent) {
        this.contingent = contingent;
    }

    @JsonProperty("country")
    public void setCountry(String country) {
        this.country = country;
    }

    @JsonProperty("currency")
    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setDecoFileName(String decoFileName) {
        this.decoFileName = decoFileName;
    }

    @JsonProperty("description")
    public void setDescription(String description) {
        this.description = description;
    }

    public void setIsFeatured(boolean featured) {
        this.featured = featured;
    }

    @JsonProperty("price")
    public void setPriceText(String price) {
        // The raw string is kept even when parsing fails, so getPriceFormattedString and
        // getConvertedDAPIProduct still see it.
        this.priceText = price;
        try {
            this.price = Double.parseDouble(price);
        } catch (Throwable t) {
            if (!DETECTED_CRASH) {
                DETECTED_CRASH = true;
                ErrorReporter.report(t);
            }
        }
    }

    @JsonProperty("product")
    public void setProduct(String product) {
        this.product = product;
    }

    @JsonProperty("productID")
    public void setProductId(int productID) {
        this.productID = productID;
    }

    @JsonProperty("provider")
    public void setProvider(String provider) {
        // Rewrites backend provider names to the short names that getConvertedDAPIProduct matches;
        // any other value, such as "google" or "paypal", is stored unchanged. Example:
        // "mp_instantpay" becomes "sofort" and later sets the Sofort payment flag.
        switch (provider) {
            case "mp_prepay":
                provider = "prepay";
                break;

            case "mp_creditcard":
                provider = "creditcard";
                break;

            case "mp_paysafecard":
                provider = "paysafecard";
                break;

            case "mp_call2pay":
                provider = "call2pay";
                break;

            case "mp_instantpay":
                provider = "sofort";
                break;

            case "mp_handypay":
                provider = "handypay";
                break;
        }

        this.provider = provider;
    }

    @JsonProperty("sale")
    public void setSale(JsonNode node) {
        if (!node.isMissingNode()) {
            Logger.log("PaymentDebug", "SALE found. not missing node");
            isOnSale = true;

            // path yields a missing node for an absent field, and asDouble or asInt then return
            // the passed default, so msrp stays -1.0 and discount stays -1 when the sale omits
            // them; the text fields become null instead.
            msrp = node.path("msrp").asDouble(msrp);
            targetMsrp = node.path("target_msrp").asDouble(targetMsrp);

            discount = node.path("discount").asInt(discount);
            discountKey = node.path("discount_key").asText(null);
            replacesProduct = node.path("replaces").asText(null);
            mediaTopUrl = node.path("media_top_url").asText(null);
            mediaBottomUrl = node.path("media_bottom_url").asText(null);
            mediaMiddleUrl = node.path("media_middle_url").asText(null);
            mediaBackgroundUrl = node.path("media_background_url").asText(null);

            // A fresh mapper per call that ignores unknown keys, so extra keys inside the style
            // objects do not fail the conversion into DynamicText.
            final ObjectMapper mapper = new ObjectMapper().configure(
                    DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

            final JsonNode priceStyleNode = node.path("price_style");
            // Each style object is converted only when present; otherwise the previous DynamicText
            // stays.
            if (!priceStyleNode.isMissingNode()) {
                dynamicPrice = mapper.convertValue(priceStyleNode, DynamicText.class);
            }

            final JsonNode discountStyleNode = node.path("discount_style");
            if (!discountStyleNode.isMissingNode()) {
                dynamicDiscount = mapper.convertValue(discountStyleNode, DynamicText.class);
            }
        }
    }

    @JsonProperty("sale_bundle")
    public void setSaleBundle(JsonNode node) {
        if (!node.isMissingNode()) {
            hasBundle = true;
            // findPath searches the whole subtree depth-first and returns the first match, unlike
            // path in setSale, which reads direct children only, so these keys may sit inside
            // nested objects of the bundle.
            bundlesProduct = node.findPath("replaces").asText(null);
            // Plain asInt and asDouble return 0 when a key is absent, while the discount keeps -1
            // through its explicit default.
            bundledContingent = node.findPath("contingent").asInt();
            bundledMsrp = node.findPath("msrp").asDouble();
            bundledTargetMsrp = node.findPath("msrp").asDouble();
            bundledDiscount = node.findPath("discount").asInt(bundledDiscount);
            bundledDiscountKey = node.findPath("discount_key").asText(null);

            final ObjectMapper mapper = new ObjectMapper().configure(
                    DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

            final JsonNode discountStyleNode = node.findPath("discount_style");
            if (!discountStyleNode.isMissingNode()) {
                bundledDynamicDiscount = mapper.convertValue(discountStyleNode, DynamicText.class);
            }

            bundledMediaTopUrl = node.findPath("media_top_url").asText(null);
            bundledMediaBottomUrl = node.findPath("media_bottom_url").asText(null);
            bundledMediaMiddleUrl = node.findPath("media_middle_url").asText(null);
            bundledMediaBackgroundUrl = node.findPath("media_background_url").asText(null);

            Logger.log("PaymentDebug", "found bundle. replaces: " + bundlesProduct);
        }
    }

    public ProductListElementGetResponse getConvertedDAPIProduct(String transactionID) {
        // Builds a new response on every call; it carries over name, description, raw price text,
        // contingent as credits, deco data, product ID and transaction ID, and none of the sale or
        // bundle fields.
        ProductListElementGetResponse product = new ProductListElementGetResponse();

        product.setName(this.product);
        product.setDescription(description);

        product.setPrice(priceText);
        product.setCredits(contingent);

        product.setDecoFileName(decoFileName);
        product.decoTime = this.decoTime;

        product.setServerProductId(productID);

        product.setTransactionId(transactionID);

        final PaymentMethod payment = new PaymentMethod();
        // Store providers pass the product name as package ID; google sets no extra flag, while
        // samsung and huawei set their own. Each other listed provider maps to one boolean flag,
        // and an unlisted provider leaves a PaymentMethod with no flag set.
        if ("google".equals(provider) || "samsung".equals(provider) || "huawei".equals(provider)) {
            payment.setPackageId(this.product);
            if ("samsung".equals(provider)) {
                payment.setSamsung(true);
            } else if ("huawei".equals(provider)) {
                payment.setHuawei(true);
            }
        } else if ("paypal".equals(provider)) {
            payment.setPayPal(true);
        } else if ("paysafecard".equals(provider)) {
            payment.setPaysafecard(true);
        } else if ("sofort".equals(provider)) {
            payment.setSofort(true);
        } else if ("call2pay".equals(provider)) {
            payment.setCall2Pay(true);
        } else if ("creditcard".equals(provider)) {
            payment.setCreditCard(true);
        } else if ("handypay".equals(provider)) {
            payment.setHandyPay(true);
        } else if ("prepay".equals(provider)) {
            payment.setPrepay(true);
        }

        product.setPayments(payment);

        return product;
    }

    /**
     * Copies field by field; the date-window lists and DynamicText objects are shared references,
     * so changing a list through one instance changes it for the other.
     */
    public CatlopProduct(CatlopProduct catlopProduct) {
        this.dynamicPrice = catlopProduct.dynamicPrice;
        this.dynamicDiscount = catlopProduct.dynamicDiscount;
        this.availableTimes = catlopProduct.availableTimes;
        this.unavailableTimes = catlopProduct.unavailableTimes;
        this.provider = catlopProduct.provider;
        this.currency = catlopProduct.currency;
        this.description = catlopProduct.description;
        this.priceText = catlopProduct.priceText;
        this.country = catlopProduct.country;
        this.product = catlopProduct.product;
        this.replacesProduct = catlopProduct.replacesProduct;
        this.mediaTopUrl = catlopProduct.mediaTopUrl;
        this.mediaBottomUrl = catlopProduct.mediaBottomUrl;
        this.mediaMiddleUrl = catlopProduct.mediaMiddleUrl;
        this.mediaBackgroundUrl = catlopProduct.mediaBackgroundUrl;

        this.msrp = catlopProduct.msrp;
        this.targetMsrp = catlopProduct.targetMsrp;
        this.price = catlopProduct.price;
        this.targetPrice = catlopProduct.targetPrice;

        this.discountKey = catlopProduct.discountKey;

        this.featured = catlopProduct.featured;
        this.female = catlopProduct.female;
        this.male = catlopProduct.male;

        this.isOnSale = catlopProduct.isOnSale;
        this.hasBundle = catlopProduct.hasBundle;

        this.alwaysAvailable = catlopProduct.alwaysAvailable;
        this.alwaysUnavailable = catlopProduct.alwaysUnavailable;
        this.contingent = catlopProduct.contingent;
        this.productID = catlopProduct.productID;
        this.discount = catlopProduct.discount;
        this.bundlesProduct = catlopProduct.bundlesProduct;
        this.bundledContingent = catlopProduct.bundledContingent;
        this.bundledMsrp = catlopProduct.bundledMsrp;
        this.bundledTargetMsrp = catlopProduct.bundledTargetMsrp;
        this.bundledDiscount = catlopProduct.bundledDiscount;
        this.bundledDiscountKey = catlopProduct.bundledDiscountKey;
        this.bundledMediaTopUrl = catlopProduct.bundledMediaTopUrl;
        this.bundledMediaBottomUrl = catlopProduct.bundledMediaBottomUrl;
        this.bundledMediaMiddleUrl = catlopProduct.bundledMediaMiddleUrl;
        this.bundledMediaBackgroundUrl = catlopProduct.bundledMediaBackgroundUrl;
        this.bundledDynamicDiscount = catlopProduct.bundledDynamicDiscount;
    }
}
