/*
 * Stand-in for the legacy Play services Places API (com.google.android.gms.location.places),
 * which no registry serves: a place with how likely (0..1) the device is there.
 */
package com.google.android.gms.location.places;

public class PlaceLikelihood {
    private final Place _place;
    private final float _likelihood;

    public PlaceLikelihood(Place place, float likelihood) {
        _place = place;
        _likelihood = likelihood;
    }

    public Place getPlace() {
        return _place;
    }

    public float getLikelihood() {
        return _likelihood;
    }
}
