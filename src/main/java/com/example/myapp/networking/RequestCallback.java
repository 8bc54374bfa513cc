package com.example.myapp.networking;

import net.talrelia.networking.ResultHandler;

/**
 * Callback of a later-version request: the talrelia ResultHandler under the name the requests use.
 */
public class RequestCallback<TResponse> extends ResultHandler<TResponse> {
}
