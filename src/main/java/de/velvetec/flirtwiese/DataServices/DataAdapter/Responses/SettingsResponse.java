/*
 * Holds the settings reply: three boolean flags, an age range and a looking-for identifier.
 * Jackson fills each one from a snake_case key through its annotated setter and ignores other
 * keys. Only the setters carry the JSON names, and the plain getters read the same fields back.
 */
package de.velvetec.flirtwiese.DataServices.DataAdapter.Responses;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import de.velvetec.flirtwiese.DataServices.DataModel.NumericIdentifier.LookingForIdentifier;

@JsonIgnoreProperties(ignoreUnknown=true)
public class SettingsResponse extends ResponseBase {

    //region Fields
    private boolean autoUnlockImages;
    /**
     * The boolean flags read false whenever their key is absent, so a missing flag looks the same
     * as one sent as false.
     */
    private boolean vipPeekMode;
    private boolean radar;
    /**
     * Primitive ints default to 0, so a reply without age_to or age_from reads as 0 and cannot be
     * told apart from an explicit 0. Under Jackson's default settings a JSON null also becomes 0.
     */
    private int ageTo;
    private int ageFrom;
    /**
     * Unlike the primitive fields, this stays null when looking_for is absent or null.
     */
    private LookingForIdentifier lookingForIdentifier;
    //endregion

    //region Properties
    public boolean isAutoUnlockImages() {
        return autoUnlockImages;
    }

    @JsonProperty("auto_unlock_images")
    public void setAutoUnlockImages(boolean autoUnlockImages) {
        this.autoUnlockImages = autoUnlockImages;
    }

    public boolean isVipPeekMode() {
        return vipPeekMode;
    }

    @JsonProperty("vip_peek_mode")
    public void setVipPeekMode(boolean vipPeekMode) {
        this.vipPeekMode = vipPeekMode;
    }

    public boolean isRadar() {
        return radar;
    }

    @JsonProperty("radar")
    public void setRadar(boolean radar) {
        this.radar = radar;
    }

    public int getAgeTo() {
        return ageTo;
    }

    @JsonProperty("age_to")
    public void setAgeTo(int ageTo) {
        this.ageTo = ageTo;
    }

    public int getAgeFrom() {
        return ageFrom;
    }

    @JsonProperty("age_from")
    public void setAgeFrom(int ageFrom) {
        this.ageFrom = ageFrom;
    }

    public LookingForIdentifier getLookingForIdentifier() {
        return lookingForIdentifier;
    }

    @JsonProperty("looking_for")
    public void setLookingForIdentifier(LookingForIdentifier lookingForIdentifier) {
        this.lookingForIdentifier = lookingForIdentifier;
    }
    //endregion
}
