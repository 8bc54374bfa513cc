/*
 * Fetches the VIP status as a generic response, takes the subscription payload out of it and turns
 * that payload into a typed VipStateInfoResponse. The payload map is serialised to JSON and read
 * back as VipStateInfo. The HTTP code, message, result code and success flag of the generic
 * response are then copied across, so callers receive one object. Failures at any step are logged
 * and rethrown.
 */
package de.velvetec.flirtwiese.DataServices.DataAdapter.Requests;

import com.fasterxml.jackson.databind.ObjectMapper;

import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.GenericResponse;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.VipStateInfoResponse;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.VipStateInfoResultHandler;
import de.velvetec.flirtwiese.DataServices.DataAdapter.SpringFactory;
import de.velvetec.flirtwiese.DataServices.DataModel.VipStateInfo;

import java.util.HashMap;

import net.talrelia.LogWrapper;
import net.talrelia.networking.AsyncRequest;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.web.client.RestTemplate;

public class VipStateInfoGetAsyncRequest
        extends AsyncRequest<VipStateInfoResponse> {

    private HttpHeaders _headers;
    private final String _resourceUrl;
    private final String TAG = VipStateInfoGetAsyncRequest.class.getSimpleName();
    /**
     * This is the key looked up in the generic payload to find the status data.
     */
    private final String SubscriptionPropertyName = "subscription";


    public VipStateInfoGetAsyncRequest(String baseUrl, HttpHeaders headers, VipStateInfoResultHandler resultHandler) {
        super(resultHandler);
        _resourceUrl = baseUrl + "/v1/me/vip/status";
        _headers = headers;
    }


    @Override
    protected VipStateInfoResponse executeRequest() throws Exception {
        try {

            RestTemplate restTemplate = SpringFactory.getRestTemplate();

            // The HttpEntity is built from headers only, so the GET carries no body.
            ResponseEntity<GenericResponse> response = restTemplate.exchange(_resourceUrl, HttpMethod.GET, new HttpEntity(_headers), GenericResponse.class);
            GenericResponse genericResponse = response.getBody();

            // take out vipstateinfo and map that to the specific type
            HashMap<String,String> payLoadData  = genericResponse.getPayloadForPropertyName(SubscriptionPropertyName);
            // Writing the map to a JSON string and reading it back lets Jackson map its string
            // values onto VipStateInfo's typed properties. A value that cannot be converted, or a
            // key VipStateInfo does not accept, makes readValue throw and ends in the catch.
            ObjectMapper mapper = new ObjectMapper();
            String json = mapper.writeValueAsString(payLoadData);
            VipStateInfo stateInfo = mapper.readValue(json, VipStateInfo.class);

            // The typed payload and the common status fields are merged into one response object.
            VipStateInfoResponse responseContent  = new VipStateInfoResponse();
            responseContent.setVipStateInfo(stateInfo);
            responseContent.setHttpCode(genericResponse.getHttpCode());
            responseContent.setMessage(genericResponse.getMessage());
            responseContent.setResultCode(genericResponse.getResultCode());
            responseContent.setSuccess(genericResponse.isSuccess());

            LogWrapper.d(TAG, "Finished executeRequest with result => " + responseContent.toString());
            return responseContent;

        }catch (Exception ex) {
            LogWrapper.e(TAG, ex.getMessage(), ex);
            throw ex;
        }
    }
}
