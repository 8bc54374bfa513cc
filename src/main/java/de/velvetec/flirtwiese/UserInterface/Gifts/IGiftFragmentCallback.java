/*
 * Host contract that receives gift actions and their argument maps.
 */
package de.velvetec.flirtwiese.UserInterface.Gifts;

import java.util.HashMap;

public interface IGiftFragmentCallback {
    void handleGiftFragmentCallback(GiftFragmentAction action, HashMap<GiftFragmentArg, Object> args);

}
