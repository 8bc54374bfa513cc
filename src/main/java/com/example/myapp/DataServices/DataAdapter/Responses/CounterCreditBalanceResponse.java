package com.example.myapp.DataServices.DataAdapter.Responses;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.ResponseBase;

/**
 * Credit balance counter of the own profile.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CounterCreditBalanceResponse extends ResponseBase {
}
