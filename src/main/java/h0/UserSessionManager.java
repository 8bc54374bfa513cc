/*
 * Forwards questions about the logged-in user to the ProfileManager singleton, looking it up on
 * every call so each answer reflects ProfileManager's current state; it adds no state of its own.
 */
package h0;

import com.example.myapp.DataServices.DataModel.UserProfile;

import managers.ProfileManager;

/**
 * The logged-in user's profile and what it has, see {@link ProfileManager}.
 */
public class UserSessionManager
{
  private static UserSessionManager instance = null;

  public static synchronized UserSessionManager getInstance()
  {
    if (instance == null)
    {
      instance = new UserSessionManager();
    }
    return instance;
  }

  public UserProfile getCurrentUserProfile()
  {
    return ProfileManager.getInstance().getOwnProfile();
  }

  public UserProfile getSupportProfile()
  {
    // Null until ProfileManager holds a support profile.
    return ProfileManager.getInstance().getSupportProfile();
  }

  public boolean hasBlockedProfiles()
  {
    // False both when the blocked list is missing and when it is empty.
    return ProfileManager.getInstance().hasBlockedProfiles();
  }

  public boolean hasGalleryAccess()
  {
    return ProfileManager.getInstance().hasGalleryAccessGrants();
  }
}
