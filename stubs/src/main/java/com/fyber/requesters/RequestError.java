/*
 * Stand-in for the Fyber SDK (com.fyber), which no registry serves: a failed ad request with a
 * readable description.
 */
package com.fyber.requesters;

public class RequestError {
    private final String _description;

    public RequestError(String description) {
        _description = description;
    }

    public String getDescription() {
        return _description;
    }
}
