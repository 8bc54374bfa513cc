/*
 * Registers a new profile through Facebook using a RegistrationRequestDto and returns the parsed
 * AuthenticationResponse. A success needs status 200 and a non-null body. Any other outcome is
 * reported to ErrorReporter. Codes 400, 401, 409 and 500 map to HttpClientErrorException, and any
 * other code becomes a plain Exception. After a success, analytics events are chosen by whether
 * the response carries an api key, and by gender. Every exception is logged under TAG and
 * rethrown.
 */
package com.example.myapp.DataServices.DataAdapter.Requests;

import com.example.myapp.Analytics.AnalyticsTracker;
import com.example.myapp.Analytics.ErrorReporter;
import com.example.myapp.DataServices.DataAdapter.Responses.AuthenticationResponse;
import com.example.myapp.DataServices.DataModel.NumericIdentifier.GenderIdentifier;
import com.example.myapp.DataServices.DataServiceClient;
import de.velvetec.flirtwiese.DataServices.DataTransferObjects.RegistrationRequestDto;
import net.talrelia.networking.AsyncRequest;
import com.example.myapp.networking.RequestCallback;

import Log2.Logger;

import net.egsltd.lib.RestClient;

import org.springframework.http.HttpStatus;
import org.springframework.web.client.HttpClientErrorException;

public class FacebookRegisterAsyncRequest extends AsyncRequest<AuthenticationResponse> {
    private static final String TAG = "FacebookRegisterAsyncRequest";

    /**
     * The whole DTO is passed to registerFacebook. Its getGender() value is read again later to
     * choose the gender analytics event.
     */
    private final RegistrationRequestDto _requestDto;

    public FacebookRegisterAsyncRequest(RegistrationRequestDto requestDto, RequestCallback<AuthenticationResponse> callback) {
        super(callback);
        _requestDto = requestDto;
    }

    @Override
    protected AuthenticationResponse executeRequest() throws Exception {
        try {
            RestClient.Response<AuthenticationResponse> result = DataServiceClient.getInstance().registerFacebook(
                    _requestDto,
                    AuthenticationResponse.class
            );

            // A 200 with a null body falls through to the generic Exception, because 200 matches
            // none of the specific codes.
            if (result.statusCode != 200 || result.body == null) {
                ErrorReporter.report(result);
                if(result.statusCode == 400) {
                    throw new HttpClientErrorException(HttpStatus.BAD_REQUEST, String.valueOf(result.body));
                }
                if(result.statusCode == 401) {
                    throw new HttpClientErrorException(HttpStatus.UNAUTHORIZED, "profile (api-key) does not exist or is deactivated");
                }
                if(result.statusCode == 409) {
                    throw new HttpClientErrorException(HttpStatus.CONFLICT, "profile or facebook-id is already connected");
                }
                if(result.statusCode == 500) {
                    throw new HttpClientErrorException(HttpStatus.INTERNAL_SERVER_ERROR, "");
                }
                throw new Exception("FacebookRegisterAsyncRequest response is " + result.statusCode);
            }

            AuthenticationResponse response = result.body;
            // The api key decides which analytics path runs. A non-null, non-empty key logs three
            // registration events plus a gender event. A null or empty key, for example "", logs
            // only the unvalidated registration event. Either path passes response.getSlug().
            if(response.getApiKey() != null && !response.getApiKey().isEmpty()) {
                AnalyticsTracker.getInstance().logEvent("EVENT_ID_REGISTERED_WITH_FB", null);
                AnalyticsTracker.getInstance().logRegistrationEvent("EVENT_ID_REGISTERED", null, response.getSlug(), false);
                AnalyticsTracker.getInstance().logEvent("EVENT_ID_ONBOARDING_REGISTERED_WITH_FACEBOOK", null);
                // The integer gender is compared with the ordinal of GenderIdentifier.FEMALE. Any
                // other value, including one outside the enum's range, logs the male event.
                if(_requestDto.getGender() == GenderIdentifier.FEMALE.ordinal()){
                    AnalyticsTracker.getInstance().logEventId("EVENT_ID_REG_GENDER_FEMALE");
                }else{
                    AnalyticsTracker.getInstance().logEventId("EVENT_ID_REG_GENDER_MALE");
                }
            }else{
                AnalyticsTracker.getInstance().logRegistrationEvent("EVENT_ID_REGISTERED_UNVALIDATED", null, response.getSlug(), false);
            }
            // Uses its own fixed log tag, not TAG, so this line appears under a different tag from
            // the rest of the request's logging.
            Logger.debug("NEWEVENTTEST", "facebook reg.");

            Logger.debug(TAG, "Finished executeRequest with result => " + response.toString());
            // The response is returned whichever analytics branch ran. The branches change only
            // what is logged.
            return response;
        }
        catch (Exception e) {
            Logger.error(TAG, e.getMessage(), e);
            throw e;
        }
    }
}
