/*
 * Client configuration as the server delivers it: credit amounts, prices and online status values
 * keyed by name, plus the gift list, ad images and heart package definitions. Jackson fills each
 * field through the setter carrying its JSON key and skips keys it does not know. Any key the
 * server omits leaves its field null.
 */
package de.velvetec.flirtwiese.DataServices.DataAdapter.Responses;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import de.velvetec.flirtwiese.DataServices.DataModel.Gift;

import java.util.HashMap;

@JsonIgnoreProperties(ignoreUnknown=true)
public class ConfigResponse extends ResponseBase {
    /**
     * A lookup by a name the server did not send returns null, and unboxing that null into an int
     * throws NullPointerException.
     */
    private HashMap<String, Integer> credits;
    private HashMap<String, Integer> prices;
    private HashMap<String, Integer> onlineStatus;
    private Gift[] gifts;
    private AdImagesConfig adImages;
    private HeartPackageDefinition[] packages;


    public HashMap<String, Integer> getCredits() {
        return credits;
    }

    @JsonProperty("credits")
    public void setCredits(HashMap<String, Integer> credits) {
        this.credits = credits;
    }

    public HashMap<String, Integer> getPrices() {
        return prices;
    }

    @JsonProperty("prices")
    public void setPrices(HashMap<String, Integer> prices) {
        this.prices = prices;
    }

    public HashMap<String, Integer> getOnlineStatus() {
        return onlineStatus;
    }

    @JsonProperty("online_status")
    public void setOnlineStatus(HashMap<String, Integer> onlineStatus) {
        this.onlineStatus = onlineStatus;
    }

    public Gift[] getGifts() {
        return gifts;
    }

    @JsonProperty("gifts")
    public void setGifts(Gift[] gifts) {
        this.gifts = gifts;
    }

    public AdImagesConfig getAdImages() {
        return adImages;
    }

    /**
     * The nested object is parsed as AdImagesConfig, which applies its own key mapping.
     */
    @JsonProperty("ad_images")
    public void setAdImages(AdImagesConfig adImages) {
        this.adImages = adImages;
    }

    public HeartPackageDefinition[] getPackages() {
        return packages;
    }

    @JsonProperty("packages")
    public void setPackages(HeartPackageDefinition[] packages) {
        this.packages = packages;
    }
}
