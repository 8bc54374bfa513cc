/*
 * Fixes ResponseHandler's type argument to UserProfile, adding no behaviour of its own.
 */
package com.example.myapp.DataServices.DataAdapter.Responses;

import com.example.myapp.DataServices.DataModel.UserProfile;
import com.example.myapp.networking.ResponseHandler;

public class LocationResultHandler extends ResponseHandler<UserProfile> {
}
