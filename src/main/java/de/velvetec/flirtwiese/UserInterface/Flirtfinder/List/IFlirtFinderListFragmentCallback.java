/*
 * Host contract that receives each list action with its argument map.
 */
package de.velvetec.flirtwiese.UserInterface.Flirtfinder.List;

import java.util.HashMap;

public interface IFlirtFinderListFragmentCallback {
    void handleFlirtFinderListFragmentAction(FlirtFinderListFragmentAction action, HashMap<FlirtFinderListFragmentArgs, Object> args);
}
