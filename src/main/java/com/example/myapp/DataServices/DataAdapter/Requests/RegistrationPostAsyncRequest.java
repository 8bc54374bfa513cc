/*
 * Submits a registration DTO to the data service client and, on a 200 reply with a body, returns
 * the authentication response. Before returning it records analytics events chosen by the request
 * identifier and by whether the reply carries an API key. A 412 reply for a DTO with no type gets
 * a closer look. An error text mentioning "email" sends the user to the login page with a message.
 * One mentioning "name" passes a built username-conflict validation result to the chat data
 * manager. Failures are rethrown, except a HttpMessageNotReadableException, which is logged and
 * yields null.
 */
package com.example.myapp.DataServices.DataAdapter.Requests;

import Log2.ImageLoader;
import Log2.Logger;

import com.example.myapp.Analytics.AnalyticsTracker;
import com.example.myapp.Analytics.ErrorReporter;
import com.example.myapp.DataServices.ChatDataManager;
import com.example.myapp.DataServices.DataAdapter.Responses.AuthenticationResponse;
import com.example.myapp.DataServices.DataAdapter.Responses.ValidateResponse;
import com.example.myapp.DataServices.DataModel.NumericIdentifier.GenderIdentifier;
import com.example.myapp.DataServices.DataServiceClient;
import com.example.myapp.DataServices.DataServiceGlobals;
import com.example.myapp.DataServices.DataServiceGlobals.RequestIdentifier;
import de.velvetec.flirtwiese.DataServices.DataTransferObjects.RegistrationRequestDto;
import com.example.myapp.DataServices.DataTransferObjects.ValidateRegistrationRequestDto;
import com.example.myapp.PageNavigator;
import com.example.myapp.DataServices.AppPreferences;
import com.example.myapp.constants.Identifiers;
import com.example.myapp.constants.Identifiers.PageIdentifier;
import net.talrelia.networking.AsyncRequest;
import com.example.myapp.networking.RequestCallback;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;

import java.util.Locale;

import notifications.InAppMessageQueue;

import net.egsltd.lib.RestClient;

import org.springframework.http.HttpStatus;
import org.springframework.http.converter.HttpMessageNotReadableException;
import org.springframework.web.client.HttpClientErrorException;

import signin.GoogleSignInManager;

public class RegistrationPostAsyncRequest extends AsyncRequest {
    private static final String TAG = "RegistrationPostAsyncRequest";
    private final RegistrationRequestDto _requestDto;
    /**
     * The identifier of the flow that started this request; on success it selects the
     * provider-specific analytics events and the profile image import.
     */
    private final DataServiceGlobals.RequestIdentifier _identifier;

    public RegistrationPostAsyncRequest(DataServiceGlobals.RequestIdentifier requestIdentifier, RegistrationRequestDto requestDto, RequestCallback requestCallback) {
        super(requestCallback);
        this._requestDto = requestDto;
        this._identifier = requestIdentifier;
    }

    @Override
    protected AuthenticationResponse executeRequest() throws Exception {
        AuthenticationResponse authResponse = null;
        try {
            RestClient.Response response = DataServiceClient.getInstance().registration(this._requestDto, AuthenticationResponse.class);
            if (response.statusCode == 200 && response.body != null) {
                authResponse = (AuthenticationResponse) response.body;
                // Only the slug is logged here, not the whole response.
                Logger.debug(TAG, "Finished executeRequest with result => " + authResponse.getSlug());
                // AnalyticsTracker
                boolean isEmailRegistration = (_requestDto.getEmail() != null && _requestDto.getEmail().endsWith("@guest.example"));
                // A registration counts as validated only when the reply carries a non-empty API
                // key. This flag gates every event below except the unvalidated one.
                boolean isValidated = (authResponse.getApiKey() != null && !authResponse.getApiKey().isEmpty());

                if (isEmailRegistration || !isValidated) {
                    AnalyticsTracker.getInstance().trackUserEvent("EVENT_ID_REGISTERED_UNVALIDATED", null, authResponse.getSlug(),false);
                }

                // The provider branches run only for identifiers other than
                // UserRegistrationWithBasicSetup and for emails without that suffix; every other
                // case falls to the normal-onboarding event. An identifier matching none of the
                // four provider checks records no provider event.
                if (!RequestIdentifier.UserRegistrationWithBasicSetup.equals(_identifier) && !isEmailRegistration) {
                    if (RequestIdentifier.RegisterUserGoogle.equals(_identifier)) {
                        if (isValidated) {
                            AnalyticsTracker.getInstance().trackUserEvent("EVENT_ID_REGISTERED_WITH_GOOGLE", null, authResponse.getSlug(), false);
                            AnalyticsTracker.getInstance().trackUserEvent("EVENT_ID_ONBOARDING_REGISTERED_WITH_GOOGLE", null, authResponse.getSlug(), false);

                            // Imports the profile image from the sign-in manager's URL; the second
                            // argument is true here but false in the Facebook import below.
                            ImageLoader.getInstance().importProfileImage(GoogleSignInManager.getInstance().getProfileImageUrl(), true);
                        }
                    } else if (RequestIdentifier.RegisterUserApple.equals(_identifier)) {
                        if (isValidated) {
                            AnalyticsTracker.getInstance().trackUserEvent("EVENT_ID_REGISTERED_WITH_APPLE", null, authResponse.getSlug(), false);
                            AnalyticsTracker.getInstance().trackUserEvent("EVENT_ID_ONBOARDING_REGISTERED_WITH_APPLE", null, authResponse.getSlug(), false);
                        }
                    } else if (RequestIdentifier.RegisterUserFacebook.equals(_identifier)) {
                        if (isValidated) {
                            AnalyticsTracker.getInstance().trackUserEvent("EVENT_ID_REGISTERED_WITH_FB", null, authResponse.getSlug(), false);
                            AnalyticsTracker.getInstance().trackUserEvent("EVENT_ID_ONBOARDING_REGISTERED_WITH_FACEBOOK", null, authResponse.getSlug(), false);

                            ImageLoader.getInstance().importProfileImage(AppPreferences.getInstance().getFacebookProfileImageUrl(), false);
                            // The stored Facebook image URL is cleared right after it is handed to
                            // the importer, so a later registration does not reuse it.
                            AppPreferences.getInstance().setFacebookProfileImageUrl(null);
                        }
                    } else if (RequestIdentifier.RegisterUserInstagram.equals(_identifier)) {
                        if (isValidated) {
                            AnalyticsTracker.getInstance().trackUserEvent("EVENT_ID_REGISTERED_WITH_INSTAGRAM", null, authResponse.getSlug(), false);
                            AnalyticsTracker.getInstance().trackUserEvent("EVENT_ID_ONBOARDING_REGISTERED_WITH_INSTAGRAM", null, authResponse.getSlug(), false);
                        }
                    }
                } else {
                    if (isValidated) {
                        AnalyticsTracker.getInstance().trackUserEvent("EVENT_ID_ONBOARDING_REGISTERED_NORMAL", null, authResponse.getSlug(), false);
                    }
                }

                // The overall registered event and the gender event follow the provider events and
                // are recorded only for validated registrations.
                if (isValidated) {
                    AnalyticsTracker.getInstance().trackUserEvent("EVENT_ID_REGISTERED", null, authResponse.getSlug(), false);
                    // Gender is compared with the FEMALE constant's ordinal, and any other value
                    // is counted as male.
                    if (_requestDto.getGender() == GenderIdentifier.FEMALE.ordinal()) {
                        AnalyticsTracker.getInstance().trackSimpleEvent("EVENT_ID_REG_GENDER_FEMALE");
                    } else {
                        AnalyticsTracker.getInstance().trackSimpleEvent("EVENT_ID_REG_GENDER_MALE");
                    }
                }

            } else {
                ErrorReporter.report(response);
                if (response.statusCode == 400)
                    throw new HttpClientErrorException(HttpStatus.BAD_REQUEST, String.valueOf(response.body));
                else if (response.statusCode == 409) {
                    throw new HttpClientErrorException(HttpStatus.CONFLICT, "identifier is already in use");
                }
                else if (response.statusCode == 412) {
                    // The body is parsed only when the DTO's type is null or empty; when a type is
                    // set, a 412 goes straight to the exception below.
                    if (_requestDto.getType() == null || _requestDto.getType().isEmpty()) {
                        ObjectMapper mapper = new ObjectMapper();
                        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
                        // rawBody is parsed with a fresh mapper. A malformed body throws from
                        // readValue, and the general handler logs and rethrows it, so the 412
                        // exception is never reached.
                        JsonNode root = mapper.readValue(response.rawBody, JsonNode.class);
                        // findPath searches the whole tree for the first "error" field. If there
                        // is none it returns a missing node whose asText() is empty, so neither
                        // branch below matches.
                        JsonNode nameNode = root.findPath("error");

                        // The text is lower-cased with Locale.US so the match does not depend on
                        // the device locale. "email" is tested first, so a text containing both
                        // words takes the login branch.
                        if (nameNode.asText().toLowerCase(Locale.US).contains("email")) {
                            // Navigation and the message happen before the 412 exception is
                            // thrown, so the caller still receives that failure after the page has
                            // changed.
                            PageNavigator.getInstance().navigateTo(PageIdentifier.PAGE_LOGIN, null);

                            // set a Flag to unblock resume on coming back to login fragment
                            PageNavigator.getInstance().setResumeBlocked(false);
                            // The message text comes from the in-app message queue's own texts,
                            // not from the server reply.
                            InAppMessageQueue.getInstance().show(Identifiers.NotificationIdentifier.Unspecified, InAppMessageQueue.getInstance().getTexts().getEmailErrorMessage());
                        }
                        else if (nameNode.asText().toLowerCase(Locale.US).contains("name")) {
                            // set a Flag to unblock resume on coming back to login fragment
                            PageNavigator.getInstance().setResumeBlocked(false);

                            //initial a ValidateResponse object to pass it to ChatDataManager
                            ValidateResponse vr = new ValidateResponse();
                            //initial a ValidateRegistrationRequestDto object to pass it to ChatDataManager
                            ValidateRegistrationRequestDto validateRequestDto = new com.example.myapp.DataServices.DataTransferObjects.ValidateRegistrationRequestDto();
                            //initial a username to dto object
                            validateRequestDto.setUsername(_requestDto.getUsername());
                            //initial a mail to dto object
                            validateRequestDto.setMail(_requestDto.getEmail());

                            // The conflict list holds only "username". The chat data manager
                            // therefore receives a Validate result naming that field as
                            // conflicting, together with a DTO carrying the attempted username and
                            // email.
                            ArrayNode anode = mapper.createArrayNode();
                            anode.add("username");
                            vr.conflict = anode;

                            ChatDataManager.getInstance().onRequestFinished(RequestIdentifier.Validate, "NOTIF_Validate_Request_Finished", vr, validateRequestDto);
                        }
                    }
                    // Thrown for every 412 reply, whatever the parsing above did.
                    throw new HttpClientErrorException(HttpStatus.PRECONDITION_FAILED, "invalid parameter(s)");
                }
                else if (response.statusCode == 500)
                    throw new HttpClientErrorException(HttpStatus.INTERNAL_SERVER_ERROR, "");
                else
                    throw new Exception(TAG + " response is " + response.statusCode);
            }
        } catch (HttpMessageNotReadableException ex) {
            // Spring's HttpMessageNotReadableException is logged without being rethrown, so
            // executeRequest returns null. The HTTP client exceptions thrown above are not of this
            // type and go on to the next handler.
            Logger.error(TAG, ex.getMessage(), ex);
        } catch (Exception ex) {
            Logger.error(TAG, ex.getMessage(), ex);
            throw ex;
        }

        return authResponse;
    }
}
