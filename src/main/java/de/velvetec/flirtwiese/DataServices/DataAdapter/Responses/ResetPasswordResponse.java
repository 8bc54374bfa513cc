/*
 * Binds the profile key of a reply to a ResetPasswordUserProfile rather than the UserProfile that
 * the login and ping replies use, and ignores other keys. Both accessors carry the same
 * JsonProperty name, so the property is profile in both directions despite the longer method
 * names.
 */
package de.velvetec.flirtwiese.DataServices.DataAdapter.Responses;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import de.velvetec.flirtwiese.DataServices.DataModel.ResetPasswordUserProfile;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ResetPasswordResponse extends ResponseBase
{
    // ****************************
    // Members
    // ****************************

    //region Fields
    private ResetPasswordUserProfile userProfile;
    //endregion

    // ****************************
    // Properties
    // ****************************

    //region Properties

    @JsonProperty("profile")
    public ResetPasswordUserProfile getResetPasswordUserProfile() { return userProfile; }

    @JsonProperty("profile")
    public void setResetPasswordUserProfile(ResetPasswordUserProfile userProfile) {
        this.userProfile = userProfile; }

    //endregion
}
