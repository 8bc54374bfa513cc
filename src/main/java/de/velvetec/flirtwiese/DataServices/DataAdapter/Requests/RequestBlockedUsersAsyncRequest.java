/*
 * Loads one page of the current user's blocked profiles with a GET and returns the decoded list.
 * Paging is fixed at construction through limit and offset. executeRequest, driven by the async
 * request base class, sends the stored headers through the shared RestTemplate.
 */
package de.velvetec.flirtwiese.DataServices.DataAdapter.Requests;

import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.BlockedUserListResponse;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.BlockedUserListResultHandler;
import de.velvetec.flirtwiese.DataServices.DataAdapter.SpringFactory;

import java.util.Locale;

import net.talrelia.LogWrapper;
import net.talrelia.networking.AsyncRequest;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.http.converter.HttpMessageNotReadableException;
import org.springframework.web.client.RestTemplate;

public class RequestBlockedUsersAsyncRequest extends AsyncRequest<BlockedUserListResponse> {
    private final String TAG = RequestBlockedUsersAsyncRequest.class.getSimpleName();

    private final String _resourceUrl;
    private HttpHeaders _headers;

    public RequestBlockedUsersAsyncRequest(String rootUrl, String slugOfMe, int limit, int offset, HttpHeaders headers, BlockedUserListResultHandler resultHandler) {
        super(resultHandler);
        // The locale is fixed so the numbers do not depend on the device default. For example,
        // slug "s1" with limit 20 and offset 40 gives "/v1/profiles/s1/blocks?limit=20&offset=40".
        _resourceUrl = rootUrl + String.format(Locale.GERMANY, "/v1/profiles/%s/blocks?limit=%d&offset=%d", slugOfMe, limit, offset);
        _headers = headers;
    }

    @Override
    protected BlockedUserListResponse executeRequest() throws Exception {
        BlockedUserListResponse responseContent = null;

        try {
            // Get the RestTemplate instance
            RestTemplate restTemplate = SpringFactory.getRestTemplate();

            HttpEntity<String> entity = new HttpEntity<String>(_headers);
            ResponseEntity<BlockedUserListResponse> response = restTemplate.exchange(_resourceUrl, HttpMethod.GET, entity, BlockedUserListResponse.class);
            // Only the status code is logged, so a null body does not affect logging.
            responseContent = response.getBody();
            LogWrapper.d(TAG, "Finished executeRequest with result => " + response.getStatusCode());

        } catch (HttpMessageNotReadableException ex) {
            // An unreadable body is logged and yields null instead of an exception.
            LogWrapper.e(TAG, ex.getMessage(), ex);
        } catch (Exception ex) {
            // Other failures, including HTTP error statuses, are logged and passed on.
            LogWrapper.e(TAG, ex.getMessage(), ex);
            throw ex;
        }

        return responseContent;
    }
}
