/*
 * Stand-in for the Fyber SDK (com.fyber), which no registry serves. There is no offer wall
 * service behind it: the settings chain and start() change nothing, and every offer wall request
 * answers "no ad available" (see OfferWallRequester).
 */
package com.fyber;

import android.app.Activity;

public class Fyber {
    private Fyber() {
    }

    public static Fyber with(String appId, Activity activity) {
        return new Fyber();
    }

    public Fyber withSecurityToken(String securityToken) {
        return this;
    }

    public Fyber withUserId(String userId) {
        return this;
    }

    public Fyber start() {
        return this;
    }

    public Fyber closeOfferWallOnRedirect(boolean close) {
        return this;
    }
}
