/*
 * Schedules, receives and shows marketing messages, either as in-app messages or as system
 * notifications. createOrUpdatePredefinedMarketingPushNotification2 sets an alarm whose broadcast
 * comes back to onReceive of this receiver, carrying the message content as a parcelable extra.
 * Unless notifications are disabled, onReceive hands the content to showMarketingMessage. That
 * method queues an in-app message when the main activity is in the foreground and resumed, and
 * otherwise calls buildAndShowMarketingNotification. That builder may call itself again after a
 * Lokalise update check, or through the two icon callbacks after an image load. Scheduled alarm
 * ids are stored in AppPreferences so the cancel methods can rebuild the matching broadcast
 * PendingIntent, and the static notificationShown flag stays set after a post until
 * resetNotificationState clears it.
 */
package com.example.myapp.Notifications;

import Log2.DateTextFormatter;
import Log2.ImageLoader;
import Log2.LokaliseUpdater;
import Log2.Logger;

import notifications.InAppMessageQueue;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.example.myapp.Analytics.ErrorReporter;
import com.example.myapp.AppColors;
import com.example.myapp.DataServices.AppPreferences;
import com.example.myapp.DataServices.ChatDataManager;
import com.example.myapp.DataServices.DataModel.Chat.MarketingMessageContent;
import com.example.myapp.DataServices.DataModel.Chat.MarketingMessageVisual;
import com.example.myapp.DataServices.DataServiceClient;
import com.example.myapp.DataServices.MarketingMessageWorker;
import com.example.myapp.DataServices.SessionManager;
import com.example.myapp.IconResources;
import com.example.myapp.MainActivity;
import com.example.myapp.MyApplication;
import com.example.myapp.StringResources;
import com.example.myapp.constants.Identifiers;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.util.Date;

import net.egsltd.lib.HashUtils;

/**
 * Its own alarms are broadcast to this receiver, and onReceive also reacts to the boot-completed
 * action.
 */
public class PushNotificationHelper extends BroadcastReceiver {

    /**
     * The button-clicked and dismissed keys are read in onReceive. The content key carries a
     * Parcelable MarketingMessageContent in both the alarm and the activity intents, not a string.
     */
    private static final String NOTIFICATION_EXTRA_MARKETING_MESSAGE_BUTTON_CLICKED        = "marketing_message_button_clicked";
    private static final String NOTIFICATION_EXTRA_MARKETING_MESSAGE_CONTENT_BASE64        = "marketing_message_content";
    private static final String NOTIFICATION_EXTRA_NOTIFICATION_DISMISSED                   = "notification_was_dismissed";
    /**
     * The alarm intent carries type "marketing", and onReceive acts on the content only when this
     * type matches.
     */
    private static final String NOTIFICATION_EXTRA_TYPE                                     = "type";
    private static final String NOTIFICATION_TYPE_MARKETING                                 = "marketing";
    /**
     * When true, a marketing alarm whose campaign time has not passed yet cancels the message's
     * posted notifications instead of showing it.
     */
    public static boolean notificationsDisabled                                             = false;

    /**
     * Set after a notification was posted; resetNotificationState clears it and triggers one
     * refresh of marketing messages.
     */
    private static boolean notificationShown = false;


    /**
     * Decides how to present one message and returns at once when the campaign is not active. With
     * the main activity foregrounded and resumed, it queues an in-app message, or replays
     * repeating overlays if this message was already shown. Otherwise it posts one system
     * notification per unshown push visual, or a single one when there are no visuals.
     */
    public static void showMarketingMessage(final MarketingMessageContent marketingMessageContent) {
        Logger.log("PushNotificationHelper", "marketingPushNotifDebug:    buildAndShowNewMarketingMessagePushNotification()");

        // return if marketing campaign is not active anymore
        if (marketingMessageContent.isActive(true) == false) {
            Logger.log("PushNotificationHelper", "marketingPushNotifDebug:    buildAndShowNewMarketingMessagePushNotification() - marketing marketing campaign isn't active");
            return;
        }

        // if app is in foreground - trigger fullscreen notification
        if (MainActivity.getInstance() != null && MainActivity.getInstance().isAppInForeground() && MainActivity.getInstance().isActivityResumed()) {
            // On a first showing, the list-changed broadcast lets listeners reload cached
            // marketing messages before the message is queued, and the return skips the repeat
            // handling.
            if (AppPreferences.getInstance().wasMarketingMessageShown(marketingMessageContent) == false) {
                Logger.log("PushNotificationHelper", "marketingPushNotifDebug:    app is in foreground, trigger fullscreen notification");
                // notify listeners that the marketing message content cache changed
                Intent localChatMarketingMessageListChangedNotification = new Intent("NOTIF_CACHED_CHAT_MARKETING_MESSAGES_LIST_CHANGED");
                LocalBroadcastManager.getInstance(MyApplication.getAppContext()).sendBroadcast(localChatMarketingMessageListChangedNotification);

                InAppMessageQueue.getInstance().show(marketingMessageContent, true);
                return;
            }

            // show repeating overlay visuals for their latest repeat time that has already passed
            if (marketingMessageContent.getVisuals() != null && marketingMessageContent.getVisuals().length > 0 && marketingMessageContent.getVisuals()[0] != null) {
                // Only visuals with a positive repeat interval, type "ian" or "ad", and style
                // "overlay" qualify, and each of them gets its own copy of the content built
                // around that visual.
                for (int i = 0; i < marketingMessageContent.getVisuals().length; i++) {
                    if (marketingMessageContent.getVisuals()[i].getRepeatEvery() > 0 && ("ian".equals(marketingMessageContent.getVisuals()[i].getType()) || "ad".equals(marketingMessageContent.getVisuals()[i].getType())) && "overlay".equals(marketingMessageContent.getVisuals()[i].getStyle())) {
                        Logger.log("PushNotificationHelper", "marketingPushNotifDebug:    buildAndShowNewMarketingMessagePushNotification() - starting push repeat hour loop");
                        // repeatEvery counts hours: a value of 2 gives 2 * 3600000 = 7200000 ms.
                        // The long literal keeps the product in long arithmetic.
                        long repeatIntervalMillis = marketingMessageContent.getVisuals()[i].getRepeatEvery() * 3600000L;
                        MarketingMessageContent repeatedMarketingMessageContent = new MarketingMessageContent(marketingMessageContent, marketingMessageContent.getVisuals()[i], i);
                        boolean searchingRepeatTime = true;
                        int loopCount = 0;
                        long lastPassedRepeatTime = 0L;
                        // move the notification time forward until it lies in the future
                        while (searchingRepeatTime) {
                            loopCount++;
                            // The loop stops only once the time lies in the future, so with a
                            // positive interval it always ends.
                            repeatedMarketingMessageContent.addTimeToCampaignNotificationTime(repeatIntervalMillis);
                            if (repeatedMarketingMessageContent.campaignNotificationTimeHasNotPassedYet() == false) {
                                // Each step that still lies in the past records the current
                                // campaign time minus one interval.
                                lastPassedRepeatTime = repeatedMarketingMessageContent.getCampaignNotificationDate().getTime() - repeatIntervalMillis;
                                continue;
                            }
                            Logger.log("PushNotificationHelper", "marketingPushNotifDebug:    buildAndShowNewMarketingMessagePushNotification() - stopped push repeat hour loop because repeated notification time reached after " + loopCount + " loop(s)");
                            searchingRepeatTime = false;
                        }
                        // lastPassedRepeatTime stays 0 when the first step already lands in the
                        // future, and then nothing is shown. Example with a campaign at 10:00, a
                        // 2-hour interval and the clock at 15:00: the steps reach 12:00 and 14:00,
                        // both passed, recording 10:00 and then 12:00; 16:00 ends the loop, and
                        // stepping back one interval sets the copy's time to 14:00.
                        if (lastPassedRepeatTime > 0L) {
                            // Stepping back one interval leaves the copy at the last repeat time
                            // that has already passed.
                            repeatedMarketingMessageContent.addTimeToCampaignNotificationTime(-repeatIntervalMillis);
                            // derive a non-negative id for this repetition
                            int repeatedMessageId = (int) HashUtils.hash(repeatedMarketingMessageContent.getMessageId() + "." + lastPassedRepeatTime);
                            // A negative hash such as -42 is negated to 42, so the derived id is
                            // used as a non-negative message and visual id.
                            if (repeatedMessageId < 0) {
                                repeatedMessageId *= -1;
                            }
                            // The hash input joins the message id and lastPassedRepeatTime, so
                            // each repetition gets its own id. Both the message id and the first
                            // visual's id are replaced, so the shown check below tests this
                            // repetition and not the original message.
                            repeatedMarketingMessageContent.setMessageId(repeatedMessageId);
                            repeatedMarketingMessageContent.getVisuals()[0].setIdFromMessageId(repeatedMessageId);
                            // Only a repetition whose derived id is not yet marked as shown is
                            // broadcast and queued.
                            if (AppPreferences.getInstance().wasInAppMessageShown(repeatedMarketingMessageContent.getVisuals()[0].getId()) == false) {
                                Intent localChatMarketingMessageListChangedNotification = new Intent("NOTIF_CACHED_CHAT_MARKETING_MESSAGES_LIST_CHANGED");
                                LocalBroadcastManager.getInstance(MyApplication.getAppContext()).sendBroadcast(localChatMarketingMessageListChangedNotification);
                                InAppMessageQueue.getInstance().show(repeatedMarketingMessageContent, true);
                                Logger.log("PushNotificationHelper", "marketingPushNotifDebug:    buildAndShowNewMarketingMessagePushNotification() - showing iam \"" + repeatedMarketingMessageContent.getVisuals()[0].getTitle() + "\" at " + repeatedMarketingMessageContent.getCampaignNotificationDate().toLocaleString() + " with id " + repeatedMarketingMessageContent.getVisuals()[0].getId());
                            }
                        }
                    }
                }
            }

        } else {
            // app is in background - show push notifications
            String notificationClickDeeplink = buildDeepLink(false);

            // The non-button deep link built just above is shared by every notification posted in
            // this branch.
            if (marketingMessageContent.getVisuals() != null && marketingMessageContent.getVisuals().length > 0 && marketingMessageContent.getVisuals()[0] != null) {
                for (int i=0; i<marketingMessageContent.getVisuals().length; i++) {
                    // Each push visual is posted separately under its own visual id, and visuals
                    // already shown as push notifications are skipped.
                    if ("push".equals(marketingMessageContent.getVisuals()[i].getType()) && AppPreferences.getInstance().wasPushNotificationShown(marketingMessageContent.getVisuals()[i].getId()) == false) {
                        MarketingMessageContent subVisualMarketingMessageContent = new MarketingMessageContent(marketingMessageContent, marketingMessageContent.getVisuals()[i], i);
                        // shouldCheckForLokaliseUpdateFirst and loadIcon are both true, so this
                        // first call may defer to the update check and then to the image load.
                        buildAndShowMarketingNotification(subVisualMarketingMessageContent, true, null, notificationClickDeeplink, true);
                    }
                }
            } else {
                // Without visuals, the message is posted when either its push or its in-app shown
                // flag is still unset. It is marked shown before the build, so it stays marked
                // even if the build returns early.
                if (AppPreferences.getInstance().wasPushNotificationShown(marketingMessageContent.getMessageId()) == false || AppPreferences.getInstance().wasInAppMessageShown(marketingMessageContent.getMessageId()) == false) {
                    AppPreferences.getInstance().markMarketingMessageShown(marketingMessageContent.getMessageId());
                    buildAndShowMarketingNotification(marketingMessageContent, true, null, notificationClickDeeplink, true);
                }
            }
        }
    }


    /**
     * Posts one system notification for the content, using its first visual when present. The
     * method re-enters itself after the Lokalise check with shouldCheckForLokaliseUpdateFirst
     * false, and after an image load through the icon callbacks with loadIcon false, so each pass
     * skips work already done. A null imageBitmap means either no image or a load that failed.
     */
    static void buildAndShowMarketingNotification(final MarketingMessageContent content, final boolean shouldCheckForLokaliseUpdateFirst, final Bitmap imageBitmap, final String notificationClickDeeplink, final boolean loadIcon) {
        Logger.log("PushNotificationHelper", "marketingPushNotifDebug:    buildAndShowNewMarketingMessagePushNotification()" + " - shouldCheckForLokaliseUpdateFirst = " + shouldCheckForLokaliseUpdateFirst);

        // On Android 13 (API 33) and later, posting needs the POST_NOTIFICATIONS runtime
        // permission; without it nothing is posted, cancelled or marked.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(MyApplication.getAppContext(), Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                Logger.log("PushNotificationHelper", "marketingPushNotifDebug:    buildAndShowNewMarketingMessagePushNotification() - push permission not given");
                return;
            }
        }
        // return if user is logged out
        if (AppPreferences.getInstance().getLoginToken() == null || AppPreferences.getInstance().getLoginToken().isEmpty() == true) {
            Logger.log("PushNotificationHelper", "marketingPushNotifDebug:    buildAndShowNewMarketingMessagePushNotification() - user is logged out");
            return;
        }

        // extract visual
        MarketingMessageVisual marketingMessageVisual = null;
        // Only the first visual is used. A null array, an empty array or a null first entry falls
        // back to the message's own fields.
        if (content.getVisuals() != null && content.getVisuals().length > 0 && content.getVisuals()[0] != null) {
            marketingMessageVisual = content.getVisuals()[0];
        }

        // check for Lokalise-update
        boolean shouldUpdateLokaliseFirst = (marketingMessageVisual == null ? content.shouldUpdateLokaliseFirst() : marketingMessageVisual.shouldUpdateLokaliseFirst());
        // When a visual exists, its update flag takes precedence over the message's flag. The
        // check runs only on a pass called with shouldCheckForLokaliseUpdateFirst true.
        if (shouldCheckForLokaliseUpdateFirst && shouldUpdateLokaliseFirst) {
            // All three outcomes call back with the same arguments and the check turned off, so a
            // failed update still posts the notification, only later.
            LokaliseUpdater.checkForUpdate(new LokaliseUpdater.LokaliseOtaUpdateCallback() {
                @Override
                public void onUpdated() {
                    Logger.log("PushNotificationHelper", "marketingPushNotifDebug:    buildAndShowNewMarketingMessagePushNotification() - LokaliseOtaUpdateCallback() onUpdated()");
                    buildAndShowMarketingNotification(content, false, imageBitmap, notificationClickDeeplink, loadIcon);
                }
                @Override
                public void onUpdateNotNeeded() {
                    Logger.log("PushNotificationHelper", "marketingPushNotifDebug:    buildAndShowNewMarketingMessagePushNotification() - LokaliseOtaUpdateCallback() onUpdateNotNeeded()");
                    buildAndShowMarketingNotification(content, false, imageBitmap, notificationClickDeeplink, loadIcon);
                }
                @Override
                public void onUpdateFailed() {
                    Logger.log("PushNotificationHelper", "marketingPushNotifDebug:    buildAndShowNewMarketingMessagePushNotification() - LokaliseOtaUpdateCallback() onUpdateFailed()");
                    buildAndShowMarketingNotification(content, false, imageBitmap, notificationClickDeeplink, loadIcon);
                }
            });
            // The callback does the posting, so this pass stops here.
            return;
        }

        // extract data to display
        String title = (marketingMessageVisual == null ? content.getTitle() : marketingMessageVisual.getTitle());
        // Each displayed field comes from the visual when one exists, and otherwise from the
        // message.
        String text = (marketingMessageVisual == null ? content.getText() : marketingMessageVisual.getText());
        String buttonText = (marketingMessageVisual == null ? content.getButtonText() : marketingMessageVisual.getButtonText());
        String imageUrl = (marketingMessageVisual == null ? content.getMediaUrl() : marketingMessageVisual.getMediaUrl());
        boolean hasValidImage = (marketingMessageVisual == null ? content.hasValidImageMedia() : marketingMessageVisual.hasValidImageMedia());
        boolean showButton;
        // A button is added only when both its text and its deep link are non-empty.
        if (marketingMessageVisual == null) {
            showButton = (buttonText != null && buttonText.isEmpty() == false) && (content.getButtonDeepLink() != null && content.getButtonDeepLink().isEmpty() == false);
        } else {
            showButton = (buttonText != null && buttonText.isEmpty() == false) && (marketingMessageVisual.getButtonDeepLink() != null && marketingMessageVisual.getButtonDeepLink().isEmpty() == false);
        }

        Logger.log("PushNotificationHelper", "marketingPushNotifDebug:    buildAndShowNewMarketingMessagePushNotification()" + " - marketingMessageId = " + content.getMessageId() + " - title = " + title + " - text = " + text + " - buttonText = " + buttonText + " - mediaType = " + content.getMediaType() + " - mediaUrl = " + imageUrl + " - imageMediaBitmap != null : " + (imageBitmap != null) + " - buttonClickDeeplink = " + content.getButtonDeepLink() + " - notificationClickDeeplink = " + notificationClickDeeplink);

        // The minimum content is a non-negative message id, a non-empty title, and either text or
        // a valid image. A title with empty text still passes when hasValidImage is true.
        if (content.getMessageId() < 0 || title == null || title.isEmpty() || ((text == null || text.isEmpty()) && hasValidImage == false)) {
            return;
        } else {
            Logger.log("PushNotificationHelper", "marketingPushNotifDebug:    buildAndShowNewMarketingMessagePushNotification() - minimum content is valid");
        }

        File cachedUsedImageFile = null;
        boolean hasCachedUsedImage = false;

        // Looks for an image cached under the "mm_image_" plus URL-hash naming that the scheduling
        // method also uses. File.length is 0 for a missing file, so only a non-empty file counts.
        if (loadIcon && hasValidImage && imageBitmap == null) {
            String filename = "mm_image_" + HashUtils.hash(imageUrl);
            cachedUsedImageFile = new File(MyApplication.getAppContext().getCacheDir(), filename);
            hasCachedUsedImage = (cachedUsedImageFile.length() > 0);
        }

        // load the image first, then come back without loading
        if (loadIcon && hasValidImage && (hasCachedUsedImage || DateTextFormatter.canLoadImages())) {
            // A cached file is loaded even when DateTextFormatter.canLoadImages is false. Loads
            // are posted to the main looper's thread, and the callback re-enters with loadIcon
            // false, so no second load starts.
            final Handler handler = new Handler(Looper.getMainLooper());
            if (hasCachedUsedImage) {
                final File finalCachedUsedImageFile = cachedUsedImageFile;
                // The cached-file path uses UserIconPreloadCallback and the network path uses
                // UserIconLoadCallback; both request the full display width.
                handler.post(() -> {
                    ImageLoader.getInstance().loadFromFile(finalCachedUsedImageFile, ImageLoader.getInstance().getImageWidth(Identifiers.ImageWidthIdentifier.FULL_DISPLAY_WIDTH), true, new UserIconPreloadCallback(content, notificationClickDeeplink));
                });
            } else {
                handler.post(() -> {
                    // The network load reads the media URL of the visual, or of the content
                    // when there is no visual.
                    ImageLoader.getInstance().loadFromUrl(imageUrl, ImageLoader.getInstance().getImageWidth(Identifiers.ImageWidthIdentifier.FULL_DISPLAY_WIDTH), true, new UserIconLoadCallback(content, notificationClickDeeplink));
                });
            }
            // The image callback posts the notification, so this pass ends here.
            return;
        }

        // This point is reached with a bitmap from a callback, or without one when no load was
        // possible or allowed.
        Context context = MyApplication.getAppContext();
        // The id of the visual, or of the message when there is no visual. The id also serves as
        // the PendingIntent request code.
        int notificationId = (marketingMessageVisual != null ? marketingMessageVisual.getId() : content.getMessageId());

        // create notification manager
        NotificationManager notificationManager = (NotificationManager)MyApplication.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);

        // create notification and set builder parameter
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, "NOTIFICATION_CHANNEL_NAME_LEGACY_MESSAGES");
        Logger.log("PushNotificationHelper", "marketingPushNotifDebug:    buildAndShowNewMarketingMessagePushNotification() - notificationId = " + notificationId);
        // Sets high priority, private lock-screen visibility and auto-cancel on tap; the builder
        // defaults add lights and sound.
        notificationBuilder.setSmallIcon(IconResources.notificationIcon).setContentTitle(title).setContentText(text).setColor(context.getResources().getColor(AppColors.notificationColor, null)).setPriority(NotificationCompat.PRIORITY_HIGH).setShowWhen(true).setOngoing(false).setVisibility(NotificationCompat.VISIBILITY_PRIVATE).setDefaults(NotificationCompat.DEFAULT_LIGHTS | NotificationCompat.DEFAULT_SOUND).setAutoCancel(true);
        Logger.log("PushNotificationHelper", "marketingPushNotifDebug:    buildAndShowNewMarketingMessagePushNotification() - setup builder");

        // set content-intent
        PendingIntent actionIntent;
        String packagename = context.getPackageName();

        // Tapping the notification opens MainActivity with the notification deep link as data and
        // the content as a parcelable extra. FLAG_UPDATE_CURRENT replaces the extras of a matching
        // pending intent, and FLAG_IMMUTABLE supplies the mutability flag that Android 12 and
        // later require.
        actionIntent = PendingIntent.getActivity(context, notificationId, new Intent(context, MainActivity.class).setPackage(packagename).setAction(Intent.ACTION_VIEW).setData(Uri.parse(notificationClickDeeplink)).putExtra(NOTIFICATION_EXTRA_MARKETING_MESSAGE_CONTENT_BASE64, (Parcelable) content), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        notificationBuilder.setContentIntent(actionIntent);
        // add designated button action
        if (showButton) {
            // The button intent shares the request code but carries different data, the button
            // deep link, so Android keeps it as a separate PendingIntent and the content intent
            // survives.
            actionIntent = PendingIntent.getActivity(context, notificationId, new Intent(context, MainActivity.class).setPackage(packagename).setAction(Intent.ACTION_VIEW).setData(Uri.parse(buildDeepLink(true))).putExtra(NOTIFICATION_EXTRA_MARKETING_MESSAGE_CONTENT_BASE64, (Parcelable) content), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            notificationBuilder.addAction(IconResources.notificationIcon, buttonText, actionIntent);
        }

        // add large image if set, else use text-style
        if (imageBitmap != null) {
            // With a bitmap, it is shown as the big picture, also while collapsed, and as the
            // large icon. Without one, the full text is shown in the expanded view.
            NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
            bigPictureStyle.setBigContentTitle(title);
            bigPictureStyle.bigPicture(imageBitmap);
            bigPictureStyle.showBigPictureWhenCollapsed(true);
            bigPictureStyle.bigLargeIcon(imageBitmap);
            notificationBuilder.setStyle(bigPictureStyle);
        } else {
            NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
            bigTextStyle.setBigContentTitle(title);
            bigTextStyle.bigText(text);
            notificationBuilder.setStyle(bigTextStyle);
        }

        // show notification
        Notification notification = notificationBuilder.build();
        // Adds vibration to the lights and sound defaults on the built notification.
        notification.defaults |= Notification.DEFAULT_LIGHTS | Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE;

        // If notify throws, the method returns before the bookkeeping below, so scheduled alarms
        // and stored times remain and the message is not marked shown.
        try {
            notificationManager.notify(notificationId, notification);
        } catch(Exception e) {
            Logger.log("PushNotificationHelper", "marketingPushNotifDebug:    buildAndShowNewMarketingMessagePushNotification() - notify-exception = " + e);
            return;
        }

        // remove scheduled notification time
        if (marketingMessageVisual != null) {
            // Once posted, the alarm and stored time for the visual id are cleared.
            removeScheduledNotification(marketingMessageVisual.getId());
            AppPreferences.getInstance().removeNotificationTime(marketingMessageVisual.getId());
        }
        // The message-id alarm and stored time are cleared whether or not a visual exists, and
        // then the message is marked shown.
        removeScheduledNotification(content.getMessageId());
        AppPreferences.getInstance().removeNotificationTime(content.getMessageId());
        AppPreferences.getInstance().markMarketingMessageShown(content.getMessageId());

        notificationShown = true;
    }


    /**
     * Cancels the alarm of each stored id and skips negative ids. Each cancellation also removes
     * its id from storage and cancels the worker timer.
     */
    public static void cancelAllScheduledNotifications() {
        int[] notificationIds = AppPreferences.getInstance().getScheduledNotificationIds();
        if (notificationIds != null) {
            for (int notificationId : notificationIds) {
                if (notificationId >= 0) {
                    cancelScheduledNotification(notificationId);
                }
            }
        }
    }


    /**
     * Rebuilds the broadcast PendingIntent with the id as request code and this receiver as
     * target. Extras take no part in PendingIntent matching, so it matches the alarm set with the
     * marketing extras and AlarmManager.cancel removes that alarm.
     */
    public static void cancelScheduledNotification(int notificationId) {
        Context context = MyApplication.getAppContext();

        AlarmManager alarm = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, PushNotificationHelper.class);
        PendingIntent alarmIntent = PendingIntent.getBroadcast(context, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        alarm.cancel(alarmIntent);

        // The id is removed from storage and the worker timer is cancelled even when no alarm
        // matched.
        AppPreferences.getInstance().removeScheduledNotificationId(notificationId);
        MarketingMessageWorker.cancelNotificationTimer();
    }


    /**
     * Cancels only an id found in the stored list and then returns true. It returns false for a
     * null list or an unknown id and leaves alarms untouched.
     */
    public static boolean removeScheduledNotification(int notificationId) {
        int[] notificationIds = AppPreferences.getInstance().getScheduledNotificationIds();
        if (notificationIds != null) {
            for (int scheduledNotificationId : notificationIds) {
                if (notificationId == scheduledNotificationId) {
                    cancelScheduledNotification(notificationId);
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * Schedules or replaces the alarm that later delivers this message to onReceive. A null
     * message, or one whose campaign time has passed, is skipped. A message with visuals is
     * skipped when none is a push visual or has overlay style, while a message without visuals is
     * scheduled.
     */
    public static void createOrUpdatePredefinedMarketingPushNotification2(MarketingMessageContent marketingMessageContent) {
        Logger.log("PushNotificationHelper", "marketingPushNotifDebug:    createOrUpdatePredefinedMarketingPushNotification()");
        try {
            if (marketingMessageContent == null || marketingMessageContent.campaignNotificationTimeHasNotPassedYet() == false) {
                Logger.log("PushNotificationHelper", "marketingPushNotifDebug:    createOrUpdatePredefinedMarketingPushNotification() - marketingMessageContent == null");
                return;
            }

            // check if visuals include push or overlay
            if (marketingMessageContent.getVisuals() != null && marketingMessageContent.getVisuals().length > 0) {
                boolean hasPushOrOverlayVisual = false;
                for (int i = 0; i < marketingMessageContent.getVisuals().length; i++) {
                    if ("push".equals(marketingMessageContent.getVisuals()[i].getType()) || "overlay".equals(marketingMessageContent.getVisuals()[i].getStyle())) {
                        hasPushOrOverlayVisual = true;
                    }
                }
                if (hasPushOrOverlayVisual == false) {
                    Logger.log("PushNotificationHelper", "marketingPushNotifDebug:    createOrUpdatePredefinedMarketingPushNotification() - not planning push, lacks push or overlay visual");
                    return;
                }
            }

            // The alarm fires at the campaign time shifted by device clock minus server time. For
            // example, with the device 30000 ms ahead of the server, it fires 30000 ms later by
            // the device clock. setAndAllowWhileIdle with RTC_WAKEUP lets it fire during Doze and
            // wake the device.
            AlarmManager alarmManager = (AlarmManager) MyApplication.getAppContext().getSystemService(Context.ALARM_SERVICE);
            Intent intent = new Intent(MyApplication.getAppContext(), PushNotificationHelper.class);
            intent.putExtra(NOTIFICATION_EXTRA_TYPE, NOTIFICATION_TYPE_MARKETING);
            intent.putExtra(NOTIFICATION_EXTRA_MARKETING_MESSAGE_CONTENT_BASE64, (Parcelable) marketingMessageContent);
            // The message id is the request code, so scheduling the same message again updates its
            // pending intent and replaces its alarm.
            PendingIntent alarmIntent = PendingIntent.getBroadcast(MyApplication.getAppContext(), marketingMessageContent.getMessageId(), intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            // shift the campaign time by the difference between device clock and server time
            Date scheduleDate = new Date(marketingMessageContent.getCampaignNotificationDateWithLocalTimezone().getTime() + System.currentTimeMillis() - DataServiceClient.getInstance().getServerTime(true));

            // set timer to specific date
            alarmManager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, scheduleDate.getTime(), alarmIntent);
            // The stored id lets the cancel methods find this alarm later.
            AppPreferences.getInstance().addScheduledNotificationId(marketingMessageContent.getMessageId());

            // A foreground timer is scheduled as well, and the server time is re-initialised only
            // after it was read for the schedule date.
            MarketingMessageWorker.scheduleForegroundNotification(marketingMessageContent);
            DataServiceClient.getInstance().initServerTime();

            // pre-load media if needed and not done already
            if (marketingMessageContent.hasValidImageMedia() && DataServiceClient.getInstance().isMediaPreloadEnabled()) {
                // Uses the same naming as the lookup in buildAndShowMarketingNotification, so a
                // downloaded file is found there; a non-empty file is not downloaded again.
                String filename = "mm_image_" + HashUtils.hash(marketingMessageContent.getMediaUrl());
                File cachedUsedImageFile = new File(MyApplication.getAppContext().getCacheDir(), filename);
                if (cachedUsedImageFile.length() <= 0) {
                    DateTextFormatter.downloadFile(marketingMessageContent.getMediaUrl(), cachedUsedImageFile, null);
                }
            }

        } catch (Throwable throwable) {
            // Any failure is reported and logged, and steps completed before it, such as setting
            // the alarm, stay in effect.
            ErrorReporter.report(throwable);
            Logger.log("PushNotificationHelper", "marketingPushNotifDebug:    createOrUpdatePredefinedMarketingPushNotification() - catched throwable: " + throwable.getMessage());
        }
    }


    /**
     * Decodes a Base64 string to JSON and maps it to MarketingMessageContent with Jackson,
     * ignoring unknown JSON properties. It returns null for a null or empty input, for an empty
     * decode result, or when mapping fails; mapping failures are logged, not thrown.
     */
    public static MarketingMessageContent decodeMarketingMessageContent(String marketingMessageContentBase64Encoded) {
        MarketingMessageContent marketingMessageContent = null;

        if (marketingMessageContentBase64Encoded != null && marketingMessageContentBase64Encoded.length() > 0) {
            String marketingMessageContentBase64Decoded = DateTextFormatter.decodeBase64(marketingMessageContentBase64Encoded);
            if (marketingMessageContentBase64Decoded != null && marketingMessageContentBase64Decoded.length() > 0) {
                Logger.log("PushNotificationHelper", "marketingPushNotifDebug:    getMarketingMessageContentFromBase64EncodedString() decoded successfully finished: " + marketingMessageContentBase64Decoded);
                ObjectMapper objectMapper = new ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
                try {
                    marketingMessageContent = objectMapper.readValue(marketingMessageContentBase64Decoded, MarketingMessageContent.class);
                    Logger.log("PushNotificationHelper", "marketingPushNotifDebug:    getMarketingMessageContentFromBase64EncodedString()mapping successfully finished");
                } catch (Throwable throwable) {
                    Logger.log("PushNotificationHelper", "marketingPushNotifDebug:    getMarketingMessageContentFromBase64EncodedString()mapping failed, throwable = " + throwable.getMessage());
                }
            } else {
                Logger.log("PushNotificationHelper", "marketingPushNotifDebug:    getMarketingMessageContentFromBase64EncodedString()marketingMessageContentBase64Decoded is null or empty");
            }
        } else {
            Logger.log("PushNotificationHelper", "marketingPushNotifDebug:    getMarketingMessageContentFromBase64EncodedString()marketingMessageContentBase64Encoded is null or empty");
        }
        return marketingMessageContent;
    }


    private static String buildDeepLink(boolean isButtonClick) {
        Context context = MyApplication.getAppContext();

        StringBuilder deeplink = new StringBuilder(context.getResources().getString(StringResources.deeplinkScheme));
        deeplink.append("://");
        deeplink.append(context.getResources().getString(StringResources.deeplinkHost));
        deeplink.append("/");
        if (isButtonClick) {
            deeplink.append(context.getResources().getString(StringResources.deeplinkPathButton));
        } else {
            deeplink.append(context.getResources().getString(StringResources.deeplinkPathNotification));
        }

        return deeplink.toString();
    }


    /**
     * Does nothing when no notification was posted since the last reset. Otherwise it clears the
     * flag and, when a user is signed in, asks ChatDataManager to refresh marketing messages.
     */
    public static void resetNotificationState() {
        if (notificationShown) {
            notificationShown = false;
            if (SessionManager.getInstance().getCurrentUser() != null) {
                ChatDataManager.getInstance().refreshMarketingMessages(null);
            }
        }
    }

    /**
     * Handles boot completion and marketing alarms, and ignores a null intent.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            Logger.log("PushNotificationHelper", "marketingPushNotifDebug:    onReceive");
            if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
                // Preferences are reloaded before the token check, and the work cycles restart
                // only for a logged-in user. Processing then continues below, where a boot intent
                // without marketing extras is not acted on.
                AppPreferences.getInstance().reload();
                if (AppPreferences.getInstance().getLoginToken() != null // user is logged-in
                        && !AppPreferences.getInstance().getLoginToken().isEmpty()) {
                    MarketingMessageWorker.startAllWorkCycles(false);
                }
            }
            try {
                intent.getBooleanExtra(NOTIFICATION_EXTRA_MARKETING_MESSAGE_BUTTON_CLICKED, false);
            } catch (Throwable e) {
                ErrorReporter.report(e);
            }

            try {
                intent.getBooleanExtra(NOTIFICATION_EXTRA_NOTIFICATION_DISMISSED, false);
            } catch (Throwable e) {
                ErrorReporter.report(e);
            }

            // get type and MarketingMessageContent from intent
            MarketingMessageContent marketingMessageContent = null;
            String type = null;
            // Reading the extras is wrapped, so an unreadable extra is reported and leaves the
            // type or content null, which skips the marketing branch.
            try {
                type = intent.hasExtra(NOTIFICATION_EXTRA_TYPE) ? intent.getStringExtra(NOTIFICATION_EXTRA_TYPE) : null;
                if (intent.hasExtra(NOTIFICATION_EXTRA_MARKETING_MESSAGE_CONTENT_BASE64)) {
                    marketingMessageContent = (MarketingMessageContent) intent.getParcelableExtra(NOTIFICATION_EXTRA_MARKETING_MESSAGE_CONTENT_BASE64);
                }
            } catch (Throwable e) {
                ErrorReporter.report(e);
            }

            if (NOTIFICATION_TYPE_MARKETING.equals(type) && marketingMessageContent != null) {
                // notifications are disabled: cancel the notification while its campaign time has not passed yet
                if (PushNotificationHelper.notificationsDisabled && marketingMessageContent.campaignNotificationTimeHasNotPassedYet()) {
                    // Posted push visuals use their own ids, so each non-null visual's
                    // notification is cancelled along with the message id.
                    NotificationManager notificationManager = (NotificationManager)MyApplication.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
                    notificationManager.cancel(marketingMessageContent.getMessageId());
                    if (marketingMessageContent.getVisuals() != null) {
                        for (MarketingMessageVisual visual : marketingMessageContent.getVisuals()) {
                            if (visual != null) {
                                notificationManager.cancel(visual.getId());
                            }
                        }
                    }
                } else {
                    // The chat data is flagged for refresh and the worker is told about the
                    // content before the message is shown.
                    ChatDataManager.getInstance().setRefreshNeeded(true);
                    MarketingMessageWorker.shouldRefreshForContent(marketingMessageContent);
                    showMarketingMessage(marketingMessageContent);
                }
            }
        }
    }
}
