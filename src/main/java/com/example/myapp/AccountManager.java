/*
 * A shared, in-memory store of account data read through getters. The maps are keyed by the exact
 * e-mail string, so lookups are case-sensitive. Nothing in this class writes the fields or maps,
 * so the getters return null and hasStoredAccount returns false.
 */
package com.example.myapp;

import java.util.HashMap;
import java.util.Map;

/**
 * The accounts stored on this device: the saved e-mail and password, a secondary e-mail, the api
 * key of the anonymous account and the api keys and passwords known per e-mail address.
 */
public class AccountManager {

    private static AccountManager instance;

    private String savedEmail;
    private String savedPassword;
    private String secondaryEmail;
    private String anonApiKey;
    private final Map<String, String> passwords = new HashMap<>();
    private final Map<String, String> apiKeys = new HashMap<>();

    public static synchronized AccountManager getInstance() {
        if (instance == null) {
            instance = new AccountManager();
        }
        return instance;
    }

    public String getSavedEmail() {
        return savedEmail;
    }

    public String getSavedPassword() {
        return savedPassword;
    }

    public String getSecondaryEmail() {
        return secondaryEmail;
    }

    public String getAnonApiKey() {
        return anonApiKey;
    }

    public String getPasswordForEmail(String email) {
        // A null e-mail returns null without touching the map.
        return email == null ? null : passwords.get(email);
    }

    /** The api key stored for an e-mail address, or null. */
    public String findApiKey(String email) {
        return email == null ? null : apiKeys.get(email);
    }

    public boolean hasStoredAccount(String email) {
        // True for the saved e-mail, the secondary e-mail, or one with an api key; a stored
        // password alone does not count.
        return email != null && (email.equals(savedEmail) || email.equals(secondaryEmail) || apiKeys.containsKey(email));
    }

    /** Shows the error of the account form: the given text, or nothing when there is none. */
    public void showFormError(String message, int messageId) {
        // With a null message nothing is shown; messageId is passed on to the navigator unchanged.
        if (message != null) {
            PageNavigator.getInstance().showMessage(messageId, message, false);
        }
    }
}
