/*
 * Declares the Google Play services operations the app uses behind an interface, so callers don't
 * depend on a concrete GoogleApiClient. These cover connection control and callbacks, current
 * place lookup, the last known location, and location update listeners.
 */
package de.velvetec.flirtwiese.Shared;

import android.location.Location;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.places.PlaceFilter;
import com.google.android.gms.location.places.PlaceLikelihoodBuffer;

import net.talrelia.helper.IInterfaceImplementation;

public interface IGoogleApiClient extends IInterfaceImplementation {
    void connect();

    void disconnect();

    /**
     * The place result arrives asynchronously through the returned PendingResult.
     */
    PendingResult<PlaceLikelihoodBuffer> getCurrentPlace(PlaceFilter placeFilter);

    boolean isConnected();

    boolean isConnecting();

    Location getLastLocation();

    void removeLocationUpdates(LocationListener listener);

    void requestLocationUpdates(LocationListener listener);

    void setConnectionCallbacks(GoogleApiClient.ConnectionCallbacks connectionCallbacks);

    void setOnConnectionFailedListener(GoogleApiClient.OnConnectionFailedListener onConnectionFailedListener);
}
