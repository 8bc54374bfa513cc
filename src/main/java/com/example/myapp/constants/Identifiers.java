/*
 * Groups the app's fixed sets of names as nested enums, each a closed list of choices that code
 * compares by constant instead of by string or number. The outer class only holds them and cannot
 * be instantiated.
 */
package com.example.myapp.constants;

/**
 * Identifiers shared across the app: pages, in-app notifications, bundle keys, user lists and image widths.
 */
public final class Identifiers
{
  private Identifiers()
  {
  }

  /** The pages (screens) the navigation can show. */
  public enum PageIdentifier
  {
    /**
     * Each constant is compared by identity and by name(); renaming one, even only its case (PAGE_
     * versus Page_ spelling), changes name() and what valueOf accepts.
     */
    PAGE_INITIAL_APP_START,
    PAGE_LOGIN,
    PAGE_WEB_LOGIN,
    PAGE_FORGOT_PASSWORD,
    PAGE_MAIN,
    PAGE_SEARCH,
    PAGE_REGISTRATION_GENDER,
    PAGE_REGISTRATION_AGE,
    PAGE_REGISTRATION_LOCATION,
    PAGE_REGISTRATION_USERNAME,
    PAGE_REGISTRATION_EMAIL_VERIFICATION,
    PAGE_REGISTRATION_LEGAL_CONSENT,
    PAGE_REGISTRATION_FACEBOOK_OVERVIEW,
    PAGE_LEGAL_CONTAINER,
    PAGE_MARKETING_MESSAGES,
    PAGE_PROMO_TILE_FULLSCREEN,
    PAGE_RADAR_CONTAINER,
    PAGE_RADAR_CIRCULAR,
    PAGE_RADAR_LIST,
    PAGE_CHATS_AND_MATCHES_CONTAINER,
    PAGE_CHATS_AND_MATCHES_CONTAINER_CONVERSATIONS_LIST,
    PAGE_CHATS_AND_MATCHES_CONTAINER_MATCHES_LIST,
    PAGE_CONVERSATIONS_LIST,
    PAGE_MATCHES_LIST,
    PAGE_CONTACTS_CONTAINER,
    PAGE_CONTACTS_CONTAINER_LIKE_LIST,
    PAGE_CONTACTS_CONTAINER_LIKE_ME_LIST,
    PAGE_CONTACTS_CONTAINER_VISITORS_LIST,
    PAGE_LIKE_LIST,
    PAGE_LIKE_ME_LIST,
    PAGE_VISITORS_LIST,
    PAGE_FAVORITES_LIST,
    Page_Chat,
    Page_MatchGame,
    Page_Profile,
    Page_Profile_Own,
    Page_UserGallery,
    Page_Settings,
    Page_PasswordReset,
    Page_BonusCredits,
    Page_BuyCredits,
    Page_Payment_Methods,
    Page_Micropayments_Browser,
    Page_RedeemCoupon,
    Page_CreditDetailsHistory,
    Page_Legal_GeneralTerms,
    Page_Legal_DataPrivacy,
    Page_Legal_Imprint,
    Page_Special_Event
  }

  /** The kinds of in-app notification (dialog) the app can show. */
  public enum NotificationIdentifier
  {
    /**
     * Declared first, so it has ordinal 0 and compares before the real kinds.
     */
    Unspecified,
    Notification_General_Error,
    Notification_DeclineLegals
  }

  /** Keys of the arguments passed between pages; callers use {@code name()} as the bundle key. */
  public enum ParameterKeysIdentifiers
  {
    /**
     * Because the key is the constant's name, renaming param1 changes the bundle key, and a value
     * stored under the old name, for example in saved state, is no longer found.
     */
    param1,
    param2
  }

  /** The user lists the app keeps. */
  public enum UserListTypeIdentifier
  {
    BLOCKED,
    MATCHES
  }

  /** Widths an image is loaded at, relative to the display width. */
  public enum ImageWidthIdentifier
  {
    /**
     * Ordinals follow this order (full 0, half 1, quarter 2); inserting a constant shifts every
     * later ordinal.
     */
    FULL_DISPLAY_WIDTH,
    HALF_DISPLAY_WIDTH,
    QUARTER_DISPLAY_WIDTH
  }
}
