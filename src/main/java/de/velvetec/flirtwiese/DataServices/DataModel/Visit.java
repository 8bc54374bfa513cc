/*
 * Maps one visit record: "visit_id", the visitor's profile under "visitor_profile", the
 * "last_visited_at" date and a "created_at" date. Only the setters name JSON keys.
 */
package de.velvetec.flirtwiese.DataServices.DataModel;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Date;

@JsonIgnoreProperties(ignoreUnknown=true)
public class Visit extends FwEntityBase {

	/**
	 * Stays 0 when "visit_id" is missing.
	 */
	private int visitId;
	private UserProfile visitor;
	private Date lastVisitAt;
	private Date createdAt;
	
	
	
	public int getVisitId() {
		return visitId;
	}

	@JsonProperty("visit_id")
	public void setVisitId(int visitId) {
		this.visitId = visitId;
	}

	public UserProfile getVisitor() {
		return visitor;
	}

	@JsonProperty("visitor_profile")
	public void setVisitor(UserProfile visitor) {
		this.visitor = visitor;
	}

	public Date getLastVisitAt() {
		return lastVisitAt;
	}

	/**
	 * Uses Jackson's default Date parsing; no CustomDateParser is attached here.
	 */
	@JsonProperty("last_visited_at")
	public void setLastVisitAt(Date lastVisitAt) {
		this.lastVisitAt = lastVisitAt;
	}

	public Date getCreatedAt() {
		return createdAt;
	}

	@JsonProperty("created_at")
	public void setCreatedAt(Date createdAt) {
		this.createdAt = createdAt;
	}

	
}
