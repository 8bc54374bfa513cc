/*
 * Jackson target for the authentication answer: it fills apiKey and slug through the setters and
 * skips unknown keys instead of failing. A key missing from the JSON leaves its field null, so
 * callers check both before use.
 */
package com.example.myapp.DataServices.DataAdapter.Responses;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.ResponseBase;

/**
 * Answer to an authentication: the profile's API key and slug.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AuthenticationResponse extends ResponseBase {
    private String apiKey;
    private String slug;

    public String getApiKey() {
        return apiKey;
    }

    public void setApiKey(String apiKey) {
        this.apiKey = apiKey;
    }

    public String getSlug() {
        return slug;
    }

    public void setSlug(String slug) {
        this.slug = slug;
    }
}
