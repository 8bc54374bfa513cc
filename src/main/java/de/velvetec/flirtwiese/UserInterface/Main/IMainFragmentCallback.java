/*
 * Lets a main-screen fragment report an action to its host, with arguments keyed by
 * MainFragmentArgs.
 */
package de.velvetec.flirtwiese.UserInterface.Main;

import java.util.HashMap;

public interface IMainFragmentCallback {

    public void handleMainFragmentAction(MainFragmentAction action, HashMap<MainFragmentArgs, Object> args);

}
