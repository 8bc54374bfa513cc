/*
 * Result of blocking a user: the blocked profile and the id of the block, mapped from snake_case
 * keys. Unlike most responses here, it extends FwEntityBase rather than ResponseBase.
 */
package de.velvetec.flirtwiese.DataServices.DataAdapter.Responses;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import de.velvetec.flirtwiese.DataServices.DataModel.FwEntityBase;
import de.velvetec.flirtwiese.DataServices.DataModel.UserProfile;

@JsonIgnoreProperties(ignoreUnknown = true)
public class BlockUserResponse extends FwEntityBase {
    private UserProfile blockedUser;
    /**
     * This is a primitive int, so a response without "block_id" leaves it at 0 rather than null.
     */
    private int blockId;

    /**
     * The getter and setter both carry the annotation, so reading and writing both use
     * "blocked_profile".
     */
    @JsonProperty("blocked_profile")
    public UserProfile getBlockedUser() {
        return blockedUser;
    }

    @JsonProperty("blocked_profile")
    public void setBlockedUser(UserProfile blockedUsers) {
        this.blockedUser = blockedUsers;
    }

    @JsonProperty("block_id")
    public int getBlockId() {
        return blockId;
    }

    @JsonProperty("block_id")
    public void setBlockId(int blockId) {
        this.blockId = blockId;
    }
}
