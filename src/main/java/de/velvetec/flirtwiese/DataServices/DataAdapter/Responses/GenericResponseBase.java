/*
 * Reads the common fields of a server reply from JSON through the annotated setters and skips keys
 * it does not know.
 */
package de.velvetec.flirtwiese.DataServices.DataAdapter.Responses;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Envelope of the generic server replies: a success flag, a result code such as
 * "error_insufficient_credits", a message and the HTTP status code. The result code starts empty,
 * not null, so a new instance can be checked without a null test.
 */
@JsonIgnoreProperties(ignoreUnknown=true)
public class GenericResponseBase extends ResponseBase {

	/**
	 * success is false and httpCode is 0 when their keys are missing, so a reply without them
	 * reads as failed.
	 */
	private boolean success;
	private String resultCode = "";
	private String message;
	private int httpCode;

	public boolean isSuccess() {
		return success;
	}

	@JsonProperty("success")
	public void setSuccess(boolean success) {
		this.success = success;
	}

	public String getResultCode() {
		return resultCode;
	}

	@JsonProperty("code")
	public void setResultCode(String resultCode) {
		// A JSON null for "code" still replaces the empty start value with null.
		this.resultCode = resultCode;
	}

	public String getMessage() {
		return message;
	}

	@JsonProperty("message")
	public void setMessage(String message) {
		this.message = message;
	}

	public int getHttpCode() {
		return httpCode;
	}

	@JsonProperty("http_code")
	public void setHttpCode(int httpCode) {
		this.httpCode = httpCode;
	}

	@Override
	public String toString() {
		// For example GenericResponseBase{success=false, code=error_insufficient_credits,
		// message=null, httpCode=0}; a subclass prints its own simple name.
		return getClass().getSimpleName() + "{success=" + success + ", code=" + resultCode + ", message=" + message + ", httpCode=" + httpCode + "}";
	}
}
