/*
 * Holds the URLs of one media item's renditions, mapped from the same JSON keys used by
 * ImageDescription ("full", "large", "medium", "small" and their "_square" forms). Unlike
 * ImageDescription, it has no id, date, blurred variants or cloning. Every getter and setter pair
 * shares one key, unknown keys are ignored and missing ones leave their field null.
 */
package de.velvetec.flirtwiese.DataServices.DataModel;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown=true)
public class MediaEntity {

	/**
	 * Field order differs from the getters but has no effect, since Jackson binds by key name, not
	 * position.
	 */
	private String imageLargeURL;
	private String imageFullURL;
	private String imageMediumURL;
	private String imageThumbnailURL; // small resized

    private String imageSquareLargeURL;
    private String imageSquareMediumURL;
    private String imageSquareThumbnailURL; // square small resized
    
	@JsonProperty("full")
	public String getImageFullURL() {
		return imageFullURL;
	}
	@JsonProperty("full")
	public void setImageFullURL(String imageFullURL) {
		this.imageFullURL = imageFullURL;
	}
	@JsonProperty("large")
	public String getImageLargeURL() {
		return imageLargeURL;
	}
	@JsonProperty("large")
	public void setImageLargeURL(String imageLargeURL) {
		this.imageLargeURL = imageLargeURL;
	}
	@JsonProperty("medium")
	public String getImageMediumURL() {
		return imageMediumURL;
	}
	@JsonProperty("medium")
	public void setImageMediumURL(String imageMediumURL) {
		this.imageMediumURL = imageMediumURL;
	}
	@JsonProperty("large_square")
	public String getImageSquareLargeURL() {
		return imageSquareLargeURL;
	}
	@JsonProperty("large_square")
	public void setImageSquareLargeURL(String imageSquareLargeURL) {
		this.imageSquareLargeURL = imageSquareLargeURL;
	}
	@JsonProperty("medium_square")
	public String getImageSquareMediumURL() {
		return imageSquareMediumURL;
	}
	@JsonProperty("medium_square")
	public void setImageSquareMediumURL(String imageSquareMediumURL) {
		this.imageSquareMediumURL = imageSquareMediumURL;
	}
	@JsonProperty("small_square")
	public String getImageSquareThumbnailURL() {
		return imageSquareThumbnailURL;
	}
	@JsonProperty("small_square")
	public void setImageSquareThumbnailURL(String imageSquareThumbnailURL) {
		this.imageSquareThumbnailURL = imageSquareThumbnailURL;
	}
	/**
	 * "small" maps to imageThumbnailURL and "small_square" to imageSquareThumbnailURL; keep the
	 * two apart when adding sizes.
	 */
	@JsonProperty("small")
	public String getImageThumbnailURL() {
		return imageThumbnailURL;
	}
	@JsonProperty("small")
	public void setImageThumbnailURL(String imageThumbnailURL) {
		this.imageThumbnailURL = imageThumbnailURL;
	}

	

}
