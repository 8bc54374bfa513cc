/*
 * Registration request body covering account data, optional location and optional Facebook link.
 * The constructor fills the five core fields: email, password, username, birth date and gender.
 * Location and Facebook fields stay null until their setters run. Each pair of accessors maps one
 * field to a JSON key, and gender and birth date are converted on the way out.
 */
package de.velvetec.flirtwiese.DataServices.DataTransferObjects;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import de.velvetec.flirtwiese.DataServices.DataAdapter.CustomJsonParser.SettingsBirthdayDateSerializer;
import de.velvetec.flirtwiese.DataServices.DataModel.NumericIdentifier.GenderIdentifier;

import java.util.Date;

public class RegistrationRequestDto {

    /**
     * Location and Facebook fields are not constructor arguments, so they are only sent with
     * values once a caller sets them.
     */
    private String _country;
    private String _facebookAccessToken;
    private String _facebookId;
    private Date _dateOfBirthday;
    private GenderIdentifier _gender;
    private String _googlePlaceId;
    private String _hometown;
    private String _password;
    private String _zipCode;
    private String _username;
    private String _emailAddress;

    /**
     * The parameter order is email, password, username, birth date, gender; the username comes
     * third even though it is assigned first.
     */
    public RegistrationRequestDto(String emailAddress, String password, String username, Date dateOfBirthday, GenderIdentifier genderIdentifier) {
        this._username = username;
        this._emailAddress = emailAddress;
        this._password = password;
        this._gender = genderIdentifier;
        this._dateOfBirthday = dateOfBirthday;
    }

    @JsonProperty("username")
    public String getUsername() {
        return _username;
    }

    @JsonProperty("username")
    public void setUsername(String UserName) {
        this._username = UserName;
    }

    @JsonProperty("email")
    public String getEmailAddress() {
        return _emailAddress;
    }

    @JsonProperty("email")
    public void setEmailAddress(String _EmailAddress) {
        this._emailAddress = _EmailAddress;
    }

    /**
     * The password is written under the key plainPassword, so a change to this key name changes
     * what the request sends.
     */
    @JsonProperty("plainPassword")
    public String getPassword() {
        return _password;
    }

    @JsonProperty("plainPassword")
    public void setPassword(String Password) {
        this._password = Password;
    }

    /**
     * Takes the enum, while the getter below writes a number under the same key.
     */
    @JsonProperty("gender")
    public void setGender(GenderIdentifier genderIdentifier) {
        this._gender = genderIdentifier;
    }

    /**
     * Writes the gender as its enum ordinal, so the position of constants in GenderIdentifier
     * decides the number sent. The gender must be non-null at serialization time, or ordinal()
     * throws NullPointerException.
     */
    @JsonProperty("gender")
    public int getGender() {
        return this._gender.ordinal();
    }

    /**
     * Both accessors name SettingsBirthdayDateSerializer, so the date format under dob is set by
     * that class and not by Jackson's default Date handling.
     */
    @JsonProperty("dob")
    @JsonSerialize(using = SettingsBirthdayDateSerializer.class)
    public void setDateOfBirthday(Date dateOfBirthday) {
        this._dateOfBirthday = dateOfBirthday;
    }

    @JsonProperty("dob")
    @JsonSerialize(using = SettingsBirthdayDateSerializer.class)
    public Date getDateOfBirthday() {
        return _dateOfBirthday;
    }

    @JsonProperty("google_place_id")
    public void setGooglePlaceId(String googlePlaceId) {
        this._googlePlaceId = googlePlaceId;
    }

    @JsonProperty("google_place_id")
    public String getGooglePlaceId() {
        return _googlePlaceId;
    }

    @JsonProperty("zip_code")
    public void setZipCode(String zipCode) {
        this._zipCode = zipCode;
    }

    @JsonProperty("zip_code")
    public String getZipCode() {
        return _zipCode;
    }

    /**
     * The hometown is sent under the key city.
     */
    @JsonProperty("city")
    public void setHometown(String hometown) {
        this._hometown = hometown;
    }

    @JsonProperty("city")
    public String getHometown() {
        return _hometown;
    }

    @JsonProperty("country")
    public void setCountry(String country) {
        this._country = country;
    }

    @JsonProperty("country")
    public String getCountry() {
        return _country;
    }

    /**
     * The Facebook token and id are optional here; both stay null unless set, for registrations
     * without a Facebook link.
     */
    @JsonProperty("facebook_access_token")
    public String getFacebookAccessToken() {
        return _facebookAccessToken;
    }

    @JsonProperty("facebook_access_token")
    public void setFacebookAccessToken(String facebookAccessToken) {
        this._facebookAccessToken = facebookAccessToken;
    }

    @JsonProperty("facebook_id")
    public String getFacebookId() {
        return _facebookId;
    }

    @JsonProperty("facebook_id")
    public void setFacebookId(String _FacebookId) {
        this._facebookId = _FacebookId;
    }

}
