/*
 * Builds a fresh HttpHeaders on each call with the API key and the fixed device type android. A
 * null key falls back to the key stored in the AppPreferences singleton, so getDefaultHeader(null)
 * sends the stored one.
 */
package com.example.myapp.DataServices.DataAdapter;

import com.example.myapp.DataServices.AppPreferences;

import org.springframework.http.HttpHeaders;

/**
 * Headers of the REST requests, as the program's FlirtApiClient sends them: the API key and the
 * device type.
 */
public class MyRestClient {

    /**
     * The default headers with the given API key, or with the stored one when it is null.
     */
    public static HttpHeaders getDefaultHeader(String apiKey) {
        HttpHeaders headers = new HttpHeaders();
        headers.add("X-API-KEY", apiKey != null ? apiKey : AppPreferences.getInstance().getApiKey());
        headers.add("device-type", "android");
        return headers;
    }
}
