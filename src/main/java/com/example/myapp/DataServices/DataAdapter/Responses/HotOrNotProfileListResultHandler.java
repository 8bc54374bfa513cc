/*
 * Fixes ResponseHandler's type argument to MatchGameProfileListResponse, adding no behaviour.
 */
package com.example.myapp.DataServices.DataAdapter.Responses;

import com.example.myapp.networking.ResponseHandler;

public class HotOrNotProfileListResultHandler extends ResponseHandler<MatchGameProfileListResponse> {
}
