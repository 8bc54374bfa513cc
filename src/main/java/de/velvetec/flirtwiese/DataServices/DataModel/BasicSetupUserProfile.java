/*
 * Adds one key, "api_key", to the profile read from JSON, so a single reply gives both.
 */
package de.velvetec.flirtwiese.DataServices.DataModel;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The profile returned after the basic setup; it also carries the user's new API key.
 */
@JsonIgnoreProperties(ignoreUnknown=true)
public class BasicSetupUserProfile extends UserProfile {

	/**
	 * null when the reply has no "api_key".
	 */
	private String apiKey;

	public String getApiKey() {
		return apiKey;
	}

	@JsonProperty("api_key")
	public void setApiKey(String apiKey) {
		this.apiKey = apiKey;
	}
}
