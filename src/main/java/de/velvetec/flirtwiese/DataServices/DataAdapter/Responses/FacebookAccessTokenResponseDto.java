/*
 * Holds the Facebook id and access token returned after a token is sent to the server, as two
 * plain string properties that start out null.
 */
package de.velvetec.flirtwiese.DataServices.DataAdapter.Responses;

/**
 * The response after sending a Facebook access token to the server
 */
public class FacebookAccessTokenResponseDto extends ResponseBase {
	private String _facebookAccessToken;
	private String _facebookId;

	public String getFacebookId() {
		return _facebookId;
	}

	public void setFacebookId(String facebookId) {
		_facebookId = facebookId;
	}

	public String getFacebookAccessToken() {
		return _facebookAccessToken;
	}

	public void setFacebookAccessToken(String facebookAccessToken) {
		_facebookAccessToken = facebookAccessToken;
	}
}
