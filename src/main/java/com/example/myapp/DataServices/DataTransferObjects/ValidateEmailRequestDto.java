/*
 * Serializable pair of the new e-mail address and the earlier one, both fixed at construction and
 * read through getters.
 */
package com.example.myapp.DataServices.DataTransferObjects;

import java.io.Serializable;

/**
 * The e-mail address to validate and the one used before.
 */
public class ValidateEmailRequestDto implements Serializable {
    private String mail;
    private String oldMail;

    public ValidateEmailRequestDto(String mail, String oldMail) {
        this.mail = mail;
        this.oldMail = oldMail;
    }

    public String getMail() {
        return mail;
    }

    public String getOldMail() {
        return oldMail;
    }
}
