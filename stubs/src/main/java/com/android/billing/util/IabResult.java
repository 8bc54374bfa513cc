/*
 * Stand-in for the in-app billing helper package com.android.billing.util (never published; no
 * registry serves it): the outcome of a billing call, a response code (0 = OK, as in Play
 * Billing) and a message.
 */
package com.android.billing.util;

public class IabResult {
    private final int _response;
    private final String _message;

    public IabResult(int response, String message) {
        _response = response;
        _message = message;
    }

    public int getResponse() {
        return _response;
    }

    public String getMessage() {
        return _message;
    }

    public boolean isSuccess() {
        return _response == 0;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    @Override
    public String toString() {
        return "IabResult: " + _message + " (response " + _response + ")";
    }
}
