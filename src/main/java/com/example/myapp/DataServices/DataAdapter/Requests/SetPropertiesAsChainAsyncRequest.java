/*
 * Sends the marketing consent, analytics consent and EEA flags through DataServiceClient and
 * returns the SetPropertiesAsChainResponse body on status 200 with a body. A null ApiResponse
 * yields null without reporting. Other results go to ErrorReporter and are thrown: 400, 401, 404
 * and 500 as HttpClientErrorException, and other codes as a plain Exception.
 */
package com.example.myapp.DataServices.DataAdapter.Requests;

import Log2.Logger;

import com.example.myapp.Analytics.ErrorReporter;
import com.example.myapp.DataServices.DataAdapter.Responses.SetPropertiesAsChainResponse;
import com.example.myapp.DataServices.DataServiceClient;
import net.talrelia.networking.AsyncRequest;
import com.example.myapp.networking.RequestCallback;

import net.egsltd.lib.ApiClient;

import org.springframework.http.HttpStatus;
import org.springframework.web.client.HttpClientErrorException;

public class SetPropertiesAsChainAsyncRequest extends AsyncRequest<SetPropertiesAsChainResponse> {
  private static final String TAG = "SetPropertiesAsChainAsyncRequest";

  /**
   * Package-private and non-final. They are set in the constructor and read only in
   * executeRequest, in the order marketing, analytics, EEA.
   */
  boolean consentedMarketing;
  boolean consentedAnalytics;
  boolean isUserInEEA;

  public SetPropertiesAsChainAsyncRequest(boolean consentedMarketing, boolean consentedAnalytics, boolean isUserInEEA,
                                          RequestCallback<SetPropertiesAsChainResponse> chainLinePropertiesGetResponseCallback) {
    super(chainLinePropertiesGetResponseCallback);
    this.consentedMarketing = consentedMarketing;
    this.consentedAnalytics = consentedAnalytics;
    this.isUserInEEA = isUserInEEA;
  }

  @Override
  protected SetPropertiesAsChainResponse executeRequest() throws Exception {
    try {
      // The argument order matches the constructor, so swapping the two consent flags would
      // silently send the wrong values.
      ApiClient.ApiResponse<SetPropertiesAsChainResponse> response =
        DataServiceClient.getInstance().setPropertiesAsChain(this.consentedMarketing,this.consentedAnalytics,this.isUserInEEA, SetPropertiesAsChainResponse.class);

      // Unlike an error status, a null response neither reports nor throws, so the caller receives
      // a null result instead of a failure.
      if (response == null)
        return null;
      else if (response.statusCode == 200 && response.body != null) {
        SetPropertiesAsChainResponse result = response.body;
         Logger.log(TAG, "Finished executeRequest with result => " + response.statusCode);
        return result;
      } else {
        ErrorReporter.reportResponseError(response);
        // The 400 message is the body as text, which is "null" when there is no body.
        if (response.statusCode == 400)
          throw new HttpClientErrorException(HttpStatus.BAD_REQUEST, String.valueOf(response.body));
        else if (response.statusCode == 401)
          throw new HttpClientErrorException(HttpStatus.UNAUTHORIZED,
            "profile (api-key) does not exist or is deactivated");
        else if (response.statusCode == 404)
          throw new HttpClientErrorException(HttpStatus.NOT_FOUND, "key does not exist");
        else if (response.statusCode == 500)
          throw new HttpClientErrorException(HttpStatus.INTERNAL_SERVER_ERROR, "");
        else {
          throw new Exception("SetPropertiesAsChainAsyncRequest response is " + response.statusCode);
        }
      }
    } catch (Exception ex) {
      // Exceptions from the client call and those thrown above are logged once here and rethrown
      // unchanged.
      Logger.error(TAG, ex.getMessage(), ex);
      throw ex;
    }
  }
}
