package com.example.myapp.DataServices.DataAdapter.Responses;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.ResponseBase;

/**
 * Counter of new favorites.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CounterFavoriteNewResponse extends ResponseBase {
}
