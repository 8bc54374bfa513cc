/*
 * Rates one profile as hot or not by posting a small JSON body to the v2 hot-or-not endpoint. The
 * server's reply is parsed as a BookmarksResponse. The constructor wraps the rated slug and the
 * flag in the inner HotOrNotPostDTO. executeRequest, run by the AsyncRequest base, passes the URL
 * through Android's Uri parser and posts the DTO with the stored headers. It then logs the parsed
 * reply and returns it; failures are logged and rethrown.
 */
package de.velvetec.flirtwiese.DataServices.DataAdapter.Requests;

import android.net.Uri;

import com.fasterxml.jackson.annotation.JsonProperty;

import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.BookmarksResponse;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.HotOrNotRateProfileResultHandler;
import de.velvetec.flirtwiese.DataServices.DataAdapter.SpringFactory;

import net.talrelia.LogWrapper;
import net.talrelia.networking.AsyncRequest;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.web.client.RestTemplate;

/**
 * Rates a profile as hot or not
 */
public class HotOrNotPostAsyncRequest extends AsyncRequest<BookmarksResponse> {

    private final String TAG = UserProfileGetAsyncRequest.class.getSimpleName();
    private final String _resourceUrl;
    private HttpHeaders _headers;
    private HotOrNotPostDTO _dto;

    public HotOrNotPostAsyncRequest(String baseUrl, HttpHeaders headers, String ratedUserSlug, boolean isHot, HotOrNotRateProfileResultHandler handler) {
        super(handler);

        String resourceUrl = "/v2/hot_or_not";
        _resourceUrl = baseUrl + resourceUrl;
        _headers = headers;
        // The DTO is built once, so each execution of this request posts the same rating.
        _dto = new HotOrNotPostDTO(ratedUserSlug, isHot);
    }

    @Override
    protected BookmarksResponse executeRequest() throws Exception {
        try {
            RestTemplate restTemplate = SpringFactory.getRestTemplate();
            Uri.Builder builder = Uri.parse(_resourceUrl).buildUpon();
            // Jackson serializes _dto through its annotated getters to form the POST body.
            ResponseEntity<BookmarksResponse> response = restTemplate.exchange(builder.build().toString(), HttpMethod.POST, new HttpEntity<Object>(_dto, _headers), BookmarksResponse.class);
            BookmarksResponse responseContent = response.getBody();
            LogWrapper.d(TAG, "Finished executeRequest with result => " + responseContent.toString());
            return responseContent;
        } catch (Exception ex) {
            LogWrapper.e(TAG, ex.getMessage(), ex);
            throw ex;
        }
    }

    private class HotOrNotPostDTO {

        private String _userSlug;
        private boolean _isHot;

        public HotOrNotPostDTO(String userSlug, boolean isHot) {
            setUserSlug(userSlug);
            setHot(isHot);
        }

        /**
         * The getter and setter share the name "slug", so both map to one JSON property.
         */
        @JsonProperty ("slug")
        public String getUserSlug() {
            return _userSlug;
        }

        @JsonProperty ("slug")
        public void setUserSlug(String userSlug) {
            _userSlug = userSlug;
        }

        /**
         * Without this annotation, Jackson would derive the property name "hot" from isHot()
         * anyway. The annotation fixes that name explicitly.
         */
        @JsonProperty ("hot")
        public boolean isHot() {
            return _isHot;
        }

        @JsonProperty ("hot")
        public void setHot(boolean hot) {
            _isHot = hot;
        }
    }
}
