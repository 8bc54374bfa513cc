/*
 * Maps one blocked-user entry: the blocked profile from "blocked_profile" and the numeric
 * "block_id", both bound through annotated setters; unknown keys are ignored.
 */
package de.velvetec.flirtwiese.DataServices.DataModel;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown=true)
public class BlockedUser {

	private UserProfile userProfile;
	/**
	 * Stays 0 when "block_id" is absent.
	 */
	private int blockId;
	
	public UserProfile getUserProfile() {
		return userProfile;
	}
	@JsonProperty("blocked_profile")
	public void setUserProfile(UserProfile userProfile) {
		this.userProfile = userProfile;
	}
	public int getBlockId() {
		return blockId;
	}
	@JsonProperty("block_id")
	public void setBlockId(int blockId) {
		this.blockId = blockId;
	}
	
}
