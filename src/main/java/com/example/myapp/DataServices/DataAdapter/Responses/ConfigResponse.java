/*
 * Models the configuration object Jackson builds from JSON. It holds the nested ad image settings,
 * an array of package definitions, several string-to-integer maps, two counters and a flag. Each
 * setter is bound to a snake_case key. The getters return the stored objects themselves, so every
 * caller shares the same maps and array. A key absent from the JSON leaves an object field null,
 * an int at 0 and the flag false.
 */
package com.example.myapp.DataServices.DataAdapter.Responses;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.HashMap;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ConfigResponse extends ResponseBase {
    private AdImagesConfig adImages;

    public AdImagesConfig getAdImages() {
        return adImages;
    }

    @JsonProperty("ad_images")
    public void setAdImages(AdImagesConfig adImages) {
        this.adImages = adImages;
    }

    /**
     * Each element is a HeartPackageDefinition, which declares no properties, so Jackson discards
     * every key inside an element and the array carries little beyond its length.
     */
    private HeartPackageDefinition[] packages;

    public HeartPackageDefinition[] getPackages() {
        return packages;
    }

    @JsonProperty("packages")
    public void setPackages(HeartPackageDefinition[] packages) {
        this.packages = packages;
    }

    /**
     * Each key of the credits JSON object becomes a map key with its integer value; for example,
     * {"a": 3} yields a mapped to 3.
     */
    private HashMap<String, Integer> credits;

    public HashMap<String, Integer> getCredits() {
        return credits;
    }

    @JsonProperty("credits")
    public void setCredits(HashMap<String, Integer> credits) {
        this.credits = credits;
    }

    private HashMap<String, Integer> onlineStatus;

    public HashMap<String, Integer> getOnlineStatus() {
        return onlineStatus;
    }

    @JsonProperty("online_status")
    public void setOnlineStatus(HashMap<String, Integer> onlineStatus) {
        this.onlineStatus = onlineStatus;
    }

    private int hot_votes_ad_free;

    @JsonProperty("hot_votes_ad_free")
    public int getHot_votes_ad_free() {
        return hot_votes_ad_free;
    }

    @JsonProperty("hot_votes_ad_free")
    public void setHot_votes_ad_free(int hot_votes_ad_free) {
        this.hot_votes_ad_free = hot_votes_ad_free;
    }

    private HashMap<String, Integer> prices;

    @JsonProperty("prices")
    public HashMap<String, Integer> getPrices() { return prices; }

    @JsonProperty("prices")
    public void setPrices(HashMap<String, Integer> prices) {
        this.prices = prices;
    }

    private int hot_votes_daily_max;

    @JsonProperty("hot_votes_daily_max")
    public int gethot_votes_daily_max() {
        return hot_votes_daily_max;
    }

    @JsonProperty("hot_votes_daily_max")
    public void sethot_votes_daily_max(int hot_votes_daily_max) {
        this.hot_votes_daily_max = hot_votes_daily_max;
    }

    private boolean ad_free;

    /**
     * The getter and setter names differ, but both carry ad_free, so Jackson treats them as one
     * property.
     */
    @JsonProperty("ad_free")
    public boolean isAddFree() {
        return ad_free;
    }

    @JsonProperty("ad_free")
    public void setIsAdFree(boolean ad_free) {
        this.ad_free = ad_free;
    }
}
