/*
 * Settings update body with age range, looking-for value, radar visibility, VIP peek mode and
 * automatic image unlocking, each under its own JSON key.
 */
package de.velvetec.flirtwiese.DataServices.DataTransferObjects;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Date;

/**
 * Unknown keys in incoming JSON are skipped rather than causing an error.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SettingsUpdateRequestDto {

    private int ageFrom;
    private int ageTo;
    private boolean radar;
    private boolean vipPeekMode;
    private boolean autoUnlockImages;
    /**
     * Held as a plain int rather than an enum, so the caller decides what number is sent under
     * looking_for.
     */
    private int lookingForIdentifier;


    /**
     * Leaves every field at 0 or false; Jackson can use it to build an instance before filling it
     * through the setters.
     */
    public SettingsUpdateRequestDto() {

    }

    @Deprecated
    public SettingsUpdateRequestDto(String userName, Date dateOfBirthday) {

    }

    /**
     * Routes each argument through its setter. For example, (18, 35, 1, true, false, true) gives
     * age_from 18, age_to 35, looking_for 1, radar true, vip_peek_mode false and
     * auto_unlock_images true. The third argument is named for gender but is stored as the
     * looking_for value.
     */
    public SettingsUpdateRequestDto(int minAge, int maxAge, int lookingForGender,
                                    boolean isVisibleOnRadar, boolean isVipPeekMode, boolean unlockWithoutFeedback) {
        setAgeFrom(minAge);
        setAgeTo(maxAge);
        setLookingForIdentifier(lookingForGender);
        setRadar(isVisibleOnRadar);
        setVipPeekMode(isVipPeekMode);
        setAutoUnlockImages(unlockWithoutFeedback);
    }


    /**
     * The name auto_unlock_images matches the constructor's unlockWithoutFeedback argument.
     */
    @JsonProperty("auto_unlock_images")
    public boolean isAutoUnlockImages() {
        return autoUnlockImages;
    }

    @JsonProperty("auto_unlock_images")
    public void setAutoUnlockImages(boolean autoUnlockImages) {
        this.autoUnlockImages = autoUnlockImages;
    }

    @JsonProperty("vip_peek_mode")
    public boolean isVipPeekMode() {
        return vipPeekMode;
    }

    @JsonProperty("vip_peek_mode")
    public void setVipPeekMode(boolean vipPeekMode) {
        this.vipPeekMode = vipPeekMode;
    }

    @JsonProperty("radar")
    public boolean isRadar() {
        return radar;
    }

    @JsonProperty("radar")
    public void setRadar(boolean radar) {
        this.radar = radar;
    }


    @JsonProperty("age_to")
    public int getAgeTo() {
        return ageTo;
    }

    @JsonProperty("age_to")
    public void setAgeTo(int ageTo) {
        this.ageTo = ageTo;
    }

    @JsonProperty("age_from")
    public int getAgeFrom() {
        return ageFrom;
    }

    @JsonProperty("age_from")
    public void setAgeFrom(int ageFrom) {
        this.ageFrom = ageFrom;
    }


    @JsonProperty("looking_for")
    public int getLookingForIdentifier() {
        return lookingForIdentifier;
    }

    @JsonProperty("looking_for")
    public void setLookingForIdentifier(int lookingForIdentifier) {
        this.lookingForIdentifier = lookingForIdentifier;
    }


}
