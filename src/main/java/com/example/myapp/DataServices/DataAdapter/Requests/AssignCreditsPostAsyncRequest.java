/*
 * Sends a POST that assigns credits: the constructor builds the target URL by appending a hash
 * made from the current profile and the credit amount, and executeRequest later posts the request
 * DTO with the given headers through the RestTemplate from SpringFactory. The profile is read from
 * UserListCache when the object is built, not when the request runs. An unreadable response body
 * yields null, and any other failure is logged and rethrown to the AsyncRequest base.
 */
package com.example.myapp.DataServices.DataAdapter.Requests;

import de.velvetec.flirtwiese.DataServices.DataAdapter.SpringFactory;
import com.example.myapp.DataServices.DataModel.UserProfile;
import com.example.myapp.DataServices.DataTransferObjects.AssignCreditsRequestDto;
import net.talrelia.networking.AsyncRequest;
import com.example.myapp.networking.ResponseHandler;

import utils.DebugLog;
import utils.ViewUtils;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.http.converter.HttpMessageNotReadableException;
import org.springframework.web.client.RestTemplate;

import data.UserListCache;

public class AssignCreditsPostAsyncRequest extends AsyncRequest<ResponseEntity> {

    private final String TAG = "AssignCreditsPostAsyncRequest";

    private String _resourceUrl = "";
    private HttpHeaders _httpHeaders = null;
    private AssignCreditsRequestDto _dto = null;

    public AssignCreditsPostAsyncRequest(
            String baseUrl,
            AssignCreditsRequestDto requestDto,
            HttpHeaders headers,
            ResponseHandler handler){
        super(handler);
        // No separator is inserted, so the hash becomes the end of the URL exactly as produced.
        // requestDto must be non-null because its credits are read here.
        _resourceUrl = baseUrl+makeValidHashedString(requestDto.getCredits());
        _httpHeaders = headers;
        _dto = requestDto;
    }

    // Hashes "slug:slug:credits" of the current profile; null when no profile is loaded.
    private String makeValidHashedString(int credits){

        UserProfile profile = UserListCache.getInstance().getCurrentProfile();

        if(profile != null) {
            // The nested concat builds the text from the inside out: slug ab and credits 5 give
            // ab:ab:5, which is then hashed.
            return ViewUtils.hashString(profile.getSlug().concat(":" + profile.getSlug().concat(":" + String.valueOf(credits))));
        }
        else
        {
            return null;
        }


    }

    @Override
    protected ResponseEntity executeRequest() throws Exception {

        try {
            RestTemplate restTemplate = SpringFactory.getRestTemplate();
            // Because the body is exchanged as ResponseEntity.class, the outer entity with its
            // status and headers is the value this method returns.
            ResponseEntity<ResponseEntity> result = restTemplate.exchange(
                                                                        _resourceUrl,
                                                                        HttpMethod.POST,
                                                                        new HttpEntity<AssignCreditsRequestDto>(
                                                                                _dto,
                                                                                _httpHeaders),
                                                                        ResponseEntity.class);

            DebugLog.logInfo(TAG,"Finished executeRequest with result => "+ result.getStatusCode()); // StatusCode 200 == OK !

           return result;

        } catch (HttpMessageNotReadableException e){
            // The response could not be read in the expected format
            DebugLog.logError(TAG, e.getMessage(), e);
        }catch (Exception e) {
            DebugLog.logError(TAG, e.getMessage(), e);
            throw e;
        }
        // Reached only after the HttpMessageNotReadableException branch, so the handler receives
        // null instead of an error.
        return null;
    }
}
