/*
 * Request body that Jackson fills from private fields tagged with JSON keys. The class has only
 * setters, so callers set each value and then hand the object to the serializer. The birthday is
 * written through SettingsBirthdayDateSerializer, and the gender is written through getGender
 * instead of its field.
 */
package de.velvetec.flirtwiese.DataServices.DataTransferObjects;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import de.velvetec.flirtwiese.DataServices.DataAdapter.CustomJsonParser.SettingsBirthdayDateSerializer;
import de.velvetec.flirtwiese.DataServices.DataModel.NumericIdentifier.GenderIdentifier;

import java.util.Date;

/**
 * Body of the basic setup that completes a Facebook registration. Keys match
 * RegistrationRequestDto; the gender is sent as its ordinal.
 */
public class BasicSetupRequestDto {

    @JsonProperty("username")
    private String _username;
    @JsonProperty("dob")
    @JsonSerialize(using = SettingsBirthdayDateSerializer.class)
    private Date _birthday;
    private GenderIdentifier _gender;
    @JsonProperty("city")
    private String _city;
    @JsonProperty("zip_code")
    private String _zip;
    @JsonProperty("country")
    private String _country;
    @JsonProperty("google_place_id")
    private String _googlePlaceId;
    /**
     * This is a primitive, so it is sent as false unless setTermsAccepted(true) was called.
     */
    @JsonProperty("terms_accepted")
    private boolean _termsAccepted;

    public void setUsername(String username) {
        this._username = username;
    }

    public void setBirthday(Date birthday) {
        this._birthday = birthday;
    }

    /**
     * Throws if no gender was set.
     */
    @JsonProperty("gender")
    public int getGender() {
        // For example, the first constant declared in GeneralIdentifier's enum is sent as 0.
        return _gender.ordinal();
    }

    public void setGender(GenderIdentifier gender) {
        this._gender = gender;
    }

    public void setCity(String city) {
        this._city = city;
    }

    public void setZip(String zip) {
        this._zip = zip;
    }

    public void setCountry(String country) {
        this._country = country;
    }

    public void setGooglePlaceId(String googlePlaceId) {
        this._googlePlaceId = googlePlaceId;
    }

    public void setTermsAccepted(boolean termsAccepted) {
        this._termsAccepted = termsAccepted;
    }
}
