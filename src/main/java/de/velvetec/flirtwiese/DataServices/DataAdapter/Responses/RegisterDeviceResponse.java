/*
 * Adds no fields, so Jackson discards every key of the reply body.
 */
package de.velvetec.flirtwiese.DataServices.DataAdapter.Responses;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown=true)
public class RegisterDeviceResponse extends ResponseBase {
}
