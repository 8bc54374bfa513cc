/*
 * Reuses the BalanceReportCreditEntry fields as a Jackson target and adds only a no-argument
 * constructor.
 */
package com.example.myapp.DataServices.DataAdapter.Responses;

import com.example.myapp.DataServices.DataModel.BalanceReportCreditEntry;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Payload keys that the parent type does not map are skipped rather than failing deserialization.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SocketCreditEntryReceivedResponse extends BalanceReportCreditEntry {
    public SocketCreditEntryReceivedResponse() {
        super();
    }
}
