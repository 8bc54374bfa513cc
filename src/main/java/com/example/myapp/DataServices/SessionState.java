/*
 * Lazily created singleton that holds no login state itself and asks DataServiceClient's singleton
 * on every isLoggedIn call.
 */
package com.example.myapp.DataServices;

/**
 * Whether a user is logged in: an API key is stored.
 */
public class SessionState {

    private static SessionState _instance;

    public static synchronized SessionState getInstance() {
        if (_instance == null) {
            _instance = new SessionState();
        }
        return _instance;
    }

    public boolean isLoggedIn() {
        return DataServiceClient.getInstance().isLoggedIn();
    }
}
