/*
 * Callback fired when the user wants to buy the given hearts purchase item.
 */
package de.velvetec.flirtwiese.UserInterface.Premium;

import de.velvetec.flirtwiese.DataServices.DataModel.InAppPurchaseDataItem;

public interface IHeartsPackageCallback {

	public void onBuyHeartsPackageDesired(InAppPurchaseDataItem inAppPurchaseDataItem);
	
}
