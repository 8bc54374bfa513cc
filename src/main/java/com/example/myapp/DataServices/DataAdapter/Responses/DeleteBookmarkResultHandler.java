/*
 * Fixes ResponseHandler's type argument to UserProfile, the model type several handlers here
 * share.
 */
package com.example.myapp.DataServices.DataAdapter.Responses;

import com.example.myapp.DataServices.DataModel.UserProfile;
import com.example.myapp.networking.ResponseHandler;

public class DeleteBookmarkResultHandler extends ResponseHandler<UserProfile> {
}
