/*
 * Fixes ResponseHandler's type argument to CreateDeviceNotificationResponse, adding no behaviour.
 */
package com.example.myapp.DataServices.DataAdapter.Responses;

import com.example.myapp.networking.ResponseHandler;

public class RegisterDeviceNotificationResultHandler extends ResponseHandler<CreateDeviceNotificationResponse> {
}
