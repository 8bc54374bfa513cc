/*
 * Collects a diagnostic snapshot of app, device, location and notification state and posts it once
 * in the background for the logged-in profile. Callers enqueue a one-time WorkManager job through
 * startSingleWorkCycleNow or startSingleWorkCycle3. WorkManager later runs doWork, which calls
 * sendProfileDebugData; that method checks for an API key and a loaded persist id, then builds the
 * JSON with buildProfileDebugData and posts it through DataServiceClient. State is read from the
 * AppPreferences, SessionManager and DataServiceClient singletons. Every Throwable in the send
 * path is caught, so a failed post is never retried by WorkManager; it is only logged and
 * reported.
 */
package com.example.myapp.DataServices;

import Log2.DateTextFormatter;
import Log2.Logger;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.content.pm.PackageInfoCompat;
import androidx.work.Constraints;
import androidx.work.ExistingWorkPolicy;
import androidx.work.ListenableWorker;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.example.myapp.Analytics.ErrorReporter;
import com.example.myapp.MyApplication;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import net.egsltd.lib.HttpClient;

/**
 * WorkManager constructs instances with the context and parameters it supplies. The work itself
 * lives in static methods, so an instance carries no state of its own.
 */
public class ProfileDebugWorker extends Worker
{
    public ProfileDebugWorker(@NonNull Context context, @NonNull WorkerParameters workerParams)
    {
        super(context, workerParams);
    }

    /**
     * Runs on WorkManager's background thread. It returns success whenever it completes, because
     * sendProfileDebugData catches every Throwable. The outcome of the post therefore never
     * reaches WorkManager, and no backoff or retry is triggered.
     */
    @NonNull
    @Override
    public ListenableWorker.Result doWork()
    {
        Logger.debug("ProfileDebugWorker", "createProfileDebugDebug:    doWork");

        sendProfileDebugData();

        return ListenableWorker.Result.success();
    }

    /**
     * Sends the snapshot once. Preconditions are checked in order: first a non-empty API key, then
     * a persist id, loading DataServiceClient if the id is still 0. The payload is built only when
     * both hold, so a run without a key collects nothing. Any exception from building, posting or
     * reading the response ends in the outer catch and is dropped.
     */
    private static void sendProfileDebugData()
    {
        try
        {
            final String localCurrentApiKey = AppPreferences.getInstance().getApiKey();
            if(localCurrentApiKey == null || localCurrentApiKey.isEmpty())
            {
                return;
            }

            // A persist id of 0 is treated as not loaded, so load() is tried once. If the id is
            // still 0 afterwards, the next check skips the post entirely.
            if(DataServiceClient.getInstance().getPersistId() == 0L)
            {
                DataServiceClient.getInstance().load();
            }

            if(DataServiceClient.getInstance().getPersistId() != 0L)
            {
                Logger.debug("ProfileDebugWorker", "createProfileDebugDebug:    doWork, restoredApiKey not null and CatlopApiServices loaded.");
                // The payload is built here, at send time, so values such as device_time reflect
                // when the job runs, not when it was enqueued.
                final HttpClient.Response response = DataServiceClient.getInstance().postProfileDebug(localCurrentApiKey, buildProfileDebugData());

                // Only 204 counts as finished. A 200 or any other 2xx code skips the early return,
                // is passed to ErrorReporter and is logged by the default branch.
                final int responseCode = response.statusCode;
                // A 204 (no content) counts as finished.
                if(responseCode == 204)
                {
                    try
                    {
                        // Returning here skips ErrorReporter, so a finished post is never
                        // reported.
                        Logger.debug("ProfileDebugWorker", "createProfileDebugDebug:    Finished executeRequest with result => " + response.statusCode);
                        return;
                    }
                    catch (Exception e)
                    {
                        Logger.error("ProfileDebugWorker", e.getMessage(), e);
                        throw e;
                    }
                }

                //Error Reporter for non successful API call
                ErrorReporter.reportResponse(response);

                // Every response that is not a finished 204 has already been reported above and is
                // only logged here. No status code changes what happens next, and nothing is
                // rescheduled.
                switch (responseCode)
                {
                    // Each listed code only changes the log text; 400 also logs the whole response
                    // through toString.
                    case 400:
                    {
                        Logger.debug("ProfileDebugWorker", "400: " + response.toString());
                        break;
                    }
                    case 410:
                    {
                        Logger.debug("ProfileDebugWorker", "410: profile (api-key) does not exist or is deactivated");
                        break;
                    }
                    case 412:
                    {
                        Logger.debug("ProfileDebugWorker", "412: project not found or similar failure");
                        break;
                    }
                    case 500:
                    {
                        Logger.debug("ProfileDebugWorker", "500");
                        break;
                    }
                    default:
                    {
                        Logger.debug("ProfileDebugWorker", "response is " + response.statusCode);
                        break;
                    }
                }
            }
        }
        catch (Throwable e)
        {
            // Failures are ignored, the worker always reports success.
        }
    }

    /**
     * Schedules an immediate run that replaces any pending or running job under the same unique
     * name, so two quick calls leave only the latest request.
     */
    public static void startSingleWorkCycleNow()
    {
        startSingleWorkCycle3(false, true);
    }

    /**
     * Enqueues one run under the unique name ProfileDebugWorker_single_call.
     * waitBeforeFirstAttempt adds a fixed three-hour initial delay, and otherwise the delay is
     * zero. enforceRestart picks REPLACE, which cancels an existing job of that name, over KEEP,
     * which leaves an unfinished existing job in place and drops the new request. For example,
     * calling with (true, false) while a job is already queued changes nothing.
     */
    public static void startSingleWorkCycle3(boolean waitBeforeFirstAttempt, boolean enforceRestart)
    {
        Logger.debug("ProfileDebugWorker", "createProfileDebugDebug:    startSingleWorkCycle()");
        // Requires a connected network and sets all four boolean constraint flags to false, so
        // only connectivity gates the run.
        final Constraints constraints = new Constraints(NetworkType.CONNECTED, false, false, false, false);

        OneTimeWorkRequest onetimeWorkRequest = new OneTimeWorkRequest.Builder(ProfileDebugWorker.class)
                .setConstraints(constraints)
                .setInitialDelay((waitBeforeFirstAttempt ? 3 : 0), TimeUnit.HOURS)
                .build();

        WorkManager.getInstance(MyApplication.getInstance()).enqueueUniqueWork("ProfileDebugWorker_single_call", enforceRestart ? ExistingWorkPolicy.REPLACE :ExistingWorkPolicy.KEEP, onetimeWorkRequest);
    }

    /**
     * Builds the JSON payload as four sub-objects: app_related_data, device_related_data,
     * location_services_data and notification_data. Each optional probe has its own try/catch that
     * writes a "failed with exception" text into the affected field instead of aborting.
     * Exceptions raised outside those blocks propagate to the caller; in the worker path,
     * sendProfileDebugData drops them and nothing is sent.
     */
    public static ObjectNode buildProfileDebugData()
    {
        Logger.debug("ProfileDebugWorker", "createProfileDebugDebug:    getProfileDebugDataObjectNode()");
        final Context application = MyApplication.getInstance();

        final ObjectMapper objectMapper = new ObjectMapper();
        final ObjectNode rootObjectNode = objectMapper.createObjectNode();
        {
            /**
             * Sub Node for application related data
             */
            final ObjectNode appDataNode = objectMapper.createObjectNode();
            if(SessionManager.getInstance().getCurrentProfile() != null)
            {
                SessionManager.getInstance().getCurrentProfile().getSlug();
            }
            appDataNode.put("slug", AppPreferences.getInstance().getSlug());
            appDataNode.put("persistID", DataServiceClient.getInstance().getPersistId());
            // The version is a fixed literal in the code, not read from PackageInfo, so it changes
            // only when this line is edited.
            appDataNode.put("app_version", "Y26.M10.D8.V14390818");
            try
            {
                final String packageName = application.getApplicationContext().getPackageName();
                final PackageInfo packageInfo = application.getPackageManager().getPackageInfo(packageName, 0);

                // firstInstallTime and lastUpdateTime are epoch milliseconds. Both are formatted
                // with the same pattern as device_time below, so the three timestamps share one
                // text format.
                final long lastInstallUnixTimestampMillis = packageInfo.firstInstallTime;
                Logger.debug("ProfileDebugWorker", "createProfileDebugDebug:    lastInstallUnixTimestampMillis = " + lastInstallUnixTimestampMillis);
                final String lastInstallDateString = DateTextFormatter.format(DateTextFormatter.toDate(lastInstallUnixTimestampMillis), "yyyy-MM-dd'T'HH:mm:ssZZZZZ");
                appDataNode.put("last_install", lastInstallDateString);

                final long lastUpdateUnixTimestampMillis = packageInfo.lastUpdateTime;
                Logger.debug("ProfileDebugWorker", "createProfileDebugDebug:    lastUpdateUnixTimestampMillis = " + lastUpdateUnixTimestampMillis);
                final String lastUpdateDateString = DateTextFormatter.format(DateTextFormatter.toDate(lastUpdateUnixTimestampMillis), "yyyy-MM-dd'T'HH:mm:ssZZZZZ");
                appDataNode.put("last_updated", lastUpdateDateString);
            }
            catch (Exception e)
            {
                // The null checks keep a timestamp that was already written. If getPackageInfo
                // throws, both fields get the failure text. If only the second formatting step
                // fails, last_install keeps its date and only last_updated gets the message.
                if(appDataNode.get("last_install") == null)
                {
                    appDataNode.put("last_install", "failed with exception: " + e.getMessage());
                }
                if(appDataNode.get("last_updated") == null)
                {
                    appDataNode.put("last_updated", "failed with exception: " + e.getMessage());
                }
            }

            try
            {
                // getAppStandbyBucket exists from API 28 onward, so on older devices
                // app_standby_bucket is simply absent from the node.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
                {
                    final UsageStatsManager manager = (UsageStatsManager) application.getSystemService(Context.USAGE_STATS_SERVICE);
                    if(manager != null)
                    {
                        final int appStandbyBucketValue = manager.getAppStandbyBucket();
                        String resultStringValueWithDescription = null;
                        // Each bucket number in a case is written together with the label beside
                        // it, so 40 becomes "40 -> STANDBY_BUCKET_RARE". Any other value keeps its
                        // number and is labelled unknown.
                        switch (appStandbyBucketValue)
                        {
                            case 10:
                                resultStringValueWithDescription = appStandbyBucketValue + " -> STANDBY_BUCKET_ACTIVE";
                                break;

                            case 20:
                                resultStringValueWithDescription = appStandbyBucketValue + " -> STANDBY_BUCKET_WORKING_SET";
                                break;

                            case 30:
                                resultStringValueWithDescription = appStandbyBucketValue + " -> STANDBY_BUCKET_FREQUENT";
                                break;

                            case 40:
                                resultStringValueWithDescription = appStandbyBucketValue + " -> STANDBY_BUCKET_RARE";
                                break;

                            case 45:
                                resultStringValueWithDescription = appStandbyBucketValue + " -> STANDBY_BUCKET_RESTRICTED";
                                break;

                            default:
                                resultStringValueWithDescription = appStandbyBucketValue + " -> unknown value";
                                break;
                        }

                        Logger.debug("ProfileDebugWorker", "createProfileDebugDebug:    getProfileDebugDataObjectNode()" + resultStringValueWithDescription);
                        appDataNode.put("app_standby_bucket", resultStringValueWithDescription);
                    }
                }
            }
            catch (Exception e)
            {
                appDataNode.put("app_standby_bucket", "failed with exception: " + e.getMessage());
            }

            rootObjectNode.set("app_related_data", appDataNode);
        }

        {
            /**
             * Sub Node for device related data
             */
            final ObjectNode deviceDataNode = objectMapper.createObjectNode();
            // These fields come straight from Build and the default Locale. device_time is taken
            // at the moment the payload is built.
            deviceDataNode.put("os_version", "Android " + Build.VERSION.RELEASE + " (sdk=" + Build.VERSION.SDK_INT + ")");
            deviceDataNode.put("device_name", Build.MANUFACTURER + " " + Build.MODEL);
            deviceDataNode.put("device_locale", Locale.getDefault().toString());
            final String currentDeviceDateString = DateTextFormatter.format(Calendar.getInstance().getTime(), "yyyy-MM-dd'T'HH:mm:ssZZZZZ");
            deviceDataNode.put("device_time", currentDeviceDateString);
            deviceDataNode.put("device_language", Locale.getDefault().getLanguage());
            deviceDataNode.put("device_country", Locale.getDefault().getCountry());
            // store_country and store_currency are copied from AppPreferences as stored; a null
            // stored value is written as JSON null by ObjectNode.put.
            deviceDataNode.put("store_country", AppPreferences.getInstance().getStoreCountry());
            final String storedUserCurrencyCode = AppPreferences.getInstance().getStoreCurrencyCode();
            Logger.debug("ProfileDebugWorker", "createProfileDebugDebug:    storedUserCurrencyCode: " + storedUserCurrencyCode);
            deviceDataNode.put("store_currency", storedUserCurrencyCode);

            try
            {
                final PackageManager packageManager = application.getPackageManager();
                // Looks up the Google Play services package by name. If the package is missing,
                // the lookup throws and the field holds the failure text, so this field is either
                // a number or a string.
                final PackageInfo packageInfo = packageManager.getPackageInfo("com.google.android.gms", 0);

                final long googlePlayServicesLongVersionCode = PackageInfoCompat.getLongVersionCode(packageInfo);
                deviceDataNode.put("google_play_services_version_code", googlePlayServicesLongVersionCode);
            }
            catch (Exception e)
            {
                deviceDataNode.put("google_play_services_version_code", "failed with exception: " + e.getMessage());
            }

            deviceDataNode.put("store_billing_api_is_available", AppPreferences.getInstance().isStoreBillingApiAvailable());

            rootObjectNode.set("device_related_data", deviceDataNode);
        }

        {
            /**
             * Sub Node for location services related data
             */
            final ObjectNode locationDataNode = objectMapper.createObjectNode();

            // Only the coarse-location permission is checked.
            if (ContextCompat.checkSelfPermission(application, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)
            {
                locationDataNode.put("location_permission", "granted");
            }
            else
            {
                locationDataNode.put("location_permission", "not_granted");
            }

            // Both provider statuses stay "unknown" when the system returns no LocationManager.
            String gpsStatusString = "unknown";
            String networkStatusString = "unknown";

            final LocationManager locationManager = (LocationManager)application.getSystemService(Context.LOCATION_SERVICE);
            if(locationManager != null)
            {
                final boolean gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                gpsStatusString = (gpsEnabled ? "enabled" : "disabled");

                final boolean networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
                networkStatusString = (networkEnabled ? "enabled" : "disabled");
            }

            locationDataNode.put("location_provider_gps_status", gpsStatusString);
            locationDataNode.put("location_provider_network_status", networkStatusString);

            rootObjectNode.set("location_services_data", locationDataNode);
        }

        {
            /**
             * Sub Node for notification related data
             */
            final ObjectNode notificationDataNode = objectMapper.createObjectNode();
            if (ContextCompat.checkSelfPermission(application, android.Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED)
            {
                notificationDataNode.put("notification_permission", "granted");
            }
            else
            {
                notificationDataNode.put("notification_permission", "not_granted");
            }

            boolean notificationPaused = false;
            boolean notificationBubblesAllowed = false;
            boolean notificationBubblesEnabled = false;

            final NotificationManager notificationManager = (NotificationManager) application.getSystemService(Context.NOTIFICATION_SERVICE);
            final ArrayNode notificationChannelsNodeList = objectMapper.createArrayNode();
            // Notification channels exist from API 26 onward. Below that level the loop is skipped
            // and the channel array stays empty.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            {
                /**
                 * Notification channels
                 */
                String notificationChannelName = null;
                String notificationImportanceString = null;
                final List<NotificationChannel> notificationChannelList = notificationManager.getNotificationChannels();
                final int notificationChannelListSize = notificationChannelList.size();
                int lastProcessedIndex = 0;
                // Walks the channel list by index. Each channel becomes one object holding its
                // name, importance label, do-not-disturb bypass flag and badge flag.
                while (lastProcessedIndex < notificationChannelListSize)
                {
                    final NotificationChannel notificationChannel = notificationChannelList.get(lastProcessedIndex);

                    final ObjectNode channelNode = objectMapper.createObjectNode();
                    notificationChannelName = notificationChannel.getName().toString();

                    channelNode.put("channel_name", notificationChannelName);

                    final int notificationChannelImportanceValue = notificationChannel.getImportance();
                    // Importance is mapped like the standby bucket, as the number plus a label:
                    // IMPORTANCE_HIGH gives its number followed by " -> IMPORTANCE_HIGH". Any
                    // value without a case is labelled IMPORTANCE_UNSPECIFIED.
                    switch (notificationChannelImportanceValue)
                    {
                        case NotificationManager.IMPORTANCE_NONE:
                            notificationImportanceString = notificationChannelImportanceValue + " -> IMPORTANCE_NONE";
                            break;
                        case NotificationManager.IMPORTANCE_MIN:
                            notificationImportanceString = notificationChannelImportanceValue + " -> IMPORTANCE_MIN";
                            break;
                        case NotificationManager.IMPORTANCE_LOW:
                            notificationImportanceString = notificationChannelImportanceValue + " -> IMPORTANCE_LOW";
                            break;
                        case NotificationManager.IMPORTANCE_DEFAULT:
                            notificationImportanceString = notificationChannelImportanceValue + " -> IMPORTANCE_DEFAULT";
                            break;
                        case NotificationManager.IMPORTANCE_HIGH:
                            notificationImportanceString = notificationChannelImportanceValue + " -> IMPORTANCE_HIGH";
                            break;
                        case NotificationManager.IMPORTANCE_MAX:
                            notificationImportanceString = notificationChannelImportanceValue + " -> IMPORTANCE_MAX";
                            break;
                        default:
                            notificationImportanceString = notificationChannelImportanceValue + " -> IMPORTANCE_UNSPECIFIED";
                            break;
                        }

                    channelNode.put("channel_importance", notificationImportanceString);
                    channelNode.put("channel_can_bypass_do_not_disturb", notificationChannel.canBypassDnd());
                    channelNode.put("channel_can_show_badge", notificationChannel.canShowBadge());
                    notificationChannelsNodeList.add(channelNode);

                    lastProcessedIndex++;
                }

                // Paused and bubbles-allowed state need API 29, and bubbles-enabled state needs
                // API 31. On older levels these fields are still written with their false
                // defaults, so false can mean either off or not available.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
                {
                    notificationPaused = notificationManager.areNotificationsPaused();
                    notificationBubblesAllowed = notificationManager.areBubblesAllowed();

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
                    {
                        notificationBubblesEnabled = notificationManager.areBubblesEnabled();
                    }
                }
            }

            notificationDataNode.set("notification_channels", notificationChannelsNodeList); // We always write this value, but it may be empty.
            // areNotificationsEnabled is read on every API level, outside the version checks.
            notificationDataNode.put("notifications_enabled", notificationManager.areNotificationsEnabled());
            notificationDataNode.put("notifications_paused", notificationPaused);
            notificationDataNode.put("notifications_bubbles_allowed", notificationBubblesAllowed);
            notificationDataNode.put("notifications_bubbles_enabled", notificationBubblesEnabled);

            rootObjectNode.set("notification_data", notificationDataNode);
        }


        // Logs the full payload, including slug and persist id, at debug level before returning
        // it.
        Logger.debug("ProfileDebugWorker", "createProfileDebugDebug:    getProfileDebugDataObjectNode() returned: " + rootObjectNode);
        return rootObjectNode;
    }
}
