package com.example.myapp.DataServices.DataAdapter.Responses;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.ResponseBase;

/**
 * One login of another platform linked to the profile.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ProfileLoginListResponse extends ResponseBase {
}
