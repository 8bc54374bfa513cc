/*
 * Blocks or unblocks another profile, choosing the HTTP verb from a flag, and turns the "block"
 * part of a generic response into a typed result. The constructor fixes the URL, headers and flag.
 * executeRequest sends the request, extracts the payload map and converts it with Jackson. Every
 * exception is logged and not rethrown, so any failure yields null.
 */
package de.velvetec.flirtwiese.DataServices.DataAdapter.Requests;

import com.fasterxml.jackson.databind.ObjectMapper;

import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.BlockUserResponse;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.BlockUserResultHandler;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.GenericResponse;
import de.velvetec.flirtwiese.DataServices.DataAdapter.SpringFactory;

import java.util.HashMap;

import net.talrelia.LogWrapper;
import net.talrelia.networking.AsyncRequest;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.web.client.RestTemplate;

public class RequestBlockUserAsyncRequest extends AsyncRequest<BlockUserResponse> {
    String TAG = RequestBlockUserAsyncRequest.class.getSimpleName();

    /**
     * Key looked up in the generic response payload; the server's field name must match it
     * exactly.
     */
    final String BlockPropertyName = "block";

    String _resourceUrl;
    HttpHeaders _headers;
    boolean _blockUser;

    public RequestBlockUserAsyncRequest(String rootUrl, String slugOfMe, String slugOfUserToBlock, boolean blockUser, HttpHeaders headers, BlockUserResultHandler resultHandler) {
        super(resultHandler);
        _headers = headers;
        _resourceUrl = String.format(rootUrl + "/v1/profiles/%s/blocks/%s", slugOfMe, slugOfUserToBlock);
        _blockUser = blockUser;
    }

    @Override
    protected BlockUserResponse executeRequest() throws Exception {
        BlockUserResponse responseContent = null;

        try {
            // Get the RestTemplate instance
            RestTemplate restTemplate = SpringFactory.getRestTemplate();

            // true sends POST to create the block and false sends DELETE to remove it; both use
            // the same URL.
            HttpMethod method = _blockUser ? HttpMethod.POST : HttpMethod.DELETE;
            ResponseEntity<GenericResponse> response = restTemplate.exchange(_resourceUrl, method, new HttpEntity<String>(_headers), GenericResponse.class);
            HashMap<String, String> payLoadData = response.getBody().getPayloadForPropertyName(BlockPropertyName);
            // A missing "block" payload leaves the result null without an error.
            if (payLoadData != null) {
                // The map is written back to JSON and read as BlockUserResponse, so Jackson maps
                // keys to fields instead of copying them by hand.
                ObjectMapper mapper = new ObjectMapper();
                String json = mapper.writeValueAsString(payLoadData);
                responseContent = mapper.readValue(json, BlockUserResponse.class);
            }

            LogWrapper.d(TAG, "finished block user request");
        } catch (Exception ex) {
            LogWrapper.e(TAG, "failed to block user", ex);
        }

        return responseContent;
    }
}
