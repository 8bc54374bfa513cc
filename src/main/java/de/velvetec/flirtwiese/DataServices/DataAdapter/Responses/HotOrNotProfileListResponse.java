/*
 * Carries the profile list, which Jackson reads from the "profiles" JSON array into UserProfile
 * objects.
 */
package de.velvetec.flirtwiese.DataServices.DataAdapter.Responses;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import de.velvetec.flirtwiese.DataServices.DataModel.UserProfile;

/**
 * Response for receiving a list of UserProfiles
 */
@JsonIgnoreProperties(ignoreUnknown=true)
public class HotOrNotProfileListResponse extends ResponseBase {
	/**
	 * Package-private and null until Jackson sets it; stays null when "profiles" is missing.
	 */
	UserProfile[] _profiles;
	
	@JsonProperty("profiles")
	public UserProfile[] getProfiles() {
		return _profiles;
	}
	
	@JsonProperty("profiles")
	public void setProfiles(UserProfile[] _profiles) {
		this._profiles = _profiles;
	}
}
