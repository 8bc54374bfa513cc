/*
 * Wraps a single image description read from the "image" JSON object; unknown keys are ignored.
 */
package de.velvetec.flirtwiese.DataServices.DataAdapter.Responses;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import de.velvetec.flirtwiese.DataServices.DataModel.ImageDescription;

@JsonIgnoreProperties(ignoreUnknown=true)
public class ImageResponse extends ResponseBase {
	/**
	 * Null if the reply contains no "image" key.
	 */
	private ImageDescription imageDescription;

	@JsonProperty("image")
	public ImageDescription getImageDescription() {
		return imageDescription;
	}

	@JsonProperty("image")
	public void setImageDescription(ImageDescription imageDescription) {
		this.imageDescription = imageDescription;
	}
}
