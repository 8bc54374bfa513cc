/*
 * Static feature switches; isBirthdayChangeLocked is hard-wired to false.
 */
package n0;

/**
 * Feature switches of the settings screen; none is configured in this build.
 */
public class FeatureToggles
{
  private FeatureToggles()
  {
  }

  public static boolean isBirthdayChangeLocked()
  {
    return false;
  }
}
