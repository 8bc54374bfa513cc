/*
 * Maps one not-yet-viewed stream entry: the sending "profile", the receiving "to_profile", a
 * "stream_type" converted to StreamIdentifier, an id, a "created_at" date and the "viewed" flag.
 * Each getter and setter pair shares one key.
 */
package de.velvetec.flirtwiese.DataServices.DataModel;

import com.fasterxml.jackson.annotation.JsonProperty;

import de.velvetec.flirtwiese.DataServices.DataModel.NumericIdentifier.StreamIdentifier;

import java.util.Date;

public class NotViewed {

	
	private UserProfile fromUserProfile;
	private UserProfile toUserProfile;
	private StreamIdentifier streamType;
	private int id;
	private Date createdAt;
	private boolean viewed;
	
	
	@JsonProperty("viewed")	
	public boolean isViewed() {
		return viewed;
	}
	
	@JsonProperty("viewed")	
	public void setViewed(boolean viewed) {
		this.viewed = viewed;
	}
	
	@JsonProperty("stream_type")
	public StreamIdentifier getStreamType() {
		return streamType;
	}
	
	@JsonProperty("stream_type")
	public void setStreamType(StreamIdentifier streamType) {
		this.streamType = streamType;
	}
	
	/**
	 * Parsed with Jackson's default Date handling, not the CustomDateParser used by FwEntityBase.
	 */
	@JsonProperty("created_at")
	public Date getCreatedAt() {
		return createdAt;
	}
	
	@JsonProperty("created_at")
	public void setCreatedAt(Date createdAt) {
		this.createdAt = createdAt;
	}
	
	@JsonProperty("to_profile")
	public UserProfile getToUserProfile() {
		return toUserProfile;
	}
	
	@JsonProperty("to_profile")
	public void setToUserProfile(UserProfile toUserProfile) {
		this.toUserProfile = toUserProfile;
	}
	
	@JsonProperty("profile")
	public UserProfile getFromUserProfile() {
		return fromUserProfile;
	}
	
	@JsonProperty("profile")
	public void setFromUserProfile(UserProfile fromUserProfile) {
		this.fromUserProfile = fromUserProfile;
	}
	
	@JsonProperty("id")
	public int getId() {
		return id;
	}
	
	@JsonProperty("id")
	public void setId(int id) {
		this.id = id;
	}
	
	
	
}
