/*
 * Receives badge counters from the server and turns them into a Counter model. Jackson fills the
 * eight int fields through annotated setters from snake_case keys such as "new_messages" and
 * "new_relation_requests". getCounter then copies every one of them onto a fresh Counter. The
 * class extends FwEntityBase rather than ResponseBase.
 */
package de.velvetec.flirtwiese.DataServices.DataAdapter.Responses;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import de.velvetec.flirtwiese.DataServices.DataModel.Counter;
import de.velvetec.flirtwiese.DataServices.DataModel.FwEntityBase;

/**
 * Response holding the badge counters
 */
@JsonIgnoreProperties(ignoreUnknown=true)
public class CounterResponse extends FwEntityBase {
	/**
	 * Any key missing from the JSON leaves its field at 0, so an absent counter reads as zero.
	 */
	private int _newVotes;
	private int _newMatches;
	private int _credits;
	private int _newMessages;
	private int _relationRequests;
	private int _passiveVotes;
	private int _activeVotes;
	private int _matches;
	
	
	/**
	 * Number of new Messages
	 */
	public int getNewMessages() {
		return _newMessages;
	}
	@JsonProperty("new_messages")
	public void setNewMessages(int newMessages) {
		_newMessages = newMessages;
	}
	
	/**
	 * Number of relation requests
	 */
	public int getRelationRequests() {
		return _relationRequests;
	}
	@JsonProperty("new_relation_requests")
	public void setRelationRequests(int relationRequests) {
		_relationRequests = relationRequests;
	}
	
	/**
	 * Number of credits
	 */
	public int getCredits() {
		return _credits;
	}
	@JsonProperty("credits")
	public void setCredits(int credits) {
		_credits = credits;
	}
	
	/**
	 * Passive votes (received)
	 */
	@JsonProperty("passive_votes")
	public int get_passiveVotes() {
		return _passiveVotes;
	}
	@JsonProperty("passive_votes")
	public void set_passiveVotes(int _passiveVotes) {
		this._passiveVotes = _passiveVotes;
	}
	
	/**
	 * Number of matches
	 */
	@JsonProperty("matches")
	public int getMatches() {
		return _matches;
	}
	@JsonProperty("matches")
	public void setMatches(int matches) {
		_matches = matches;
	}
	
	/**
	 * Active votes (yourself)
	 */
	@JsonProperty("active_votes")
	public int getActiveVotes() {
		return _activeVotes;
	}
	@JsonProperty("active_votes")
	public void setActiveVotes(int activeVotes) {
		_activeVotes = activeVotes;
	}
	
	/**
	 * Builds a Counter from the received values
	 */
	public Counter getCounter()
	{
		// A new Counter is built on each call, so later changes to it do not write back into this
		// response.
		Counter c = new Counter();
		c.setCredits(_credits);
		c.setNewMessages(_newMessages);
		c.setNewRelationsRequests(_relationRequests);
		
		// Each of the eight fields is copied exactly once. Relation requests go to
		// setNewRelationsRequests, whose name differs from this class's getter.
		c.setActiveVotes(_activeVotes);
		c.setPassiveVotes(_passiveVotes);
		c.setMatches(_matches);
		c.setNewMatches(_newMatches);
		c.setNewVotes(_newVotes);
		
		return c;
	}
	
	/**
	 * New votes counter
	 */
	@JsonProperty("new_votes")
	public int getNewVotes() {
		return _newVotes;
	}
	
	@JsonProperty("new_votes")
	public void setNewVotes(int newVotes) {
		_newVotes = newVotes;
	}
	
	@JsonProperty("new_matches")
	public int getNewMatches() {
		return _newMatches;
	}
	
	@JsonProperty("new_matches")
	public void setNewMatches(int newMatches) {
		_newMatches = newMatches;
	}
}
