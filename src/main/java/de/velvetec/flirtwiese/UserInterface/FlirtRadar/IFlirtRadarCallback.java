/*
 * Receives radar actions from the view layer, with arguments keyed by FlirtRadarArgs.
 */
package de.velvetec.flirtwiese.UserInterface.FlirtRadar;

import java.util.HashMap;

public interface IFlirtRadarCallback {
    void handleFlirtRadarAction(FlirtRadarAction action, HashMap<FlirtRadarArgs, Object> args);
}
