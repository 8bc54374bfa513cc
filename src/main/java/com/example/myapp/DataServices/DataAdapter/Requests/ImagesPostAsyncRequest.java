/*
 * Uploads one image file as a multipart form POST to the account images endpoint and returns the
 * parsed ImageResponse. The constructor fixes the URL and keeps the file Uri, the avatar flag and
 * the caller's headers. executeRequest then assembles the form parts, sets the multipart content
 * type and performs the exchange. Any exception is logged and rethrown to the AsyncRequest base.
 */
package com.example.myapp.DataServices.DataAdapter.Requests;

import android.net.Uri;

import com.example.myapp.DataServices.DataAdapter.Responses.ImageResponse;
import com.example.myapp.DataServices.DataAdapter.Responses.ImageResultHandler;
import de.velvetec.flirtwiese.DataServices.DataAdapter.SpringFactory;
import net.talrelia.networking.AsyncRequest;

import utils.DebugLog;

import java.nio.charset.Charset;

import org.springframework.core.io.FileSystemResource;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.converter.FormHttpMessageConverter;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.RestTemplate;

public class ImagesPostAsyncRequest extends AsyncRequest<ImageResponse> {

    private static final String TAG = "ImagesPostAsyncRequest";
    private Uri imageEncodedPath = null;
    private final String _resourceUrl;
    private boolean isUserProfileImage;
    private HttpHeaders _headers;

    public ImagesPostAsyncRequest(String baseUrl,
                                  Uri imagePath,
                                  boolean is_UserProfileImage,
                                  HttpHeaders headers,
                                  ImageResultHandler handler){
        super(handler);
        imageEncodedPath = imagePath;
        _resourceUrl = baseUrl + "/api/v4/account/images";
        isUserProfileImage = is_UserProfileImage;
        _headers = headers;
    }

    @Override
    protected ImageResponse executeRequest() throws Exception {
        try{
            RestTemplate restTemplate = SpringFactory.getRestTemplate();

            // Add the form message converter for the multipart upload
            FormHttpMessageConverter converter = new FormHttpMessageConverter();
            converter.setCharset(Charset.forName("UTF8"));
            // A new converter is appended to the template's converter list on every call to
            // executeRequest, so that the multipart map below can be written.
            restTemplate.getMessageConverters().add(converter);

            MultiValueMap<String, Object> paramMap = new LinkedMultiValueMap<String, Object>();
            // The flag travels as the text true or false, not as a boolean value.
            paramMap.add("avatar", String.valueOf(isUserProfileImage));
            // Only the Uri's path component is used, so the Uri must point to a local file path
            // that FileSystemResource can read.
            paramMap.add("image", new FileSystemResource(imageEncodedPath.getPath()));

            // This changes the headers object passed into the constructor, so the caller's
            // instance also carries the multipart content type afterwards.
            _headers.setContentType(MediaType.MULTIPART_FORM_DATA);

            HttpEntity<?> requestEntity = new HttpEntity<Object>(paramMap, _headers);

            ImageResponse body = restTemplate.exchange(
                    _resourceUrl,
                    HttpMethod.POST,
                    requestEntity,
                    ImageResponse.class).getBody();

            // If the response has no body, body is null here and this call throws; the catch below
            // then logs and rethrows the exception.
            DebugLog.logInfo(TAG,"ImagesPost Finished executeRequest with imgUploadDebug result => "+ body.toString());

            return body;

        }catch (Exception e) {
            DebugLog.logError(TAG, e.getMessage(), e);
            throw e;
        }
    }
}
