/*
 * Lists the two choices a user can make on the match screen.
 */
package de.velvetec.flirtwiese.UserInterface.HotOrNot.Match;

public enum HotOrNotMatchAction {
    StartChat,
    NoteForLater,
}
