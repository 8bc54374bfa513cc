/*
 * Runs a profile search: a criteria DTO is turned into query parameters, sent with a GET, and the
 * decoded result is returned with the DTO attached. The constructors store the URL with a
 * "{criteria}" placeholder plus an optional limit and offset. executeRequest builds the query with
 * createQueryStringForSearchCriteria, substitutes it and calls the shared RestTemplate. Failures
 * are logged and rethrown.
 */
package de.velvetec.flirtwiese.DataServices.DataAdapter.Requests;

import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.SearchProfilesResponse;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.SearchProfilesResultHandler;
import de.velvetec.flirtwiese.DataServices.DataAdapter.SpringFactory;
import de.velvetec.flirtwiese.DataServices.DataModel.NumericIdentifier.WantsIdentifier;
import de.velvetec.flirtwiese.DataServices.DataTransferObjects.SearchProfileCriteriaRequestDto;

import java.net.URI;

import net.talrelia.LogWrapper;
import net.talrelia.networking.AsyncRequest;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.web.client.RestTemplate;

public class SearchProfilesCriteriaGetAsyncRequest extends AsyncRequest<SearchProfilesResponse> {
    private final String TAG = SearchProfilesCriteriaGetAsyncRequest.class.getSimpleName();

    private final String _resourceUrl;
    private HttpHeaders _headers;
    private SearchProfileCriteriaRequestDto _dto;

    public SearchProfilesCriteriaGetAsyncRequest(String rootUrl, SearchProfileCriteriaRequestDto dto, SearchProfilesResultHandler resultHandler, final HttpHeaders headers) {
        super(resultHandler);
        // The literal "{criteria}" stays in the stored URL until executeRequest replaces it,
        // because the query is built from the DTO only at send time.
        _resourceUrl = rootUrl + "/v1/search/profiles/criteria?{criteria}";
        _headers = headers;
        _dto = dto;

    }

    public SearchProfilesCriteriaGetAsyncRequest(String rootUrl, SearchProfileCriteriaRequestDto dto, SearchProfilesResultHandler resultHandler, final HttpHeaders headers, int maxNumResultsPerPage) {
        super(resultHandler);
        _resourceUrl = rootUrl + String.format("/v1/search/profiles/criteria?{criteria}&limit=%d", maxNumResultsPerPage);
        _headers = headers;
        _dto = dto;
    }

    public SearchProfilesCriteriaGetAsyncRequest(String rootUrl, SearchProfileCriteriaRequestDto dto, SearchProfilesResultHandler resultHandler, final HttpHeaders headers, int maxNumResultsPerPage, int PageOffset) {
        super(resultHandler);
        // Example: 20 and 40 give "...criteria?{criteria}&limit=20&offset=40".
        _resourceUrl = rootUrl + String.format("/v1/search/profiles/criteria?{criteria}&limit=%d&offset=%d", maxNumResultsPerPage, PageOffset);
        _headers = headers;
        _dto = dto;
    }

    @Override
    protected SearchProfilesResponse executeRequest() throws Exception {
        SearchProfilesResponse searchResponse = new SearchProfilesResponse();
        try {
            String criteria = createQueryStringForSearchCriteria(_dto);
            // String.replace swaps the literal placeholder text; it is not a regex.
            String urlToCall = _resourceUrl.replace("{criteria}", criteria);

            // Get the RestTemplate instance
            RestTemplate restTemplate = SpringFactory.getRestTemplate();

            HttpEntity<String> entity = new HttpEntity<String>(_headers);
            // Passing a URI makes RestTemplate use the string as is, with no template expansion or
            // extra encoding of the built query.
            ResponseEntity<SearchProfilesResponse> response = restTemplate.exchange(URI.create(urlToCall), HttpMethod.GET, entity, SearchProfilesResponse.class);
            searchResponse = response.getBody();
            LogWrapper.d(TAG, "Finished executeRequest with result => " + searchResponse.toString());
        }
        catch (Exception ex) {
            LogWrapper.e(TAG, ex.getMessage(), ex);
            throw ex;
        }

        // Reached only on success, since every exception is rethrown; the response is tagged with
        // the DTO that produced it.
        searchResponse.setriginalSearchCriteria(_dto);
        return searchResponse;
    }

    /**
     * Builds "key=value" pairs, each followed by an "&" that is trimmed at the end. Enum choices
     * are sent as their ordinal, so reordering their constants changes the values sent. For
     * example, only_online true and only_vip false become "only_online=1" and "only_vip=0".
     */
    private String createQueryStringForSearchCriteria(SearchProfileCriteriaRequestDto dto) {
        StringBuilder sb = new StringBuilder();

        if (dto.getSearchBody() != null) {
            sb.append("body=" + dto.getSearchBody().ordinal() + "&");
        }
        if (dto.getSearchHairColor() != null) {
            sb.append("hair_color=" + dto.getSearchHairColor().ordinal() + "&");
        }
        if (dto.getSearchLookingFor() != null) {
            sb.append("looking_for=" + dto.getSearchLookingFor().ordinal() + "&");
        }

        // Coordinates are sent only when both are greater than zero; zero or a negative value in
        // either leaves out lat and lon together.
        if (dto.getSearchLatitude() > 0 && dto.getSearchLongitude() > 0) {
            sb.append("lat=" + dto.getSearchLatitude() + "&");
            sb.append("lon=" + dto.getSearchLongitude() + "&");
        }

        sb.append("min_age=" + dto.getSearchMinAge() + "&");
        sb.append("max_age=" + dto.getSearchMaxAge() + "&");
        sb.append("max_distance_in_km=" + dto.getSearchMaxDistanceInKm() + "&");
        // only_new is sent as "true" or "false", while the other flags below use "1" or "0".
        sb.append("only_new=" + dto.isSearchOnlyNew() + "&");
        sb.append("only_online=" + (dto.isSearchOnlyOnline() ? "1" : "0") + "&");
        sb.append("only_verified=" + (dto.isSearchOnlyVerified() ? "1" : "0") + "&");
        sb.append("only_vip=" + (dto.isSearchOnlyVip() ? "1" : "0") + "&");
        sb.append("only_with_image=" + (dto.isSearchOnlyWithImage() ? "1" : "0") + "&");
        if (dto.getSearchPeopleLookingFor() != null) {
            sb.append("people_looking_for=" + dto.getSearchPeopleLookingFor().ordinal() + "&");
        }

        sb.append("hot_or_not=" + (dto.isHotOrNot() ? "1" : "0") + "&");
        sb.append("radar=" + (dto.isSearchRadar() ? "1" : "0") + "&");
        // Each selected interest adds its own "selected_interests[]" pair, so two interests
        // produce two pairs with the same key.
        if (dto.getSearchSelectedInterests() != null && dto.getSearchSelectedInterests().length > 0) {
            for (WantsIdentifier wantsIdentifier : dto.getSearchSelectedInterests()) {
                sb.append("selected_interests[]=" + wantsIdentifier.ordinal() + "&");
            }
        }

        // min_age and the pairs after it are always appended, so the builder is never empty when
        // its last character is checked.
        if (sb.charAt(sb.length() - 1) == '&') {
            sb.deleteCharAt(sb.length() - 1);
        }

        return sb.toString();
    }
}
