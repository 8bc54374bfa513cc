/*
 * Adds the validated Purchase to the generic payload reply. The Purchase has no JSON mapping
 * annotation in this class and is set through setOriginalPurchase.
 */
package de.velvetec.flirtwiese.DataServices.DataAdapter.Responses;

import com.android.billing.util.Purchase;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Result of validating an in-app purchase at the backend
 */
@JsonIgnoreProperties(ignoreUnknown=true)
public class InAppPurchaseValidationResponse extends GenericResponse {
	Purchase originalPurchase;

	public Purchase getOriginalPurchase() {
		return originalPurchase;
	}

	public void setOriginalPurchase(Purchase originalPurchase) {
		this.originalPurchase = originalPurchase;
	}
}
