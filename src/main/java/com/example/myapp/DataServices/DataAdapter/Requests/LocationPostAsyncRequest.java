/*
 * Posts the device's latitude and longitude through the shared DataServiceClient and returns the
 * UserProfile the server replies with. A non-200 status or an empty body is reported to
 * ErrorReporter and turned into an exception, and every exception is logged and rethrown.
 */
package com.example.myapp.DataServices.DataAdapter.Requests;

import Log2.Logger;

import android.location.Location;

import com.example.myapp.Analytics.ErrorReporter;
import com.example.myapp.DataServices.DataModel.UserProfile;
import com.example.myapp.DataServices.DataServiceClient;
import net.talrelia.networking.AsyncRequest;
import com.example.myapp.networking.RequestCallback;

import net.egsltd.lib.ApiClient;

public class LocationPostAsyncRequest extends AsyncRequest {

    private static final String TAG = "LocationPostAsyncRequest";

    /**
     * Only the latitude and longitude are sent, and this must be non-null by the time
     * executeRequest runs.
     */
    private final Location _currentLocation;

    public LocationPostAsyncRequest(Location currentLocation, RequestCallback requestCallback) {
        super(requestCallback);
        _currentLocation = currentLocation;
    }

    @Override
    protected UserProfile executeRequest() throws Exception {
        try {
            ApiClient.Result result = DataServiceClient.getInstance().postLocation(_currentLocation.getLatitude(), _currentLocation.getLongitude(), UserProfile.class);
            // A 200 with a null body also counts as failure, so the cast and the getDisplayName
            // call below never see null.
            if (result.statusCode != 200 || result.body == null) {
                ErrorReporter.reportResponse(result);
                throw new Exception(TAG + " response is " + result.statusCode);
            } else {
                UserProfile postLocationResponse = (UserProfile) result.body;
                Logger.info(TAG, "Finished executeRequest with result => " + postLocationResponse.getDisplayName());
                return postLocationResponse;
            }
        } catch (Exception ex) {
            Logger.error(TAG, ex.getMessage(), ex);
            throw ex;
        }
    }

}
