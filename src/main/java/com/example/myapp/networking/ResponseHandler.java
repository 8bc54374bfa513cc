package com.example.myapp.networking;

/**
 * Base of the typed response handlers; a RequestCallback for one parsed result type.
 */
public class ResponseHandler<TResponse> extends RequestCallback<TResponse> {
}
