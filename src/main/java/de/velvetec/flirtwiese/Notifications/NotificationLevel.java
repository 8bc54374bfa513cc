package de.velvetec.flirtwiese.Notifications;

/**
 * Notification Level to manage how your notification will behave/look.
 * Based on how important your notification is, it's going to select and configure a suitable view-implementation.
 */
public enum NotificationLevel {
    /**
     * Alert and Notification each select a different view implementation.
     */
    Unspecified,
    Alert,
    Notification
}
