/*
 * Validates an e-mail address against the registration endpoint, and tracks anonymous-account
 * state on the chat connection when the address has a stored account and a chat connection exists
 * (showAnon). executeRequest checks the new address first and then, if a stored account exists for
 * the old address, that one too. An "email" conflict goes to error400, which broadcasts a failure
 * once and may show a form error. The finally block publishes the anonExists flag whenever
 * showAnon holds; when the flag is true it starts a background lookup that authenticates with the
 * anon key, or with a stored key for the old address, and broadcasts the account's display name.
 * The instance fields anonExists and error400sent are written by error400 and read by that finally
 * block.
 */
package com.example.myapp.DataServices.DataAdapter.Requests;

import Log2.DateTextFormatter;
import Log2.Logger;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.example.myapp.AccountManager;
import com.example.myapp.Analytics.ErrorReporter;
import com.example.myapp.DataServices.ChatDataManager;
import com.example.myapp.DataServices.DataAdapter.Responses.AuthenticationResponse;
import com.example.myapp.DataServices.DataAdapter.Responses.ValidateResponse;
import com.example.myapp.DataServices.DataModel.UserProfile;
import com.example.myapp.DataServices.DataServiceClient;
import com.example.myapp.DataServices.DataServiceGlobals;
import com.example.myapp.DataServices.DataTransferObjects.ValidateEmailRequestDto;
import com.example.myapp.DataServices.DataTransferObjects.ValidateRegistrationRequestDto;
import com.example.myapp.MainActivity;
import com.example.myapp.MyApplication;
import net.talrelia.networking.AsyncRequest;
import com.example.myapp.networking.RequestCallback;

import java.io.Serializable;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import net.egsltd.lib.RestClient;

import org.springframework.http.HttpStatus;
import org.springframework.web.client.HttpClientErrorException;

public class ValidateEmailRequest extends AsyncRequest {
    private static final String TAG = "ValidateEmailRequest";

    private final ValidateEmailRequestDto _requestDto;
    private final boolean _displayFormError;

    /**
     * Starts false and is set only by error400 when its argument is true; the finally block of
     * executeRequest reads it.
     */
    private boolean anonExists;


    public ValidateEmailRequest(ValidateEmailRequestDto requestDto,
                                boolean displayFormError,
                                RequestCallback requestCallback){
        super(requestCallback);
        _requestDto = requestDto;
        _displayFormError = displayFormError;
    }


    /**
     * Once true it is never reset, so a later run of the same instance would send no second
     * failure broadcast or form error.
     */
    private boolean error400sent = false;
    /**
     * Signals an e-mail conflict, only once per request.
     * @param anonErrorExists marks the anonymous account as existing
     */
    private void error400(boolean anonErrorExists)
    {
        if (error400sent == false)
        {
            error400sent = true;

            // The flag only ever moves to true here; a call with false leaves it as it was.
            if (anonErrorExists == true)
            {
                anonExists = true;
            }

            // The request DTO travels as the extra, which the Serializable parameter type requires
            // it to be.
            _fireApiRequestFinishedNotification("NOTIF_API_Validate_Email_Address_Request_FAILED",
                    _requestDto);

            if (_displayFormError == true)
            {
                AccountManager.getInstance().showFormError(null, 0);
            }
        }
    }

    // Broadcasts the request result locally
    private void _fireApiRequestFinishedNotification(String notifId, Serializable extra) {

        // Every broadcast from this helper uses the ValidateEmail identifier as request code,
        // whatever notifId is.
        DataServiceGlobals.RequestIdentifier reqId = DataServiceGlobals.RequestIdentifier.ValidateEmail;

        Logger.debug(TAG, "_fireApiRequestFinishedNotification# " +reqId.name());

        Intent intent = new Intent(notifId);
        // The data extra is always a null Serializable; the cast selects the Serializable overload
        // of putExtra, since a bare null would be ambiguous.
        intent.putExtra("FLIRTDS_NOTIF_Param_Data", (Serializable) null);
        intent.putExtra( "FLIRTDS_NOTIF_Param_Data_Request_Code", reqId);
        // The extra key is added only when a value is given, so receivers must handle its absence.
        if (extra != null) {
            intent.putExtra("FLIRTDS_NOTIF_Param_Data_Extra", extra);
        }
        // The broadcast stays inside the app and uses MainActivity's instance as the context for
        // LocalBroadcastManager.
        LocalBroadcastManager.getInstance(MainActivity.getInstance()).sendBroadcast(intent);
    }


    @Override
    protected ValidateResponse executeRequest() throws Exception {

        // showAnon is fixed once for the whole call. It also decides whether the finally block
        // publishes anon state and starts the name lookup.
        final boolean showAnon = (AccountManager.getInstance().hasStoredAccount(_requestDto.getMail()) && (ChatDataManager.getInstance().getChatConnection() != null));

        if (showAnon)
        {
            ChatDataManager.getInstance().getChatConnection().setAnonMail(_requestDto.getMail());
        }

        try {
            // A fresh DTO holds only the address; the same object is reused later for the old
            // address.
            ValidateRegistrationRequestDto validateMailRequestDto = new ValidateRegistrationRequestDto();
            validateMailRequestDto.setMail(_requestDto.getMail());

            RestClient.ResponseWrapper responseWrapper = DataServiceClient.getInstance().validateRegistration(validateMailRequestDto,
                    ValidateResponse.class);

            switch (responseWrapper.statusCode) {
                case 200:
                    // A 200 without a body falls into default and ends in the generic Exception
                    // with status 200.
                    if (responseWrapper.body != null)
                    {
                        ValidateResponse validateEmailResponse = (ValidateResponse) responseWrapper.body;

                        Logger.debug(TAG, "Finished executeRequest with result => " +
                                validateEmailResponse.toString());

                        if (showAnon)
                        {
                            // Set on every 200 with a body when showAnon holds, before the
                            // conflict check, so it is set even when a conflict follows.
                            ChatDataManager.getInstance().getChatConnection().setMailValidated(true);
                        }

                        // A conflict on the new address calls error400(showAnon) and returns at
                        // once, so the old address is not checked. anonExists becomes true only if
                        // showAnon was true.
                        if (DateTextFormatter.matches(validateEmailResponse.conflict, "email"))
                        {
                            error400(showAnon);

                            return validateEmailResponse;
                        }

                        // the previous e-mail address is validated as well
                        if (AccountManager.getInstance().hasStoredAccount(_requestDto.getOldMail()))
                        {
                            // The old address replaces any anon mail set earlier on the
                            // connection, whenever a connection exists.
                            if (ChatDataManager.getInstance().getChatConnection() != null)
                            {
                                ChatDataManager.getInstance().getChatConnection().setAnonMail(_requestDto.getOldMail());
                            }

                            // Only the mail field changes; the same DTO object is sent again.
                            validateMailRequestDto.setMail(_requestDto.getOldMail());

                            RestClient.ResponseWrapper responseWrapperOld = DataServiceClient.getInstance().validateRegistration(validateMailRequestDto,
                                    ValidateResponse.class);

                            // Only a 200 with a body is used here. Any other status, or an empty
                            // body, is ignored without a report or exception, and the new
                            // address's response is returned.
                            switch (responseWrapperOld.statusCode) {
                                case 200:
                                    if (responseWrapperOld.body != null)
                                    {
                                        validateEmailResponse = (ValidateResponse) responseWrapperOld.body;

                                        if (DateTextFormatter.matches(validateEmailResponse.conflict, "email"))
                                        {
                                            // This call always passes true, but the finally block
                                            // publishes anonExists only when showAnon is true.
                                            error400(true);
                                        }
                                    }
                            }

                        }


                        // Returns the old address's response when its check succeeded, otherwise
                        // the response for the new address.
                        return validateEmailResponse;
                    }
                default:
                    // Reached for a non-200 status or a 200 without a body on the first check.
                    // Only 400 and 500 are mapped; 401 and 404 take the generic Exception.
                    ErrorReporter.reportResponse(responseWrapper);
                    switch (responseWrapper.statusCode) {
                        case 400:
                            throw new HttpClientErrorException(HttpStatus.BAD_REQUEST, String.valueOf(responseWrapper.body));
                        case 500:
                            throw new HttpClientErrorException(HttpStatus.INTERNAL_SERVER_ERROR, "");
                        default:
                            throw new Exception("ValidateEmailRequest response is " + responseWrapper.statusCode);
                    }
            }
        } catch (Exception ex) {
            // Logs and rethrows; the finally block below still runs before the exception leaves.
            Logger.error(TAG, ex.getMessage(), ex);
            throw ex;
        } finally {
            // Runs on return and on exception alike, so anon state is published even after a
            // failed validation. anonExists then keeps whatever error400 set, false by default.
            if (showAnon)
            {
                ChatDataManager.getInstance().getChatConnection().setAnonExists(anonExists);
                // anonExists is boxed to a Boolean, which is Serializable, for the broadcast
                // extra.
                _fireApiRequestFinishedNotification("NOTIF_API_GET_ANON_EXISTS",
                        anonExists);

                // look up the display name of the existing anonymous account in the background
                if (anonExists) {

                    // A named reference lets the lambda read the DTO through this request.
                    final ValidateEmailRequest outerRequest = this;

                    // A new single-thread scheduler is created for each lookup, with zero delay;
                    // the task shuts its own executor down in its finally so the thread ends after
                    // one run.
                    ScheduledExecutorService executorService = Executors.newSingleThreadScheduledExecutor();
                    executorService.schedule(
                            () ->
                            {

                                try {
                                    Logger.debug(TAG, "searching for anon username..");

                                    // The first attempt authenticates the new address with the
                                    // anon api key held by AccountManager.
                                    RestClient.ResponseWrapper responseWrapperDetect = DataServiceClient.getInstance().authenticate(
                                            outerRequest._requestDto.getMail(), // email must be defined
                                            AccountManager.getInstance().getAnonApiKey(), // anon apikey
                                            AuthenticationResponse.class);


                                    // The fallback applies only when an old address exists and the
                                    // first attempt failed, meaning a status other than 200 or no
                                    // body. It retries with the stored key for the old address; if
                                    // none is stored, the failed first response is kept.
                                    if (outerRequest._requestDto.getOldMail() != null)
                                    {
                                        if ((responseWrapperDetect.statusCode != 200) ||
                                            (responseWrapperDetect.body == null))
                                        {
                                                String oldKey = AccountManager.getInstance().findApiKey(outerRequest._requestDto.getOldMail()); // search in store

                                                if (oldKey != null)
                                                {
                                                    responseWrapperDetect = DataServiceClient.getInstance().authenticate(
                                                            outerRequest._requestDto.getOldMail(), // email must be defined
                                                            oldKey, // anon apikey
                                                            AuthenticationResponse.class);
                                                }
                                        }
                                    }

                                    // Any non-200 result, from either attempt, ends the task
                                    // without a broadcast.
                                    switch (responseWrapperDetect.statusCode) {
                                        case 200:
                                            if (responseWrapperDetect.body != null) {
                                                // check apiKey
                                                AuthenticationResponse authResponseDetect = (AuthenticationResponse) responseWrapperDetect.body;


                                                String apiKey = authResponseDetect.getApiKey(); // get anon apikey

                                                // A null or empty key breaks out of the switch and
                                                // ends the lookup.
                                                if ((apiKey == null) || (apiKey.isEmpty() == true))
                                                {
                                                    break;
                                                }

                                                Logger.debug(TAG, "searching for anon username.. apiKey found.");

                                                // The profile is fetched by api key alone: slug null
                                                // and createVisit false.
                                                RestClient.ResponseWrapper profileWrapperDetect = DataServiceClient.getInstance().getUserProfile(null,
                                                        apiKey,
                                                        false,
                                                        UserProfile.class);

                                                // The instanceof test also rejects a null body.
                                                if (profileWrapperDetect.statusCode == 200
                                                        && (profileWrapperDetect.body instanceof UserProfile)) {

                                                    UserProfile userProfile = (UserProfile) profileWrapperDetect.body; // get displayname

                                                    String displayName = userProfile.getDisplayName();
                                                    if ((displayName == null) || (displayName.isEmpty() == true))
                                                    {
                                                        //No DisplayName - do nothing
                                                    }
                                                    else{
                                                        Logger.debug(TAG, "searching for anon username.. found: " +  displayName);
                                                        // The name is stored on the chat connection before
                                                        // the broadcast, so receivers can read it from
                                                        // there. This broadcast has no extras and uses the
                                                        // application context.
                                                        ChatDataManager.getInstance().getChatConnection().setAnonUsername(displayName);

                                                        LocalBroadcastManager.getInstance(
                                                                MyApplication.getInstance()).sendBroadcast(new Intent("NOTIF_API_GET_ANON_USERNAME_FINISHED"));

                                                    }
                                                }
                                            }
                                    }
                                }catch(Exception exDet){
                                    // Failures in the background task are logged and reported
                                    // only; they never reach executeRequest or its callback.
                                    Logger.debug(TAG, "searching for anon username.. Exception: " +  exDet.toString());
                                    ErrorReporter.reportException( exDet);
                                } finally {
                                    // Shutting down inside the task releases the single thread
                                    // whether the lookup succeeded, returned early or threw.
                                    executorService.shutdown();
                                }
                            },
                            0,
                            TimeUnit.MILLISECONDS
                    );

                }


            }
        }
    }
}
