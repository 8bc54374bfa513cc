/*
 * Holds one gift read from JSON through the annotated setters; unknown keys are skipped.
 */
package de.velvetec.flirtwiese.DataServices.DataModel;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A gift from the server configuration. The id is a string and doubles as the key of the gift's
 * price in the price configuration.
 */
@JsonIgnoreProperties(ignoreUnknown=true)
public class Gift {

	/**
	 * Kept as a String, so an id such as "7" stays text and is matched by that exact string; "07"
	 * would be a different key.
	 */
	private String id;
	private String name;
	/**
	 * All four fields are null when their keys are missing, so the image URL and the message term
	 * must be checked before use.
	 */
	private String imageUrl;
	private String messageTerm;

	public String getId() {
		return id;
	}

	@JsonProperty("id")
	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	@JsonProperty("name")
	public void setName(String name) {
		this.name = name;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	@JsonProperty("image_url")
	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	/**
	 * The gift's name as it is put into the chat message text.
	 */
	public String getMessageTerm() {
		return messageTerm;
	}

	@JsonProperty("message_term")
	public void setMessageTerm(String messageTerm) {
		this.messageTerm = messageTerm;
	}
}
