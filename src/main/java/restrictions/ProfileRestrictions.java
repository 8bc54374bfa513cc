/*
 * Answers profile-edit restrictions; isBirthdayChangeBlocked() returns false on every call, so
 * birthday edits are never blocked.
 */
package restrictions;

/**
 * What the user may not change in the profile; nothing is restricted in this build.
 */
public class ProfileRestrictions
{
  private ProfileRestrictions()
  {
  }

  public static boolean isBirthdayChangeBlocked()
  {
    return false;
  }
}
