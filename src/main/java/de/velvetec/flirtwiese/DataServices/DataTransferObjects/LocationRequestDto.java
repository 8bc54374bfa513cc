/*
 * Copies a latitude and longitude out of an Android Location once and gives them to Jackson under
 * short keys.
 */
package de.velvetec.flirtwiese.DataServices.DataTransferObjects;

import android.location.Location;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Current position of the user, taken from an Android location fix.
 */
public class LocationRequestDto {

    @JsonProperty("lat")
    private double _latitude;
    @JsonProperty("lon")
    private double _longitude;

    /**
     * The values are copied at construction, so later changes to the Location are not sent.
     */
    public LocationRequestDto(Location location) {
        this._latitude = location.getLatitude();
        this._longitude = location.getLongitude();
    }
}
