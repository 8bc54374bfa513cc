/*
 * Describes one image by its numeric id and nine URL fields for its renditions. Each URL is bound
 * to a JSON key such as "full", "small", "large_square" or "small_square_blurred", and the
 * "created_at" date is inherited from FwEntityBase. Each getter and setter pair shares one key, so
 * the object is read and written under the same names. Unknown keys are ignored, and absent ones
 * leave the field null or 0.
 */
package de.velvetec.flirtwiese.DataServices.DataModel;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown=true)
public class ImageDescription extends FwEntityBase implements Cloneable{

    /**
     * Stays 0 when "image_id" is missing from the JSON.
     */
    private int imageId;
    
    
    private String imageFullUrl;
    private String imageLargeURL;; // full size but resized
    private String imageMediumURL; // medium resized
    private String imageThumbnailURL; // small resized

    /**
     * Square renditions come under keys ending in "_square".
     */
    private String imageSquareLargeURL;
    private String imageSquareMediumURL;
    private String imageSquareThumbnailURL; // small squared thumbnail
    
    private String imageSquareBlurredMediumURL; // medium squared, blurred
    private String imageSquareBlurredThumbnailURL; // small squared thumbnail, blurred

    
	/**
	 * Object.clone makes a shallow field-by-field copy, which the Cloneable marker permits. The
	 * copy shares the same String instances and the same inherited Date object, so changing that
	 * Date through one copy shows in the other.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
	
	@JsonProperty("image_id")
	public int getImageId() {
		return imageId;
	}
	
	@JsonProperty("image_id")
	public void setImageId(int imageId) {
		this.imageId = imageId;
	}

	@JsonProperty("full")
	public String getImageFullUrl() {
		return imageFullUrl;
	}
	
	@JsonProperty("full")
	public void setImageFullUrl(String imageFullUrl) {
		this.imageFullUrl = imageFullUrl;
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

	/**
	 * "small_square" fills the square thumbnail field, while plain "small" fills imageThumbnailURL
	 * further down.
	 */
	@JsonProperty("small_square")
	public String getImageSquareThumbnailURL() {
		return imageSquareThumbnailURL;
	}


	@JsonProperty("small_square")
	public void setImageSquareThumbnailURL(String imageSquareThumbnailURL) {
		this.imageSquareThumbnailURL = imageSquareThumbnailURL;
	}

	@JsonProperty("small")
	public String getImageThumbnailURL() {
		return imageThumbnailURL;
	}

	@JsonProperty("small")
	public void setImageThumbnailURL(String imageThumbnailURL) {
		this.imageThumbnailURL = imageThumbnailURL;
	}
	
	/**
	 * Blurred variants exist only in the square medium and small sizes; there is no blurred large
	 * or full URL.
	 */
	@JsonProperty("medium_square_blurred")
	public String getImageSquareBlurredMediumURL() {
		return imageSquareBlurredMediumURL;
	}

	@JsonProperty("medium_square_blurred")
	public void setImageSquareBlurredMediumURL(String imageSquareBlurredMediumURL) {
		this.imageSquareBlurredMediumURL = imageSquareBlurredMediumURL;
	}

	@JsonProperty("small_square_blurred")
	public String getImageSquareBlurredThumbnailURL() {
		return imageSquareBlurredThumbnailURL;
	}

	@JsonProperty("small_square_blurred")
	public void setImageSquareBlurredThumbnailURL(
			String imageSquareBlurredThumbnailURL) {
		this.imageSquareBlurredThumbnailURL = imageSquareBlurredThumbnailURL;
	}



}
