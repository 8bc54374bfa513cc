/*
 * Carries the user object embedded in a chat message response. Jackson builds it with the
 * no-argument constructor and fills the four fields through the annotated setters, skipping
 * unknown keys, and any key missing from the JSON leaves its field null. Nothing is checked or
 * derived.
 */
package com.example.myapp.DataServices.DataModel.Chat;

import com.example.myapp.DataServices.DataModel.userProfile.UserProfileImage;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 *  In case a message contains an embedded user object, this class represents the sub value for further handling
 */
@JsonIgnoreProperties (ignoreUnknown = true)
public class UserProfileObjectForMessageResponse {



	private String			displayname;
	private String			username;
	private String			slug;

	// Nested "image" object, mapped into UserProfileImage with that class's own URL repair.
	private UserProfileImage	image;

	// Default Constructor
	@JsonCreator
	public UserProfileObjectForMessageResponse() {}

	@JsonProperty("displayname")
	public String getDisplayname() { return displayname; }
	@JsonProperty("image")
	public UserProfileImage getImage() { return image; }
	@JsonProperty("slug")
	public String getSlug						() { return slug; }
	@JsonProperty("username")
	public String 			getUsername					() { return this.username; }



	@JsonProperty("displayname")
	public void setDisplayname(String s) { this.displayname = s; }

	@JsonProperty("image")
	public void setImage(UserProfileImage s) { this.image = s; }
	@JsonProperty("slug")
	public void setSlug(String s) { this.slug = s; }
	@JsonProperty("username")
	public void 			setUsername(String s)			{ this.username = s; }



	// Assigns all four values as given, nulls included; Jackson does not use it, because the
	// no-argument constructor carries @JsonCreator.
	public UserProfileObjectForMessageResponse(String displayname, String username, String slug, UserProfileImage image) {

		this.displayname = displayname;
		this.username = username;
		this.slug = slug;

		this.image = image;

	}


}
