package com.example.myapp.DataServices.DataAdapter.Responses;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.ResponseBase;

/**
 * Answer to creating the daily credit.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CreateDailyCreditResponse extends ResponseBase {
}
