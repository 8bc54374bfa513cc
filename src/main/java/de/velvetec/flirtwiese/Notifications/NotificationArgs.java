package de.velvetec.flirtwiese.Notifications;

/**
 * Keys for notification arguments. The note beside each key names the type its value is expected
 * to have.
 */
public enum  NotificationArgs {
    NotificationIdentifier, // Integer: NotificationIdentifier index
    NotificationTitle, // String: Title in Text
    NotificationColor, // Integer: color constant
    NotificationDrawable, // Integer: DrawableId
    NotificationContent, // String
    NotificationFirstAction, // String: first button
    NotificationSecondAction, // String: second button
    NotificationThirdAction, // String: third button
    DialogToHost, // wrapped dialog object
    UserProfileForInteraction, // UserProfile Object
    ImageId, // int of ImageId
    ReceivedCreditsCount, // int: count of credits coming from server
    Count // standard stuff
}
