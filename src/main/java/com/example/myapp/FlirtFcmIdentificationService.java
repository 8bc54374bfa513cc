/*
 * Handles Firebase Cloud Messaging callbacks for the app. A new token is cached in
 * FirebaseSharedState and sent to ChatDataManager only when it differs from the cached one.
 * Incoming messages can trigger a socket connection when MainActivity runs in the foreground but
 * MyApplication is not ready. Data messages are then dispatched on their type value to start the
 * profile debug worker, refresh translations, run the marketing worker, or build
 * MarketingMessageContent that is either scheduled or shown at once, depending on its notification
 * time. A static helper registers the legacy messages notification channel.
 */
package com.example.myapp;

import Log2.Logger;
import Log2.LokaliseUpdater;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;

import androidx.annotation.NonNull;

import com.example.myapp.DataServices.DataModel.Chat.MarketingMessageContent;
import com.example.myapp.DataServices.MarketingMessageWorker;
import com.example.myapp.DataServices.ProfileDebugWorker;
import com.example.myapp.DataServices.ChatDataManager;
import com.example.myapp.Notifications.PushNotificationHelper;
import com.example.myapp.Shared.FirebaseSharedState;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class FlirtFcmIdentificationService extends FirebaseMessagingService {

    @Override
    public void onDeletedMessages() {
        super.onDeletedMessages();
    }

    @Override
    public void onNewToken(@NonNull String s) {
        Logger.debug("FlirtFcmIdentificationService", "FirebaseDebug:    onNewToken(newToken = <redacted>)");
        super.onNewToken(s);

        // Comparing with the cached token skips the server update when Firebase reports the same
        // value again. The cache is written before the update, so the call receives the new token.
        if (!s.equals(FirebaseSharedState.firebaseToken)) {
            FirebaseSharedState.firebaseToken = s;
            ChatDataManager.getInstance().updatePushToken(FirebaseSharedState.firebaseToken);
        }
    }

    @Override
    public void onMessageReceived(@NonNull RemoteMessage remoteMessage) {
        // Messages with an empty data map stop in this block and never reach
        // super.onMessageReceived. If the app is in the foreground and ready, nothing happens; if
        // it is in the foreground but not ready, the socket is connected; in every other state the
        // message is dropped.
        if (remoteMessage.getData().size() == 0) {
            if (MainActivity.getInstance() != null && MainActivity.getInstance().isRunning() && MainActivity.getInstance().isInForeground() && MyApplication.getInstance().getReady()) {
                Logger.debug("FlirtFcmIdentificationService", "FirebaseDebug:    onMessageReceived() - is ignored because socket is connected and app in foreground");
                return;
            }else if (MainActivity.getInstance() != null && MainActivity.getInstance().isRunning() && MainActivity.getInstance().isInForeground() && !MyApplication.getInstance().getReady()) {
                Logger.debug("FlirtFcmIdentificationService", "FirebaseDebug:    onMessageReceived() connecting socket on remote data size 0..");
                ChatDataManager.getInstance().connectSocket();
            }
            return;
        }

        Logger.debug("FlirtFcmIdentificationService", "FirebaseDebug:    onMessageReceived() - Message data payload: " + remoteMessage.getData());

        // Data messages get the same reconnect when the activity is in the foreground and the
        // application is not ready, but processing then continues to the type dispatch.
        if (MainActivity.getInstance() != null && MainActivity.getInstance().isRunning() && MainActivity.getInstance().isInForeground()) {
            if (!MyApplication.getInstance().getReady()) {
                Logger.debug("FlirtFcmIdentificationService", "FirebaseDebug:    onMessageReceived() connecting socket on remote data size > 0..");
                ChatDataManager.getInstance().connectSocket();
            }
        }

        // The data map is known to be non-empty here. Messages with no type key, a null type, or a
        // type not listed below skip the switch and go straight to the superclass call.
        if (!remoteMessage.getData().isEmpty() && remoteMessage.getData().containsKey("type")) {
            String type = remoteMessage.getData().get("type");
            if (type != null) {
                switch (type) {
                    case "create_profile_debug":
                        Logger.debug("FlirtFcmIdentificationService", "FirebaseDebug:    onMessageReceived() - datamessage - datapush-Type is create_profile_debug");
                        // Profile debug requests start one immediate cycle of ProfileDebugWorker;
                        // nothing from the payload is passed on.
                        ProfileDebugWorker.startSingleWorkCycleNow();
                        break;
                    case "marketing":
                        Logger.debug("FlirtFcmIdentificationService", "FirebaseDebug:    onMessageReceived() - datamessage - datapush-Type is marketing");
                        // If the activity runs in the foreground and the application is ready,
                        // only translations are refreshed and the break leaves the switch. Any
                        // failed check in this nested chain falls through to the worker path
                        // below.
                        if (MainActivity.getInstance() != null && MainActivity.getInstance().isRunning()) {
                            if (MainActivity.getInstance().isInForeground()) {
                                if (MyApplication.getInstance().getReady()) {
                                    Logger.debug("FlirtFcmIdentificationService", "FirebaseDebug:    onMessageReceived() - marketing msg - call Lokalise.updateTranslations");
                                    LokaliseUpdater.updateTranslations(null);
                                    break;
                                }
                            }
                        }
                        // Every marketing message not handled by the foreground translation
                        // refresh starts a marketing worker cycle at once, whether or not a
                        // response is present.
                        MarketingMessageWorker.startImmediateWorkCycle();
                        if (remoteMessage.getData().containsKey("response")) {
                            String marketingMessage = remoteMessage.getData().get("response");
                            MarketingMessageContent marketingMessageContent = PushNotificationHelper.decodeMarketingMessageContent(marketingMessage);
                            // The double negative means this runs when the notification time has
                            // already passed; content whose time is still ahead is not passed on
                            // here.
                            if (!marketingMessageContent.campaignNotificationTimeHasNotPassedYet()) {
                                MarketingMessageWorker.shouldRefreshForContent(marketingMessageContent);
                            }
                        }
                        break;
                    case "marketing_test":
                        Logger.debug("FlirtFcmIdentificationService", "FirebaseDebug:    onMessageReceived() - datamessage - datapush-Type is marketing_test");
                        // The -1 start value fails the later messageID >= 0 check, so a payload
                        // without a messageID falls back to the worker cycle instead of building
                        // content.
                        int messageID = -1;
                        String title;
                        String body = null;
                        String mediaUrl = null;
                        String mediaType = null;
                        String buttonText = null;
                        String link = null;
                        String notificationTime = null; // Default
                        String campaignActiveFrom = null;
                        String campaignActiveTo = null;
                        boolean useDeviceTimezone = false;// Default

                        if (remoteMessage.getData().containsKey("messageID")) {
                            String messageIDString = remoteMessage.getData().get("messageID");
                            if (messageIDString != null) {
                                messageID = Integer.parseInt(messageIDString);
                            }
                        }
                        if (remoteMessage.getData().containsKey("title")) {
                            title = remoteMessage.getData().get("title");
                        } else {
                            title = null;
                        }
                        if (remoteMessage.getData().containsKey("text")) {
                            body = remoteMessage.getData().get("text");
                        }
                        if (remoteMessage.getData().containsKey("media_url")) {
                            mediaUrl = remoteMessage.getData().get("media_url");
                        }
                        if (remoteMessage.getData().containsKey("media_type")) {
                            mediaType = remoteMessage.getData().get("media_type");
                        }
                        if (remoteMessage.getData().containsKey("button_text")) {
                            buttonText = remoteMessage.getData().get("button_text");
                        }
                        if (remoteMessage.getData().containsKey("link")) {
                            link = remoteMessage.getData().get("link");
                        }
                        if (remoteMessage.getData().containsKey("use_device_time")) {
                            String useDeviceTimezoneString = remoteMessage.getData().get("use_device_time");

                            // Boolean.parseBoolean yields true only for the text true, in any
                            // letter case; any other value, including null, leaves it false.
                            useDeviceTimezone = Boolean.parseBoolean(useDeviceTimezoneString);
                        }
                        if (remoteMessage.getData().containsKey("notification_time")) {
                            notificationTime = remoteMessage.getData().get("notification_time");
                        }
                        if (remoteMessage.getData().containsKey("campaign_active_from")) {
                            campaignActiveFrom = remoteMessage.getData().get("campaign_active_from");
                        }
                        if (remoteMessage.getData().containsKey("campaign_active_to")) {
                            campaignActiveTo = remoteMessage.getData().get("campaign_active_to");
                        }
                        // Because this assignment comes after campaign_active_to, an expire key
                        // overrides it when both are present.
                        if (remoteMessage.getData().containsKey("expire")) {
                            campaignActiveTo = remoteMessage.getData().get("expire");
                        }
                        // title and messageID are required
                        if (messageID >= 0 && title != null && !title.isEmpty()) {
                            // A messageID of 0 passes the check, while an empty title is rejected.
                            // The last constructor argument below is null on this path.
                            Logger.debug("FlirtFcmIdentificationService", "FirebaseDebug:    onMessageReceived() - minimum requirements for marketing-push fulfilled");

                            MarketingMessageContent marketingMessageContent = new MarketingMessageContent(messageID, title, body, mediaUrl, mediaType, buttonText, link, null);
                            marketingMessageContent.setUseDeviceTimezone(useDeviceTimezone);
                            marketingMessageContent.setCampaignNotificationTime(notificationTime);
                            marketingMessageContent.setCampaignActiveFrom(campaignActiveFrom);
                            marketingMessageContent.setCampaignActiveTo(campaignActiveTo);

                            // A notification time still in the future hands the content to the
                            // scheduling helper. Otherwise the marketing push is first marked as
                            // shown in ChatDataManager and then displayed immediately.
                            if (marketingMessageContent.campaignNotificationTimeHasNotPassedYet()) {
                                PushNotificationHelper.createOrUpdatePredefinedMarketingPushNotification2(marketingMessageContent);
                            } else {
                                ChatDataManager.getInstance().setMarketingPushShown(true);
                                PushNotificationHelper.showMarketingMessage(marketingMessageContent);
                            }
                        } else {
                            // Incomplete test payloads fall back to a marketing worker cycle.
                            MarketingMessageWorker.startImmediateWorkCycle();
                        }
                        break;
                    case "marketing_direct_push_test":
                        Logger.debug("FlirtFcmIdentificationService", "FirebaseDebug:    onMessageReceived() - datamessage - datapush-Type is marketing_direct_push_test");

                        // Without a response key this type does nothing; with one, the decoded
                        // content follows the same schedule-or-show choice as marketing_test.
                        if (remoteMessage.getData().containsKey("response")) {
                            String marketingMessage = remoteMessage.getData().get("response");
                            MarketingMessageContent marketingMessageContent = PushNotificationHelper.decodeMarketingMessageContent(marketingMessage);
                            if (marketingMessageContent.campaignNotificationTimeHasNotPassedYet()) {
                                PushNotificationHelper.createOrUpdatePredefinedMarketingPushNotification2(marketingMessageContent);
                            } else {
                                ChatDataManager.getInstance().setMarketingPushShown(true);
                                PushNotificationHelper.showMarketingMessage(marketingMessageContent);
                            }
                        }
                        break;
                }
            }
        }
        // Reached by every data message, including the marketing case that breaks out early after
        // refreshing translations.
        super.onMessageReceived(remoteMessage);
    }

    /**
     * Notification channels exist only from API 26 onward, so on older versions, or when no
     * NotificationManager is available, the method does nothing. The fixed id means repeated calls
     * address the same channel.
     */
    public static void createLegacyMessagesChannel(Context context) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
        if (notificationManager != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("NOTIFICATION_CHANNEL_NAME_LEGACY_MESSAGES", context.getResources().getString(R.string.notification_channel_legacy_messages), NotificationManager.IMPORTANCE_HIGH);
            // The first value is the delay before vibrating; the remaining values alternate
            // between vibration and pause lengths, in milliseconds.
            channel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
            channel.enableLights(true);
            channel.setLightColor(Color.WHITE);
            channel.enableVibration(true);
            channel.setShowBadge(true);
            notificationManager.createNotificationChannel(channel);
        }
    }
}
