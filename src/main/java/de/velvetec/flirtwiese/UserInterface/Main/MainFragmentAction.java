package de.velvetec.flirtwiese.UserInterface.Main;

/**
 * Enum which describes all possible user actions in the main view.
 */
public enum MainFragmentAction {
    /**
     * MainFragment reports these to its host through handleMainFragmentAction.
     */
    NewMatchesDesired,
    LastChatsDesired,
    ProfilesInNeighborhoodDesired,
    RadarDesired,
    GPSRequired,
    PlayMatchGameDesired,
    ChatWithUserDesired,
    SelfUserProfileDesired,
    OtherUserProfileDesired,
    FragmentDisplayed,
    Count
}
