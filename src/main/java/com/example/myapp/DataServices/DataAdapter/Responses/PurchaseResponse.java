package com.example.myapp.DataServices.DataAdapter.Responses;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.ResponseBase;

/**
 * A purchase reported by the server.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PurchaseResponse extends ResponseBase {
}
