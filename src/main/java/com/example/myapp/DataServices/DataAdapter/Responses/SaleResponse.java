package com.example.myapp.DataServices.DataAdapter.Responses;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.ResponseBase;

/**
 * A sale reported by the server.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SaleResponse extends ResponseBase {
}
