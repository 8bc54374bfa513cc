/*
 * Carries several image descriptions read from the "images" JSON array; extra keys in the reply
 * are skipped.
 */
package de.velvetec.flirtwiese.DataServices.DataAdapter.Responses;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import de.velvetec.flirtwiese.DataServices.DataModel.ImageDescription;

@JsonIgnoreProperties(ignoreUnknown=true)
public class ImagesResponse extends ResponseBase {
	/**
	 * Left null, not an empty array, when "images" is absent.
	 */
	private ImageDescription[] imagesDescriptions;
	
	@JsonProperty("images")
	public ImageDescription[] getImagesDescriptions() {
		return imagesDescriptions;
	}
	
	@JsonProperty("images")
	public void setImagesDescriptions(ImageDescription[] imagesDescriptions) {
		this.imagesDescriptions = imagesDescriptions;
	}
}
