/*
 * Callback through which a buy-hearts screen reports an action with keyed arguments.
 */
package de.velvetec.flirtwiese.UserInterface.Premium;

import java.util.HashMap;

public interface IBuyHeartsFragmentCallback {
	public void handleBuyHeartsFragmentAction(BuyHeartsFragmentAction state, HashMap<BuyHeartsFragmentArgs, Object> buyHeartsArgs );
}
