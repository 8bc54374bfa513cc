/*
 * Holds one process-wide set of profile data: the own profile, other profiles keyed by slug, user
 * lists keyed by list type, the chat conversations and the promo tile. Readers get what is held or
 * null, and the refresh checks tell whether a list or the conversations have ever been stored.
 */
package data;

import com.example.myapp.DataServices.DataModel.Chat.ConversationResponse;
import com.example.myapp.DataServices.DataModel.PromoTileItem;
import com.example.myapp.DataServices.DataModel.UserProfile;
import com.example.myapp.constants.Identifiers.UserListTypeIdentifier;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Caches the user's own profile, other users' profiles, the user lists and the promo tile.
 * Nothing fills it from a data service in this build, so it answers with what it holds (nothing,
 * at start); a list that was never loaded must be refreshed.
 */
public class UserListCache
{
  private static UserListCache instance = null;

  private UserProfile ownProfile = null;
  private Object currentEntry = null;
  private final PromoTile promoTile = new PromoTile();
  private final Map<String, UserProfile> profiles = new HashMap<>();
  /**
   * A type that is present with an empty list counts as loaded, because mustBeRefreshed looks only
   * at the key, never at the list's size.
   */
  private final Map<UserListTypeIdentifier, List<UserProfile>> lists = new HashMap<>();
  private List<ConversationResponse> chatConversations = null;

  public static synchronized UserListCache getInstance()
  {
    if (instance == null)
    {
      instance = new UserListCache();
    }
    return instance;
  }

  /** Same as {@link #getInstance()}. */
  public static UserListCache F()
  {
    return getInstance();
  }

  /** The promo tile: its items. */
  public static class PromoTile
  {
    /**
     * Starts as an empty array, so callers can loop over the items without a null check.
     */
    private PromoTileItem[] promoTileItems = new PromoTileItem[0];

    public PromoTileItem[] getPromoTileItems()
    {
      return promoTileItems;
    }
  }

  /** The promo tile. */
  public PromoTile S()
  {
    return promoTile;
  }

  /** The entry (e.g. a background) currently shown, null if none. */
  public Object getCurrentEntry()
  {
    return currentEntry;
  }

  public UserProfile getOwnProfile()
  {
    return ownProfile;
  }

  public UserProfile getCurrentProfile()
  {
    // getCurrentProfile, getCurrentUser and getUser all return the same object as getOwnProfile.
    return ownProfile;
  }

  public UserProfile getCurrentUser()
  {
    return ownProfile;
  }

  public UserProfile getUser()
  {
    return ownProfile;
  }

  public UserProfile getUserProfile(String slug)
  {
    // null for a slug that was never stored.
    return profiles.get(slug);
  }

  public List<UserProfile> getList(UserListTypeIdentifier type)
  {
    return lists.get(type);
  }

  public List<UserProfile> getUserList(UserListTypeIdentifier type)
  {
    return getList(type);
  }

  public boolean mustBeRefreshed(UserListTypeIdentifier type)
  {
    return !lists.containsKey(type);
  }

  public boolean needsRefresh(UserListTypeIdentifier type)
  {
    return mustBeRefreshed(type);
  }

  /** The chat conversations, null until they are loaded. */
  public List<ConversationResponse> getChatConversations()
  {
    return chatConversations;
  }

  /** True while the chat conversations were never loaded. */
  public boolean needsRefresh()
  {
    // Tests for null, not for emptiness: a stored empty list counts as loaded.
    return chatConversations == null;
  }
}
