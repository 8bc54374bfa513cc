package de.velvetec.flirtwiese.Notifications;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;

import de.velvetec.flirtwiese.Controller.IUserPermissionController;
import de.velvetec.flirtwiese.Controller.UserPermissionController;
import de.velvetec.flirtwiese.DataServices.DataModel.UserProfile;
import de.velvetec.flirtwiese.DataServices.IFlirtDataService;
import de.velvetec.flirtwiese.R;
import de.velvetec.flirtwiese.UserInterface.Shared.NotificationView;
import de.velvetec.flirtwiese.Utils.IImageHelper;

import java.util.AbstractMap;
import java.util.HashMap;
import java.util.Map;
import java.util.Queue;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.talrelia.helper.HelperFactory;

/**
 * This shows one notification at a time from two queues. Alerts always come before standard
 * notifications. An alert may replace a showing standard notification, but nothing replaces a
 * showing alert. Each shown view leaves through _resetAndExecuteNotification, the timer task, or
 * the image-delete broadcast, and that exit shows the next entry.
 */
public class NotificationManager
{
    // Statics ------------------------------------------------------------------------------------------------------------------------------------

    /**
     * Debug tag
     */
    public static final String TAG = NotificationManager.class.getSimpleName();

    /**
     * Constants
     * The default time for showing a notification in mills.
     */
    public static final int DEFAULT_NOTIFICATION_TIME = 3000;

    // Members ------------------------------------------------------------------------------------------------------------------------------------

    /**
     * The {@link Context} which is used for retrieving the string resources.
     */
    private Context _context;

    /**
     * The default color
     */
    private int _defaultNotificationColor;

    /**
     * The current notification level
     */
    private NotificationLevel _currentNotificationLevel = NotificationLevel.Unspecified;

    /**
     * The current notification identifier
     */
    private NotificationIdentifier _currentNotificationIdentfier = NotificationIdentifier.Unspecified;

    /**
     * Interfaces
     * {@link ICanHandleNotificationActions} as client interface for sending notification actions.
     */
    private ICanHandleNotificationActions _notificationsActionHandler;

    /**
     * {@link ICanShowNotifications} as client interface for managing the types of notitifactions.
     */
    private ICanShowNotifications _notificationPresenter;

    /**
     * Flags
     * The flag of the normal notification is showing
     */
    private boolean _notificationIsShowing = false;

    /**
     * The flag of the alert notification is showing
     */
    private boolean _alertIsShowing = false;

    /**
     * The flag for the dialog is showing
     */
    private boolean _dialogNotificationIsShowing = false;

    /**
     * Ready built
     * The {@link TimerTask} representing the timeout handler
     */
    private NotificationTimerTask _notificationTimerTask;

    /**
     * The {@link Timer} which is used for timeout of the notification
     */
    private Timer _notificationTimer;

    /**
     * The notification queues
     */
    private Queue<Map.Entry<NotificationIdentifier, HashMap<NotificationArgs, Object>>> _notificationQueue = null;
    private Queue<Map.Entry<NotificationIdentifier, HashMap<NotificationArgs, Object>>> _alertQueue = null;

    /**
     * Constructor
     * Creates a {@link NotificationManager} without presenter and action handler; they can be set later.
     *
     * @param context The {@link Context}
     */
    public NotificationManager(Context context)
    {
        _context = context;
        // No presenter is set by this constructor. Entries handled before
        // setICanShowNotificationsHandler is called are polled and dropped at 1161.
        _defaultNotificationColor = ContextCompat.getColor(_context, R.color.lov_color_complementary_two);
        _notificationQueue = new ConcurrentLinkedQueue<Map.Entry<NotificationIdentifier, HashMap<NotificationArgs, Object>>>();
        _alertQueue = new ConcurrentLinkedQueue<Map.Entry<NotificationIdentifier, HashMap<NotificationArgs, Object>>>();
        _notificationTimerTask = new NotificationTimerTask();
        _notificationTimer = new Timer();
    }

    /**
     * A {@link NotificationManager} needs a {@link ICanShowNotifications} as managing interface for
     * showing and hiding the used {@link NotificationView}. It also needs a {@link ICanHandleNotificationActions}
     * as client handler interface which handles the in these views occurring actions.
     * The {@link NotificationManager} plans and executes the occurred notification step by step, respects timeouts and priorities.
     *
     * @param viewManager               The {@link ICanShowNotifications}
     * @param notificationsActionHandler The {@link ICanHandleNotificationActions}
     * @param context                   The {@link Context}
     */
    public NotificationManager(ICanShowNotifications viewManager, ICanHandleNotificationActions notificationsActionHandler, Context context)
    {
        Log.d(TAG, "NotificationManager Constructor");
        _context = context;
        _defaultNotificationColor = ContextCompat.getColor(_context, R.color.lov_color_complementary_two);
        _notificationQueue = new ConcurrentLinkedQueue<Map.Entry<NotificationIdentifier, HashMap<NotificationArgs, Object>>>();
        _alertQueue = new ConcurrentLinkedQueue<Map.Entry<NotificationIdentifier, HashMap<NotificationArgs, Object>>>();
        _notificationTimerTask = new NotificationTimerTask();
        _notificationTimer = new Timer();
        if (viewManager != null)
        {
            _notificationPresenter = viewManager;
        }
        _notificationsActionHandler = notificationsActionHandler;
        // This receiver is registered only here, not in the single-argument constructor.
        LocalBroadcastManager.getInstance(_context).registerReceiver(_deleteImageRequestFinished, new IntentFilter("NOTIF_API_Delete_UserProfile_Image_Finished"));
    }

    // Methods ------------------------------------------------------------------------------------------------------------------------------------

    /**
     * Adds the given {@link ICanHandleNotificationActions} for further processing the occurred actions from the {@link NotificationManager}.
     *
     * @param notificationsActionHandler The gives {@link ICanHandleNotificationActions}
     */
    public void setICanHandleNotificationActionsHandler(ICanHandleNotificationActions notificationsActionHandler)
    {
        _notificationsActionHandler = notificationsActionHandler;
    }

    /**
     * Adds the given {@link ICanShowNotifications} for further processing the occurred actions from the {@link NotificationManager}.
     *
     * @param iCanShowNotificationsHandler The gives {@link ICanShowNotifications}
     */
    public void setICanShowNotificationsHandler(ICanShowNotifications iCanShowNotificationsHandler)
    {
        _notificationPresenter = iCanShowNotificationsHandler;
    }

    /**
     * Checks if any of the notidfications which interrupts the whole flow of the app is currently active.
     *
     * @return The flag {@link boolean} informing if a {@link NotificationView} is currently active.
     */
    public boolean isDialogNotificationActive()
    {
        // This is cleared only by the GPS dialog dismiss callback in _resetAndExecuteNotification.
        return _dialogNotificationIsShowing;
    }

    /**
     * Forces the current dialog notifiction to be closed.
     */
    public void forceToCloseDialogNotification()
    {
        // Reset and execute current notification
        _resetAndExecuteNotification();
    }

    /**
     * Checks if an alert or a notification is currently showing.
     *
     * @return The flag {@link boolean} informing if a {@link NotificationView} is currently active.
     */
    public boolean isNotificationShowing()
    {
        // The dialog flag is not part of this check.
        return _alertIsShowing || _notificationIsShowing;
    }

    /**
     * Handle the occurred notification with an identifier and optional arguments. The given arguments will be added to a queue for further processing.
     * Due to different priority levels we need to decide if the any of the incoming notifications are allowed to be shown right away.
     *
     * @param identifier The identifier {@link NotificationIdentifier}
     * @param args       The arguments {@link HashMap<NotificationArgs, Object>}
     */
    public void handleNotification(NotificationIdentifier identifier, HashMap<NotificationArgs, Object> args)
    {
        Log.d(TAG, "handleNotification");
        // Determine the level
        boolean isImmediatelyHandlingPossible = true;
        NotificationLevel notificationLevel = _determineNotificationLevelForIdentifier(identifier);
        if (notificationLevel == NotificationLevel.Alert) {
            // Only add if the identifier is not the currently shown one
            if (_currentNotificationIdentfier != identifier) {
                _alertQueue.add(new AbstractMap.SimpleEntry<NotificationIdentifier, HashMap<NotificationArgs, Object>>(identifier, args));
            }
        } else if (notificationLevel == NotificationLevel.Notification) {
            _notificationQueue.add(new AbstractMap.SimpleEntry<NotificationIdentifier, HashMap<NotificationArgs, Object>>(identifier, args));
        }

        // If there is an alert showing, don't handle the new notification immediately
        if (_alertIsShowing) {
            isImmediatelyHandlingPossible = false;
        } else if (_notificationIsShowing) {
            // If there is a notification showing and the passed in notification is not an
            // alert, then isImmediatelyHandling is not allowed either
            if (notificationLevel == NotificationLevel.Notification) {
                isImmediatelyHandlingPossible = false;
            }
        }

        // Execute immediately if necessary
        if (isImmediatelyHandlingPossible) {
            _executeNotification();
        }
    }

    /**
     * Dismisses the active notification and afterwards executes the next queued one.
     */
    private void _resetAndExecuteNotification()
    {
        Log.d(TAG, "cancel timer");
        // The timer is cancelled first so that a pending timeout cannot dismiss the next
        // notification. Timer.cancel has no further effect on an already cancelled Timer, so
        // repeated calls are harmless.
        _notificationTimer.cancel();
        _notificationTimer.purge();

        // Check if we have to dismiss a dialog
        if (_currentNotificationIdentfier == NotificationIdentifier.Dialog_Notification_GPSRequired) {
            // Notify the client to dismiss the notification
            if (_notificationPresenter != null) {
                // All state is reset inside the callback, after the presenter has finished
                // dismissing. With no presenter set, nothing is reset and the queues do not
                // advance.
                _notificationPresenter.dismissDialogNotification(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // Reset identifier
                        _currentNotificationIdentfier = NotificationIdentifier.Unspecified;

                        // Reset flags
                        _dialogNotificationIsShowing = false;
                        _alertIsShowing = false;
                        _notificationIsShowing = false;

                        // Reset
                        _setCurrentNotificationLevel(NotificationLevel.Unspecified);

                        // Check if there are other notifications to show
                        _executeNotification();
                    }
                });
            }
        } // Otherwise dismiss notification
        else {
            // Notify the client to dismiss the notification
            if (_notificationPresenter != null) {
                _notificationPresenter.dismissNotification(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // Reset identifier
                        _currentNotificationIdentfier = NotificationIdentifier.Unspecified;

                        // Reset
                        _setCurrentNotificationLevel(NotificationLevel.Unspecified);

                        // Reset flags
                        _alertIsShowing = false;
                        _notificationIsShowing = false;

                        // Check if there are other notifications to show
                        _executeNotification();
                    }
                });
            }
        }
    }

    /**
     * Gives information about the currently active notification level.
     *
     * @return The {@link NotificationLevel} of the currently active notification.
     */
    public NotificationLevel getCurrentNotificationLevel()
    {
        return _currentNotificationLevel;
    }

    /**
     * Executes the next possible notification step within the queues.
     * Firstly the alert queue will be checked, secondly the standard queue.
     * If there is no entry for next notification, then the showing flags are reset.
     */
    private void _executeNotification()
    {
        Log.d(TAG, "executeNotification");
        // Determine the notification which has to be shown next
        AbstractMap.SimpleEntry<NotificationIdentifier, HashMap<NotificationArgs, Object>> notificationEntry = null;
        NotificationLevel notificationLevel = NotificationLevel.Unspecified;

        // Show priority item if available
        if (_hasGivenQueueMoreNotificationsToShow(_alertQueue)) {
            // The cast holds because handleNotification is the only place that adds entries, and
            // it always adds a SimpleEntry.
            notificationEntry = (AbstractMap.SimpleEntry<NotificationIdentifier, HashMap<NotificationArgs, Object>>) _alertQueue.poll();
            notificationLevel = NotificationLevel.Alert;
        } // Otherwise show standard item if available
        else if (_hasGivenQueueMoreNotificationsToShow(_notificationQueue)) {
            notificationEntry = (AbstractMap.SimpleEntry<NotificationIdentifier, HashMap<NotificationArgs, Object>>) _notificationQueue.poll();
            notificationLevel = NotificationLevel.Notification;
        }
        // Start notification
        if (notificationEntry != null) {
            // Set the current identifier
            _currentNotificationIdentfier = notificationEntry.getKey();
            // Init the notification
            _initNotification(notificationLevel, notificationEntry);
        } // Otherwise reset the flag since nothing can be shown anymore
        else {
            // With both queues empty, only the alert and notification flags are cleared. The
            // dialog flag and current identifier are left to the dismiss callbacks.
            _alertIsShowing = false;
            _notificationIsShowing = false;
        }
    }

    /**
     * Checks if the given {@link Queue} has more entries to show.
     *
     * @param notificationQueue The given {@link Queue} of notification to be checked.
     * @return The result {@link Boolean} of the check.
     */
    private boolean _hasGivenQueueMoreNotificationsToShow(Queue<Map.Entry<NotificationIdentifier, HashMap<NotificationArgs, Object>>> notificationQueue)
    {
        boolean returnValue = false;
        if (notificationQueue != null) {
            int count = notificationQueue.size();
            if (count > 0) {
                returnValue = true;
            }
        }
        return returnValue;
    }

    /**
     * Sets the given {@link NotificationLevel} to be the currently active one.
     *
     * @param notificationLevel Determines the {@link NotificationLevel} of the incoming notification identifier.
     */
    private void _setCurrentNotificationLevel(NotificationLevel notificationLevel)
    {
        _currentNotificationLevel = notificationLevel;
    }

    /**
     * Determines the {@link NotificationLevel} by evaluating the associated {@link NotificationIdentifier}.
     *
     * @param identifier Determines the {@link NotificationIdentifier} of the incoming notification identifier.
     * @return The determined {@link NotificationLevel}.
     */
    private NotificationLevel _determineNotificationLevelForIdentifier(NotificationIdentifier identifier) {
        NotificationLevel returnValue = NotificationLevel.Unspecified;
        // A null identifier throws here. Identifiers not listed stay Unspecified and are never
        // queued.
        switch (identifier)
        {
            // First level of importance, tasks like dialogs are here
            case Dialog_Notification_GPSRequired:
            case Notification_GPSRequired:
            case Notification_NetworkConnectionLost:

            case Notification_DeleteDefinite_User_Profile:
            case Notification_Delete_User_Profile:
            case Notification_Delete_User_Image:
            case Notification_Email_Validation_Failure:
            case Notification_Password_Failure:
            case Notification_VIP_Restore:
            case Notification_No_Credits:
            case Notification_Cash_In_Question:
            case Notification_CloseApp:
            case Notification_General_Error:
            case Notification_Error_WithReportOption:
                returnValue = NotificationLevel.Alert;
                break;

            // Second level of importance, tasks like confirmations are here
            case Notification_Match_Received:
            case Notification_Follower_Received:
            case Notification_ChatMessage_Received:
            case Notification_Unlock_Profile:
            case Notification_Credits_Received:
            case Notification_Complete_Profile:
            case Notification_Profile_Image_Teaser:
            case Notification_Profile_Image_Updated:
            case Notification_Email_Received:
            case Notification_ProfileVisit_Received:
            case Notification_VIP_ProfileVisit_Received:
            case Notification_VIP_Success:
            case Notification_DailyLogin_Received:
            case Notification_Message:
                returnValue = NotificationLevel.Notification;
                break;

            // Otherwise keep unspecified default
            default:
                break;
        }
        Log.d(TAG, "determineNotificationLevel: " + returnValue.toString());
        return returnValue;
    }

    /**
     * Builds the notification view for the given entry according to its {@link NotificationIdentifier} and arguments, adds the
     * buttons with their actions and hands the view over to {@link #_internHandleNotificationView}.
     *
     * @param notificationLevel The {@link NotificationLevel} of the {@link NotificationView} to be shown.
     * @param notificationEntry The {@link NotificationIdentifier} and associated arguments gathered in the associated {@link Map.Entry}.
     */
    private void _initNotification(NotificationLevel notificationLevel, AbstractMap.SimpleEntry<NotificationIdentifier, HashMap<NotificationArgs, Object>> notificationEntry)
    {
        // Identifier and args
        if (notificationEntry != null) {
            NotificationIdentifier identifier = notificationEntry.getKey();
            HashMap<NotificationArgs, Object> args = notificationEntry.getValue();

            // Preset the view
            NotificationView viewToShow = null;

            // Prepare the wait bool
            boolean waitForUserAction = false;

            // Prepare initial parameters
            String notificationTitle = "";
            String notificationContent = "";
            Drawable drawable = null;
            int color = _defaultNotificationColor;
            String firstActionText = "";
            String secondActionText = "";
            String thirdActionText = "";

            // Check if args are given
            if (args != null) {
                // Check title
                if (args.containsKey(NotificationArgs.NotificationTitle)) {
                    notificationTitle = (String) args.get(NotificationArgs.NotificationTitle);
                }
                // Check content
                if (args.containsKey(NotificationArgs.NotificationContent)) {
                    notificationContent = (String) args.get(NotificationArgs.NotificationContent);
                }
                // Check color
                if (args.containsKey(NotificationArgs.NotificationColor)) {
                    // The stored values must have the cast types: Integer for the color, String
                    // for texts, Drawable for the icon. A wrong type throws ClassCastException,
                    // and a null color value throws on unboxing.
                    color = (Integer) args.get(NotificationArgs.NotificationColor);
                }
                // Check drawable
                if (args.containsKey(NotificationArgs.NotificationDrawable)) {
                    drawable = (Drawable) args.get(NotificationArgs.NotificationDrawable);
                }
                // Check first action
                if (args.containsKey(NotificationArgs.NotificationFirstAction)) {
                    firstActionText = (String) args.get(NotificationArgs.NotificationFirstAction);
                }
                // Check second action
                if (args.containsKey(NotificationArgs.NotificationSecondAction)) {
                    secondActionText = (String) args.get(NotificationArgs.NotificationSecondAction);
                }
                // Check third action
                if (args.containsKey(NotificationArgs.NotificationThirdAction)) {
                    thirdActionText = (String) args.get(NotificationArgs.NotificationThirdAction);
                }

                // Build base notification view
                viewToShow = _buildNotificationView(_context, color, notificationTitle, drawable, notificationContent);

                // Set parameters according to identifier
                switch (identifier)
                {
                    case Dialog_Notification_GPSRequired:
                    case Notification_GPSRequired:
                    {
                        // Build and add the first button to the view
                        viewToShow.addButtonToView(firstActionText, color, new OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                _resetAndExecuteNotification();
                                _notificationsActionHandler.activateGps();
                            }
                        });

                        // Build and add the second button to the view
                        viewToShow.addButtonToView(secondActionText, color, new OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                _resetAndExecuteNotification();
                            }
                        });
                        viewToShow.allowUserActionsOnBackground(false);
                        waitForUserAction = true;
                        break;
                    }

                    case Notification_NetworkConnectionLost:
                    {
                        Log.d(TAG, "init Notification_NetworkConnectionLost");
                        // Build and add the first button to the view
                        viewToShow.addButtonToView(firstActionText, color, new OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                _resetAndExecuteNotification();
                            }
                        });
                        waitForUserAction = true;
                        viewToShow.allowUserActionsOnBackground(false);
                        break;
                    }

                    case Notification_DeleteDefinite_User_Profile:
                    {
                        viewToShow.addButtonToView(firstActionText, color, new OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                _resetAndExecuteNotification();
                            }
                        });
                        viewToShow.addButtonToView(secondActionText, color, new OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                _resetAndExecuteNotification();
                                _notificationsActionHandler.deleteDefiniteAccepted();
                            }
                        });
                        viewToShow.allowUserActionsOnBackground(false);
                        waitForUserAction = true;
                        break;
                    }

                    case Notification_Delete_User_Profile:
                    {
                        viewToShow.addButtonToView(firstActionText, color, new OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                _resetAndExecuteNotification();
                                _notificationsActionHandler.deleteAccepted();
                            }
                        });
                        viewToShow.addButtonToView(secondActionText, color, new OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                _resetAndExecuteNotification();
                            }
                        });
                        viewToShow.allowUserActionsOnBackground(false);
                        waitForUserAction = true;
                        break;
                    }

                    case Notification_Delete_User_Image:
                    {
                        Log.d(TAG, "init Notification_Delete_User_Image");
                        // This asks the user if she really wants to delete an image
                        if (args != null)
                        {
                            if (args.containsKey(NotificationArgs.ImageId))
                            {
                                // Without an ImageId no buttons are added and waitForUserAction
                                // stays false. The view is then removed by the timer after 3000
                                // ms.
                                final int imageId = (Integer) args.get(NotificationArgs.ImageId);
                                // The notification is dismissed once the delete request has finished
                                viewToShow.addButtonToView(firstActionText, color, new OnClickListener()
                                {
                                    @Override
                                    public void onClick(View v)
                                    {
                                        if (_notificationsActionHandler != null) {
                                            _notificationsActionHandler.deleteImage(imageId);
                                        }
                                    }
                                });
                                viewToShow.addButtonToView(secondActionText, color, new OnClickListener()
                                {
                                    @Override
                                    public void onClick(View v)
                                    {
                                        _resetAndExecuteNotification();
                                    }
                                });
                                viewToShow.allowUserActionsOnBackground(false);
                                waitForUserAction = true;
                            }
                        }
                        break;
                    }

                    case Notification_Email_Validation_Failure:
                    case Notification_Password_Failure:
                    {
                        viewToShow.addButtonToView(firstActionText, color, new OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                _resetAndExecuteNotification();
                            }
                        });
                        // waitForUserAction stays false here. Although these are alerts, they are
                        // dismissed by the 3000 ms timer unless the button is pressed first.
                        break;
                    }

                    case Notification_No_Credits:
                    {
                        Log.d(TAG, "init Notification_No_Credits");
                        // This offers the user to buy credits
                        if (args != null)
                        {
                            viewToShow.addButtonToView(firstActionText, color, new OnClickListener()
                            {
                                @Override
                                public void onClick(View v)
                                {
                                    if (_notificationsActionHandler != null) {
                                        _notificationsActionHandler.buyCredits();
                                    }
                                    _resetAndExecuteNotification();
                                }
                            });
                            viewToShow.allowUserActionsOnBackground(true);
                            // Here the view times out after 3000 ms, and the user can still act on
                            // the screen behind it.
                            waitForUserAction = false;
                        }
                        break;
                    }
                    case Notification_Cash_In_Question:
                    {
                        viewToShow.addButtonToView(firstActionText, color, new OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                if (_notificationsActionHandler != null) {
                                    _notificationsActionHandler.useCredits(false);
                                }
                                _resetAndExecuteNotification();
                            }
                        });
                        viewToShow.addButtonToView(secondActionText, color, new OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                if (_notificationsActionHandler != null) {
                                    _notificationsActionHandler.useCredits(true);
                                }
                                _resetAndExecuteNotification();
                            }
                        });
                        break;
                    }

                    case Notification_CloseApp:
                    {
                        Log.d(TAG, "init Notification_CloseApp");
                        // This asks the user if she really wants to close the app
                        viewToShow.addButtonToView(firstActionText, color, new OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                // closeApp is called before the dismiss. Most other buttons with
                                // an action also call the handler first, while the GPS and
                                // profile-delete buttons dismiss first.
                                _notificationsActionHandler.closeApp();
                                _resetAndExecuteNotification();
                            }
                        });

                        // Build and add the second button to the view
                        viewToShow.addButtonToView(secondActionText, color, new OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                _resetAndExecuteNotification();
                            }
                        });
                        viewToShow.allowUserActionsOnBackground(false);
                        waitForUserAction = true;
                        break;
                    }

                    case Notification_General_Error:
                    {
                        Log.d(TAG, "init Notification_General_Error");
                        if (args != null)
                        {
                            // Simple Ok button
                            viewToShow.addButtonToView(firstActionText, color, new OnClickListener()
                            {
                                @Override
                                public void onClick(View v)
                                {
                                    _resetAndExecuteNotification();
                                }
                            });
                            viewToShow.allowUserActionsOnBackground(false);
                            waitForUserAction = true;
                        }
                        break;
                    }

                    case Notification_Error_WithReportOption:
                    {
                        Log.d(TAG, "init Notification_Error_WithReportOption");
                        if (args != null)
                        {
                            // Simple Ok button
                            viewToShow.addButtonToView(firstActionText, color, new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    _resetAndExecuteNotification();
                                }
                            });
                            // Report Link
                            viewToShow.addButtonToView(secondActionText, color, new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (_notificationsActionHandler != null)
                                    {
                                        _notificationsActionHandler.reportError();
                                    }
                                    _resetAndExecuteNotification();
                                }
                            });
                            viewToShow.allowUserActionsOnBackground(false);
                            waitForUserAction = true;
                        }
                        break;
                    }
                    case Notification_Unlock_Profile:
                    {
                        Log.d(TAG, "init Notification_Unlock_Profile");
                        // This asks the user for unlocking a profile
                        if (args != null)
                        {
                            if (args.containsKey(NotificationArgs.UserProfileForInteraction))
                            {
                                UserProfile userProfile = (UserProfile) args.get(NotificationArgs.UserProfileForInteraction);
                                final int profileId = userProfile.getProfileId();
                                viewToShow.addButtonToView(firstActionText, color, new OnClickListener()
                                {
                                    @Override
                                    public void onClick(View v)
                                    {
                                        if (_notificationsActionHandler != null) {
                                            _notificationsActionHandler.unlockUser(profileId);
                                        }
                                        _resetAndExecuteNotification();
                                    }
                                });
                                viewToShow.addButtonToView(secondActionText, color, new OnClickListener()
                                {
                                    @Override
                                    public void onClick(View v)
                                    {
                                        _resetAndExecuteNotification();
                                    }
                                });
                                viewToShow.allowUserActionsOnBackground(false);
                                waitForUserAction = true;
                            }
                        }
                        break;
                    }
                    case Notification_Credits_Received:
                    {
                        viewToShow.addButtonToView(firstActionText, color, new OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                _resetAndExecuteNotification();
                            }
                        });
                        viewToShow.allowUserActionsOnBackground(true);
                        waitForUserAction = false;
                        break;
                    }
                    case Notification_Follower_Received:
                    {
                        if (args != null)
                        {
                            if (args.containsKey(NotificationArgs.UserProfileForInteraction))
                            {
                                UserProfile userProfile = (UserProfile) args.get(NotificationArgs.UserProfileForInteraction);
                                final int profileId = userProfile.getProfileId();
                                IFlirtDataService dataService = HelperFactory.getInstance().getService(IFlirtDataService.class);
                                // The follower image URL is chosen through the permission
                                // controller for the current user. Chat, match and VIP visit use
                                // the profile's large square URL directly.
                                IUserPermissionController permissionController = new UserPermissionController(dataService.getCurrentUser());
                                String strUserImageUrl = permissionController.getImageUrlForUserProfile(userProfile, IUserPermissionController.PermissionContext.VotesAndMatches, true);

                                IImageHelper imageHelper = HelperFactory.getInstance().getService(IImageHelper.class);
                                viewToShow.setNotificationContent(imageHelper, strUserImageUrl);

                                viewToShow.addButtonToView(firstActionText, color, new OnClickListener()
                                {
                                    @Override
                                    public void onClick(View v)
                                    {
                                        if (_notificationsActionHandler != null) {
                                            _notificationsActionHandler.showFeed();
                                        }
                                        _resetAndExecuteNotification();
                                    }
                                });
                            }
                        }
                        break;
                    }

                    case Notification_Complete_Profile:
                    {
                        viewToShow.addButtonToView(firstActionText, color, new OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                if (_notificationsActionHandler != null)
                                {
                                    _notificationsActionHandler.completeProfileDesired();
                                }
                                _resetAndExecuteNotification();
                            }
                        });
                        viewToShow.addButtonToView(secondActionText, color, new OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                _resetAndExecuteNotification();
                            }
                        });
                        break;
                    }

                    case Notification_ChatMessage_Received:
                    {
                        if (args != null) {
                            if (args.containsKey(NotificationArgs.UserProfileForInteraction))
                            {
                                UserProfile userProfile = (UserProfile) args.get(NotificationArgs.UserProfileForInteraction);
                                final int profileId = userProfile.getProfileId();
                                String strUserImageUrl = userProfile.getImageDescription() != null ? userProfile.getImageDescription().getImageSquareLargeURL() : null;

                                IImageHelper imageHelper = HelperFactory.getInstance().getService(IImageHelper.class);
                                viewToShow.setNotificationContent(imageHelper, strUserImageUrl);

                                viewToShow.addButtonToView(firstActionText, color, new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (_notificationsActionHandler != null) {
                                            _notificationsActionHandler.startChatWithUser(profileId);
                                        }
                                        _resetAndExecuteNotification();
                                    }
                                });
                                viewToShow.addButtonToView(secondActionText, color, new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (_notificationsActionHandler != null) {
                                            _notificationsActionHandler.visitUser(profileId);
                                        }
                                        _resetAndExecuteNotification();
                                    }
                                });
                            }
                        }
                        break;
                    }
                    case Notification_Match_Received:
                    {
                        if (args != null) {
                            if (args.containsKey(NotificationArgs.UserProfileForInteraction))
                            {
                                UserProfile userProfile = (UserProfile) args.get(NotificationArgs.UserProfileForInteraction);
                                final int profileId = userProfile.getProfileId();
                                String strUserImageUrl = userProfile.getImageDescription() != null ? userProfile.getImageDescription().getImageSquareLargeURL() : null;

                                IImageHelper imageHelper = HelperFactory.getInstance().getService(IImageHelper.class);
                                viewToShow.setNotificationContent(imageHelper, strUserImageUrl);

                                viewToShow.addButtonToView(firstActionText, color, new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (_notificationsActionHandler != null) {
                                            _notificationsActionHandler.startChatWithUser(profileId);
                                        }
                                        _resetAndExecuteNotification();
                                    }
                                });
                                if (thirdActionText != null && thirdActionText.isEmpty())
                                {
                                    viewToShow.addButtonToView(secondActionText, color, new OnClickListener()
                                    {
                                        @Override
                                        public void onClick(View v)
                                        {
                                            _resetAndExecuteNotification();
                                        }
                                    });
                                } else {
                                    viewToShow.addButtonToView(secondActionText, color, new OnClickListener()
                                    {
                                        @Override
                                        public void onClick(View v)
                                        {
                                            if (_notificationsActionHandler != null)
                                            {
                                                _notificationsActionHandler.showMatch(profileId);
                                            }
                                            _resetAndExecuteNotification();
                                        }
                                    });

                                    if (thirdActionText != null && thirdActionText.length() > 0)
                                    {
                                        viewToShow.addButtonToView(thirdActionText, color, new OnClickListener()
                                        {
                                            @Override
                                            public void onClick(View v)
                                            {
                                                _resetAndExecuteNotification();
                                            }
                                        });
                                    }
                                }
                            }
                        }
                        break;
                    }
                    case Notification_Profile_Image_Teaser:
                    {
                        viewToShow.addButtonToView(firstActionText, color, new OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                if (_notificationsActionHandler != null)
                                {
                                    _notificationsActionHandler.takePhotoWithCameraDesired();
                                }
                                _resetAndExecuteNotification();
                            }
                        });
                        viewToShow.addButtonToView(secondActionText, color, new OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                if (_notificationsActionHandler != null)
                                {
                                    _notificationsActionHandler.takePhotoFromGalleryDesired();
                                }
                                _resetAndExecuteNotification();
                            }
                        });
                        break;
                    }


                    case Notification_Email_Received: {
                        Log.d(TAG, "init Notification_Email_Received");
                        // This offers the user to open the mail app
                        if (args != null) {

                            viewToShow.addButtonToView(firstActionText, color, new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (_notificationsActionHandler != null) {
                                        _notificationsActionHandler.openMailApp();
                                    }
                                    _resetAndExecuteNotification();
                                }
                            });
                            viewToShow.allowUserActionsOnBackground(true);
                            waitForUserAction = false;
                        }
                        break;
                    }
                    case Notification_ProfileVisit_Received: {
                        Log.d(TAG, "init Notification_ProfileVisit_Received");
                        // This offers the user to visit the visitor's profile
                        if (args != null) {
                            if (args.containsKey(NotificationArgs.UserProfileForInteraction)) {
                                UserProfile userProfile = (UserProfile) args.get(NotificationArgs.UserProfileForInteraction);
                                final int profileId = userProfile.getProfileId();
                                viewToShow.addButtonToView(firstActionText, color, new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (_notificationsActionHandler != null) {
                                            _notificationsActionHandler.visitUser(profileId);
                                        }
                                        _resetAndExecuteNotification();
                                    }
                                });
                                viewToShow.allowUserActionsOnBackground(true);
                                waitForUserAction = false;
                            }
                        }
                        break;
                    }
                    case Notification_VIP_ProfileVisit_Received: {
                        Log.d(TAG, "init Notification_VIP_ProfileVisit_Received");

                        // This shows the visitor and offers to visit or chat with them
                        if (args != null) {
                            if (args.containsKey(NotificationArgs.UserProfileForInteraction)) {
                                UserProfile userProfile = (UserProfile) args.get(NotificationArgs.UserProfileForInteraction);
                                final int profileId = userProfile.getProfileId();
                                String strUserImageUrl = null;
                                // Without an image description, no URL is passed to the view.
                                if (userProfile.getImageDescription() != null) {
                                    strUserImageUrl = userProfile.getImageDescription().getImageSquareLargeURL();
                                }

                                IImageHelper imageHelper = HelperFactory.getInstance().getService(IImageHelper.class);
                                viewToShow.setNotificationContent(imageHelper, strUserImageUrl);

                                viewToShow.addButtonToView(firstActionText, color, new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (_notificationsActionHandler != null) {
                                            _notificationsActionHandler.visitUser(profileId);
                                        }
                                        _resetAndExecuteNotification();
                                    }
                                });
                                viewToShow.addButtonToView(secondActionText, color, new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (_notificationsActionHandler != null) {
                                            _notificationsActionHandler.startChatWithUser(profileId);
                                        }
                                        _resetAndExecuteNotification();
                                    }
                                });
                                viewToShow.allowUserActionsOnBackground(true);
                                waitForUserAction = false;
                            }
                        }
                        break;
                    }
                    case Notification_DailyLogin_Received: {
                        Log.d(TAG, "init Notification_DailyLogin_Received");

                        // This offers the user the credit overview
                        if (args != null) {
                            if (args.containsKey(NotificationArgs.ReceivedCreditsCount)) {
                                ((Integer) args.get(NotificationArgs.ReceivedCreditsCount)).intValue();

                                viewToShow.addButtonToView(firstActionText, color, new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (_notificationsActionHandler != null) {
                                            _notificationsActionHandler.creditOverviewDesired();
                                        }
                                        _resetAndExecuteNotification();
                                    }
                                });

                                viewToShow.allowUserActionsOnBackground(true);
                                waitForUserAction = false;
                            }
                        }
                        break;
                    }
                    case Notification_Message: {
                        Log.d(TAG, "init Notification_Message");
                        if (args != null) {
                            viewToShow.addButtonToView(firstActionText, color, new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    _resetAndExecuteNotification();
                                }
                            });
                            viewToShow.allowUserActionsOnBackground(true);
                            waitForUserAction = false;
                        }
                        break;
                    }
                    case Notification_Profile_Image_Updated:
                    {
                        viewToShow.addButtonToView(firstActionText, color, new OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                _resetAndExecuteNotification();
                            }
                        });
                        waitForUserAction = false;
                        break;
                    }
                    case Notification_Save_Success:
                    {
                        viewToShow.addButtonToView(firstActionText, color, new OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                _resetAndExecuteNotification();
                            }
                        });
                    }
                }
            }
            _internHandleNotificationView(_notificationPresenter, viewToShow, notificationLevel, waitForUserAction, identifier, args);
        }
    }

    /**
     * Handles the given {@link NotificationView} for a given {@link ICanShowNotifications}. The GPS dialog notification is shown
     * within its hosting dialog, all others are shown as notification and, if they don't wait for a user action, dismissed after a timeout.
     *
     * @param notificationPresenter The {@link ICanShowNotifications} which shows the view
     * @param viewToShow            The {@link NotificationView} to be shown
     * @param notificationLevel     The {@link NotificationLevel} of the view
     * @param waitForUserAction     Whether the view stays until the user acts instead of timing out
     * @param identifier            The {@link NotificationIdentifier} of the notification
     * @param args                  The arguments of the notification
     */
    private void _internHandleNotificationView(ICanShowNotifications notificationPresenter, NotificationView viewToShow, NotificationLevel notificationLevel, boolean waitForUserAction, NotificationIdentifier identifier, HashMap<NotificationArgs, Object> args)
    {
        // _executeNotification has already polled this entry and set the current identifier. With
        // a null view (null args or null context) or no presenter, nothing is shown and no flag is
        // set, so the entry is dropped.
        if (viewToShow != null && notificationPresenter != null)
        {
            // Check if we have to show a dialog
            if (identifier == NotificationIdentifier.Dialog_Notification_GPSRequired)
            {
                // Hide existing dialog if it is currently showing
                if (_dialogNotificationIsShowing) {
                    if (_notificationPresenter != null) {
                        _notificationPresenter.dismissDialogNotification(null);
                    }
                }
                // Now show new dialog
                if (args.containsKey(NotificationArgs.DialogToHost)) {
                    Dialog dialog = (Dialog) args.get(NotificationArgs.DialogToHost);
                    if (_notificationPresenter != null) {
                        _notificationPresenter.showDialogNotification(viewToShow, dialog);
                        _dialogNotificationIsShowing = true;
                        _alertIsShowing = true;
                        _setCurrentNotificationLevel(notificationLevel);
                    }
                }
            } // Otherwise show notification
            else {
                // If a standard notification is showing and an alert comes in, the notification is hidden first
                if (_currentNotificationLevel == NotificationLevel.Notification)
                {
                    if (notificationLevel == NotificationLevel.Alert)
                    {
                        Log.d(TAG, "cancel timer");
                        // Cancel the timeout timer
                        _notificationTimer.cancel();
                        _notificationTimer.purge();
                        // Reset identifier
                        _currentNotificationIdentfier = NotificationIdentifier.Unspecified;
                        // Set new priority level
                        _setCurrentNotificationLevel(NotificationLevel.Unspecified);

                        // Dismiss and show the new one
                        if (_notificationPresenter != null) {
                            _notificationPresenter.dismissNotification(null);
                        }
                    }
                }

                // Views that do not wait for a user action are dismissed by NotificationTimerTask
                // after DEFAULT_NOTIFICATION_TIME, which is 3000 ms or 3 seconds.
                if (!waitForUserAction)
                {
                    // Create the timer task
                    Log.d(TAG, "START TASK");
                    _notificationTimerTask = new NotificationTimerTask();
                    // A cancelled java.util.Timer rejects new tasks, and a TimerTask can be
                    // scheduled only once. A fresh Timer and task are therefore built for every
                    // timed notification, because the previous Timer may have been cancelled at
                    // 254 or 1189.
                    _notificationTimer = new Timer();
                    // Start the timer
                    _notificationTimer.schedule(_notificationTimerTask, DEFAULT_NOTIFICATION_TIME);
                }

                // Set flag
                switch (notificationLevel)
                {
                    case Alert:
                        _alertIsShowing = true;
                        break;

                    case Notification:
                        _notificationIsShowing = true;
                        break;

                    default:
                        break;
                }

                // Set new priority level
                _setCurrentNotificationLevel(notificationLevel);

                Log.d(TAG, "showNotification");
                if (_notificationPresenter != null) {
                    _notificationPresenter.showNotification(viewToShow);
                }
            }
        }
    }

    /**
     * Shows a simple general error notification with a default message text.
     */
    public void showGeneralErrorNotification()
    {
        String notificationText = _context.getString(R.string.lov_string_notification_action_generel_error_content);
        showGeneralErrorNotification(notificationText);
    }

    /**
     * Shows a simple general error notification with the optional given additional message text.
     *
     * @param notificationText The (additional) {@link String} containing the additional message text.
     */
    public void showGeneralErrorNotification(String notificationText)
    {
        String errorText = notificationText;
        // Only null falls back to the default text. An empty string is shown as given.
        if (notificationText == null) {
            errorText = _context.getString(R.string.lov_string_notification_action_generel_error_content);
        }
        // Set attention icon drawable
        Drawable drawable = ContextCompat.getDrawable(_context, R.drawable.ic_menu_attention);
        int color = ContextCompat.getColor(_context, R.color.lov_color_main_cta);
        HashMap<NotificationArgs, Object> notificationArgs = new HashMap<NotificationArgs, Object>();
        notificationArgs.put(NotificationArgs.NotificationTitle, _context.getString(R.string.lov_string_notification_action_generel_error_title));
        notificationArgs.put(NotificationArgs.NotificationContent, errorText);
        notificationArgs.put(NotificationArgs.NotificationColor, color);
        notificationArgs.put(NotificationArgs.NotificationDrawable, drawable);
        notificationArgs.put(NotificationArgs.NotificationFirstAction, _context.getString(R.string.IDS_OK));

        // Notification_General_Error is an Alert, so this goes to the alert queue and can preempt
        // a standard notification.
        handleNotification(NotificationIdentifier.Notification_General_Error, notificationArgs);
    }

    /**
     * Builds a complete {@link NotificationView} for the given parameters.
     *
     * @param context                   The {@link Context} which will further host the {@link NotificationView}. The
     *                                  host will be taken into account for a correct inflation process of the layout.
     * @param backgroundColor           The color int for the background.
     * @param notificationTitleText     The {@link String} for the title text.
     * @param notificationTitleDrawable The {@link Drawable} for the title text.
     * @param notificationContentText   The {@link String} for the main content text.
     * @return The built {@link NotificationView}.
     */
    private NotificationView _buildNotificationView(Context context, int backgroundColor, String notificationTitleText, Drawable notificationTitleDrawable, String notificationContentText)
    {
        // A null context yields a null view, which 1161 then drops.
        NotificationView returnValue = null;
        if (context != null)
        {
            // Build base notification view
            returnValue = new NotificationView(context, backgroundColor);

            // Set title for notification view
            returnValue.setNotificationTitle(notificationTitleText, notificationTitleDrawable);

            // Set content for notification view
            returnValue.setNotificationContent(notificationContentText);
        }
        return returnValue;
    }

    /**
     * Inner class representing the timeout task for the notification view.
     */
    private class NotificationTimerTask extends TimerTask
    {
        @Override
        public void run()
        {
            // Call view manager dismiss notification
            if (_notificationPresenter != null) {
                // This runs on the Timer's own thread, not the main thread. The flags and the next
                // _executeNotification are only touched once the presenter calls back.
                _notificationPresenter.dismissNotification(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // Reset identifier
                        _currentNotificationIdentfier = NotificationIdentifier.Unspecified;

                        // Set new priority level
                        _setCurrentNotificationLevel(NotificationLevel.Unspecified);

                        // Reset flags
                        _alertIsShowing = false;
                        _notificationIsShowing = false;

                        // Check next notification entry
                        _executeNotification();
                    }
                });
            }
        }
    }

    // Broadcasters
    private BroadcastReceiver _deleteImageRequestFinished = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // This finishes the image-delete alert from 605. It dismisses whatever is current and
            // shows the next queued entry.
            _resetAndExecuteNotification();
        }
    };
}
