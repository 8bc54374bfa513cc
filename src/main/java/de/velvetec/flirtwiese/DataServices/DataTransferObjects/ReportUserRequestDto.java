/*
 * Request body for reporting a user, holding a numeric reason sent as reason and a free text sent
 * as textmessage.
 */
package de.velvetec.flirtwiese.DataServices.DataTransferObjects;

import com.fasterxml.jackson.annotation.JsonProperty;

public class ReportUserRequestDto {

    private int _reasonId;
    private String _textMessage;

    /**
     * No-argument constructor, so Jackson can build an instance and fill it through the setters.
     */
    public ReportUserRequestDto(){

    }

    /**
     * The reason is a plain int; this class does not check its range.
     */
    public ReportUserRequestDto(int reasonId, String textMessage){
        this._reasonId = reasonId;
        this._textMessage = textMessage;
    }

    @JsonProperty("textmessage")
    public String getTextMessage() {
        return _textMessage;
    }

    @JsonProperty("textmessage")
    public void setTextMessage(String _TextMessage) {
        this._textMessage = _TextMessage;
    }

    @JsonProperty("reason")
    public int getReasonId() {
        return _reasonId;
    }

    @JsonProperty("reason")
    public void setReasonId(int _ReasonId) {
        this._reasonId = _ReasonId;
    }
}
