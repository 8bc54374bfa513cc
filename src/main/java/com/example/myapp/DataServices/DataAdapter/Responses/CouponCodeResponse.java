/*
 * Jackson target for a coupon: code and amount bind through their setters, and the two validity
 * bounds become java.util.Date objects. Unknown keys are skipped; absent keys leave code and the
 * dates null and amount 0.
 */
package com.example.myapp.DataServices.DataAdapter.Responses;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.ResponseBase;
import java.util.Date;

/**
 * A coupon code: the code, the amount it gives and its validity.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CouponCodeResponse extends ResponseBase {
    private String code;
    private int amount;
    /**
     * Both dates are mutable Date objects, stored and returned as they are, so a caller that
     * changes one changes the response.
     */
    private Date validFromDate;
    private Date validToDate;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public Date getValidFromDate() {
        return validFromDate;
    }

    public void setValidFromDate(Date validFromDate) {
        this.validFromDate = validFromDate;
    }

    public Date getValidToDate() {
        return validToDate;
    }

    public void setValidToDate(Date validToDate) {
        this.validToDate = validToDate;
    }
}
