/*
 * Fixes ResponseHandler's type argument to AuthenticationResponse, adding no behaviour.
 */
package com.example.myapp.DataServices.DataAdapter.Responses;

import com.example.myapp.networking.ResponseHandler;

public class LoginResultHandler extends ResponseHandler<AuthenticationResponse> {
}
