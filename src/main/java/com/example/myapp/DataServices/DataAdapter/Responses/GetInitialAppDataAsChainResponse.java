/*
 * Turns one combined server reply holding six sub-responses, each under its own outer key, into
 * typed objects and their status codes. Jackson calls one annotated setter per key that is
 * present. Each setter keeps the raw node and reads the nested status. Only when that status is
 * 200 and a data node exists does it map the data to the typed response using this instance's own
 * mapper. The parts don't depend on each other, so keys may arrive in any order or be left out.
 * Callers must check each status getter before using the matching response, because that response
 * can be null.
 */
package com.example.myapp.DataServices.DataAdapter.Responses;

import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.SettingsResponse;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.ResponseBase;
import Log2.Logger;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

/**
 * Outer keys other than the six bound by the setters below are skipped instead of failing the
 * whole parse.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class GetInitialAppDataAsChainResponse extends ResponseBase {

    /**
     * Each typed sub-response stays null until its setter sees status 200 and maps the data
     * without error. Each paired int keeps the status read for that part, or stays 0 when its key
     * never arrives.
     */
    private UserProfileListResponse blockedUsersListResponse;
    private int blockedUsersListResponseStatusCode;
    private CounterCreditBalanceResponse counterCreditBalanceResponse;
    private int counterCreditBalanceResponseStatusCode;
    private CounterLikeAllResponse counterLikeAllResponse;
    private int counterLikeAllResponseStatusCode;
    private CounterLikeNewResponse counterLikeNewResponse;
    private int counterLikeNewResponseStatusCode;
    private SettingsResponse settingsResponse;
    private int settingsResponseStatusCode;
    private ConversationGetStickerResponse stickerGroupsResponse;
    private int stickerGroupsResponseStatusCode;

    /**
     * Raw nodes are stored before any status check, so they are kept even when the typed mapping
     * is skipped or fails.
     */
    private JsonNode blockedUsersListResponseJson;
    private JsonNode counterCreditBalanceResponseJson;
    private JsonNode counterLikeAllResponseJson;
    private JsonNode counterLikeNewResponseJson;
    private JsonNode settingsResponseJson;
    private JsonNode stickerGroupsResponseJson;

    /**
     * One mapper per instance, used only for the nested data nodes. Turning off the
     * unknown-property failure lets the data carry fields the typed classes don't declare.
     */
    private final ObjectMapper mapper = new ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    public static final String TAG = "GetInitialAppDataAsChainResponse";

    public static final String GET_BLOCKED_PROFILES_LIST_RESPONSE_KEY = "blocked_profiles_list";
    public static final String GET_COUNTER_CREDIT_BALANCE_RESPONSE_KEY = "counter_credit_balance";
    public static final String GET_COUNTER_LIKE_ALL_RESPONSE_KEY = "counter_like_all";
    public static final String GET_COUNTER_LIKE_NEW_RESPONSE_KEY = "counter_like_new";
    public static final String GET_PROFILE_SETTINGS_RESPONSE_KEY = "profile_settings";
    public static final String GET_STICKER_GROUPS_RESPONSE_KEY = "sticker_groups";

    /**
     * Null unless the blocked-list status was 200 and its data mapped, so check the matching
     * status getter first.
     */
    public UserProfileListResponse getBlockedUsersListResponse() {
        return blockedUsersListResponse;
    }

    public int getBlockedUsersListResponseStatusCode() {
        return blockedUsersListResponseStatusCode;
    }

    public CounterCreditBalanceResponse getCounterCreditBalanceResponse() {
        return counterCreditBalanceResponse;
    }

    public int getCounterCreditBalanceResponseStatusCode() {
        return counterCreditBalanceResponseStatusCode;
    }

    public CounterLikeAllResponse getCounterLikeAllResponse() {
        return counterLikeAllResponse;
    }

    public int getCounterLikeAllResponseStatusCode() {
        return counterLikeAllResponseStatusCode;
    }

    public CounterLikeNewResponse getCounterLikeNewResponse() {
        return counterLikeNewResponse;
    }

    public int getCounterLikeNewResponseStatusCode() {
        return counterLikeNewResponseStatusCode;
    }

    public SettingsResponse getSettingsResponse() {
        return settingsResponse;
    }

    public int getSettingsResponseStatusCode() {
        return settingsResponseStatusCode;
    }

    public ConversationGetStickerResponse getStickerGroupsResponse() {
        return stickerGroupsResponse;
    }

    public int getStickerGroupsResponseStatusCode() {
        return stickerGroupsResponseStatusCode;
    }

    /**
     * Jackson calls this when the outer object holds the blocked-profiles key. Every setter below
     * repeats the same sequence, with only the target fields and class changing.
     */
    @JsonProperty(GET_BLOCKED_PROFILES_LIST_RESPONSE_KEY)
    public void setBlockedUsersListResponseJson(JsonNode blockedUsersListResponseJson) {

        Logger.log(TAG, "chainRequestDebug:" + "    - GetInitialAppDataAsChainResponse - setBlockedUsersListResponseJson()");

        this.blockedUsersListResponseJson = blockedUsersListResponseJson;
        // findPath searches this node and everything below it for the first field named status. If
        // there is none it yields a missing node, and asInt on that gives 0, so a reply without a
        // status is treated as non-200.
        this.blockedUsersListResponseStatusCode = blockedUsersListResponseJson.findPath("status").asInt();

        if(blockedUsersListResponseStatusCode == 200) {
            // Like status, data is looked up anywhere below the sub-response, not only as a direct
            // child.
            JsonNode dataNode = blockedUsersListResponseJson.findPath("data");
            // A 200 reply without a data field leaves the typed response null while the status
            // getter still reports 200.
            if(!dataNode.isMissingNode()) {
                try {
                    // The data subtree is written back to JSON text and then parsed again into the
                    // target class.
                    blockedUsersListResponse = mapper.readValue(dataNode.toString(), UserProfileListResponse.class);
                } catch (IOException e) {
                    // A mapping failure is only logged and does not propagate. The outer parse
                    // still succeeds, with this response null and its status at 200.
                    Logger.log(TAG, "chainRequestDebug:" + "    - GetInitialAppDataAsChainResponse - setBlockedUsersListResponseJson() - mapping exception: "+e.getMessage());
                }
            }
        }
    }

    @JsonProperty(GET_COUNTER_CREDIT_BALANCE_RESPONSE_KEY)
    public void setCounterCreditBalanceResponseJson(JsonNode counterCreditBalanceResponseJson) {

        Logger.log(TAG, "chainRequestDebug:" + "    - GetInitialAppDataAsChainResponse - setCounterCreditBalanceResponseJson()");

        this.counterCreditBalanceResponseJson = counterCreditBalanceResponseJson;
        // asInt also converts text, so {"status":"200"} gives 200, while a non-numeric status
        // gives 0 and skips mapping.
        this.counterCreditBalanceResponseStatusCode = counterCreditBalanceResponseJson.findPath("status").asInt();

        if(counterCreditBalanceResponseStatusCode == 200) {
            JsonNode dataNode = counterCreditBalanceResponseJson.findPath("data");
            if(!dataNode.isMissingNode()) {
                try {
                    counterCreditBalanceResponse = mapper.readValue(dataNode.toString(), CounterCreditBalanceResponse.class);
                } catch (IOException e) {
                    Logger.log(TAG, "chainRequestDebug:" + "    - GetInitialAppDataAsChainResponse - setCounterCreditBalanceResponseJson() - mapping exception: "+e.getMessage());
                }
            }
        }
    }

    @JsonProperty(GET_COUNTER_LIKE_ALL_RESPONSE_KEY)
    public void setCounterLikeAllResponseJson(JsonNode counterLikeAllResponseJson) {

        Logger.log(TAG, "chainRequestDebug:" + "    - GetInitialAppDataAsChainResponse - setCounterLikeAllResponseJson()");

        this.counterLikeAllResponseJson = counterLikeAllResponseJson;
        this.counterLikeAllResponseStatusCode = counterLikeAllResponseJson.findPath("status").asInt();

        if(counterLikeAllResponseStatusCode == 200) {
            JsonNode dataNode = counterLikeAllResponseJson.findPath("data");
            if(!dataNode.isMissingNode()) {
                try {
                    // On any status other than 200 this assignment is skipped, so the field keeps
                    // its previous value, which is null for a fresh instance.
                    counterLikeAllResponse = mapper.readValue(dataNode.toString(), CounterLikeAllResponse.class);
                } catch (IOException e) {
                    Logger.log(TAG, "chainRequestDebug:" + "    - GetInitialAppDataAsChainResponse - setCounterLikeAllResponseJson() - mapping exception: "+e.getMessage());
                }
            }
        }
    }

    @JsonProperty(GET_COUNTER_LIKE_NEW_RESPONSE_KEY)
    public void setCounterLikeNewResponseJson(JsonNode counterLikeNewResponseJson) {

        Logger.log(TAG, "chainRequestDebug:" + "    - GetInitialAppDataAsChainResponse - setCounterLikeNewResponseJson()");

        this.counterLikeNewResponseJson = counterLikeNewResponseJson;
        this.counterLikeNewResponseStatusCode = counterLikeNewResponseJson.findPath("status").asInt();

        if(counterLikeNewResponseStatusCode == 200) {
            JsonNode dataNode = counterLikeNewResponseJson.findPath("data");
            if(!dataNode.isMissingNode()) {
                try {
                    counterLikeNewResponse = mapper.readValue(dataNode.toString(), CounterLikeNewResponse.class);
                } catch (IOException e) {
                    Logger.log(TAG, "chainRequestDebug:" + "    - GetInitialAppDataAsChainResponse - setCounterLikeNewResponseJson() - mapping exception: "+e.getMessage());
                }
            }
        }
    }

    @JsonProperty(GET_PROFILE_SETTINGS_RESPONSE_KEY)
    public void setSettingsResponseJson(JsonNode settingsResponseJson) {

        Logger.log(TAG, "chainRequestDebug:" + "    - GetInitialAppDataAsChainResponse - setSettingsResponseJson()");

        this.settingsResponseJson = settingsResponseJson;
        // Settings follow the same rule: the status decides alone whether the data is mapped.
        this.settingsResponseStatusCode = settingsResponseJson.findPath("status").asInt();

        if(settingsResponseStatusCode == 200) {
            JsonNode dataNode = settingsResponseJson.findPath("data");
            if(!dataNode.isMissingNode()) {
                try {
                    // Unknown properties in the settings data are ignored by the mapper, so only a
                    // malformed value or a type mismatch reaches the catch below.
                    settingsResponse = mapper.readValue(dataNode.toString(), SettingsResponse.class);
                } catch (IOException e) {
                    Logger.log(TAG, "chainRequestDebug:" + "    - GetInitialAppDataAsChainResponse - setSettingsResponseJson() - mapping exception: "+e.getMessage());
                }
            }
        }
    }

    @JsonProperty(GET_STICKER_GROUPS_RESPONSE_KEY)
    public void setStickerGroupsResponseJson(JsonNode stickerGroupsResponseJson) {

        Logger.log(TAG, "chainRequestDebug:" + "    - GetInitialAppDataAsChainResponse - setStickerGroupsResponseJson()");

        this.stickerGroupsResponseJson = stickerGroupsResponseJson;
        // A missing or non-numeric sticker status reads as 0, and stickerGroupsResponse stays
        // null.
        this.stickerGroupsResponseStatusCode = stickerGroupsResponseJson.findPath("status").asInt();

        if(stickerGroupsResponseStatusCode == 200) {
            JsonNode dataNode = stickerGroupsResponseJson.findPath("data");
            if(!dataNode.isMissingNode()) {
                try {
                    // The result is mapped into ConversationGetStickerResponse even though the key
                    // and the fields describe sticker groups.
                    stickerGroupsResponse = mapper.readValue(dataNode.toString(), ConversationGetStickerResponse.class);
                } catch (IOException e) {
                    Logger.log(TAG, "chainRequestDebug:" + "    - GetInitialAppDataAsChainResponse - setStickerGroupsResponseJson() - mapping exception: "+e.getMessage());
                }
            }
        }
    }
}
