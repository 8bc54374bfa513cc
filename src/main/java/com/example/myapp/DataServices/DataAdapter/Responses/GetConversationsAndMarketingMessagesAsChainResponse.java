/*
 * Decodes a chained server reply holding two independent parts: the conversation list and the
 * marketing messages. Jackson passes each part's raw node to its setter, which stores the node and
 * its "status" value. A setter maps the part's "data" node only when the status is 200 and data
 * exists: conversations into a ConversationsResponse, marketing messages into an array of
 * MarketingMessageContent. The two parts do not depend on each other, so one can fail while the
 * other succeeds. Callers read each status code alongside its result, which stays null when the
 * status is not 200, data is missing or mapping fails.
 */
package com.example.myapp.DataServices.DataAdapter.Responses;

import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.ConversationsResponse;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.ResponseBase;
import Log2.Logger;

import com.example.myapp.DataServices.DataModel.Chat.MarketingMessageContent;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

@JsonIgnoreProperties(ignoreUnknown = true)
public class GetConversationsAndMarketingMessagesAsChainResponse extends ResponseBase {


    //region KEYS
    public static final String TAG = "GetConversationsAndMarketingMessagesAsChainResponse";
    /**
     * Top-level keys of the chained reply that name the two nested parts and bind the setters
     * below.
     */
    public static final String GET_CONVERSATIONS_RESPONSE_KEY = "conversations_list";
    public static final String GET_MARKETING_MESSAGES_RESPONSE_KEY = "marketing_messages_list";

    /**
     * Ignores unknown properties, so new server fields inside either data node do not break the
     * nested mapping.
     */
    private final ObjectMapper mapper = new ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    private ConversationsResponse conversationsResponse;
    private int conversationsResponseStatusCode;
    //endregion

    //region CONVERSATIONS RESPONSE
    public ConversationsResponse getConversationsResponse() {
        return conversationsResponse;
    }
    public int getConversationsResponseStatusCode() {
        return conversationsResponseStatusCode;
    }

    private JsonNode conversationsResponseJson;
    @JsonProperty(GET_CONVERSATIONS_RESPONSE_KEY)
    public void setConversationsResponseJson(JsonNode conversationsResponseJson) {
        Logger.debug(TAG, "marketingChannelDebug:    - setConversationsResponseJson()");

        this.conversationsResponseJson = conversationsResponseJson;

        // findPath takes the first "status" in the subtree; a missing field yields 0, which skips
        // the mapping.
        conversationsResponseStatusCode = conversationsResponseJson.findPath("status").asInt();

        if(conversationsResponseStatusCode != 200) {
            return;
        }

        // A missing node, never null, signals absent data, so the check below avoids mapping
        // nothing.
        JsonNode data = conversationsResponseJson.findPath("data");
        if(data.isMissingNode()) {
            return;
        }

        try {
            // The data node is serialised back to text and parsed again as ConversationsResponse.
            conversationsResponse = mapper.readValue(data.toString(), ConversationsResponse.class);
        } catch (IOException e) {
            // A mapping failure is only logged; the stored status can still read 200 with a null
            // result.
            Logger.debug(TAG, "marketingChannelDebug:    - setConversationsResponseJson() - mapping exception: " + e.getMessage());
        }
    }
    //endregion

    //region MARKETING MESSAGES RESPONSE
    private MarketingMessageContent[] marketingMessagesArray;
    public MarketingMessageContent[] getMarketingMessagesArray() {
        return marketingMessagesArray;
    }

    private int marketingMessagesListResponseStatusCode;
    public int getMarketingMessagesListResponseStatusCode() {
        return marketingMessagesListResponseStatusCode;
    }

    private JsonNode marketingMessagesListResponseJson;
    @JsonProperty(GET_MARKETING_MESSAGES_RESPONSE_KEY)
    public void setMarketingMessagesResponseJson(JsonNode marketingMessagesListResponseJson) {
        Logger.debug(TAG, "marketingChannelDebug:    - setMarketingMessagesResponseJson()");
        this.marketingMessagesListResponseJson = marketingMessagesListResponseJson;

        // Same status rule as the conversations part: a missing status gives 0 and ends
        // processing.
        marketingMessagesListResponseStatusCode = marketingMessagesListResponseJson.findPath("status").asInt();

        if(marketingMessagesListResponseStatusCode != 200) {
            return;
        }

        JsonNode data = marketingMessagesListResponseJson.findPath("data");
        if(data.isMissingNode()) {
            return;
        }

        try {
            // The data node must be a JSON array for this to map; any other shape throws and is
            // logged below, leaving the array null.
            marketingMessagesArray = mapper.readValue(data.toString(), MarketingMessageContent[].class);
        } catch (IOException e) {
            Logger.debug(TAG, "marketingChannelDebug:    - setMarketingMessagesResponseJson() - mapping exception: " + e.getMessage());
        }
    }
    //endregion
}
