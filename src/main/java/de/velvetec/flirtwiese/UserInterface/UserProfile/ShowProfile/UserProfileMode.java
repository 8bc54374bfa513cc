package de.velvetec.flirtwiese.UserInterface.UserProfile.ShowProfile;

/**
 * Helper class for the available profile modes.
 */
public enum UserProfileMode {

    // Mode could not be determined or has not been initialized
    Unspecified,

    // Used for displaying our own profile
    ShowOwnProfile,

    // Used for showing other user's profiles
    ShowOtherProfile,

}
