/*
 * Reads the "subscription" key of a socket message into a VipStateInfo through the setter; all
 * other keys are skipped.
 */
package de.velvetec.flirtwiese.DataServices.DataAdapter.Responses;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import de.velvetec.flirtwiese.DataServices.DataModel.VipStateInfo;

/**
 * Socket payload of "vip_upgrade" and "vip_downgrade": the subscription, whose profile tells the
 * new VIP state.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SocketVipStateResponse {

    /**
     * null when "subscription" is missing; the direction of the change is read from the object,
     * not from this class.
     */
    private VipStateInfo subscription;

    public VipStateInfo getSubscription() {
        return subscription;
    }

    @JsonProperty("subscription")
    public void setSubscription(VipStateInfo subscription) {
        this.subscription = subscription;
    }
}
