/*
 * Sends a Google Play purchase receipt to a user's Android payment endpoint and turns the server's
 * generic reply into an InAppPurchaseValidationResponse. The constructor stores the purchase and
 * the headers and builds the URL from the user identification. executeRequest wraps the purchase's
 * original JSON in a container that serializes as {"receipt": ...} and posts it. It then reads the
 * "receipt" payload of the GenericResponse and parses its raw_receipt_data into a Purchase.
 * Finally it copies the success flag, result code, message and HTTP code into the result.
 * Exceptions are logged and rethrown.
 */
package de.velvetec.flirtwiese.DataServices.DataAdapter.Requests;

import com.android.billing.util.Purchase;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.ObjectMapper;

import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.GenericResponse;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.InAppPurchaseValidationResponse;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.InAppPurchaseValidationResultHandler;
import de.velvetec.flirtwiese.DataServices.DataAdapter.SpringFactory;

import java.util.HashMap;

import net.talrelia.LogWrapper;
import net.talrelia.networking.AsyncRequest;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.web.client.RestTemplate;

public class InAppPurchaseValidationPostRequest extends AsyncRequest<InAppPurchaseValidationResponse> {

    private final String TAG = VisitsGetAsyncRequest.class.getSimpleName();

    private Purchase _purchase;
    private  final  String _resourceUrl;
    private HttpHeaders _headers;

    public InAppPurchaseValidationPostRequest(String baseUrl,
                                              Purchase purchase,
                                              String userIdentification,
                                              HttpHeaders headers,
                                              InAppPurchaseValidationResultHandler handler)
    {
        super(handler);
        _purchase = purchase;
        // For userIdentification "abc" the path is "/v1/profiles/abc/payment/android", appended
        // directly to baseUrl.
        String resourceUrl = String.format("/v1/profiles/%s/payment/android", userIdentification);
        _resourceUrl = baseUrl + resourceUrl;
        _headers = headers;
    }

    @Override
    protected InAppPurchaseValidationResponse executeRequest() throws Exception
    {
        // now try to call the entry point
        try {
            RestTemplate restTemplate = SpringFactory.getRestTemplate();

            String jsonReceipt = _purchase.getOriginalJson();

            // The receipt stays a string, so the body is {"receipt":"{...escaped purchase
            // json...}"} and not a nested JSON object.
            PurchasePostContainer container = new PurchasePostContainer(jsonReceipt);

            // execute resquest
            ResponseEntity<GenericResponse> response = restTemplate.exchange(_resourceUrl, HttpMethod.POST, new HttpEntity<PurchasePostContainer>(container, _headers), GenericResponse.class);
            GenericResponse genericResponse = response.getBody();

            HashMap<String, String> receiptMap = genericResponse.getPayloadForPropertyName("receipt");

            ObjectMapper mapper = new ObjectMapper();

            // If the key is absent this yields null, and readValue below then fails with an
            // exception. Because that happens before the result is built, a missing or malformed
            // raw_receipt_data turns the whole call into a rethrown error even though the copied
            // fields come only from genericResponse.
            String json = receiptMap.get("raw_receipt_data");

            Purchase purchase = mapper.readValue(json, Purchase.class);

            // prepare next level object
            InAppPurchaseValidationResponse responseContent = new InAppPurchaseValidationResponse();
            // The attached purchase is the one given to the constructor.
            responseContent.setOriginalPurchase(_purchase);
            responseContent.setSuccess(genericResponse.isSuccess());
            responseContent.setResultCode(genericResponse.getResultCode());
            responseContent.setMessage(genericResponse.getMessage());
            responseContent.setHttpCode(genericResponse.getHttpCode());

            LogWrapper.d(TAG, "Finished executeRequest with result => " + responseContent.toString());

            return responseContent;
        }
        catch(Exception e)
        {
            LogWrapper.e(TAG, e.getMessage(), e);
            throw e;
        }
    }

    /**
     * Serialized by Jackson only through the annotated getter, so the private field name never
     * appears in the JSON. It needs no default constructor because it is only written and never
     * read back.
     */
    private class PurchasePostContainer
    {
        private String _receiptString;

        public PurchasePostContainer(String receiptString)
        {
            _receiptString = receiptString;
        }

        @JsonProperty("receipt")
        public String getReceipt()
        {
            return _receiptString;
        }
    }
}
