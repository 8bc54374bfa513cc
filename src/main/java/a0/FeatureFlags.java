/*
 * One shared instance keeps the registration step counter and the opt-in value. The switches
 * return fixed answers.
 */
package a0;

/**
 * The current registration step, the registration choices and the feature switches. No switch is
 * configured in this build: bonus game and promo are off and no coupon code is pending.
 */
public class FeatureFlags
{
  /** The number of the first registration step. */
  public static final int FIRST_STEP = 0;

  private static FeatureFlags instance = null;

  /** 1 if the user opted in to notifications, else 0. */
  public int notificationsOptIn = 0;

  /**
   * Starts at FIRST_STEP and only moves forward through proceedToNextStep; nothing here resets or
   * caps it.
   */
  private int registrationStep = FIRST_STEP;
  /**
   * Nothing in this class assigns it, so getCouponCode always returns null.
   */
  private String couponCode = null;

  public static synchronized FeatureFlags getInstance()
  {
    if (instance == null)
    {
      instance = new FeatureFlags();
    }
    return instance;
  }

  public static boolean isBonusGameEnabled()
  {
    return false;
  }

  public int getRegistrationStep()
  {
    return registrationStep;
  }

  public void proceedToNextStep()
  {
    registrationStep++;
  }

  public boolean isPromoActive()
  {
    return false;
  }

  /** The coupon code waiting to be redeemed, null if none. */
  public String getCouponCode()
  {
    return couponCode;
  }
}
