/*
 * Buys an eye-catcher slot with a bodiless POST to a fixed path and returns the reply parsed as
 * GenericResponseBase. An unreadable response body is swallowed without logging and gives null.
 * Other exceptions are logged and rethrown.
 */
package de.velvetec.flirtwiese.DataServices.DataAdapter.Requests;

import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.BuyEyeCatcherSlotResultHandler;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.GenericResponseBase;
import de.velvetec.flirtwiese.DataServices.DataAdapter.SpringFactory;
import de.velvetec.flirtwiese.DataServices.DataTransferObjects.UserPasswordChangeRequestDto;

import net.talrelia.LogWrapper;
import net.talrelia.networking.AsyncRequest;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.http.converter.HttpMessageNotReadableException;
import org.springframework.web.client.RestTemplate;

public class BuyEyeCatcherSlotPostAsyncRequest extends AsyncRequest<GenericResponseBase> {

    private final String TAG = ChangePasswordPostAsyncRequest.class.getSimpleName();
    private final String _resourceUrl;
    private HttpHeaders _headers;
    private UserPasswordChangeRequestDto _requestDto;


    public BuyEyeCatcherSlotPostAsyncRequest(String baseUrl, HttpHeaders headers, BuyEyeCatcherSlotResultHandler h) {
        super(h);
        // The path carries no identifier, so one instance always targets the same endpoint under
        // its base URL.
        _resourceUrl = baseUrl + "/v1/me/eye-catcher/buy-slot";
        _headers = headers;
    }

    @Override
    protected GenericResponseBase executeRequest() throws Exception {
        GenericResponseBase responseContent = null;
        try {
            RestTemplate restTemplate = SpringFactory.getRestTemplate();
            // Only the headers are sent, and the reply is read as GenericResponseBase.
            ResponseEntity<GenericResponseBase> responseEntity = restTemplate.exchange(_resourceUrl, HttpMethod.POST, new HttpEntity<GenericResponseBase>(_headers), GenericResponseBase.class);
            responseContent = responseEntity.getBody();
            // toString is called on the body, so a null body throws NullPointerException here. The
            // general catch logs and rethrows it.
            LogWrapper.d(TAG, "Finished executeRequest with result => " + responseContent.toString());
        }
        catch (HttpMessageNotReadableException exception)
        {
            // an unreadable response body is ignored
        }
        catch (Exception e) {
            LogWrapper.e(TAG, e.getMessage(), e);
            throw e;
        }

        // Null only when the body could not be read.
        return responseContent;
    }
}
