/*
 * Holds a set of integer counters read from one JSON object. Each getter and setter pair carries
 * the same snake_case key, so a counter is read and written under one name. Unknown keys are
 * ignored.
 */
package de.velvetec.flirtwiese.DataServices.DataModel;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown=true)
public class Counter {

	/**
	 * Counters are primitive ints, so a key that is absent stays 0 and cannot be told apart from a
	 * real zero.
	 */
	private int newMessages;
	private int newRelationsRequests;
	private int credits;
	private int passiveVotes;
	private int matches;
	private int activeVotes;
	/**
	 * The underscore-prefixed fields map like the rest, via "new_votes" and "new_matches".
	 */
	private int _newVotes; 
	private int _newMatches;
	
	@JsonProperty("new_messages")
	public int getNewMessages() {
		return newMessages;
	}
	@JsonProperty("new_messages")
	public void setNewMessages(int newMessages) {
		this.newMessages = newMessages;
	}
	/**
	 * The JSON key is "new_relation_requests", with singular "relation", though the Java name says
	 * Relations.
	 */
	@JsonProperty("new_relation_requests")
	public int getNewRelationsRequests() {
		return newRelationsRequests;
	}
	@JsonProperty("new_relation_requests")
	public void setNewRelationsRequests(int newRelationsRequests) {
		this.newRelationsRequests = newRelationsRequests;
	}
	@JsonProperty("credits")
	public int getCredits() {
		return credits;
	}
	@JsonProperty("credits")
	public void setCredits(int credits) {
		this.credits = credits;
	}
	/**
	 * Passive and active votes arrive under separate keys, "passive_votes" and "active_votes", and
	 * nothing here links the two.
	 */
	@JsonProperty("passive_votes")
	public int getPassiveVotes() {
		return passiveVotes;
	}
	@JsonProperty("passive_votes")
	public void setPassiveVotes(int passiveVotes) {
		this.passiveVotes = passiveVotes;
	}
	@JsonProperty("matches")
	public int getMatches() {
		return matches;
	}
	@JsonProperty("matches")
	public void setMatches(int matches) {
		this.matches = matches;
	}
	@JsonProperty("active_votes")
	public int getActiveVotes() {
		return activeVotes;
	}
	@JsonProperty("active_votes")
	public void setActiveVotes(int activeVotes) {
		this.activeVotes = activeVotes;
	}
	@JsonProperty("new_votes")
	public int getNewVotes() {
		return _newVotes;
	}
	@JsonProperty("new_votes")
	public void setNewVotes(int newVotes) {
		this._newVotes = newVotes;
	}
	@JsonProperty("new_matches")
	public int getNewMatches() {
		return _newMatches;
	}
	@JsonProperty("new_matches")
	public void setNewMatches(int newMatches) {
		this._newMatches = newMatches;
	}
	
}
