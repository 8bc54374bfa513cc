/*
 * Reports whether saving the user's location worked. It overrides the base success accessors so
 * the flag is read from the "result" key into its own field.
 */
package de.velvetec.flirtwiese.DataServices.DataAdapter.Responses;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Response to setting the current location of a user.
 */
@JsonIgnoreProperties(ignoreUnknown=true)
public class LocationResponse extends GenericResponseBase {
	
	private boolean _success;
	
	@Override
	public boolean isSuccess() {
		return _success;
	}

	@Override
	@JsonProperty("result")
	public void setSuccess(boolean _success) {
		this._success = _success;
	}

}
