/*
 * Polls the server for marketing messages in the background and turns them either into in-app
 * state or into scheduled or immediate push notifications. Three triggers lead to the same fetch:
 * a unique periodic WorkManager job, a unique one-time job, and an inexact repeating alarm whose
 * receiver enqueues the one-time job and restarts the periodic one. Every run enters through
 * doWork, which calls fetchAndHandleMarketingMessages. Static fields hold the last fetch time and
 * two main-looper handlers, so all callers in the process share one fetch clock and one pending
 * timer of each kind.
 */
package com.example.myapp.DataServices;

import Log2.Logger;

import android.Manifest;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.work.Constraints;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.ExistingWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.example.myapp.Analytics.ErrorReporter;
import com.example.myapp.Analytics.MarketingAnalytics;
import com.example.myapp.DataServices.DataAdapter.Requests.ServerStatusGetAsyncRequest;
import com.example.myapp.DataServices.DataAdapter.Responses.ServerStatusResponse;
import de.velvetec.flirtwiese.DataServices.DataAdapter.SpringFactory;
import com.example.myapp.DataServices.DataModel.Chat.MarketingMessageContent;
import com.example.myapp.MainActivity;
import com.example.myapp.MyApplication;
import com.example.myapp.Notifications.PushNotificationHelper;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import net.egsltd.lib.ApiClient;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpMethod;
import org.springframework.web.client.RestTemplate;

public class MarketingMessageWorker extends Worker {
    /**
     * Wall-clock milliseconds stamped just before each marketing request; refreshIfExpired
     * measures staleness against it. While it is still 0, both of that method's thresholds are
     * already exceeded.
     */
    public static long lastFetchTime               = 0;
    /**
     * Lazily created on the main looper by scheduleForegroundNotification. It is cleared before
     * each new post and by cancelNotificationTimer, so only the latest posted notification stays
     * pending.
     */
    public static Handler notificationHandler      = null;
    /**
     * Lazily created on the main looper by scheduleConnectionRecoveredBroadcast and cleared before
     * each new post, so only one recovery broadcast is pending at a time.
     */
    public static Handler reconnectHandler         = null;

    //region --------------- AlarmReceiver ---------------
    /**
     * receives the inexact repeating alarm; also reacts to time and timezone changes
     */
    public static class AlarmReceiver extends BroadcastReceiver {
        /**
         * scheduleInexactAlarm and cancelAlarm both build their PendingIntent from this code, the
         * same receiver class and the same flags. That match is what lets the cancel call find the
         * scheduled alarm.
         */
        public static int requestCode = 8918721;

        /**
         * A time or timezone change takes one of two paths. If the activity is active, it marks a
         * refresh as required, drops all scheduled notifications and reloads data. Otherwise, if
         * an API key is stored, it enqueues a single run delayed by 3 hours. Every other action,
         * including the repeating alarm itself, replaces any pending single work with an immediate
         * run.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.debug("MarketingMessageWorker", "AlarmReceiver onReceived action: " + intent.getAction());

            if(Intent.ACTION_TIMEZONE_CHANGED.equals(intent.getAction()) || Intent.ACTION_TIME_CHANGED.equals(intent.getAction())) {
                if(MainActivity.getInstance() != null && MainActivity.getInstance().isActive()) {
                    AppPreferences.getInstance().setRefreshRequired(true);
                    PushNotificationHelper.cancelAllScheduledNotifications();
                    MainActivity.getInstance().reloadData();
                }
                else {
                    String restoredApiKey = AppPreferences.getInstance().getRestoredApiKey();
                    if(restoredApiKey != null && !restoredApiKey.isEmpty()) {
                        startSingleWorkCycle2(true, false); // startSingleWorkCycle + setInitialDelay
                    }
                }
            }
            else {
                startImmediateWorkCycle();
            }
            // Runs for every action. Because the periodic work is re-enqueued with a delayed
            // start, its next run comes 15 or 30 minutes from now, depending on the notification
            // permission.
            restartPeriodicWork(true);
        }
    }
    //endregion

    public MarketingMessageWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    /**
     * Package-visible entry to restart the periodic job; each call replaces the existing periodic
     * schedule, including its initial delay.
     */
    static void restartPeriodicWork(boolean delayed) {
        startPeriodicWorkCycle2(delayed);
    }

    /**
     * Rebuilds a PendingIntent equal to the one scheduleInexactAlarm registers, so
     * AlarmManager.cancel removes that repeating alarm.
     */
    private static void cancelAlarm() {
        Context context = MyApplication.getInstance();
        AlarmManager alarmManager = (AlarmManager)context.getSystemService(context.ALARM_SERVICE);
        Intent alarmIntent = new Intent(MyApplication.getInstance(), AlarmReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(MyApplication.getInstance(), AlarmReceiver.requestCode, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        alarmManager.cancel(pendingIntent);
    }

    /**
     * Drops a foreground notification posted by scheduleForegroundNotification. Does nothing if no
     * notification was ever scheduled, because the handler is still null then.
     */
    public static void cancelNotificationTimer() {
        if(notificationHandler != null) {
            notificationHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Reloads marketing messages when the cache looks stale. If any cached message is expired, a
     * reload happens only when the last fetch is over 60 seconds old. If none is expired, it waits
     * until the last fetch is over 5 minutes old. An empty list therefore falls under the 5-minute
     * rule.
     */
    public static void refreshIfExpired() {
        List<MarketingMessageContent> tempList = SessionManager.getInstance().getMarketingMessages();

        boolean searchPeriodFulFilled = false;
        boolean isFullReload = false;
        for(MarketingMessageContent marketingMessage : tempList) {
            if(marketingMessage.isExpired()) {
                searchPeriodFulFilled = true;
                // Example: with an expired message and a fetch 90 s ago, 90000 > 60000, so a full
                // reload is chosen. With a fetch 30 s ago, nothing happens. Both branches stop at
                // the first expired message.
                isFullReload = System.currentTimeMillis() - lastFetchTime > 60 /*seconds*/ * 1000;
                if(isFullReload) {
                    break;
                }
                else {
                    break;
                }
            }
        }
        // Example: no message expired and the last fetch 4 minutes ago gives 240000 < 300000, so
        // no reload. At 6 minutes, 360000 > 300000 triggers one.
        if(!searchPeriodFulFilled && System.currentTimeMillis() - lastFetchTime > 300 /*5 minutes*/ * 1000) {
            searchPeriodFulFilled = true;
            isFullReload = true;
        }

        if(searchPeriodFulFilled) {
            if(isFullReload) {
                ChatDataManager.getInstance().loadMarketingMessages(null);
            }
        }
    }

    //region --------------- fetchAndHandleMarketingMessages ---------------
    /**
     * called by doWork of this worker
     */
    private static void fetchAndHandleMarketingMessages() {
        // Every Throwable in the fetch ends up in the empty outer catch, so doWork still reports
        // success and WorkManager sees no failure to retry.
        try {
            // if another call is already in progress, simply return
            if(ChatDataManager.getInstance().isConversationsRequestRunning() || ChatDataManager.getInstance().isMarketingMessagesRequestRunning()) {
                return;
            }
            // go on only if there is no activity or the app is in background
            if(MainActivity.getInstance() != null && !ChatDataManager.getInstance().isAppInBackground()) {
                return;
            }

            final String restoredApiKey = AppPreferences.getInstance().getRestoredApiKey();
            // Without a stored API key, nothing is requested and lastFetchTime stays unchanged.
            if(restoredApiKey != null && !restoredApiKey.isEmpty()) {
                if(DataServiceClient.getInstance().getConfigurationLoadedTime() == 0) {
                    DataServiceClient.getInstance().loadConfiguration(); // load configuration
                }

                // The load time is read again after the load attempt, so a run whose configuration
                // still has a zero load time ends here without fetching.
                if(DataServiceClient.getInstance().getConfigurationLoadedTime() != 0) {
                    Logger.debug("MarketingMessageWorker", "doWork, restoredApiKey not null and CatlopApiServices loaded.");

                    // The server status check is best-effort: anything thrown by the request or by
                    // reading its result is ignored, and the fetch goes on. It only runs when no
                    // activity instance exists, the app is not flagged as in background, and a
                    // status URL is configured.
                    try {
                        if(MainActivity.getInstance() == null && !ChatDataManager.getInstance().isAppInBackground() && DataServiceClient.getInstance().getServerStatusUrl() != null) {
                            RestTemplate restTemplate = SpringFactory.getRestTemplate();
                            restTemplate.setMessageConverters(ServerStatusGetAsyncRequest.getAnyConverterForRestTemplate());
                            ServerStatusResponse serverStatusResponse = restTemplate.exchange(DataServiceClient.getInstance().getServerStatusUrl(), HttpMethod.GET, new HttpEntity<>(null), ServerStatusResponse.class).getBody();
                            // Options 2 and 3 end the run before lastFetchTime is stamped, so
                            // refreshIfExpired still treats the cache as old.
                            if (serverStatusResponse.getOption() == 2) {
                                return;
                            }
                            else if (serverStatusResponse.getOption() == 3) {
                                return;
                            }
                        }
                    }
                    catch (Throwable ignore) {
                    }

                    // The stamp is set before the request, so a failed request also counts as a
                    // fetch for refreshIfExpired's 60-second and 5-minute thresholds.
                    lastFetchTime = System.currentTimeMillis();

                    ApiClient.ApiResponse<MarketingMessageContent[]> response = DataServiceClient.getInstance().fetchMarketingMessages(restoredApiKey, MarketingMessageContent[].class);

                    // check response
                    MarketingMessageContent[] marketingMessages = null;
                    // Only status 200 with non-null content is handled as data. Every other
                    // response is reported, then logged by status.
                    if(response.statusCode == 200 && response.content != null) {
                        marketingMessages = response.content;
                        Logger.debug("MarketingMessageWorker","marketingPushNotifDebug:    responseCode == 200, responseContent.length " + marketingMessages.length);

                        // Foreground path: the results become SessionManager's marketing messages,
                        // its cache callback and analytics run, ChatDataManager listeners get the
                        // request-finished notice, and a local broadcast announces a changed
                        // conversations list.
                        if(MainActivity.getInstance() != null && !MainActivity.getInstance().isFinishing() && MainActivity.getInstance().isActive() && MainActivity.getInstance().isInForeground()) { // if within foreground
                            Logger.debug("MarketingMessageWorker", "marketingPushNotifDebug:    app is in foreground, giving result to DataCachingManager");
                            SessionManager.getInstance().setMarketingMessages(marketingMessages);

                            SessionManager.getInstance().onMarketingMessagesCached();
                            MarketingAnalytics.onMarketingMessagesReceived();

                            ChatDataManager.getInstance().notifyRequestFinished(DataServiceGlobals.RequestIdentifier.MARKETING_MESSAGES, "NOTIF_API_GET_CHAT_MARKETING_MESSAGES_LIST_REQUEST_FINISHED", marketingMessages, null);

                            LocalBroadcastManager.getInstance(MyApplication.getInstance()).sendBroadcast(new Intent("NOTIF_CACHED_CHAT_CONVERSATIONS_LIST_CHANGED"));
                        }
                        else {
                            Logger.debug("MarketingMessageWorker", "marketingPushNotifDebug:    app is in background or killed, handling result directly");
                            // Background path: all scheduled notifications are cancelled first,
                            // then rebuilt from this response alone, so a message absent from it
                            // keeps no scheduled notification.
                            PushNotificationHelper.cancelAllScheduledNotifications();
                            for(MarketingMessageContent marketingMessage : marketingMessages) {
                                // A notification time still ahead creates or updates a scheduled
                                // notification. A passed time shows the message at once.
                                if(marketingMessage.campaignNotificationTimeHasNotPassedYet()) {
                                    PushNotificationHelper.createOrUpdatePredefinedMarketingPushNotification2(marketingMessage);
                                }
                                else {
                                    PushNotificationHelper.showMarketingMessage(marketingMessage);
                                }
                            }
                        }
                        // The returned flag is not used here. The config refresh itself only
                        // happens while the activity is active.
                        shouldRefreshForContents(marketingMessages);
                    }
                    else {
                        // Failed responses are reported before the status-specific log lines, so
                        // every non-200 or empty response reaches ErrorReporter.
                        ErrorReporter.reportFailedResponse(response);
                        switch (response.statusCode) {
                            case 400: // bad request
                                Logger.debug("MarketingMessageWorker", "400: " + response.toString());
                                break;
                            case 410: // The requested resource is "gone" and will never be available again
                                Logger.debug("MarketingMessageWorker", "410: profile (api-key) does not exist or is deactivated");
                                break;
                            case 412:
                                Logger.debug("MarketingMessageWorker","412: project not found");
                                break;
                            case 500:
                                Logger.debug("MarketingMessageWorker", "500");
                                break;
                            default:
                                Logger.debug("MarketingMessageWorker", "response is " + response.statusCode);
                        }
                    }
                }
            }
        }
        catch (Throwable ignore) {
        }
    }
    //endregion

    public static boolean shouldRefreshForContent(MarketingMessageContent marketingMessage) {
        // Single-message form; passes a null array so refreshConfigIfNeeded takes its
        // single-message branch.
        return refreshConfigIfNeeded(null, marketingMessage);
    }
    /**
     * Array form; a non-null array makes refreshConfigIfNeeded scan the list and ignore the
     * single-message argument.
     */
    public static boolean shouldRefreshForContents(MarketingMessageContent[] marketingMessages) {
        return refreshConfigIfNeeded(marketingMessages, null);
    }

    /**
     * Calls callGetConfig(false, null, 0L) when a campaign starts within the next 120 minutes or
     * is running now, judged against server time in UTC. This only happens while the activity is
     * active. It returns whether that call was made.
     */
    private static boolean refreshConfigIfNeeded(MarketingMessageContent[] marketingMessages, MarketingMessageContent marketingMessage) {
        boolean refreshProducts = false;

        if(MainActivity.getInstance() != null && MainActivity.getInstance().isActive()) {
            long currentUtcTimeMs = DataServiceClient.getInstance().getCurrentServerTime(true);

            if(marketingMessages != null) {
                for(MarketingMessageContent tempMarketingMessage : marketingMessages) {
                    // Example: at server time 10:00, a start of 11:30 is 90 min < 120, so a
                    // refresh happens. A start of 12:30 is 150 min away and only counts if another
                    // campaign is running, meaning its start is past and its end is still ahead.
                    // The scan stops at the first match.
                    if(tempMarketingMessage != null && (
                        (tempMarketingMessage.getCampaignActiveFromDate() != null && tempMarketingMessage.getCampaignActiveFromDate().getTime() > currentUtcTimeMs && tempMarketingMessage.getCampaignActiveFromDate().getTime() - currentUtcTimeMs < 120 * 60 * 1000) ||
                        (tempMarketingMessage.getCampaignActiveFromDate().getTime() < currentUtcTimeMs && tempMarketingMessage.getCampaignActiveToDate().getTime() > currentUtcTimeMs)
                    )) {
                        refreshProducts = true;
                        break;
                    }
                }
            }
            else {
                // Same two conditions as the array branch, applied to the one message when no
                // array was given.
                if(marketingMessage != null && (
                    (marketingMessage.getCampaignActiveFromDate() != null && marketingMessage.getCampaignActiveFromDate().getTime() > currentUtcTimeMs && marketingMessage.getCampaignActiveFromDate().getTime() - currentUtcTimeMs < 120 * 60 * 1000) ||
                    (marketingMessage.getCampaignActiveFromDate().getTime() < currentUtcTimeMs && marketingMessage.getCampaignActiveToDate().getTime() > currentUtcTimeMs)
                )) {
                    refreshProducts = true;
                }
            }
        }

        if(refreshProducts) {
            Logger.debug("PaymentDebug", "REFRESH_CONFIG_PRODUCTS refreshProductsIfNeeded callGetConfig");
            DataServiceClient.getInstance().callGetConfig(false, null, 0L);
        }
        return refreshProducts;
    }

    /**
     * schedule foreground push notification
     */
    public static void scheduleForegroundNotification(final MarketingMessageContent marketingMessage) {
        // Schedules only when an activity instance exists and the notification date is still ahead
        // on the device clock. Server time is not used here.
        if(MainActivity.getInstance() != null && marketingMessage != null && marketingMessage.getCampaignNotificationDate().getTime() > System.currentTimeMillis()) {
            // Example: a notification date 5 minutes ahead gives a delay of 300000 ms.
            long delay = marketingMessage.getCampaignNotificationDate().getTime() - System.currentTimeMillis();
            if(notificationHandler == null) {
                notificationHandler = new Handler(Looper.getMainLooper());
            }
            else {
                // Clearing all callbacks before posting keeps only this message pending; an
                // earlier scheduled one is discarded.
                notificationHandler.removeCallbacksAndMessages(null);
            }
            notificationHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The message state is refreshed before showing, so in-app state is updated
                    // when the notification appears.
                    ChatDataManager.getInstance().refreshMarketingMessageState(true);
                    PushNotificationHelper.showMarketingMessage(marketingMessage);
                }
            }, delay);
        }
    }

    /**
     * sends a connection-recovered broadcast shortly after the next active campaign ends
     */
    public static void scheduleConnectionRecoveredBroadcast(MarketingMessageContent[] marketingMessages) {
        // Returns early with no activity instance or with an empty array.
        if(MainActivity.getInstance() == null || marketingMessages.length <= 0) {
            return;
        }

        long currentTime = DataServiceClient.getInstance().getCurrentServerTime(true);
        Date dateOfNextExpire = null;
        // Picks the earliest campaign end that is still after server time. Messages without an end
        // date are skipped. If none remain, nothing is scheduled.
        for(MarketingMessageContent marketingMessage : marketingMessages) {
            if(marketingMessage.getCampaignActiveToDate() != null && marketingMessage.getCampaignActiveToDate().getTime() > currentTime) {
                if(dateOfNextExpire == null || marketingMessage.getCampaignActiveToDate().before(dateOfNextExpire)) {
                    dateOfNextExpire = marketingMessage.getCampaignActiveToDate();
                }
            }
        }

        if(dateOfNextExpire != null) {
            // The end date comes from server time, but the delay is measured against the device
            // clock.
            long delay = dateOfNextExpire.getTime() - System.currentTimeMillis();
            if(reconnectHandler == null) {
                reconnectHandler = new Handler(Looper.getMainLooper());
            }
            else {
                reconnectHandler.removeCallbacksAndMessages(null);
            }
            // Example: an end at 10:30:00 with the device at 10:20:00 gives 600000 ms, plus 10000,
            // so the post fires at 10:30:10. If that delay is already negative, the post runs as
            // soon as the main looper handles it.
            reconnectHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Re-checked at fire time, because the activity may have gone away or become
                    // inactive during the delay.
                    if(MainActivity.getInstance() != null && MainActivity.getInstance().isActive()) {
                        Intent intent = new Intent("NOTIF_Intent_ConnectionRecovered");
                        LocalBroadcastManager.getInstance(MyApplication.getInstance()).sendBroadcast(intent);
                    }
                }
            }, delay + 10 * 1000);
        }
    }

    //region --------------- Alarms/Jobs ---------------
    /**
     * schedules an inexact repeating alarm every 6 hours, starting at the next 3-hour boundary plus a fixed random offset
     */
    private static void scheduleInexactAlarm() {
        try {
            Context context = MyApplication.getInstance();
            AlarmManager alarmManager = (AlarmManager)context.getSystemService(context.ALARM_SERVICE);
            Intent alarmIntent = new Intent(MyApplication.getInstance(), AlarmReceiver.class);
            PendingIntent pendingIntent = PendingIntent.getBroadcast(MyApplication.getInstance(), AlarmReceiver.requestCode, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            Calendar calendar = Calendar.getInstance();

            // Moves the hour to the next multiple of 3 strictly above the current hour. The
            // minute, second and millisecond are overwritten below, so the start always lies in
            // the future. Example: 14:40 becomes hour 15.
            if (calendar.get(Calendar.HOUR_OF_DAY) < 3) { // between 00-02 - start at 03
                calendar.set(Calendar.HOUR_OF_DAY, 3);
            }
            else if (calendar.get(Calendar.HOUR_OF_DAY) < 6) { // between 03-05 - start at 06
                calendar.set(Calendar.HOUR_OF_DAY, 6);
            }
            else if (calendar.get(Calendar.HOUR_OF_DAY) < 9) { // between 06-08 - start at 09
                calendar.set(Calendar.HOUR_OF_DAY, 9);
            }
            else if (calendar.get(Calendar.HOUR_OF_DAY) < 12) { // between 09-11 - start at 12
                calendar.set(Calendar.HOUR_OF_DAY, 12);
            }
            else if (calendar.get(Calendar.HOUR_OF_DAY) < 15) { // between 12-14 - start at 15
                calendar.set(Calendar.HOUR_OF_DAY, 15);
            }
            else if (calendar.get(Calendar.HOUR_OF_DAY) < 18) { // between 15-17 - start at 18
                calendar.set(Calendar.HOUR_OF_DAY, 18);
            }
            else if (calendar.get(Calendar.HOUR_OF_DAY) < 21) { // between 18-20 - start at 21
                calendar.set(Calendar.HOUR_OF_DAY, 21);
            }
            else { // between 21-23 - start at next day at 00
                // add 24 hours, then set hours to 0
                calendar.setTimeInMillis(calendar.getTimeInMillis() + (AlarmManager.INTERVAL_DAY));
                // Example: at 22:10, adding a day and setting hour 0 gives the next day at 00,
                // before the random minute is applied.
                calendar.set(Calendar.HOUR_OF_DAY, 0);
            }

            // seeded Random, so the same hash always gives the same offset
            Random random = new Random(net.egsltd.lib.HashUtils.toLong(MyApplication.getInstance().getHash()));
            // set the minutes to a fixed time within the 60 minutes interval
            calendar.set(Calendar.MINUTE, random.nextInt(60));
            // also set seconds and milliseconds the same way
            calendar.set(Calendar.SECOND, random.nextInt(60));
            // The seed comes from the application hash, so the three draws give the same minute,
            // second and millisecond each time on this install. Example: offsets 17, 5 and 123 at
            // 14:40 give a start at 15:17:05.123.
            calendar.set(Calendar.MILLISECOND, random.nextInt(1000));

            long startTime = calendar.getTimeInMillis();
            Logger.debug("MarketingMessageWorker", "repeating alarm set. next alarm will start on " + (new Date(startTime)).toLocaleString());
            // RTC_WAKEUP lets the alarm wake the device. A 6-hour inexact interval lets the system
            // shift delivery, and registering the same PendingIntent again replaces the earlier
            // alarm.
            alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, startTime, AlarmManager.INTERVAL_HOUR * 6, pendingIntent);
        }
        catch (Throwable e) {
            // Scheduling failures are only reported, so callers such as startAllWorkCycles always
            // continue.
            ErrorReporter.reportException(e);
        }
    }

    /**
     * Starts both triggers. Each call replaces the existing periodic job and the existing alarm
     * instead of adding duplicates.
     */
    public static void startAllWorkCycles(boolean delayed) {
        startPeriodicWorkCycle2(delayed);
        scheduleInexactAlarm();
    }

    /**
     * starts periodic worker
     * @param delayed whether the first run is delayed
     */
    private static void startPeriodicWorkCycle2(boolean delayed) {
        try {
            Logger.debug("MarketingMessageWorker", "marketingPushNotifDebug:    startPeriodicWorkCycle()");
            // if we got no permission, use only 4 hours interval
            long initialDelayMinutes;
            long intervalMinutes;
            // The permission check only applies on API 33 and above. Below that, the hourly
            // interval with a 15-minute delayed start is always used.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && ContextCompat.checkSelfPermission(MyApplication.getInstance(), Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                intervalMinutes         = 4 /*hours*/ * 60; // every 4 hours (6 times in a day)
                initialDelayMinutes     = delayed ? 30 : 0;
            }
            else {
                intervalMinutes         = 1 /*hour*/ * 60; // every hour (24 times in a day)
                initialDelayMinutes     = delayed ? 15 : 0;
            }

            PeriodicWorkRequest periodicWork =
                new PeriodicWorkRequest
                    .Builder(MarketingMessageWorker.class, intervalMinutes, TimeUnit.MINUTES)
                    .setConstraints(
                        new Constraints(NetworkType.CONNECTED, /*isRequiresDeviceIdle*/ false, /*isRequireStorageNotLow*/ false, /*isRequireBatteryNotLow*/ false, /*isRequireCharging*/ false)
                    )
                    .setInitialDelay(initialDelayMinutes, TimeUnit.MINUTES)
                    .build();

            WorkManager
                .getInstance(MyApplication.getInstance())
                .enqueueUniquePeriodicWork(
                    "MarketingMessageWorker",
                    ExistingPeriodicWorkPolicy.CANCEL_AND_REENQUEUE,
                    periodicWork
                );
        }
        catch (Throwable e) {
            ErrorReporter.reportException(e);
        }
    }

    public static void startImmediateWorkCycle() {
        // REPLACE cancels any pending or running single work under the same name and queues a run
        // with no delay.
        startSingleWorkCycle2(false, true);
    }

    /**
     * starts single worker
     * @param delayed whether the run is delayed by 3 hours
     */
    public static void startSingleWorkCycle2(boolean delayed, boolean doReplaceExisting) {
        // With delayed, the run waits 3 hours. KEEP leaves an existing single run untouched, so
        // repeated calls do not push it further out.
        Logger.debug("MarketingMessageWorker", "marketingPushNotifDebug:    startSingleWorkCycle()");
        OneTimeWorkRequest singleWork =
            new OneTimeWorkRequest
                .Builder(MarketingMessageWorker.class)
                .setConstraints(
                    new Constraints(NetworkType.CONNECTED, /*isRequiresDeviceIdle*/ false, /*isRequireStorageNotLow*/ false, /*isRequireBatteryNotLow*/ false, /*isRequireCharging*/ false)
                )
                .setInitialDelay(delayed ? 3 : 0, TimeUnit.HOURS)
                .build();

        WorkManager
            .getInstance(MyApplication.getInstance())
            .enqueueUniqueWork(
                "MarketingMessageWorker_single_call",
                doReplaceExisting ? ExistingWorkPolicy.REPLACE : ExistingWorkPolicy.KEEP,
                /*OneTime*/singleWork
            );
    }

    /**
     * stops the work cycle
     */
    public static void stopPeriodicWorkCycle2() {
        // Cancels the periodic job and the repeating alarm. Single work queued under the
        // single-call name is not cancelled here.
        Logger.debug("MarketingMessageWorker", "marketingPushNotifDebug:    stopPeriodicWorkCycle()");
        WorkManager.getInstance(MyApplication.getInstance()).cancelUniqueWork("MarketingMessageWorker");
        cancelAlarm();
    }
    //endregion

    @NonNull
    @Override
    public Result doWork() {
        Logger.debug("MarketingMessageWorker", "doWork");
        fetchAndHandleMarketingMessages();
        // Always success: fetch errors are swallowed inside, so periodic runs continue on schedule
        // and a one-time run is marked finished.
        return Result.success();
    }
}
