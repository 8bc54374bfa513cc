/*
 * Shared constants for the data-service layer: the login types, one enum value per kind of API
 * request, and small integer limits for hot-or-not card batches and the flirt finder. The class is
 * abstract and holds only static members and nested enums, so its members are reached through the
 * class name.
 */
package de.velvetec.flirtwiese.DataServices;

@SuppressWarnings("unused")
public abstract class DataServiceGlobals {
    /**
     * LoginTypeCount comes last and sits outside the real values, so its ordinal (3) equals the
     * number of entries before it.
     */
    public enum LoginType {
        Unspecified,
        Flirtwiese,
        Facebook,
        LoginTypeCount
    }
    /**
     * Unspecified has ordinal 0. Inserting a value anywhere except the end shifts the ordinal of
     * every later value, which matters to any code that stores or compares ordinals.
     */
    public enum RequestIdentifier {
        Unspecified,
        APIConfiguration,
        Ping,
        SendGift,
        LoginUser,
        LogoutUser,
        UpdateUserProfile,
        RequestResetUserPassword,
        ResetUserPassword,
        ChangeUserPassword,
        UserProfileDetails,
        VotesList,
        VoteAction,
        Visit,
        VisitorsList,
        ContactInquiryList,
        ContactsList,
        ProposalsList,
        DeleteContactAction,
        UserImagesList,
        UploadImage,
        DeleteImage,
        ChangeImageState,
        Credits,
        IAPValidation,
        UpdateLocation,
        SendContactInquiry,
        SendContactInquiryAnswer,
        Counter,
        ChatConversations,
        ChatConversation,
        ChatMessages,
        ChatMessageSend,
        ChatMessageMarkAsRead,
        ChatMessageRecieved,
        SearchUserProfiles,
        Eyecatcher,
        EyecatcherBecomeNow,
        BlocksBlockUser,
        BlocksRevokeBlockUser,
        BlocksBlockedUserList,
        VipStatus,
        Settings,
        SettingsUpdate,
        RegisterDeviceToken,
        UnregisterDeviceToken,
        LoadConfiguration,
        UserRegistrationWithBasicSetup,
        UserRegistrationConfirm,
        UserRegistrationStep1_InitialData,
        UserRegistrationStep2_ConfirmProfile,
        UserRegistrationStep3_BasicSetup,
        ReportUserOrContent,
        UnlockUserProfile,
        DeleteSelfUserProfile,
        Validate,
        Bookmarked,
        UsersVotedByMe,
        Matched,
        LiveStreamGetNotViewed,
        LiveStreamSetViewed,
        HotOrNotUserList,
        HotOrNotUserRating
    }
    /**
     * Card counts for hot-or-not, named as an empty stack (0), the count that calls for a new
     * request (4) and the count per request (8); the request threshold lies between the other two.
     */
    public static final int HotOrNotCardCountIsEmpty = 0;
    public static final int HotOrNotCardCountToCallANewRequest = 4;
    public static final int HotOrNotCardCountForRequest = 8;

    /**
     * A fixed limit of 20 for the flirt finder.
     */
    public static final int FLIRTFINDER_LIMIT = 20;
}
