/*
 * Adds no fields to GenericResponseBase and ignores unknown keys of the reply.
 */
package de.velvetec.flirtwiese.DataServices.DataAdapter.Responses;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown=true)
public class UnregisterDeviceResponse extends GenericResponseBase {
}
