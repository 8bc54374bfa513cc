/*
 * Wraps a Google Play services client for location and places behind IGoogleApiClient. The
 * connection callbacks are stored first and read only when connect builds a new client, so they
 * must be set before connect. Every location and place call goes through the client built by
 * connect, so connect must have run before them, and the fused location calls also need the client
 * connected.
 */
package de.velvetec.flirtwiese.Shared;

import android.content.Context;
import android.location.Location;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.places.PlaceFilter;
import com.google.android.gms.location.places.PlaceLikelihoodBuffer;
import com.google.android.gms.location.places.Places;

public class FWGoogleApiClient implements IGoogleApiClient
{
    private Context _context = null;
    private GoogleApiClient _googleApiClient = null;
    /**
     * Held until connect; changing them after a client is built has no effect on that client.
     */
    private GoogleApiClient.ConnectionCallbacks _connectionCallbacks = null;
    private GoogleApiClient.OnConnectionFailedListener _onConnectionFailedListener = null;

    public FWGoogleApiClient(Context context)
    {
        _context = context;
    }

    @Override
    public void setConnectionCallbacks(GoogleApiClient.ConnectionCallbacks connectionCallbacks)
    {
        _connectionCallbacks = connectionCallbacks;
    }

    @Override
    public void setOnConnectionFailedListener(GoogleApiClient.OnConnectionFailedListener onConnectionFailedListener)
    {
        _onConnectionFailedListener = onConnectionFailedListener;
    }

    @Override
    public void connect()
    {
        // A new client is built only when none exists or the current one is neither connected nor
        // connecting, so repeated calls during a connection are ignored.
        if (_googleApiClient == null || (!_googleApiClient.isConnected() && !_googleApiClient.isConnecting()))
        {
            // Registers the location, geo data and place detection APIs on one client.
            _googleApiClient = new GoogleApiClient.Builder(_context).addConnectionCallbacks(_connectionCallbacks).addOnConnectionFailedListener(_onConnectionFailedListener).addApi(LocationServices.API).addApi(Places.GEO_DATA_API).addApi(Places.PLACE_DETECTION_API).build();
            _googleApiClient.connect();
        }
    }

    @Override
    public boolean isConnected()
    {
        // Dereferences the client directly, so it throws NullPointerException before the first
        // connect.
        return _googleApiClient.isConnected();
    }

    @Override
    public boolean isConnecting()
    {
        return _googleApiClient.isConnecting();
    }

    @Override
    public void disconnect()
    {

    }

    @Override
    public void requestLocationUpdates(LocationListener listener)
    {
        LocationRequest locationRequest = new LocationRequest();
        int humanMinutes = 5;
        // 5 × 60 × 1000 = 300000 ms in int arithmetic, then widened to long.
        long referenceTime = humanMinutes * 60 * 1000; // convert human minutes in milliseconds
        locationRequest.setInterval(referenceTime);
        // 3 × 300000 / 5 = 180000 ms, so updates may come as often as every three minutes when
        // locations are available from other requests.
        locationRequest.setFastestInterval(3 * referenceTime / 5);
        locationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
        // Updates stay active until removeLocationUpdates is called with the same listener.
        LocationServices.FusedLocationApi.requestLocationUpdates(_googleApiClient, locationRequest, listener);
    }

    @Override
    public void removeLocationUpdates(LocationListener listener)
    {
        LocationServices.FusedLocationApi.removeLocationUpdates(_googleApiClient, listener);
    }

    @Override
    public Location getLastLocation()
    {
        // May return null when no location is known.
        return LocationServices.FusedLocationApi.getLastLocation(_googleApiClient);
    }

    @Override
    public PendingResult<PlaceLikelihoodBuffer> getCurrentPlace(PlaceFilter filter)
    {
        // The PendingResult yields a PlaceLikelihoodBuffer, which the caller must release after
        // reading.
        return Places.PlaceDetectionApi.getCurrentPlace(_googleApiClient, filter);
    }

    @Override
    public void cleanUp()
    {

    }
}
