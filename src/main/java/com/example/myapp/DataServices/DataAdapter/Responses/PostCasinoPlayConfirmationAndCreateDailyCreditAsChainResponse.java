/*
 * Turns a combined reply holding two independent sub-responses, a casino play confirmation and a
 * daily credit creation, into typed objects with their status codes. Jackson calls the setter
 * bound to each outer key present. That setter keeps the raw node, reads the nested status, and
 * maps the data node into the typed response only when the status is 200. Callers check each
 * status getter before trusting the matching response, which stays null on any other status, on
 * missing data or on a mapping error.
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

/**
 * Outer keys other than the two bound below are skipped rather than failing the parse.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PostCasinoPlayConfirmationAndCreateDailyCreditAsChainResponse extends ResponseBase {
    private CasinoPostConfirmPlayResponse casinoPlayConfirmationResponse;
    private int casinoPlayConfirmationResponseStatusCode;
    private CreateDailyCreditResponse createDailyCreditResponse;
    private int createDailyCreditResponseStatusCode;

    private JsonNode casinoPlayConfirmationResponseJson;
    private JsonNode createDailyCreditsResponseJson;

    /**
     * Nested data may contain fields the typed classes don't declare; they are skipped instead of
     * raising an error.
     */
    private final ObjectMapper mapper = new ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    public static final String TAG = "PostCasinoPlayConfirmationAndCreateDailyCreditAsChainResponse";

    public static final String CREATE_DAILY_CREDIT_RESPONSE_KEY = "daily_credit";
    public static final String POST_CASINO_PLAY_CONFIRMATION_RESPONSE_KEY = "casino_play_confirmation";

    /**
     * Null unless the confirmation status was 200 and its data mapped without error.
     */
    public CasinoPostConfirmPlayResponse getCasinoPlayConfirmationResponse() {
        return casinoPlayConfirmationResponse;
    }

    public int getCasinoPlayConfirmationResponseStatusCode() {
        return casinoPlayConfirmationResponseStatusCode;
    }

    public CreateDailyCreditResponse getCreateDailyCreditResponse() {
        return createDailyCreditResponse;
    }

    public int getCreateDailyCreditResponseStatusCode() {
        return createDailyCreditResponseStatusCode;
    }

    @JsonProperty(POST_CASINO_PLAY_CONFIRMATION_RESPONSE_KEY)
    public void setCasinoPlayConfirmationResponseJson(JsonNode casinoPlayConfirmationResponseJson) {

        Logger.log(TAG, "chainRequestDebug:" + "    setCasinoPlayConfirmationResponseJson()");

        this.casinoPlayConfirmationResponseJson = casinoPlayConfirmationResponseJson;
        // Status and data are both found by searching the whole subtree. A missing status reads as
        // 0, which skips mapping.
        this.casinoPlayConfirmationResponseStatusCode = casinoPlayConfirmationResponseJson.findPath("status").asInt();

        if(casinoPlayConfirmationResponseStatusCode == 200) {
            JsonNode dataNode = casinoPlayConfirmationResponseJson.findPath("data");
            if(!dataNode.isMissingNode()) {
                try {
                    casinoPlayConfirmationResponse = mapper.readValue(dataNode.toString(), CasinoPostConfirmPlayResponse.class);
                } catch (IOException e) {
                    // The exception is swallowed after logging. The outer reply still
                    // deserializes, with this part null while its status still reads 200.
                    Logger.log(TAG, "chainRequestDebug:" + "    setCasinoPlayConfirmationResponseJson() - mapping exception: "+e.getMessage());
                }
            }
        }
    }

    @JsonProperty(CREATE_DAILY_CREDIT_RESPONSE_KEY)
    public void setCreateDailyCreditResponseJson(JsonNode createDailyCreditsResponseJson) {

        Logger.log(TAG, "chainRequestDebug:" + "    setCreateDailyCreditResponseJson()");

        // The raw node is kept before the status check, whether or not mapping follows.
        this.createDailyCreditsResponseJson = createDailyCreditsResponseJson;
        this.createDailyCreditResponseStatusCode = createDailyCreditsResponseJson.findPath("status").asInt();

        if(createDailyCreditResponseStatusCode == 200) {
            JsonNode dataNode = createDailyCreditsResponseJson.findPath("data");
            if(!dataNode.isMissingNode()) {
                try {
                    // The data is serialized to text and parsed back into
                    // CreateDailyCreditResponse.
                    createDailyCreditResponse = mapper.readValue(dataNode.toString(), CreateDailyCreditResponse.class);
                } catch (IOException e) {
                    Logger.log(TAG, "chainRequestDebug:" + "    setCreateDailyCreditResponseJson() - mapping exception: "+e.getMessage());
                }
            }
        }
    }
}
