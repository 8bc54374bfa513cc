/*
 * Response listing blocked users, read from the JSON array "blocks".
 */
package de.velvetec.flirtwiese.DataServices.DataAdapter.Responses;

import com.fasterxml.jackson.annotation.JsonProperty;

import de.velvetec.flirtwiese.DataServices.DataModel.BlockedUser;

public class BlockedUserListResponse extends ResponseBase {
    private BlockedUser[] blockedUsers;

    /**
     * The key sits on both getter and setter, so the property is read and written as "blocks"; it
     * is null when absent.
     */
    @JsonProperty("blocks")
    public BlockedUser[] getBlockedUsers() {
        return blockedUsers;
    }

    @JsonProperty("blocks")
    public void setBlockedUsers(BlockedUser[] blockedUsers) {
        this.blockedUsers = blockedUsers;
    }
}
