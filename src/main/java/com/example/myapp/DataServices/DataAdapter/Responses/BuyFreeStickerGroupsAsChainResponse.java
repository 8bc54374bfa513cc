/*
 * Decodes the "sticker_groups" part of a chained server reply. Jackson hands that node to
 * setStickerGroupsResponseJson, which records its status. Only when the status is 200 and a data
 * node exists does it map that data into a ConversationGetStickerResponse. Callers read the status
 * code and the mapped result; the result stays null for any other status, missing data or a
 * mapping failure.
 */
package com.example.myapp.DataServices.DataAdapter.Responses;

import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.ResponseBase;
import Log2.Logger;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

@JsonIgnoreProperties(ignoreUnknown = true)
public class BuyFreeStickerGroupsAsChainResponse extends ResponseBase {


    public static final String TAG = "GetInitialAppDataAsChainResponse";
    public static final String GET_STICKER_GROUPS_RESPONSE_KEY = "sticker_groups";

    private ConversationGetStickerResponse stickerGroupsResponse;
    private int stickerGroupsResponseStatusCode;

    /**
     * Own lenient mapper, so extra fields inside the embedded data object do not make the nested
     * mapping fail.
     */
    private final ObjectMapper mapper = new ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    public ConversationGetStickerResponse getStickerGroupsResponse() {
        return stickerGroupsResponse;
    }

    public int getStickerGroupsResponseStatusCode() {
        return stickerGroupsResponseStatusCode;
    }

    private JsonNode stickerGroupsResponseJson;
    @JsonProperty(GET_STICKER_GROUPS_RESPONSE_KEY)
    public void setStickerGroupsResponseJson(JsonNode stickerGroupsResponseJson) {
        Logger.debug(TAG, "chainRequestDebug:    setStickerGroupsResponseJson()");
        this.stickerGroupsResponseJson = stickerGroupsResponseJson;

        // findPath returns the first "status" anywhere in the subtree; when none exists the
        // missing node's asInt gives 0, which fails the 200 check below.
        stickerGroupsResponseStatusCode = stickerGroupsResponseJson.findPath("status").asInt();

        if(stickerGroupsResponseStatusCode != 200) {
            return;
        }

        JsonNode data = stickerGroupsResponseJson.findPath("data");
        // findPath never returns null, so absence shows up as a missing node rather than a
        // NullPointerException.
        if(data.isMissingNode()) {
            return;
        }

        try {
            // The node is written back to a JSON string and parsed again into the target type.
            stickerGroupsResponse = mapper.readValue(data.toString(), ConversationGetStickerResponse.class);
        } catch (IOException e) {
            // A mapping failure is only logged; the status code has already been stored, so it can
            // read 200 while the result is null.
            Logger.debug(TAG, "chainRequestDebug:    setStickerGroupsResponseJson() - mapping exception: " + e.getMessage());
        }
    }
}
