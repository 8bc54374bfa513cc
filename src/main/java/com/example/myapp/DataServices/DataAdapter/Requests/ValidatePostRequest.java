/*
 * Posts a registration-validation DTO through the shared data service client and returns the
 * parsed ValidateResponse, running inside the AsyncRequest machinery that delivers the outcome to
 * the callback. executeRequest accepts only status 200 with a non-null body. Any other reply is
 * first reported, then turned into an exception: HttpClientErrorException for 400 or 500, a plain
 * Exception for anything else. These exceptions are logged and rethrown. A body that cannot be
 * read is only logged, so the method returns null in that case.
 */
package com.example.myapp.DataServices.DataAdapter.Requests;

import Log2.Logger;

import com.example.myapp.Analytics.ErrorReporter;
import com.example.myapp.DataServices.DataAdapter.Responses.ValidateResponse;
import com.example.myapp.DataServices.DataServiceClient;
import com.example.myapp.DataServices.DataTransferObjects.ValidateRegistrationRequestDto;
import net.talrelia.networking.AsyncRequest;
import com.example.myapp.networking.RequestCallback;

import net.egsltd.lib.RestClient;

import org.springframework.http.HttpStatus;
import org.springframework.http.converter.HttpMessageNotReadableException;
import org.springframework.web.client.HttpClientErrorException;

public class ValidatePostRequest extends AsyncRequest<ValidateResponse, Void> {
    private static final String TAG = "ValidatePostRequest";

    /**
     * Payload sent unchanged on every executeRequest call; set once by the constructor.
     */
    private final ValidateRegistrationRequestDto _requestDto;

    public ValidatePostRequest(ValidateRegistrationRequestDto requestDto, RequestCallback<ValidateResponse> requestCallback) {
        super(requestCallback);

        _requestDto = requestDto;
    }

    @Override
    protected ValidateResponse executeRequest() throws Exception {
        ValidateResponse validateResponse = null;
        try {
            RestClient.Result<ValidateResponse> result = DataServiceClient.getInstance().postRequest(_requestDto, ValidateResponse.class);

            // A 200 with an empty body counts as a failure too, so a non-null return always
            // carries a parsed body.
            if(result.statusCode != HttpStatus.OK.value() || result.body == null) {
                ErrorReporter.reportResponse(result);
                if(result.statusCode == HttpStatus.BAD_REQUEST.value()) {
                    // For 400 the parsed body's toString becomes the exception message, or an
                    // empty string when there is no body.
                    throw new HttpClientErrorException(HttpStatus.BAD_REQUEST, result.body != null ? result.body.toString() : "");
                } else if (result.statusCode == HttpStatus.INTERNAL_SERVER_ERROR.value()){
                    throw new HttpClientErrorException(HttpStatus.INTERNAL_SERVER_ERROR, "");
                } else {
                    throw new Exception("ValidatePostRequest response is " + result.statusCode);
                }
            }

            validateResponse = result.body;

            Logger.debug(TAG, "Finished executeRequest with result => " + validateResponse.toString());

        } catch (HttpMessageNotReadableException e) {
            // An unreadable response is swallowed, so validateResponse stays null and null is
            // returned instead of an error.
            Logger.error(TAG, e.getMessage(), e);
        }
        catch (Exception e) {
            Logger.error(TAG, e.getMessage(), e);
            // Also catches the HttpClientErrorException and Exception thrown above, logging them
            // once before passing them on to the async base.
            throw e;
        }

        return validateResponse;
    }
}
