/*
 * Password change body carrying the new password and its repetition under first and second. The
 * constructor sets both; comparing them is left to the code that receives this object.
 */
package de.velvetec.flirtwiese.DataServices.DataTransferObjects;

import com.fasterxml.jackson.annotation.JsonProperty;

public class UserPasswordChangeRequestDto {

    // - first (String): Das neue Passwort
    private String _passwordFirst;
    // - second (String): Wiederholung des neuen Passworts
    private String _passwordSecond;

    /**
     * The first argument goes to first and the confirmation to second, so swapping them changes
     * which key gets which value.
     */
    public UserPasswordChangeRequestDto(String password, String passwordConfirmation) {
        this._passwordFirst = password;
        this._passwordSecond = passwordConfirmation;
    }

    @JsonProperty("first")
    public String getPasswordFirst() {
        return _passwordFirst;
    }

    @JsonProperty("first")
    public void setPasswordFirst(String _PasswordFirst) {
        this._passwordFirst = _PasswordFirst;
    }

    @JsonProperty("second")
    public String getPasswordSecond() {
        return _passwordSecond;
    }

    @JsonProperty("second")
    public void setPasswordSecond(String _PasswordSecond) {
        this._passwordSecond = _PasswordSecond;
    }
}
