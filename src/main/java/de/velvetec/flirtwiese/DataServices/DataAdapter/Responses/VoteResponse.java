/*
 * Wraps the "votes" array of a ResponseBase reply; getVotes returns null when the key is absent,
 * and unknown keys are ignored.
 */
package de.velvetec.flirtwiese.DataServices.DataAdapter.Responses;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import de.velvetec.flirtwiese.DataServices.DataModel.Vote;

@JsonIgnoreProperties(ignoreUnknown=true)
public class VoteResponse extends ResponseBase {

	
	private Vote[] votes;


	public Vote[] getVotes() {
		return votes;
	}


	@JsonProperty("votes")
	public void setVotes(Vote[] votes) {
		this.votes = votes;
	}

}
