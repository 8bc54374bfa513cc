/*
 * Login request carrying a Facebook access token and a Facebook user id, written as access_token
 * and facebook_id. The constructor fills both, and the annotated accessors let Jackson read and
 * write each key.
 */
package de.velvetec.flirtwiese.DataServices.DataTransferObjects;

import com.fasterxml.jackson.annotation.JsonProperty;

public class FacebookLoginRequestDto {

    private String _facebook_access_token;
    private String _facebook_id;

    /**
     * The argument order is token first, then user id, which is the reverse of the assignment
     * order below, so swapped call arguments would send each value under the other key.
     */
    public FacebookLoginRequestDto(String facebookToken, String facebookUserId) {
        this._facebook_id = facebookUserId;
        this._facebook_access_token = facebookToken;

    }

    @JsonProperty("facebook_id")
    public String getFacebookId() {
        return _facebook_id;
    }

    @JsonProperty("facebook_id")
    public void setFacebookId(String _FacebookId) {
        this._facebook_id = _FacebookId;
    }

    /**
     * The token goes out under the plain key access_token, not under a Facebook-prefixed name.
     */
    @JsonProperty("access_token")
    public String getAccessToken() {
        return _facebook_access_token;
    }

    @JsonProperty("access_token")
    public void setAccessToken(String _facebook_access_token) {
        this._facebook_access_token = _facebook_access_token;
    }


}
