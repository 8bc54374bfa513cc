/*
 * Pairs a success flag with a Places library FetchPlaceResponse. Both are set only in the
 * constructor, and the class has no setters, so a caller reads back exactly the pair it was given,
 * including a null response.
 */
package com.example.myapp.DataServices.DataAdapter.Responses;

import com.google.android.libraries.places.api.net.FetchPlaceResponse;

import java.io.Serializable;

public class GooglePlaceDetailsResponse implements Serializable {

    public GooglePlaceDetailsResponse(boolean success, FetchPlaceResponse fetchPlaceResponse) {
        this.success = success;
        this.fetchPlaceResponse = fetchPlaceResponse;
    }

    private boolean success;
    private FetchPlaceResponse fetchPlaceResponse;

    public FetchPlaceResponse getFetchPlaceResponse() {
        return fetchPlaceResponse;
    }

    public boolean isSuccess() {
        return success;
    }
}
