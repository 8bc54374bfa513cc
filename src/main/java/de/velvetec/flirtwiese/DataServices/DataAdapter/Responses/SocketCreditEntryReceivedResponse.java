/*
 * Maps a socket event that carries a credit entry and a new balance. Jackson binds event,
 * event_id, reciever, credit_entry and new_balance through the annotated setters and ignores other
 * keys. Unlike the HTTP replies, it extends no base class and is not Serializable.
 */
package de.velvetec.flirtwiese.DataServices.DataAdapter.Responses;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import de.velvetec.flirtwiese.DataServices.DataModel.BalanceReportCreditEntry;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SocketCreditEntryReceivedResponse {

    //region Fields
    private String event;
    private String eventId;
    /**
     * The JSON key must match reciever exactly as written in the setter's annotation. Changing
     * that spelling stops the value from binding.
     */
    private int reciever;
    private BalanceReportCreditEntry creditEntry;
    /**
     * Primitive, so a missing new_balance reads as 0 and looks the same as a zero balance.
     */
    private int newBalance;
    //endregion

    //region Properties
    public String getEvent() {

        return event;
    }
    @JsonProperty("event")
    public void setEvent(String event) {

        this.event = event;
    }

    public String getEventId() {

        return eventId;
    }
    @JsonProperty("event_id")
    public void setEventId(String eventId) {

        this.eventId = eventId;
    }

    public int getReciever() {

        return reciever;
    }
    @JsonProperty("reciever")
    public void setReciever(int reciever) {

        this.reciever = reciever;
    }

    public BalanceReportCreditEntry getCreditEntry() {

        return creditEntry;
    }
    @JsonProperty("credit_entry")
    public void setCreditEntry(BalanceReportCreditEntry creditEntry) {

        this.creditEntry = creditEntry;
    }

    public int getNewBalance() {
        return newBalance;
    }

    @JsonProperty("new_balance")
    public void setNewBalance(int newBalance) {
        this.newBalance = newBalance;
    }

    //endregion

}
