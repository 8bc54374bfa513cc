/*
 * Jackson-bound promo tile: a voucher code, start and end dates kept as unparsed text, and a
 * redeemed flag. Unknown keys are ignored, and missing keys leave nulls and false.
 */
package com.example.myapp.DataServices.DataModel;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * One tile of a promo event: its voucher code, the dates it runs (as text) and whether it was
 * redeemed.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PromoTileItem implements Serializable {
    private String voucherCode;
    /**
     * Stored as text, so any date format check happens where the strings are read.
     */
    private String startDateString;
    private String endDateString;
    private boolean redeemed;

    public String getVoucherCode() {
        return voucherCode;
    }

    public void setVoucherCode(String voucherCode) {
        this.voucherCode = voucherCode;
    }

    public String getStartDateString() {
        return startDateString;
    }

    public void setStartDateString(String startDateString) {
        this.startDateString = startDateString;
    }

    public String getEndDateString() {
        return endDateString;
    }

    public void setEndDateString(String endDateString) {
        this.endDateString = endDateString;
    }

    /**
     * Named getRedeemed, not isRedeemed; the get prefix still exposes the property redeemed to
     * Jackson.
     */
    public boolean getRedeemed() {
        return redeemed;
    }

    public void setRedeemed(boolean redeemed) {
        this.redeemed = redeemed;
    }
}
