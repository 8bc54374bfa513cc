/*
 * Maps one proposal entry: the proposed user's profile under "proposed_profile" and its
 * "proposal_id", read and written under the same keys; unknown keys are ignored.
 */
package de.velvetec.flirtwiese.DataServices.DataModel;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown=true)
public class Proposal {

	private UserProfile userProfile;
	/**
	 * Stays 0 when "proposal_id" is absent.
	 */
	private int proposalId;
	
	@JsonProperty("proposed_profile")
	public UserProfile getUserProfile() {
		return userProfile;
	}
	@JsonProperty("proposed_profile")
	public void setUserProfile(UserProfile userProfile) {
		this.userProfile = userProfile;
	}
	
	@JsonProperty("proposal_id")
	public int getProposalId() {
		return proposalId;
	}
	
	@JsonProperty("proposal_id")
	public void setProposalId(int proposalId) {
		this.proposalId = proposalId;
	}
	
	
}
