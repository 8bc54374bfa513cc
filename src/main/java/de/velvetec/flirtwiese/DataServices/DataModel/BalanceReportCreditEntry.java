/*
 * Holds one line of a credit report read from JSON; it is Serializable, so Java serialization can
 * carry it whole.
 */
package de.velvetec.flirtwiese.DataServices.DataModel;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * One booking on the user's credit balance. The amount is negative for spent credits; the
 * reference name says what it was for, e.g. "daily_login".
 */
@JsonIgnoreProperties(ignoreUnknown=true)
public class BalanceReportCreditEntry implements Serializable {

	/**
	 * id and amount are 0 when their keys are missing.
	 */
	private int id;
	/**
	 * Summing the amounts of several entries gives their net change; for example, +10 and -3 make
	 * +7.
	 */
	private int amount;
	private String referenceName;

	public int getId() {
		return id;
	}

	@JsonProperty("id")
	public void setId(int id) {
		this.id = id;
	}

	public int getAmount() {
		return amount;
	}

	@JsonProperty("amount")
	public void setAmount(int amount) {
		this.amount = amount;
	}

	public String getReferenceName() {
		return referenceName;
	}

	@JsonProperty("reference_name")
	public void setReferenceName(String referenceName) {
		this.referenceName = referenceName;
	}
}
