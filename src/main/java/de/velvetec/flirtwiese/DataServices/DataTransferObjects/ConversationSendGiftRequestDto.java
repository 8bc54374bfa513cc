/*
 * Request body for sending a gift in a conversation; it holds a whole Gift but writes only its id,
 * under gift_id.
 */
package de.velvetec.flirtwiese.DataServices.DataTransferObjects;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import de.velvetec.flirtwiese.DataServices.DataModel.Gift;

public class ConversationSendGiftRequestDto {

    private Gift gift;

    /**
     * Reads the id from the held Gift, so setGift must run before serialization or this throws
     * NullPointerException.
     */
    @JsonProperty("gift_id")
    public String getGiftId() {
        return gift.getId();
    }

    /**
     * Kept out of the JSON so that only gift_id is sent.
     */
    @JsonIgnore
    public Gift getGift() {
        return gift;
    }

    /**
     * Setting gift, that should be send to user
     *
     * @param gift - Gift
     */
    public void setGift(Gift gift) {
        this.gift = gift;
    }
}
