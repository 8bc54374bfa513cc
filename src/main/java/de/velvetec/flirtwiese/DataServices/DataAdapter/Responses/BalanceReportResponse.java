/*
 * Response that carries the entries of a balance report.
 */
package de.velvetec.flirtwiese.DataServices.DataAdapter.Responses;

import com.fasterxml.jackson.annotation.JsonProperty;

import de.velvetec.flirtwiese.DataServices.DataModel.BalanceReportCreditEntry;

public class BalanceReportResponse extends ResponseBase {
    private BalanceReportCreditEntry[] credits;

    public BalanceReportCreditEntry[] getCredits() {
        return credits;
    }

    /**
     * Jackson fills the array from "credit_entries", which differs from the getter's name; a
     * missing key leaves the array null.
     */
    @JsonProperty("credit_entries")
    public void setCredits(BalanceReportCreditEntry[] credits) {
        this.credits = credits;
    }
}
