/*
 * Password reset body carrying the new password twice, sent under first and second. Both come in
 * through the constructor; this class does not compare them.
 */
package de.velvetec.flirtwiese.DataServices.DataTransferObjects;

import com.fasterxml.jackson.annotation.JsonProperty;

public class ResetPasswordRequestDto {

    private String _passwordFirst;
    private String _passwordSecond;

    /**
     * The first argument goes to first and the second to second, so the order matters.
     */
    public ResetPasswordRequestDto(String passwordFirst, String passwordSecond){
        this._passwordFirst = passwordFirst;
        this._passwordSecond = passwordSecond;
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
