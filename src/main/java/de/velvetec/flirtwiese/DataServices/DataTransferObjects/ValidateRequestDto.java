package de.velvetec.flirtwiese.DataServices.DataTransferObjects;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * Container object for request to check given data for uniqueness or validity
 */
public class ValidateRequestDto implements Serializable {

    private String _password;

    /**
     * Selects which check is run on this request. Only the fields relevant to that check are
     * expected to be filled.
     */
    public enum ValidationIdentifier
    {
        Unspecified,
        MailAndPasswordValidation,
        BirthdayValidation,
        UsernameValidation;
    }

    /**
     * Starts as null, not Unspecified, so getValidationIdentifier() returns null until a value is
     * set.
     */
    private ValidationIdentifier _identifier;
    private String _username;
    private String _mail;
    /**
     * Kept as a plain string, unlike UserProfileRequestDto, which holds a Date and formats it. No
     * parsing or formatting happens here, so callers must supply "dob" in the form the server
     * expects.
     */
    private String _birthday;

    /**
     * Initializes a new instance of the ValidateRequestDto class
     */
    public ValidateRequestDto() {
    }

    @JsonProperty("mail")
    public String getMail() {
        return _mail;
    }

    @JsonProperty("mail")
    public void setMail(String mail) {
        this._mail = mail;
    }

    /**
     * Sent as given under "password" with no transformation in this class.
     */
    @JsonProperty("password")
    public String getPassword() {
        return _password;
    }

    @JsonProperty("password")
    public void setPassword(String password) {
        this._password = password;
    }

    @JsonProperty("username")
    public String getUsername() {
        return _username;
    }

    @JsonProperty("username")
    public void setUsername(String username) {
        this._username = username;
    }

    @JsonProperty("dob")
    public String getBirthday() {
        return _birthday;
    }

    @JsonProperty("dob")
    public void setBirthday(String birthday) {
        this._birthday = birthday;
    }

    /**
     * Identifies the data type that is expected to check<br/>
     * Note: this method is ignored by json framework, as this is not the property to transmit
     * @param identifier data type that is expected to check
     */
    @JsonIgnore
    public void setValidationIdentifier(ValidationIdentifier identifier)
    {
        this._identifier = identifier;
    }

    /**
     * Gets the data type that is expected to check<br/>
     * Note: this method is ignored by json framework, as this is not the property to transmit
     * @return data type that is expected to check
     */
    @JsonIgnore
    public ValidationIdentifier getValidationIdentifier()
    {
        return this._identifier;
    }
}
