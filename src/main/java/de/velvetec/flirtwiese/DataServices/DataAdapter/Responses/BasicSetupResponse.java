/*
 * Response carrying the profile returned by the basic setup call, read from the "profile" key;
 * other keys are ignored.
 */
package de.velvetec.flirtwiese.DataServices.DataAdapter.Responses;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import de.velvetec.flirtwiese.DataServices.DataModel.BasicSetupUserProfile;

@JsonIgnoreProperties(ignoreUnknown=true)
public class BasicSetupResponse extends ResponseBase {

    private BasicSetupUserProfile userProfile;

    public BasicSetupUserProfile getBasicSetupUserProfile() {
        return userProfile;
    }

    /**
     * The accessor pair is named BasicSetupUserProfile, but the JSON key it binds to is "profile".
     */
    @JsonProperty("profile")
    public void setBasicSetupUserProfile(BasicSetupUserProfile userProfile) {
        this.userProfile = userProfile;
    }
}
