/*
 * Collects registration fields one setter at a time after the no-arg constructor, and
 * DataServiceClient.validateRegistration posts it; field visibility ANY lets Jackson write every
 * private field, although only username has a getter.
 */
package com.example.myapp.DataServices.DataTransferObjects;

import com.example.myapp.DataServices.DataModel.NumericIdentifier.GenderIdentifier;
import com.example.myapp.DataServices.DataModel.NumericIdentifier.SearchGenderIdentifier;
import com.fasterxml.jackson.annotation.JsonAutoDetect;

/**
 * Registration data to validate; sent as the request body.
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
public class ValidateRegistrationRequestDto {
    private String mail;
    private String username;
    private GenderIdentifier gender;
    private SearchGenderIdentifier searchGender;
    private String dateOfBirth;
    private String city;
    private String country;
    private String zipCode;
    /**
     * Kept as one string; its format is left to the caller.
     */
    private String regLatLon;
    private String googlePlaceId;

    /**
     * Fields start null; a setter left uncalled leaves its field null in the body, and the setters
     * may be called in any order.
     */
    public ValidateRegistrationRequestDto() {
    }

    public void setMail(String mail) {
        this.mail = mail;
    }

    /**
     * The only getter, so username is the one value other code can read back before the request is
     * sent.
     */
    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setGender(GenderIdentifier gender) {
        this.gender = gender;
    }

    public void setSearchGender(SearchGenderIdentifier searchGender) {
        this.searchGender = searchGender;
    }

    public void setDateOfBirth(String dateOfBirth) {
        this.dateOfBirth = dateOfBirth;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    public void setRegLatLon(String regLatLon) {
        this.regLatLon = regLatLon;
    }

    public void setGooglePlaceId(String googlePlaceId) {
        this.googlePlaceId = googlePlaceId;
    }
}
