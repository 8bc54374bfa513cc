package com.example.myapp.DataServices.DataAdapter.Responses;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.ResponseBase;

/**
 * Answer to preparing a media upload.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PrepareMediaUploadResponse extends ResponseBase {
}
