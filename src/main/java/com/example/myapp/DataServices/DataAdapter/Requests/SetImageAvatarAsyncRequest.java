/*
 * Asks DataServiceClient to make image _imageId the profile avatar and returns the updated
 * UserProfile on status 200 with a body. Any other result is reported to ErrorReporter and thrown:
 * 400, 401, 403, 404 and 500 become HttpClientErrorException with a fixed message, and the 400
 * message carries the body text. Other codes become a plain Exception.
 */
package com.example.myapp.DataServices.DataAdapter.Requests;

import Log2.Logger;

import com.example.myapp.Analytics.ErrorReporter;
import com.example.myapp.DataServices.DataModel.UserProfile;
import com.example.myapp.DataServices.DataServiceClient;
import net.talrelia.networking.AsyncRequest;
import com.example.myapp.networking.RequestCallback;

import net.egsltd.lib.ApiClient;

import org.springframework.http.HttpStatus;
import org.springframework.web.client.HttpClientErrorException;

public class SetImageAvatarAsyncRequest extends AsyncRequest<UserProfile> {
  private static final String TAG = "SetImageAvatarAsyncRequest";
  private final int _imageId;
  public SetImageAvatarAsyncRequest(int imageId, RequestCallback<UserProfile> callback) {
    super(callback);
    _imageId = imageId;
  }

  @Override
  protected UserProfile executeRequest() throws Exception {
    try {
      ApiClient.ApiResponse<UserProfile> response =
        DataServiceClient.getInstance().setImageAvatar(_imageId, UserProfile.class);
      // A missing body on 200 is treated as an error and ends in the generic Exception with code
      // 200.
      if (response.statusCode == 200 && response.body != null) {
        UserProfile result = response.body;
        Logger.log(TAG, "Finished executeRequest with result => " + response.statusCode);
        return result;
      } else {
        ErrorReporter.reportResponseError(response);
        // The 400 message is the body's toString when a body exists and an empty string otherwise.
        if (response.statusCode == 400)
          throw new HttpClientErrorException(HttpStatus.BAD_REQUEST,
            response.body != null ? response.body.toString() : "");
        else if (response.statusCode == 401)
          throw new HttpClientErrorException(HttpStatus.UNAUTHORIZED,
            "profile (api-key) does not exist or is deactivated");
        else if (response.statusCode == 403)
          throw new HttpClientErrorException(HttpStatus.FORBIDDEN,
            "image does not belong to calling profile (api-key)");
        else if (response.statusCode == 404)
          throw new HttpClientErrorException(HttpStatus.NOT_FOUND, "image not found");
        else if (response.statusCode == 500)
          throw new HttpClientErrorException(HttpStatus.INTERNAL_SERVER_ERROR, "");
        else {
          throw new Exception("SetImageAvatarAsyncRequest response is " + response.statusCode);
        }
      }
    } catch (Exception ex) {
      // Every exception in the try, whether from the client call or built above, is logged here
      // and rethrown as the same object.
      Logger.error(TAG, ex.getMessage(), ex);
      throw ex;
    }
  }
}
