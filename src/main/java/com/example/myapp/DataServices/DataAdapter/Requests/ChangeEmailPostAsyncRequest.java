/*
 * Posts an email-change DTO with headers supplied by the caller, using a Spring RestTemplate, and
 * returns the UserProfile read from the response body. It does not go through DataServiceClient
 * and does no status mapping of its own. Whatever exchange throws is logged and rethrown.
 */
package com.example.myapp.DataServices.DataAdapter.Requests;

import Log2.Logger;

import de.velvetec.flirtwiese.DataServices.DataAdapter.SpringFactory;
import com.example.myapp.DataServices.DataModel.UserProfile;
import com.example.myapp.DataServices.DataTransferObjects.UserEmailChangeRequestDto;
import net.talrelia.networking.AsyncRequest;
import com.example.myapp.networking.RequestCallback;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.web.client.RestTemplate;

public class ChangeEmailPostAsyncRequest extends AsyncRequest
{

    private final String _resourceUrl;
    private final String TAG = "ChangeEmailPostAsyncRequest";

    /**
     * The DTO and headers are stored at construction and used unchanged as the request entity.
     */
    private UserEmailChangeRequestDto _requestDto;

    private HttpHeaders _headers;


    public ChangeEmailPostAsyncRequest(String basePath, UserEmailChangeRequestDto requestDto, HttpHeaders headers, RequestCallback requestCallback )
    {
        super(requestCallback);

        _requestDto = requestDto;
        // The URL is built once, by plain concatenation of basePath and a constant suffix with no
        // separator added.
        _resourceUrl = basePath + "???";
        _headers = headers;

    }

    @Override
    protected UserProfile executeRequest() throws Exception
    {
        try
        {
            // A RestTemplate is fetched from SpringFactory on each execution rather than kept in a
            // field.
            RestTemplate rt = SpringFactory.getRestTemplate();
            // exchange sends a POST with the DTO as body and the stored headers, and maps the
            // reply body into UserProfile.
            ResponseEntity<UserProfile> response = rt.exchange(
                    _resourceUrl,
                    HttpMethod.POST,
                    new HttpEntity<>(_requestDto, _headers),
                    UserProfile.class);

            UserProfile user = response.getBody();

            Logger.debug(TAG, "Finished executeRequest with result => " + user.toString());

            return user;
        }
        catch(Exception ex)
        {
            // Every exception from exchange or logging is logged with its stack trace and rethrown
            // unchanged.
            Logger.error(TAG, ex.getMessage(), ex);
            throw ex;
        }
    }

}
