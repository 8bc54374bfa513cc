/*
 * User requests a profile screen reports through IUserProfileCallback, such as chatting, blocking
 * or adding images.
 */
package de.velvetec.flirtwiese.UserInterface.UserProfile.ShowProfile;

/**
 * The list of available user actions
 */
public enum UserProfileAction {

    VipDesired,

    SettingsDesired,

    ReportDesired,

    ShowImageDesired,

    AddImageFromCamera,

    AddImageFromGallery,

    ChatDesired,

    Unblock,
    Block,
    AddUserToVoteList,

}
