/*
 * Reuses the StickerGroupGetGsonResponse shape for this reply, ignoring unknown JSON fields.
 */
package com.example.myapp.DataServices.DataAdapter.Responses;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class BuyStickerGroupResponse extends StickerGroupGetGsonResponse {
}
