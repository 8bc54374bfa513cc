/*
 * Immutable holder of four e-mail notification switches, set once by the constructor and read
 * through the getters; being Serializable, it can be passed or stored as a whole.
 */
package com.example.myapp.DataServices.DataModel;

import java.io.Serializable;

/**
 * The e-mail notification settings: daily mail, and mails on a message, a bookmark and a visit.
 */
public class NotificationSettings implements Serializable {
    /**
     * Final fields: changing a setting means building a new object.
     */
    private final boolean notification_email_daily;
    private final boolean notification_email_message;
    private final boolean notification_email_bookmark;
    private final boolean notification_email_visit;

    /**
     * All four parameters are booleans in the order daily, message, bookmark, visit, so swapping
     * two arguments still compiles and silently sets the wrong switch.
     */
    public NotificationSettings(boolean notification_email_daily, boolean notification_email_message,
                                boolean notification_email_bookmark, boolean notification_email_visit) {
        this.notification_email_daily = notification_email_daily;
        this.notification_email_message = notification_email_message;
        this.notification_email_bookmark = notification_email_bookmark;
        this.notification_email_visit = notification_email_visit;
    }

    public boolean isNotification_email_daily() {
        return notification_email_daily;
    }

    public boolean isNotification_email_message() {
        return notification_email_message;
    }

    public boolean isNotification_email_bookmark() {
        return notification_email_bookmark;
    }

    public boolean isNotification_email_visit() {
        return notification_email_visit;
    }
}
