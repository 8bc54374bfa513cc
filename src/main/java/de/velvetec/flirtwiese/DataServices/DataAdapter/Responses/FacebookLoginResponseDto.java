package de.velvetec.flirtwiese.DataServices.DataAdapter.Responses;

/**
 * Wrapper around the standard login response, used for the Facebook login
 * response.
 */
public class FacebookLoginResponseDto extends LoginResponse {

}
