package com.example.myapp.DataServices.DataAdapter.Responses;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.ResponseBase;

/**
 * Exchange rate between two currencies.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CurrencyExchangeRateResponse extends ResponseBase {
}
