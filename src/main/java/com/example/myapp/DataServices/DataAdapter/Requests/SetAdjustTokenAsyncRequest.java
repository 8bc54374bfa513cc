/*
 * Sends _adjustTrackerToken through DataServiceClient and returns the GenericResponse body on
 * status 200 with a body. Every other outcome is reported to ErrorReporter and thrown: 400, 401
 * and 500 become HttpClientErrorException, and any other code becomes a plain Exception naming it.
 */
package com.example.myapp.DataServices.DataAdapter.Requests;

import Log2.Logger;

import com.example.myapp.Analytics.ErrorReporter;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.GenericResponse;
import com.example.myapp.DataServices.DataServiceClient;
import net.talrelia.networking.AsyncRequest;
import com.example.myapp.networking.RequestCallback;

import net.egsltd.lib.ApiClient;

import org.springframework.http.HttpStatus;
import org.springframework.web.client.HttpClientErrorException;

public class SetAdjustTokenAsyncRequest extends AsyncRequest<GenericResponse> {
  private static final String TAG = "SetAdjustTokenAsyncRequest";
  /**
   * Set once in the constructor and passed unchanged to DataServiceClient on each execution.
   */
  private final String _adjustTrackerToken;
  public SetAdjustTokenAsyncRequest(String adjustTrackerToken,
                                    RequestCallback<GenericResponse> callback) {
    super(callback);
    _adjustTrackerToken = adjustTrackerToken;
  }

  @Override
  protected GenericResponse executeRequest() throws Exception {
    try {
      ApiClient.ApiResponse<GenericResponse> response =
        DataServiceClient.getInstance().setAdjustTrackerToken(_adjustTrackerToken, GenericResponse.class);

      // Both conditions are needed, so a 200 with a null body takes the error path and throws
      // "SetAdjustTokenAsyncRequest response is 200".
      if (response.statusCode == 200 && response.body != null) {
        GenericResponse result = response.body;
        Logger.log(TAG, "Finished executeRequest with result => " + result.toString());
        return result;
      } else {
        ErrorReporter.reportResponseError(response);
        if (response.statusCode == 400)
          throw new HttpClientErrorException(HttpStatus.BAD_REQUEST, "");
        else if (response.statusCode == 401)
          throw new HttpClientErrorException(HttpStatus.UNAUTHORIZED,
            "profile (api-key) does not exist or is deactivated");
        else if (response.statusCode == 500)
          throw new HttpClientErrorException(HttpStatus.INTERNAL_SERVER_ERROR, "");
        else {
          throw new Exception("SetAdjustTokenAsyncRequest response is " + response.statusCode);
        }
      }
    } catch (Exception ex) {
      // Logs every exception, including one thrown by the client call itself or built above, then
      // rethrows the same object so the caller still sees the failure.
      Logger.error(TAG, ex.getMessage(), ex);
      throw ex;
    }
  }
}
