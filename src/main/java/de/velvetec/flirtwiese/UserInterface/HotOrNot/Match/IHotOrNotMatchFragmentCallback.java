/*
 * Lets the match screen's host activity receive the chosen action together with the matched user's
 * profile.
 */
package de.velvetec.flirtwiese.UserInterface.HotOrNot.Match;

import de.velvetec.flirtwiese.DataServices.DataModel.UserProfile;

public interface IHotOrNotMatchFragmentCallback {

    public void handleHotOrNotMatchAction(HotOrNotMatchAction action, UserProfile userProfile);

}
