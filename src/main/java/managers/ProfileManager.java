/*
 * Answers questions about the user's own profile. The own profile and the blocked list are read
 * live from the UserListCache singleton on each call. The support profile and the gallery flag are
 * fields of this singleton that start empty and are not set here.
 */
package managers;

import com.example.myapp.DataServices.DataModel.UserProfile;
import com.example.myapp.constants.Identifiers.UserListTypeIdentifier;

import java.util.List;

import data.UserListCache;

/**
 * The user's own profile and what it has, read from the {@link UserListCache}.
 */
public class ProfileManager
{
  private static ProfileManager instance = null;

  private UserProfile supportProfile = null;
  private boolean galleryAccessGrants = false;

  public static synchronized ProfileManager getInstance()
  {
    if (instance == null)
    {
      instance = new ProfileManager();
    }
    return instance;
  }

  public UserProfile getOwnProfile()
  {
    return UserListCache.getInstance().getOwnProfile();
  }

  /** The profile of the support team; null until it is loaded. */
  public UserProfile getSupportProfile()
  {
    return supportProfile;
  }

  public boolean hasBlockedProfiles()
  {
    // A null list and an empty list both count as having no blocked profiles.
    List<UserProfile> blocked = UserListCache.getInstance().getList(UserListTypeIdentifier.BLOCKED);
    return blocked != null && !blocked.isEmpty();
  }

  /** True if the user granted others access to the private gallery. */
  public boolean hasGalleryAccessGrants()
  {
    return galleryAccessGrants;
  }
}
