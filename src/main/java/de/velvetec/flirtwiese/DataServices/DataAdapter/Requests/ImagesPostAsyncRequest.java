/*
 * Uploads one local image file to a user's profile images endpoint as a multipart form POST and
 * returns the server's parsed ImageResponse. The constructor builds the full URL from the base URL
 * and the user identification, and it keeps the DTO and the headers. executeRequest first adds a
 * UTF-8 form converter to the RestTemplate from SpringFactory. It then builds a two-part form
 * holding the image file and a useForProfile flag fixed to false, sets the content type on the
 * passed headers, and posts. Any failure is logged and rethrown unchanged.
 */
package de.velvetec.flirtwiese.DataServices.DataAdapter.Requests;

import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.ImageResponse;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.ImageResultHandler;
import de.velvetec.flirtwiese.DataServices.DataAdapter.SpringFactory;
import de.velvetec.flirtwiese.DataServices.DataTransferObjects.ImageCreationRequestDto;

import java.nio.charset.Charset;

import net.talrelia.LogWrapper;
import net.talrelia.networking.AsyncRequest;

import org.springframework.core.io.FileSystemResource;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.http.converter.FormHttpMessageConverter;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.RestTemplate;

public class ImagesPostAsyncRequest extends AsyncRequest<ImageResponse> {

    private final String TAG = ImagesGetAsyncRequest.class.getSimpleName();

    private final String _userIdentification;
    private final String _resourceUrl;
    private final ImageCreationRequestDto _dto;
    private HttpHeaders _headers;
    
    public ImagesPostAsyncRequest(String baseUrl,
                                  String userIdentification,
                                  ImageCreationRequestDto dto,
                                  HttpHeaders headers,
                                  ImageResultHandler handler)
    {
        super(handler);

        _userIdentification = userIdentification;
        // For userIdentification "abc" this yields "/v1/profiles/abc/images", which is appended to
        // baseUrl as-is, so a baseUrl ending in a slash gives a double slash.
        String url =  String.format("/v1/profiles/%s/images", userIdentification);
        _resourceUrl = baseUrl + url;
        _dto = dto;
        _headers = headers;
    }

    @Override
    protected ImageResponse executeRequest() throws Exception {
        try {

            RestTemplate restTemplate = SpringFactory.getRestTemplate();


            // register a UTF-8 form converter for the multipart body
            FormHttpMessageConverter formHttpMessageConverter = new FormHttpMessageConverter();
            formHttpMessageConverter.setCharset(Charset.forName("UTF8"));
            // FormHttpMessageConverter writes a MultiValueMap whose values include a Resource as
            // multipart/form-data, encoding the text parts with the charset set above.
            restTemplate.getMessageConverters().add(formHttpMessageConverter);


            // prepare request
            MultiValueMap<String, Object> metaDataMap = new LinkedMultiValueMap<String, Object>();
            metaDataMap.add("useForProfile", String.valueOf(false));
            // The FileSystemResource is streamed as a file part when the body is written, so a
            // missing or unreadable file fails inside exchange and lands in the catch below.
            metaDataMap.add("image", new FileSystemResource(_dto.getLocalImagePath().getPath()));
            // This changes the caller's HttpHeaders object itself, so anyone else holding that
            // instance now sees multipart/form-data as its content type.
            _headers.setContentType(MediaType.MULTIPART_FORM_DATA);
            HttpEntity<MultiValueMap<String, Object>> entityToSend = new HttpEntity<MultiValueMap<String, Object>>(metaDataMap, _headers);

            // execute the request
            ResponseEntity<ImageResponse> response = restTemplate.exchange(_resourceUrl, HttpMethod.POST, entityToSend, ImageResponse.class);
            ImageResponse responseContent = response.getBody();
            // A null body or a null image description throws a NullPointerException here, which
            // the catch logs and rethrows like a network error.
            LogWrapper.d(TAG, "Finished executeRequest with result => " + responseContent.getImageDescription().toString());

            return responseContent;
        }
        catch(Exception e)
        {
            LogWrapper.e(TAG, e.getMessage(), e);
            throw e;
        }
    }
}
