/*
 * Actions the flirt-finder list reports to its host activity.
 */
package de.velvetec.flirtwiese.UserInterface.Flirtfinder.List;

public enum FlirtFinderListFragmentAction {
    showUserProfile,
    sendMessage,
    vote
}
