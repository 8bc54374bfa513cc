package de.velvetec.flirtwiese.DataServices.DataAdapter.Responses;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Response when nothing is in the response body
 */
@JsonIgnoreProperties(ignoreUnknown=true)
public class EmptyResponse extends ResponseBase {

}
