/*
 * Keys for the argument map sent with each list action.
 */
package de.velvetec.flirtwiese.UserInterface.Flirtfinder.List;

public enum FlirtFinderListFragmentArgs {
    userProfile
}
