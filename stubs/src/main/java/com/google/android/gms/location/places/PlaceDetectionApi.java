/*
 * Stand-in for the legacy Play services Places API (com.google.android.gms.location.places),
 * which no registry serves. There is no place database: the current place is the device's last
 * known location (newest fix of the enabled providers of the system LocationManager), as a Place
 * without id and with likelihood 1. With no known location the buffer is empty.
 */
package com.google.android.gms.location.places;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.PendingResults;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class PlaceDetectionApi {

    /**
     * The filter is ignored here, where the real lookup narrows the places by it; a missing
     * permission or location still answers success at once, with an empty buffer.
     */
    public PendingResult<PlaceLikelihoodBuffer> getCurrentPlace(GoogleApiClient client, PlaceFilter filter) {
        List<PlaceLikelihood> likelihoods = new ArrayList<>();
        Location location = _lastKnownLocation(client.getContext());
        if (location != null) {
            Place place = new Place(null, new LatLng(location.getLatitude(), location.getLongitude()));
            likelihoods.add(new PlaceLikelihood(place, 1f));
        }
        return PendingResults.immediatePendingResult(new PlaceLikelihoodBuffer(likelihoods));
    }

    private static Location _lastKnownLocation(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location newest = null;
        try {
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                    newest = location;
                }
            }
        } catch (SecurityException ex) {
            // no location permission: nothing is known
        }
        return newest;
    }
}
