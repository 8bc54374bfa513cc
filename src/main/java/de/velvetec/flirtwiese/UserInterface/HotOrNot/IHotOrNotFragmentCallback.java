/*
 * Lets the host activity receive the fragment's requests as an action plus an enum-keyed argument
 * map.
 */
package de.velvetec.flirtwiese.UserInterface.HotOrNot;

import java.util.HashMap;

public interface IHotOrNotFragmentCallback {
    void handleHotOrNotAction(HotOrNotAction hotOrNotAction, HashMap<HotOrNotArgs, Object> args);
}
