/*
 * Reports another profile by POSTing a report DTO on behalf of the current user. The constructor
 * builds the URL from both slugs and stores the headers and body. executeRequest, called through
 * the async request base class, sends them with the shared RestTemplate and returns the decoded
 * body.
 */
package de.velvetec.flirtwiese.DataServices.DataAdapter.Requests;

import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.EmptyResponse;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.ReportUserResultHandler;
import de.velvetec.flirtwiese.DataServices.DataAdapter.SpringFactory;
import de.velvetec.flirtwiese.DataServices.DataTransferObjects.ReportUserRequestDto;

import net.talrelia.LogWrapper;
import net.talrelia.networking.AsyncRequest;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.http.converter.HttpMessageNotReadableException;
import org.springframework.web.client.RestTemplate;

public class ReportUserPostAsyncRequest extends AsyncRequest<EmptyResponse> {
    private final String TAG = ReportUserPostAsyncRequest.class.getSimpleName();

    private final String _resourceUrl;
    private HttpHeaders _headers;
    private ReportUserRequestDto _requestDto;

    public ReportUserPostAsyncRequest(String rootUrl, HttpHeaders headers, String slugOfMe, String slugOfUserToReport, ReportUserRequestDto requestDto, ReportUserResultHandler resultHandler) {
        super(resultHandler);
        // Order matters: the reporter's slug comes first and the reported user's second, e.g. "a1"
        // and "b2" give "/v1/profiles/a1/reports/b2".
        String urlPath = String.format("/v1/profiles/%s/reports/%s", slugOfMe, slugOfUserToReport);
        _resourceUrl = rootUrl + urlPath;

        _headers = headers;
        _requestDto = requestDto;
    }


    @Override
    protected EmptyResponse executeRequest() throws Exception {
        EmptyResponse responseContent = null;

        try {
            // Get the RestTemplate instance
            RestTemplate restTemplate = SpringFactory.getRestTemplate();

            // Headers and DTO travel in one entity, so any headers the caller supplied reach the
            // server with the report.
            HttpEntity<ReportUserRequestDto> entity = new HttpEntity<ReportUserRequestDto>(_requestDto, _headers);
            ResponseEntity<EmptyResponse> response = restTemplate.exchange(_resourceUrl, HttpMethod.POST, entity, EmptyResponse.class);
            responseContent = response.getBody();
            // A null body is logged as "null" and returned as a normal result.
            LogWrapper.d(TAG, "Finished executeRequest with result => " + responseContent);

        } catch (HttpMessageNotReadableException ex) {
            // A body that cannot be parsed is only logged. The method then returns null as if the
            // call had succeeded without content.
            LogWrapper.e(TAG, ex.getMessage(), ex);
        } catch (Exception ex) {
            // Any other failure, such as an HTTP error status, is logged and rethrown to the base
            // class.
            LogWrapper.e(TAG, ex.getMessage(), ex);
            throw ex;
        }

        return responseContent;
    }
}
