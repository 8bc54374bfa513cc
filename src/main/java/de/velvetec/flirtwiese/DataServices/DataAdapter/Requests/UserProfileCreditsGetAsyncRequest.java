/*
 * Requests one page of a profile's credit report via GET, with limit and offset in the query
 * string, and returns the parsed BalanceReportResponse. The URL is assembled once in the
 * constructor. executeRequest only sends it with the supplied headers, logs the body, and logs
 * then rethrows any exception.
 */
package de.velvetec.flirtwiese.DataServices.DataAdapter.Requests;

import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.BalanceReportResponse;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.BalanceReportResultHandler;
import de.velvetec.flirtwiese.DataServices.DataAdapter.SpringFactory;

import net.talrelia.LogWrapper;
import net.talrelia.networking.AsyncRequest;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.web.client.RestTemplate;

/**
 * Web service operation: /v1/profiles/{profileidentifier}/credits (GET)
 */
public class UserProfileCreditsGetAsyncRequest extends AsyncRequest<BalanceReportResponse> {
    private final String TAG = UserProfileCreditsGetAsyncRequest.class.getSimpleName();

    /**
     * Not final because the constructor assigns it twice: first the template, then the formatted
     * result.
     */
    private String _resourceUrl;
    private HttpHeaders _headers;

    public UserProfileCreditsGetAsyncRequest(String baseUrl,
                                             String userIdentification,
                                             int limit,
                                             int offset,
                                             HttpHeaders headers,
                                             BalanceReportResultHandler handler) {
        super(handler);
        // The template is joined to baseUrl before formatting, so a percent sign inside baseUrl
        // would be read as a format specifier.
        _resourceUrl = baseUrl + ("/v1/profiles/%s/credits?limit=%d&offset=%d");
        // For user u1, limit 10 and offset 30, the result ends in
        // /v1/profiles/u1/credits?limit=10&offset=30.
        _resourceUrl = String.format(_resourceUrl, userIdentification, limit, offset);
        _headers = headers;
    }

    @Override
    protected BalanceReportResponse executeRequest() throws Exception {
        try {
            RestTemplate restTemplate = SpringFactory.getRestTemplate();
            ResponseEntity<BalanceReportResponse> response = restTemplate.exchange(_resourceUrl, HttpMethod.GET, new HttpEntity(_headers), BalanceReportResponse.class);
            BalanceReportResponse responseContent = response.getBody();
            LogWrapper.d(TAG, "Finished executeRequest with result => " + responseContent.toString());
            return responseContent;
        } catch (Exception e) {
            LogWrapper.e(TAG, e.getMessage(), e);
            throw e;
        }
    }
}
