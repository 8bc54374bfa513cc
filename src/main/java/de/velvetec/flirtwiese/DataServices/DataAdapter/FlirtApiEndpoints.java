/*
 * Holds the backend's REST paths as format strings relative to a host that none of them contains.
 * Most placeholders are String.format specifiers, filled left to right: %s for slugs, emails,
 * hashes and type names, and %d for limits, offsets and numeric ids. The search-by-criteria paths
 * also carry a literal {criteria} token that String.format does not touch.
 */
package de.velvetec.flirtwiese.DataServices.DataAdapter;

/**
 * Every member is a public static final constant, so the class holds no state and has no behavior
 * of its own.
 */
public class FlirtApiEndpoints {

    public static final String ProfilesResourceUrl = "/v1/profiles/%s"; // profile slug
    /**
     * Takes three arguments in order: a String slug, then an int limit and an int offset. For
     * example, String.format(this, "abc", 20, 40) gives
     * "/v1/profiles/abc/credits?limit=20&offset=40". A non-integral value for %d throws
     * IllegalFormatConversionException, and too few arguments throw
     * MissingFormatArgumentException.
     */
    public static final String UserProfileCreditsResourceUrl = "/v1/profiles/%s/credits?limit=%d&offset=%d"; // profile slug
    public static final String CounterResourceUrl = "/v1/profiles/%s/counter"; // user profile slug
    public static final String LocationResourceUrl = "/v1/profiles/%s/location"; // user profile slug
    public static final String VotesResourceUrl = "/v1/profiles/%s/votes"; // user profile slug
    /**
     * Shares its path with VotesResourceUrl and differs only in the query string, so the caller
     * picks the constant by whether it pages.
     */
    public static final String VotesWithLimitAndOffsetResourceUrl = "/v1/profiles/%s/votes?limit=%d&offset=%d";
    // user profile slug
    public static final String VisitsResourceUrl = "/v1/profiles/%s/visits?limit=%d&offset=%d"; // user profile slug
    public static final String BookmarkResourceUrl = "/v1/profiles/%s/bookmarks?limit=%d&offset=%d";
    // user profile slug
    public static final String BookmarkEditResourceUrl = "/v1/profile/%s/bookmarks/%s"; // user profile slug
    // user profile slug / bookmark_type
    public static final String RelationsResourceUrl = "/v1/profiles/%s/relations"; // user profile slug
    /**
     * The paged block list and BlockUserEditUrl share the /blocks path; the edit form takes a
     * second %s in the path instead of a query string.
     */
    public static final String BlockUserResourceUrl = "/v1/profiles/%s/blocks?limit=%d&offset=%d"; // user profile slug
    public static final String BlockUserEditUrl = "/v1/profiles/%s/blocks/%s"; // user profile slug
    // user profile slug id
    public static final String ReportUserUrl = "/v1/profiles/%s/reports/%s"; // user profile slug id
    public static final String ProposalsResourceUrl = "/v1/profiles/%s/proposals"; // user profile slug
    public static final String ImagesResourceUrl = "/v1/profiles/%s/images"; // user profile slug
    public static final String ImagesResourceUrlWithLimitAndOffset = "/v1/profiles/%s/images?limit=%d&offset=%d";
    // user profile slug
    public static final String UserProfileImagesUrl = "/v1/profiles/%s/images/%d"; // user profile slug / image id
    public static final String RequestConfigResourceUrl = "/v1/config";
    public static final String RegistrationResourceUrl = "/v2/registration";
    public static final String RegistrationBasicSetupResourceUrl = "/v1/basic_setup";
    public static final String AuthResourceUrl = "/v1/auth";
    public static final String PingResourceUrl = "/v1/ping";
    /**
     * String.format inserts the email exactly as given, so characters such as '@' or '+' are not
     * percent-encoded by the format itself.
     */
    public static final String RequestResetPasswordResourceUrl = "/v1/password_reset/reset/%s"; // user email
    public static final String RequestResetPasswordTokenResourceUrl = "/v1/password_reset/token/%s"; // user email
    public static final String PasswordChangeResourceUrl = "/v1/password_reset/change";
    /**
     * {criteria} is not a format specifier, so String.format copies it literally and it has to be
     * replaced by other means. If String.format is applied to the limit and offset variants after
     * that replacement, the criteria text must not contain '%', or it would be parsed as a
     * specifier.
     */
    public static final String SearchProfilesCriteriaResourceUrl = "/v1/search/profiles/criteria?{criteria}";
    public static final String SearchProfilesCriteriaWithLimitResourceUrl = "/v1/search/profiles/criteria?{criteria}&limit=%d";
    /**
     * The arguments fill only the two %d slots: limit first, then offset.
     */
    public static final String SearchProfilesCriteriaWithLimitAndOffsetResourceUrl = "/v1/search/profiles/criteria?{criteria}&limit=%d&offset=%d";
    public static final String SearchProfilesNameResourceUrl = "/v1/search/profiles/name?search_term=%s";
    public static final String SearchProfilesNameWithLimitResourceUrl = "/v1/search/profiles/name?search_term=%s&limit=%d";
    public static final String SearchProfilesNameWithLimitAndOffsetResourceUrl = "/v1/search/profiles/name?search_term=%s&limit=%d&offset=%d";
    public static final String SettingsResourceUrl = "/v1/me/settings";
    /**
     * This is the same path as SettingsResourceUrl under /v2, and both versions stay defined side
     * by side.
     */
    public static final String SettingsV2ResourceUrl = "/v2/me/settings";
    public static final String RegisterDeviceResourceUrl = "/v1/me/notificationdevice";
    /**
     * Takes an integral value for %d first and a String for %s second.
     */
    public static final String UnregisterDeviceResourceUrl = "/v1/me/notificationdevice/%d/%s";
    public static final String ChatConversationsResourceUrl = "/v1/me/chat/conversations";
    public static final String ChatConversationsWithLimitAndOffsetResourceUrl = "/v1/me/chat/conversations?limit=%d&offset=%d";
    public static final String ChatConversationWithSlugResourceUrl = "/v1/me/chat/conversation/%s"; // conversationSlug
    public static final String ChatConversationMessagesResourceUrl = "/v1/me/chat/messages/%s"; // conversationSlug
    /**
     * Takes the conversation slug and an int limit. The constant after it adds start_before_id as
     * a third, integral argument, so a message id passed there must be an int or long, not a
     * String.
     */
    public static final String ChatConversationMessagesWithLimitResourceUrl = "/v1/me/chat/messages/%s?limit=%d";
    // conversationSlug
    public static final String ChatConversationMessagesWithLimitAndStartBeforeIdResourceUrl = "/v1/me/chat/messages/%s?limit=%d&start_before_id=%d";
    public static final String ChatConversationSendMessageResourceUrl = "/v1/me/chat/conversation/%s/send-message";
    public static final String ChatConversationSendGiftResourceUrl = "/v1/me/chat/conversation/%s/send-gift"; // conversationSlug
    public static final String ChatConversationMarkAsReadResourceUrl = "/v1/me/chat/conversation/%s/mark-as-read";
    // conversationSlug
    public static final String LiveStreamGetNotViewed = "/v2/livestream/notviewed?onlyVisitsAndBookmarks=%d"; // 0 = false, 1 = true
    public static final String LiveStreamSetViewed = "/v2/livestream/setviewed?type=%d"; // eventType int id
    public static final String EyeCatcherResourceUrl = "/v1/eyecatcher";
    public static final String InAppPurchaseValidationResourceUrl = "/v1/profiles/%s/payment/android"; // user slug
    public static final String BuyEyeCatcherSlotResourceUrl = "/v1/me/eye-catcher/buy-slot";
    public static final String VipStateInfoResourceUrl = "/v1/me/vip/status";
    /**
     * Takes two %s values: the acting user's slug first and the target profile's slug second.
     */
    public static final String UnlockProfileResourceUrl = "/v1/profiles/%s/unlocks/%s"; // user slug / target slug
    /**
     * This paged path has no slug, so its only arguments are limit and offset.
     */
    public static final String HotOrNotGetResourceUrl = "/v2/hot_or_not?limit=%d&offset=%d";
    public static final String HotOrNotPostResourceUrl = "/v2/hot_or_not";
    public static final String Validate = "/v2/validate";
    public static final String FacebookAuthResourceUrl = "/v1/facebook_auth/%s"; // hash
    public static final String RegistrationConfirmationResourceUrl = "/v2/registration/confirm/%s"; // usermail
}
