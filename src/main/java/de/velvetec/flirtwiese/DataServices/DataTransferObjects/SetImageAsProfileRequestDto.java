/*
 * Request body that switches an image to be used for the profile, sending one flag under
 * useForProfile.
 */
package de.velvetec.flirtwiese.DataServices.DataTransferObjects;

import com.fasterxml.jackson.annotation.JsonProperty;

public class SetImageAsProfileRequestDto {

    /**
     * Starts false, so the no-argument constructor yields a request that does not set the profile
     * image.
     */
    private boolean _useForProfile = false;

    public SetImageAsProfileRequestDto() {
    }

    /**
     * Goes through the setter, so any later logic in setUseForProfile also applies here.
     */
    public SetImageAsProfileRequestDto(boolean useForProfile) {

        setUseForProfile(useForProfile);
    }

    @JsonProperty("useForProfile")
    public boolean isUseForProfile() {
        return _useForProfile;
    }

    public void setUseForProfile(boolean _useForProfile) {
        this._useForProfile = _useForProfile;
    }
}
