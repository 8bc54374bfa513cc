/*
 * Runs a GET name search for profiles and returns the parsed SearchProfilesResponse with a
 * SearchProfileCriteriaRequestDto attached that records the search term. The three constructors
 * differ only in which query parameters they put into the URL, which is fixed once it is built.
 * executeRequest sends that URL with the given headers and logs the outcome. Only on success does
 * it add the criteria, so later consumers of the response can see that it came from a named
 * search.
 */
package de.velvetec.flirtwiese.DataServices.DataAdapter.Requests;

import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.SearchProfilesResponse;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.SearchProfilesResultHandler;
import de.velvetec.flirtwiese.DataServices.DataAdapter.SpringFactory;
import de.velvetec.flirtwiese.DataServices.DataTransferObjects.SearchProfileCriteriaRequestDto;
import de.velvetec.flirtwiese.DataServices.DataTransferObjects.SearchProfilesNameRequestDto;

import net.talrelia.LogWrapper;
import net.talrelia.networking.AsyncRequest;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.web.client.RestTemplate;

/**
 * Web service operation: /v1/search/profiles/name (GET)
 */
public class SearchProfilesNameGetAsyncRequest extends AsyncRequest<SearchProfilesResponse> {
    private final String TAG = SearchProfilesNameGetAsyncRequest.class.getSimpleName();

    private final String _resourceUrl;
    private HttpHeaders _headers;
    /**
     * Kept after construction because executeRequest reads the search term again when it builds
     * the criteria.
     */
    private SearchProfilesNameRequestDto _dto;


    public SearchProfilesNameGetAsyncRequest(String baseUrl, SearchProfilesNameRequestDto dto, SearchProfilesResultHandler handler, HttpHeaders headers) {
        super(handler);
        _resourceUrl = baseUrl + String.format("/v1/search/profiles/name?search_term=%s", dto.getSearchTerm());
        _headers = headers;
        _dto = dto;
    }

    /**
     * Adds a limit parameter: for search term abc and limit 20 the suffix becomes
     * /v1/search/profiles/name?search_term=abc&limit=20.
     */
    public SearchProfilesNameGetAsyncRequest(String baseUrl, SearchProfilesNameRequestDto dto, SearchProfilesResultHandler handler, HttpHeaders headers, int limit) {
        super(handler);
        _resourceUrl = baseUrl + String.format("/v1/search/profiles/name?search_term=%s&limit=%d", dto.getSearchTerm(), limit);
        _headers = headers;
        _dto = dto;
    }

    /**
     * Adds limit and offset: with abc, 20 and 40 the suffix ends in &limit=20&offset=40 and is
     * appended to baseUrl as given.
     */
    public SearchProfilesNameGetAsyncRequest(String baseUrl, SearchProfilesNameRequestDto dto, SearchProfilesResultHandler handler, HttpHeaders headers, int limit, int offset) {
        super(handler);
        _resourceUrl = baseUrl + String.format("/v1/search/profiles/name?search_term=%s&limit=%d&offset=%d", dto.getSearchTerm(), limit, offset);
        _headers = headers;
        _dto = dto;
    }

    @Override
    protected SearchProfilesResponse executeRequest() throws Exception {
        // This initial instance is overwritten by the response body whenever the exchange
        // succeeds. It is never returned on failure, because the catch rethrows.
        SearchProfilesResponse searchResponse = new SearchProfilesResponse();
        try {
            RestTemplate restTemplate = SpringFactory.getRestTemplate();
            ResponseEntity<SearchProfilesResponse> response = restTemplate.exchange(_resourceUrl, HttpMethod.GET, new HttpEntity(_headers), SearchProfilesResponse.class);
            searchResponse = response.getBody();
            LogWrapper.d(TAG, "Finished executeRequest with result => " + searchResponse.toString());
        } catch (Exception e) {
            LogWrapper.e(TAG, e.getMessage(), e);
            // Rethrowing skips the criteria step below, so a failed request yields no response
            // object at all.
            throw e;
        }

        // attach the criteria of this name search to the response
        SearchProfileCriteriaRequestDto originalSearchCriteria = new SearchProfileCriteriaRequestDto(SearchProfileCriteriaRequestDto.RequestIdentifier.FromFlirtFinder);
        originalSearchCriteria.setIsNamedSearch(true);
        originalSearchCriteria.setNameSearchTeram(_dto.getSearchTerm());
        searchResponse.setriginalSearchCriteria(originalSearchCriteria);
        return searchResponse;
    }
}
