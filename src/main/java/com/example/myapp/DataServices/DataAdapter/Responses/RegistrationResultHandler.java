/*
 * Fixes ResponseHandler's type argument to RegisterResult, adding no behaviour.
 */
package com.example.myapp.DataServices.DataAdapter.Responses;

import com.example.myapp.networking.ResponseHandler;

public class RegistrationResultHandler extends ResponseHandler<RegisterResult> {
}
