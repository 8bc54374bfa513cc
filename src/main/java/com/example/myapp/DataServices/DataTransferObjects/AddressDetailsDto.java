package com.example.myapp.DataServices.DataTransferObjects;

import java.io.Serializable;

/**
 * An address found for a location: country, city, postcode, coordinates and the Google place id.
 */
public class AddressDetailsDto implements Serializable {
    private String countryCode;
    private String countryName;
    private String city;
    private String postcode;
    private double latitude;
    private double longitude;
    private String googlePlaceId;

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getCountryName() {
        return countryName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getPostcode() {
        return postcode;
    }

    public void setPostcode(String postcode) {
        this.postcode = postcode;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getGooglePlaceId() {
        return googlePlaceId;
    }
}
