/*
 * Immutable body shared by the login, profile-login and connectFacebook calls of
 * DataServiceClient, each of which passes false for trackLinkedWithEvent.
 */
package com.example.myapp.DataServices.DataTransferObjects;

/**
 * A login of another platform linked to the profile: its type (e.g. "facebook"), the identifier
 * there and the authentication token; trackLinkedWithEvent says whether the linking is tracked.
 */
public class UserAuthenticationDto {
    private final String type;
    private final String identifier;
    private final String auth;
    private final boolean trackLinkedWithEvent;

    /**
     * identifier and auth are kept exactly as given; in connectFacebook they are the Facebook id
     * and the access token.
     */
    public UserAuthenticationDto(String type, String identifier, String auth, boolean trackLinkedWithEvent) {
        this.type = type;
        this.identifier = identifier;
        this.auth = auth;
        this.trackLinkedWithEvent = trackLinkedWithEvent;
    }

    public String getType() {
        return type;
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getAuth() {
        return auth;
    }

    public boolean trackLinkedWithEvent() {
        return trackLinkedWithEvent;
    }
}
