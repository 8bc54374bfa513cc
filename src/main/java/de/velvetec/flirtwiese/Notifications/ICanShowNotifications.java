package de.velvetec.flirtwiese.Notifications;

import android.app.Dialog;
import android.support.annotation.Nullable;
import android.view.View;

/**
 * Defines the basic functions to enable notifications in your activity.
 */
public interface ICanShowNotifications {
    void showNotification(View notificationView);
    /**
     * finishCallback may be null when nothing has to run after the dismissal.
     */
    void dismissNotification(@Nullable Runnable finishCallback);
    void showDialogNotification(View hostView, Dialog notificationDialog);
    void dismissDialogNotification(@Nullable Runnable finishCallback);
}
