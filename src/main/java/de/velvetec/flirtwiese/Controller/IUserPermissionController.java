package de.velvetec.flirtwiese.Controller;

import de.velvetec.flirtwiese.DataServices.DataModel.UserProfile;

public interface IUserPermissionController {
    enum PermissionContext {
        Unspecified,
        Bookmarks,
        VotesAndMatches,
        PeopleNearBy,
        Visits,
        /**
         * Count's ordinal equals the number of contexts above it, Unspecified included.
         */
        Count
    }

    /**
     *
     * @param user to check for permission
     * @param permissionContext current PermissionContext in which the check happens
     * @return wether the user has the right to access a profile in the defined permission context
     */
    boolean canAccessUserProfile(UserProfile user, PermissionContext permissionContext);

    /**
     *
     * @param user to check for permission
     * @param permissionContext current PermissionContext in which the check happens
     * @param isHandsetDevice true on handsets, which show the medium image instead of the large one
     * @return the url of the profile image to show
     */
    String getImageUrlForUserProfile(UserProfile user, PermissionContext permissionContext, boolean isHandsetDevice);
}
