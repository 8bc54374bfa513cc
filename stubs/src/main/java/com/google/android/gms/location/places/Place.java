/*
 * Stand-in for the legacy Play services Places API (com.google.android.gms.location.places),
 * which no registry serves: a place, i.e. an optional place id and its coordinates.
 */
package com.google.android.gms.location.places;

import com.google.android.gms.maps.model.LatLng;

public class Place {
    private final String _id;
    private final LatLng _latLng;

    /** The id may be null when the place comes from bare coordinates. */
    public Place(String id, LatLng latLng) {
        _id = id;
        _latLng = latLng;
    }

    public String getId() {
        return _id;
    }

    public LatLng getLatLng() {
        return _latLng;
    }

    /** A Place here never changes, so it is its own frozen copy. */
    public Place freeze() {
        return this;
    }
}
