/*
 * Sends the user's search and notification settings to the data service and returns a
 * SettingsResponse. The ten values are read from the stored DTO only when executeRequest runs. A
 * 200 with a body is returned. Any other response is reported to ErrorReporter, mapped to an
 * exception by status code, logged and rethrown.
 */
package com.example.myapp.DataServices.DataAdapter.Requests;

import Log2.Logger;

import com.example.myapp.Analytics.ErrorReporter;
import com.example.myapp.DataServices.DataAdapter.Responses.SettingsResponse;
import com.example.myapp.DataServices.DataServiceClient;
import com.example.myapp.DataServices.DataTransferObjects.SettingsUpdateRequestDto;
import net.talrelia.networking.AsyncRequest;
import com.example.myapp.networking.RequestCallback;

import net.egsltd.lib.RestClient;

import org.springframework.http.HttpStatus;
import org.springframework.web.client.HttpClientErrorException;

public class UpdateSettingsAsyncRequest extends AsyncRequest {
    private static final String TAG = "UpdateSettingsAsyncRequest";

    private final SettingsUpdateRequestDto _requestDto;

    public UpdateSettingsAsyncRequest(SettingsUpdateRequestDto requestDto,
                                      RequestCallback requestCallback){
        super(requestCallback);
        // The DTO is kept by reference; its getters are called at execution time, so edits made
        // before the request runs are included.
        _requestDto = requestDto;
    }

    @Override
    protected SettingsResponse executeRequest() throws Exception {

        try {

            // The ten DTO values are passed by position, so their order must match the parameters
            // of updateSettings. The body is requested as SettingsResponse rather than as a
            // profile.
            RestClient.ResponseWrapper responseWrapper = DataServiceClient.getInstance().updateSettings(_requestDto.getAutoUnlockImages(),
                    _requestDto.getSearchRadar(),
                    _requestDto.getSearchGender(),
                    _requestDto.getSearchIntention(),
                    _requestDto.getSearchAgeFrom(),
                    _requestDto.getSearchAgeTo(),
                    _requestDto.getNotificationEmailDaily(),
                    _requestDto.getNotificationEmailMessage(),
                    _requestDto.getNotificationEmailBookmark(),
                    _requestDto.getNotificationEmailVisit(),
                    SettingsResponse.class);

            switch (responseWrapper.statusCode) {
                case 200:
                    // A 200 with a null body falls through into default and ends in the generic
                    // Exception with status 200, because the inner switch has no 200 case.
                    if (responseWrapper.body != null)
                    {
                        SettingsResponse settingsUpdateResponse = (SettingsResponse) responseWrapper.body;

                        // The settings response's toString is logged at debug level.
                        Logger.debug(TAG, "Finished executeRequest with result => " +
                                settingsUpdateResponse.toString());

                        return settingsUpdateResponse;
                    }
                default:
                    ErrorReporter.reportResponse(responseWrapper);
                    // As in the password update, only 400, 401 and 500 are mapped; any other code,
                    // such as 404, takes the generic Exception.
                    switch (responseWrapper.statusCode) {
                        case 400:
                            // The 400 message is the body's text; String.valueOf turns a null body
                            // into "null".
                            throw new HttpClientErrorException(HttpStatus.BAD_REQUEST, String.valueOf(responseWrapper.body));
                        case 401:
                            throw new HttpClientErrorException(HttpStatus.UNAUTHORIZED, "profile (api-key) does not exist or is deactivated");
                        case 500:
                            throw new HttpClientErrorException(HttpStatus.INTERNAL_SERVER_ERROR, "");
                        default:
                            throw new Exception("UpdateSettingsAsyncRequest response is " + responseWrapper.statusCode);
                    }
            }
        } catch (Exception ex) {
            // Logs and rethrows, covering both transport failures and the exceptions thrown above.
            Logger.error(TAG, ex.getMessage(), ex);
            throw ex;
        }
    }
}
