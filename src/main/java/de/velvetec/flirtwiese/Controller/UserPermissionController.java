/*
 * Decides, for the viewing user passed to the constructor, whether another profile may be opened
 * and which image URL to show for it. Both public methods follow one rule: a VIP viewer, or a
 * context that ignores unlock state (Visits, Bookmarks, PeopleNearBy), gets full access. Otherwise
 * the visited profile must be unlocked or have a Match vote state.
 * _shouldTakeUnlockStateIntoAccount supplies the context half of that rule to both methods, so
 * changing its cases changes profile access and image choice together.
 */
package de.velvetec.flirtwiese.Controller;

import de.velvetec.flirtwiese.DataServices.DataModel.NumericIdentifier.VoteIdentifier;
import de.velvetec.flirtwiese.DataServices.DataModel.UserProfile;

public class UserPermissionController implements IUserPermissionController {
    /**
     * Profile of the viewing user, read on every call only for its VIP flag and never reassigned
     * after construction; a null value here makes both public methods throw when they reach
     * isVip().
     */
    private UserProfile _currentSelfUserProfile = null;

    public UserPermissionController(UserProfile selfUser)
    {
        _currentSelfUserProfile = selfUser;
    }

    @Override
    public boolean canAccessUserProfile(UserProfile userProfileToVisit, PermissionContext permissionContext)
    {
        boolean returnValue = false;
        // The VIP check runs first, so a VIP viewer never has the context or the visited profile
        // consulted; for example, a VIP opening a locked, unmatched profile in any context gets
        // true.
        if(_currentSelfUserProfile.isVip())
        {
            returnValue = true;
        }
        else
        {
            // For non-VIP viewers, the three contexts that ignore unlock state grant access
            // outright; every other context falls through to the unlocked-or-matched check, and a
            // profile that is neither is refused.
            boolean takeUnlockStateIntoAccount = _shouldTakeUnlockStateIntoAccount(permissionContext);
            if(takeUnlockStateIntoAccount == false)
            {
                returnValue = true;
            }
            else if(userProfileToVisit.isUnlocked() || userProfileToVisit.getVoteState() == VoteIdentifier.Match)
            {
                returnValue = true;
            }
        }
        return returnValue;
    }

    @Override
    public String getImageUrlForUserProfile(UserProfile userProfile, PermissionContext permissionContext, boolean isHandsetDevice)
    {
        String returnValue = null;

        // Without an image description the method returns null. The blurred medium URL is the
        // starting value, with the blurred thumbnail as fallback, so a non-VIP viewer in a
        // restricted context keeps a blurred image of a profile that is neither unlocked nor
        // matched.
        if(userProfile.getImageDescription() != null)
        {
            if(userProfile.getImageDescription().getImageSquareBlurredMediumURL() != null)
            {
                returnValue = userProfile.getImageDescription().getImageSquareBlurredMediumURL();
            }
            else
            {
                returnValue = userProfile.getImageDescription().getImageSquareBlurredThumbnailURL();
            }

            boolean takeUnlockStateIntoAccount = _shouldTakeUnlockStateIntoAccount(permissionContext);
            // The blurred URL survives only when this condition holds and the profile is neither
            // unlocked nor matched; the inner branch picks the same sharp URLs as the else branch
            // below.
            if(takeUnlockStateIntoAccount && _currentSelfUserProfile.isVip() == false)
            {
                if(userProfile.isUnlocked() || userProfile.getVoteState() == VoteIdentifier.Match)
                {
                    // Handsets get the medium square image and other devices the large one; each
                    // falls back to the square thumbnail when the preferred URL is null.
                    if(isHandsetDevice)
                    {
                        if(userProfile.getImageDescription().getImageSquareMediumURL() != null)
                        {
                            returnValue = userProfile.getImageDescription().getImageSquareMediumURL();
                        }
                        else
                        {
                            returnValue = userProfile.getImageDescription().getImageSquareThumbnailURL();
                        }
                    }
                    else
                    {
                        if(userProfile.getImageDescription().getImageSquareLargeURL() != null)
                        {
                            returnValue = userProfile.getImageDescription().getImageSquareLargeURL();
                        }
                        else
                        {
                            returnValue = userProfile.getImageDescription().getImageSquareThumbnailURL();
                        }
                    }
                }
            }
            else
            {
                // VIP viewers and contexts that ignore unlock state get the sharp image here,
                // using the same device rule as above.
                if(isHandsetDevice)
                {
                    if(userProfile.getImageDescription().getImageSquareMediumURL() != null)
                    {
                        returnValue = userProfile.getImageDescription().getImageSquareMediumURL();
                    }
                    else
                    {
                        returnValue = userProfile.getImageDescription().getImageSquareThumbnailURL();
                    }
                }
                else
                {
                    if(userProfile.getImageDescription().getImageSquareLargeURL() != null)
                    {
                        returnValue = userProfile.getImageDescription().getImageSquareLargeURL();
                    }
                    else
                    {
                        returnValue = userProfile.getImageDescription().getImageSquareThumbnailURL();
                    }
                }
            }
        }

        return returnValue;
    }

    /*
    private method
     */

    private boolean _shouldTakeUnlockStateIntoAccount(PermissionContext contextId)
    {
        // Visits, Bookmarks and PeopleNearBy return false and every other PermissionContext value
        // returns true; a null context throws NullPointerException at the switch.
        boolean returnValue = true;
        switch(contextId)
        {
            case Visits:
            case Bookmarks:
            case PeopleNearBy:
            {
                returnValue = false;
            }
            break;
            default:
            {
                returnValue = true;
            }
        }
        return returnValue;
    }
}
