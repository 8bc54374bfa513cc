/*
 * Posts a validation DTO to the validate endpoint and returns a ValidateResponse whatever the HTTP
 * status is. An installed error handler reads every body itself and stores the parsed object in a
 * one-element array that executeRequest shares with it. The later body extraction inside exchange
 * may then fail, and that one failure is tolerated so the stored object can still be returned. Any
 * other failure is logged and rethrown.
 */
package de.velvetec.flirtwiese.DataServices.DataAdapter.Requests;

import com.fasterxml.jackson.databind.ObjectMapper;

import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.ValidateResponse;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.ValidateResultHandler;
import de.velvetec.flirtwiese.DataServices.DataAdapter.SpringFactory;
import de.velvetec.flirtwiese.DataServices.DataTransferObjects.ValidateRequestDto;

import java.io.IOException;
import java.io.InputStream;

import net.talrelia.LogWrapper;
import net.talrelia.networking.AsyncRequest;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.http.client.ClientHttpResponse;
import org.springframework.http.converter.HttpMessageNotReadableException;
import org.springframework.web.client.ResponseErrorHandler;
import org.springframework.web.client.RestTemplate;

public class ValidatePostRequest
        extends AsyncRequest<ValidateResponse>  {

    private String _requestUrl = "";
    private ValidateRequestDto _requestDto;
    private String TAG = ValidatePostRequest.class.getSimpleName();

    public ValidatePostRequest(String baseUrl, ValidateResultHandler resultHandler, ValidateRequestDto requestDto){
        super(resultHandler);
        _requestUrl = baseUrl + "/v2/validate";
        _requestDto = requestDto;
    }


    @Override
    protected ValidateResponse executeRequest() throws Exception {

        // A one-element array is used because the anonymous handler may only capture effectively
        // final locals, yet it must hand its parsed result back here.
        final ValidateResponse[] responseContent = {null};

        try {

            RestTemplate restTemplate = SpringFactory.getRestTemplate();

            // Every response is treated as an error, so its body is parsed by this handler.
            restTemplate.setErrorHandler(new ResponseErrorHandler() {
                @Override
                public boolean hasError(ClientHttpResponse clientHttpResponse) throws IOException {
                    return true;
                }

                @Override
                public void handleError(ClientHttpResponse clientHttpResponse) throws IOException {
                    // read the object from the body
                    ObjectMapper mapper = new ObjectMapper();
                    InputStream isIn = clientHttpResponse.getBody();
                    // A fresh ObjectMapper parses the raw body stream. A body that does not match
                    // ValidateResponse makes readValue throw, and exchange then ends with an
                    // exception.
                    responseContent[0] = mapper.readValue(isIn, ValidateResponse.class);
                }
            });

            // No headers are passed, so the request carries only the DTO as its body.
            ResponseEntity<ValidateResponse> response = restTemplate.exchange(_requestUrl, HttpMethod.POST, new HttpEntity(_requestDto, null), ValidateResponse.class);
            // This line runs only when exchange returns normally; the body it extracted then
            // replaces whatever handleError stored.
            responseContent[0] = response.getBody();

        }catch (HttpMessageNotReadableException ex){
            LogWrapper.e(TAG, ex.getMessage(), ex);
        }
        catch (Exception ex) {
            LogWrapper.e(TAG, ex.getMessage(), ex);
            throw ex;
        }

        return responseContent[0];
    }
}
