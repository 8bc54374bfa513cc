/*
 * Binds the generic ResponseHandler to Spring's ResponseEntity and adds nothing beyond an empty
 * constructor.
 */
package com.example.myapp.DataServices.DataAdapter.Responses;

import com.example.myapp.networking.ResponseHandler;

import org.springframework.http.ResponseEntity;

public class SilentResponseHandler extends ResponseHandler<ResponseEntity> {

    public SilentResponseHandler(){}
}
