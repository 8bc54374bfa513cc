/*
 * Binds the single profile object of a reply. Jackson reads and writes it under the profile key
 * and ignores any other key. The field has package access, so classes in this package can reach it
 * without the accessors.
 */
package de.velvetec.flirtwiese.DataServices.DataAdapter.Responses;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import de.velvetec.flirtwiese.DataServices.DataModel.UserProfile;

@JsonIgnoreProperties(ignoreUnknown=true)
public class ProfilesResponse extends ResponseBase
{
    // ****************************
    // Members
    // ****************************

    //region Fields
    UserProfile _profile;
    //endregion

    // ****************************
    // Properties
    // ****************************

    //region Properties
    @JsonProperty("profile")
    public UserProfile getProfile(){
        return _profile;
    }

    @JsonProperty("profile")
    public void setProfile(UserProfile profile) {
        _profile = profile;
    }
    //endregion
}
