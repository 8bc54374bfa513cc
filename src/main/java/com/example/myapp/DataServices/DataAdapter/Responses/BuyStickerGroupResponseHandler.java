/*
 * Fixes ResponseHandler's type argument to BuyStickerGroupResponse, adding no behaviour.
 */
package com.example.myapp.DataServices.DataAdapter.Responses;

import com.example.myapp.networking.ResponseHandler;

public class BuyStickerGroupResponseHandler extends ResponseHandler<BuyStickerGroupResponse> {
}
