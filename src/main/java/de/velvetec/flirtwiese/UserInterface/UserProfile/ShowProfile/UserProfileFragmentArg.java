package de.velvetec.flirtwiese.UserInterface.UserProfile.ShowProfile;

/**
 * Keys of the argument map passed with each UserProfileAction.
 */
public enum UserProfileFragmentArg {

    ImageDescription,

    // the image id for show image if user clicks to an existing image.
    ImageId,

    // the user profile of the profile that shall be displayed.
    UserProfile,

    UserProfileId,

    ImagePosition,

}
