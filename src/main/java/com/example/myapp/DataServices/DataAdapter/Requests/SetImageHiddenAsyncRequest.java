/*
 * Asks DataServiceClient to mark image _imageId as hidden and returns the resulting
 * UserProfileImage on status 200 with a body. Other results are reported to ErrorReporter and
 * thrown. 400, 401, 403, 404, 409 and 500 become HttpClientErrorException, with 409 meaning the
 * image is already hidden, and any other code becomes a plain Exception.
 */
package com.example.myapp.DataServices.DataAdapter.Requests;

import Log2.Logger;

import com.example.myapp.Analytics.ErrorReporter;
import com.example.myapp.DataServices.DataModel.userProfile.UserProfileImage;
import com.example.myapp.DataServices.DataServiceClient;
import net.talrelia.networking.AsyncRequest;
import com.example.myapp.networking.RequestCallback;

import net.egsltd.lib.ApiClient;

import org.springframework.http.HttpStatus;
import org.springframework.web.client.HttpClientErrorException;

public class SetImageHiddenAsyncRequest extends AsyncRequest<UserProfileImage> {
  private static final String TAG = "SetImageHiddenAsyncRequest";
  private final int _imageId;
  public SetImageHiddenAsyncRequest(int imageId, RequestCallback<UserProfileImage> callback) {
    super(callback);
    _imageId = imageId;
  }

  @Override
  protected UserProfileImage executeRequest() throws Exception {
    try {
      ApiClient.ApiResponse<UserProfileImage> response =
        DataServiceClient.getInstance().setImageHidden(_imageId, UserProfileImage.class);
      // Requires both a 200 and a body; a 200 without a body throws "SetImageHiddenAsyncRequest
      // response is 200".
      if (response.statusCode == 200 && response.body != null) {
        UserProfileImage result = response.body;
        Logger.log(TAG, "Finished executeRequest with result => " + response.statusCode);
        return result;
      } else {
        ErrorReporter.reportResponseError(response);
        // String.valueOf turns a null body into the text "null" rather than failing, so the 400
        // message is never null.
        if (response.statusCode == 400)
          throw new HttpClientErrorException(HttpStatus.BAD_REQUEST, String.valueOf(response.body));
        else if (response.statusCode == 401)
          throw new HttpClientErrorException(HttpStatus.UNAUTHORIZED,
            "profile (api-key) does not exist or is deactivated");
        else if (response.statusCode == 403)
          throw new HttpClientErrorException(HttpStatus.FORBIDDEN,
            "image does not belong to calling profile (api-key)");
        else if (response.statusCode == 404)
          throw new HttpClientErrorException(HttpStatus.NOT_FOUND, "image not found");
        else if (response.statusCode == 409)
          throw new HttpClientErrorException(HttpStatus.CONFLICT,
            "image is already set as hidden");
        else if (response.statusCode == 500)
          throw new HttpClientErrorException(HttpStatus.INTERNAL_SERVER_ERROR, "");
        else {
          throw new Exception("SetImageHiddenAsyncRequest response is " + response.statusCode);
        }
      }
    } catch (Exception ex) {
      // Logs each exception from the try, including those thrown just above, then rethrows it
      // unchanged.
      Logger.error(TAG, ex.getMessage(), ex);
      throw ex;
    }
  }
}
