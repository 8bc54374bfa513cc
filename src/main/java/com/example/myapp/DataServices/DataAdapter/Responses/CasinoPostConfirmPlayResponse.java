/*
 * status is written through setStatus, the same setter Jackson would use for a JSON key named
 * status; other unknown keys are skipped.
 */
package com.example.myapp.DataServices.DataAdapter.Responses;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.ResponseBase;

/**
 * Answer to confirming a casino game; the request stores the HTTP status in it.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CasinoPostConfirmPlayResponse extends ResponseBase {
    private int status;

    public void setStatus(int status) {
        this.status = status;
    }
}
