/*
 * Fixes ResponseHandler's type argument to SettingsResponse, adding no behaviour.
 */
package com.example.myapp.DataServices.DataAdapter.Responses;

import com.example.myapp.networking.ResponseHandler;

public class SettingsResultHandler extends ResponseHandler<SettingsResponse> {
}
