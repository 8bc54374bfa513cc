/*
 * Body of DataServiceClient.registerProfileEmail, holding the e-mail address and the password
 * exactly as the caller passed them.
 */
package com.example.myapp.DataServices.DataTransferObjects;

/**
 * E-mail and password to register a profile with.
 */
public class RegisterProfileEmailRequestDto {
    private String email;
    private String password;

    public RegisterProfileEmailRequestDto(String email, String password) {
        this.email = email;
        this.password = password;
    }

    public String getEmail() {
        return email;
    }

    public String getPassword() {
        return password;
    }
}
