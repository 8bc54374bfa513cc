/*
 * Maps one relation entry: its "relation_id", the related profile under "to_profile", and the
 * "created_at" date inherited from FwEntityBase and parsed there by CustomDateParser.
 */
package de.velvetec.flirtwiese.DataServices.DataModel;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown=true)
public class Relation extends FwEntityBase {

	private int relationId; // (int): ID der Relation.
	private UserProfile profile; // (Profile): Daten des Profils zu dem diese Relation besteht.
	
	
	@JsonProperty("relation_id")
	public int getRelationId() {
		return relationId;
	}
	@JsonProperty("relation_id")
	public void setRelationId(int relationId) {
		this.relationId = relationId;
	}
	
	/**
	 * The Java name is profile, but the JSON key is "to_profile".
	 */
	@JsonProperty("to_profile")
	public UserProfile getProfile() {
		return profile;
	}
	@JsonProperty("to_profile")
	public void setProfile(UserProfile profile) {
		this.profile = profile;
	}

	
	
}
