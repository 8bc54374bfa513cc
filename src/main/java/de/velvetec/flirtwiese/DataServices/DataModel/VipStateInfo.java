/*
 * Maps a VIP subscription record: its id, length in months, start and expiry dates, an expired
 * flag and the owning profile. Only the setters carry JSON keys. Java serialization also writes
 * the nested UserProfile, which therefore must itself be Serializable.
 */
package de.velvetec.flirtwiese.DataServices.DataModel;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.Date;

@JsonIgnoreProperties(ignoreUnknown=true)
public class VipStateInfo implements Serializable {

	private UserProfile profile;
	private int subscriptionId;
	private int months;
	private Date createdAt;
	private Date expireAt;
	private boolean isExpired;
	
	public int getSubscriptionId() {
		return subscriptionId;
	}
	
	@JsonProperty("vip_subscription_id")
	public void setSubscriptionId(int subscriptionId) {
		this.subscriptionId = subscriptionId;
	}
	
	public int getMonths() {
		return months;
	}
	
	/**
	 * The JSON key is singular "month".
	 */
	@JsonProperty("month")
	public void setMonths(int months) {
		this.months = months;
	}
	
	public Date getCreatedAt() {
		return createdAt;
	}
	
	@JsonProperty("created_at")
	public void setCreatedAt(Date createdAt) {
		this.createdAt = createdAt;
	}
	
	public Date getExpireAt() {
		return expireAt;
	}
	
	/**
	 * Dates here use Jackson's default Date parsing rather than CustomDateParser.
	 */
	@JsonProperty("expire_at")
	public void setExpireAt(Date expireAt) {
		this.expireAt = expireAt;
	}
	
	public boolean isExpired() {
		return isExpired;
	}

	/**
	 * The flag is taken as sent and is not derived from expireAt.
	 */
	@JsonProperty("expired")
	public void setIsExpired(boolean isExpired) {
		this.isExpired = isExpired;
	}

	public UserProfile getProfile() {
		return profile;
	}
	
	@JsonProperty("profile")
	public void setProfile(UserProfile profile) {
		this.profile = profile;
	}
	
	
	
}
