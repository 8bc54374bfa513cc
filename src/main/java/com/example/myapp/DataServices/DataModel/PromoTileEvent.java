/*
 * Holds one promotional tile event read from JSON by Jackson: its name, target gender, column
 * count, event and visibility day strings, two flags and the tile items. Each getter and setter
 * pair shares one snake_case JSON key, so the object is written back under the names it was read
 * from. Items are reordered as they are set, by a random generator seeded from the signed-in
 * user's slug. Equality and hashing rest on the event name alone.
 */
package com.example.myapp.DataServices.DataModel;

import com.example.myapp.DataServices.DataModel.NumericIdentifier.GenderIdentifier;
import com.example.myapp.DataServices.SessionManager;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Collections;
import java.util.Objects;
import java.util.Random;

/**
 * Keys with no matching property are skipped, so they don't fail the parse.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PromoTileEvent implements Serializable {
    private PromoTileItem[] promoTileItems;

    /**
     * Raw gender text; getTargetGenderIdentifier maps it to the enum.
     */
    private String targetGender;

    /**
     * Only stored and returned; nothing in this class reads the flag.
     */
    private boolean timestampsReferToDeviceTimezone;

    private int columns;

    /**
     * The day strings are kept as given; nothing here parses them or checks their order.
     */
    private String eventEndDateString;

    private String visibilityEndDateString;

    private String eventStartDateString;

    private boolean hasFullscreenPage;

    private String visibilityStartDateString;

    private String eventName;

    /**
     * Each JSON key names both its getter and its setter, so reading and writing use the same key.
     */
    @JsonProperty("columns")
    public int getColumns() {
        return columns;
    }

    @JsonProperty("event_end_day")
    public String getEventEndDateString() {
        return eventEndDateString;
    }

    @JsonProperty("name")
    public String getEventName() {
        return eventName;
    }

    @JsonProperty("event_start_day")
    public String getEventStartDateString() {
        return eventStartDateString;
    }

    /**
     * Without the annotation Jackson would take the name from the getter; the annotation fixes it
     * as has_fullscreen_page.
     */
    @JsonProperty("has_fullscreen_page")
    public boolean getHasFullscreenPage() {
        return hasFullscreenPage;
    }

    /**
     * Returns the items from the JSON key fields, in the order setPromoTileItems shuffled them
     * into.
     */
    @JsonProperty("fields")
    public PromoTileItem[] getPromoTileItems() {
        return promoTileItems;
    }

    @JsonProperty("target_gender")
    public String getTargetGender() {
        return targetGender;
    }

    /**
     * Matches "male" and "female" exactly, case included. targetGender must not be null, because a
     * switch on a null String throws NullPointerException.
     */
    public GenderIdentifier getTargetGenderIdentifier() {
        switch (targetGender) {
            case "male":
                return GenderIdentifier.MALE;
            case "female":
                return GenderIdentifier.FEMALE;
            default:
                // "both" and unknown values have no single gender
                return null;
        }
    }

    @JsonProperty("timestamps_refer_to_device_timezone")
    public boolean getTimestampsReferToDeviceTimezone() {
        return timestampsReferToDeviceTimezone;
    }

    @JsonProperty("visibility_end_day")
    public String getVisibilityEndDateString() {
        return visibilityEndDateString;
    }

    @JsonProperty("visibility_start_day")
    public String getVisibilityStartDateString() {
        return visibilityStartDateString;
    }

    @JsonProperty("columns")
    public void setColumns(int columns) {
        this.columns = columns;
    }

    @JsonProperty("event_end_day")
    public void setEventEndDateString(String eventEndDateString) {
        this.eventEndDateString = eventEndDateString;
    }

    @JsonProperty("name")
    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    @JsonProperty("event_start_day")
    public void setEventStartDateString(String eventStartDateString) {
        this.eventStartDateString = eventStartDateString;
    }

    @JsonProperty("has_fullscreen_page")
    public void setHasFullscreenPage(boolean hasFullscreenPage) {
        this.hasFullscreenPage = hasFullscreenPage;
    }

    /**
     * The array must not be null. It is shuffled in place, so the caller's array is reordered too.
     * The order depends only on the seeded Random, not on item content. The same user slug and
     * item count therefore give the same order on every parse. Without a user or slug, a fixed
     * seed is used.
     */
    @JsonProperty("fields")
    public void setPromoTileItems(PromoTileItem[] promoTileItems) {
        // shuffle deterministically, seeded by the current user's slug
        long seed = SessionManager.getInstance().getCurrentUser() != null
                && SessionManager.getInstance().getCurrentUser().getSlug() != null
                ? SessionManager.getInstance().getCurrentUser().getSlug().hashCode() : 2022L;
        // Each call makes a new Random, so the sequence restarts from the seed and the same swaps
        // repeat for an array of the same length. For example, two parses of a 5-item array for
        // one user give the same order.
        Random rng = new Random(seed);
        // Arrays.asList wraps the array without copying it, so shuffling the list reorders the
        // array itself.
        Collections.shuffle(Arrays.asList(promoTileItems), rng);

        this.promoTileItems = promoTileItems;
    }

    @JsonProperty("target_gender")
    public void setTargetGender(String targetGender) {
        this.targetGender = targetGender;
    }

    @JsonProperty("timestamps_refer_to_device_timezone")
    public void setTimestampsReferToDeviceTimezone(boolean timestampsReferToDeviceTimezone) {
        this.timestampsReferToDeviceTimezone = timestampsReferToDeviceTimezone;
    }

    @JsonProperty("visibility_end_day")
    public void setVisibilityEndDateString(String visibilityEndDateString) {
        this.visibilityEndDateString = visibilityEndDateString;
    }

    @JsonProperty("visibility_start_day")
    public void setVisibilityStartDateString(String visibilityStartDateString) {
        this.visibilityStartDateString = visibilityStartDateString;
    }

    /**
     * Hash and equality both use eventName alone. Two events with the same name, or both with no
     * name, are equal even if their items or dates differ. As a set element or map key, a later
     * event with the same name counts as a duplicate.
     */
    @Override
    public int hashCode() {
        return Objects.hash(eventName);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;
        PromoTileEvent that = (PromoTileEvent) o;

        return Objects.equals(eventName, that.eventName);
    }
}
