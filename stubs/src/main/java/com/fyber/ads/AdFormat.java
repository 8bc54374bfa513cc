/*
 * Stand-in for the Fyber SDK (com.fyber), which no registry serves: the kind of ad a request
 * was made for, handed to RequestCallback.onAdNotAvailable.
 */
package com.fyber.ads;

public enum AdFormat {
    OFFER_WALL
}
