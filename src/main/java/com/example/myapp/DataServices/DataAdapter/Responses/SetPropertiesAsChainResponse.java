package com.example.myapp.DataServices.DataAdapter.Responses;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.ResponseBase;

/**
 * Answer to setting the consent properties one after the other.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SetPropertiesAsChainResponse extends ResponseBase {
}
