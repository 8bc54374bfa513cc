/*
 * Wraps the profile under the "profile" key of the JSON and skips everything else.
 */
package de.velvetec.flirtwiese.DataServices.DataModel;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A profile currently shown as eye catcher.
 */
@JsonIgnoreProperties(ignoreUnknown=true)
public class EyeCatcher {

	/**
	 * null when the key is missing.
	 */
	private UserProfile userProfile;

	public UserProfile getUserProfile() {
		return userProfile;
	}

	@JsonProperty("profile")
	public void setUserProfile(UserProfile userProfile) {
		this.userProfile = userProfile;
	}
}
