/*
 * Binds ResultHandler to the purchase-validation reply with no extra behaviour.
 */
package de.velvetec.flirtwiese.DataServices.DataAdapter.Responses;

import net.talrelia.networking.ResultHandler;

public class InAppPurchaseValidationResultHandler extends ResultHandler<InAppPurchaseValidationResponse> {

}
