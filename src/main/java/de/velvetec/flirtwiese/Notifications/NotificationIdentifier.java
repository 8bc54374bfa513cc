/*
 * Names each kind of notification or dialog the app can show, from errors and confirmations to
 * received matches, messages, visits and credits.
 */
package de.velvetec.flirtwiese.Notifications;

public enum NotificationIdentifier {
    /**
     * Unspecified is the first constant, so its ordinal is zero.
     */
    Unspecified,
    Notification_Delete_User_Image,
    Notification_Delete_User_Profile,
    Notification_DeleteDefinite_User_Profile,
    Notification_Message,
    Notification_Error_WithReportOption, // report option if possible
    Notification_General_Error,
    Notification_Email_Received,
    Notification_Email_Validation_Failure,
    Notification_Password_Failure,
    Notification_Profile_Image_Teaser, // reminder
    Notification_Save_Success,
    Notification_Match_Received,
    Notification_ChatMessage_Received,
    Notification_Complete_Profile,
    Notification_Follower_Received,
    Notification_ProfileVisit_Received,
    Notification_VIP_ProfileVisit_Received,
    Notification_Credits_Received,
    Notification_DailyLogin_Received,
    Notification_Cash_In_Question, // comes from a dialog
    Notification_No_Credits,
    Notification_Unlock_Profile,
    Notification_NetworkConnectionLost,
    Notification_VIP_Success, // for becoming VIP
    Notification_VIP_Restore, // for restoring VIP
    Notification_CloseApp, // when close app is desired
    Notification_Profile_Image_Updated,
    Dialog_Notification_GPSRequired,
    Notification_GPSRequired,

    /**
     * Count is an end marker, not a real kind; its ordinal equals the number of constants before
     * it, so new kinds belong above it.
     */
    Count // standard stuff
}
