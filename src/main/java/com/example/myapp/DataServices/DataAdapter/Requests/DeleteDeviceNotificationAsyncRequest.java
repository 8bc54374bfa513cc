/*
 * Unregisters a push token with the server and clears the locally held token state. executeRequest
 * sends _fcmToken through deleteDeviceNotification and then calls deleteFcmTokenFromCache before
 * it inspects the status. If the network call itself throws, the cache wipe is skipped. Success is
 * a 204, or a 200 with a non-empty raw body. Other responses are reported, and 400, 401, 404 and
 * 500 map to HttpClientErrorException. The wipe writes static fields on FirebaseSharedState and
 * the token store of the ChatDataManager singleton, which are state shared with the rest of the
 * app.
 */
package com.example.myapp.DataServices.DataAdapter.Requests;

import Log2.Logger;

import com.example.myapp.Analytics.ErrorReporter;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.EmptyResponse;
import com.example.myapp.DataServices.ChatDataManager;
import com.example.myapp.DataServices.DataServiceClient;
import com.example.myapp.Shared.FirebaseSharedState;
import net.talrelia.networking.AsyncRequest;
import com.example.myapp.networking.RequestCallback;

import net.egsltd.lib.RestClient;

import org.springframework.http.HttpStatus;
import org.springframework.web.client.HttpClientErrorException;

public class DeleteDeviceNotificationAsyncRequest extends AsyncRequest<EmptyResponse> {
    private static final String TAG = "DeleteDeviceNotificationAsyncRequest";

    /**
     * This is the token sent to the server. It is not compared with FirebaseSharedState.fcmToken,
     * which is cleared whichever token was passed here.
     */
    private final String _fcmToken;

    public DeleteDeviceNotificationAsyncRequest(String fcmToken, RequestCallback<EmptyResponse> callback) {
        super(callback);
        _fcmToken = fcmToken;
    }

    @Override
    protected EmptyResponse executeRequest() throws Exception {
        try {

            // delete stored fcm value
            RestClient.Response<EmptyResponse> result = DataServiceClient.getInstance().deleteDeviceNotification(
                    _fcmToken,
                    EmptyResponse.class
            );

            // delete old token regardless where the error is comming from.
            deleteFcmTokenFromCache();

            // Both 200 and 204 count as success here, but a 200 raw body must still be non-empty.
            // The local token is already cleared by this point, so it stays removed even when this
            // check fails.
            if ((result.statusCode != 200 && result.statusCode != 204) || (result.statusCode == 200 && (result.rawBody == null || result.rawBody.length <= 0))) {
                // Example: a 200 with a null raw body passes the first clause but fails the
                // second. It is reported, matches no specific code, and ends as
                // "DeleteDeviceNotificationAsyncRequest response is 200".
                ErrorReporter.report(result);
                if (result.statusCode == 400) {
                    throw new HttpClientErrorException(HttpStatus.BAD_REQUEST, String.valueOf(result.body));
                }
                if (result.statusCode == 401) {
                    throw new HttpClientErrorException(HttpStatus.UNAUTHORIZED, "profile (api-key) does not exist or is deactivated");
                }
                if (result.statusCode == 404) {
                    throw new HttpClientErrorException(HttpStatus.NOT_FOUND, "token not found");
                }
                if (result.statusCode == 500) {
                    throw new HttpClientErrorException(HttpStatus.INTERNAL_SERVER_ERROR, "");
                }
                throw new Exception("DeleteDeviceNotificationAsyncRequest response is " + result.statusCode);
            }


            // There is nothing to parse, so the method returns null, just as it does for a 204.
            EmptyResponse response = null;
            Logger.debug(TAG, "Finished executeRequest with result => " + result.statusCode);
            return response;
        }
        catch (Exception e) {
            Logger.error(TAG, e.getMessage(), e);
            throw e;
        }
    }

    /**
     * Logs the old token first and then nulls it. It resets the sent flag to false and, if a chat
     * token store exists, sets that store's token to null, so all three places stop holding the
     * old value.
     */
    private void deleteFcmTokenFromCache() {
        Logger.debug(TAG, "FirebaseDebug:    unregged fcm token: " + FirebaseSharedState.fcmToken);
        FirebaseSharedState.fcmToken = null;
        FirebaseSharedState.fcmTokenSent = false;
        // getTokenStore() may return null, so the store is only written when one is present. It is
        // fetched once for the check and again for the call.
        if (ChatDataManager.getInstance().getTokenStore() != null) {
            ChatDataManager.getInstance().getTokenStore().setToken(null);
        }
    }
}
