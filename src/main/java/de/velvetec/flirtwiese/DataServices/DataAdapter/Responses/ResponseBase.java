/*
 * Empty common supertype that adds Serializable and tolerates unknown JSON keys.
 */
package de.velvetec.flirtwiese.DataServices.DataAdapter.Responses;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown=true)
public class ResponseBase implements Serializable {
}
