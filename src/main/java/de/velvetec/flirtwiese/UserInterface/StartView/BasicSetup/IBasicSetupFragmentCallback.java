/*
 * Callback through which a basic-setup screen reports an action and its keyed arguments to the
 * host.
 */
package de.velvetec.flirtwiese.UserInterface.StartView.BasicSetup;

import java.util.HashMap;

public interface IBasicSetupFragmentCallback {
    void handleBasicSetupFragmentAction(BasicSetupFragmentAction action, HashMap<BasicSetupFragmentArg,Object> args);
}
