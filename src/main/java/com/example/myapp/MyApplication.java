/*
 * Application subclass that holds the process-wide singleton, loads the native library, and at
 * startup sets an error-report user key, initializes analytics, starts a background warmup,
 * requests age signals and starts a background thread that checks Play services and installs the
 * security provider. A cached low-memory verdict, computed once from device RAM, memory class and
 * display size and later forced on by critical trim callbacks, drives isSlowDevice and image cache
 * clearing. In-app updates flow from checkForAppUpdate through a Play update task, an
 * install-state listener that tracks progress, and completeAppUpdate. playServicesResult gates
 * both update checks and provider installation, so checkPlayServices has to run before either does
 * anything.
 */
package com.example.myapp;

import Log2.DateTextFormatter;
import Log2.ImageLoader;
import Log2.Logger;

import Workers.Warmup;

import notifications.InAppMessageQueue;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.app.backup.BackupManager;
import android.content.ComponentCallbacks2;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.PowerManager;
import android.os.Process;
import android.renderscript.RenderScript;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.Display;

import androidx.annotation.Nullable;
import androidx.core.content.pm.PackageInfoCompat;
import androidx.work.Configuration;

import com.example.myapp.Analytics.AnalyticsTracker;
import com.example.myapp.Analytics.ErrorReporter;
import com.example.myapp.DataServices.AppPreferences;
import com.example.myapp.DataServices.ChatDataManager;
import com.example.myapp.DataServices.DataServiceClient;
import com.example.myapp.Shared.FirebaseSharedState;
import com.example.myapp.constants.Identifiers;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.security.ProviderInstaller;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.agesignals.d_2;
import com.google.android.play.core.appupdate.b_2;
import com.google.android.play.core.install.InstallException;
import com.google.android.play.core.install.InstallState;
import com.google.firebase.remoteconfig.a_2;

import net.egsltd.lib.DeviceUtils;

import session.Session;

import java.util.HashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class MyApplication extends Application implements ComponentCallbacks2, Configuration.Provider
{

  /**
   * Set in onCreate; getInstance, getAppContext and getContext all return null before that.
   */
  private static MyApplication instance;
  public DateTextFormatter.Style textStyle;
  /**
   * Set only by the callbacks of the asynchronous installer in installProvider.
   */
  private boolean providerInstalled;
  private boolean ready;

  /**
   * Stays -1 until checkPlayServices stores an availability result; isPlayServicesAvailable
   * compares it with SUCCESS, so the unset value counts as unavailable.
   */
  private int playServicesResult = -1;
  /**
   * Cached verdict for hasLowMemory: -1 not yet evaluated, 0 evaluated as sufficient and re-probed
   * on later calls, 1 low memory. Once a call leaves it at 1, no code here sets it back.
   */
  private int lowMemoryState = -1;
  private int renderScriptState = 0; // 0 = untried, 1 = ok, -1 = fail

  /**
   * While true, checkForAppUpdate calls without force return at once; each update-info result and
   * each failure rewrites it.
   */
  private boolean updatePending;

  public long lastCheckTime;
  private long startTime;
  /**
   * Time of the last probe in checkLowMemory; it starts at 0, so the first probe is never skipped.
   */
  private long lastMemoryCheck;

  /**
   * -1337 means no update flow is chosen; checkForAppUpdate sets 1 or 0 for the chosen flow and
   * resetUpdateType restores the sentinel.
   */
  private int updateType = -1337;
  private a_2 remoteConfig;
  /**
   * Set by the age-signal callback in onCreate; nothing in this class clears it.
   */
  public boolean underage;

  private BackupManager backupManager;

  /**
   * Atomic so exchangeExitFlag can read and replace it in one step from any thread.
   */
  private final AtomicBoolean exitFlag = new AtomicBoolean(false);
  private boolean ignoreFlag;

  /**
   * Created lazily by checkForAppUpdate or completeAppUpdate, whichever runs first, and reused
   * afterwards.
   */
  private b_2 appUpdateManager;
  /**
   * Last install status seen by the install-state listener; only changes of this value are acted
   * on.
   */
  private int installStatus;

  /**
   * Filled on first use by getCachedLibValue and getHash and reused afterwards.
   */
  private String cachedLibValue;
  private String cachedHash;

  /**
   * Runs when the class is initialized, before onCreate, so the native method getKeyOne can be
   * linked.
   */
  static
  {
    System.loadLibrary("my_lib");
  }


  /**
   * Sole source of the value returned by getKey.
   */
  private String chooseKey()
  {
    // the comparison is practically never true, so the second key is returned
    return (System.currentTimeMillis() == System.nanoTime()) ? "1Y2ByK3Rr6h3f6PoQdf8b375d" : "8YxByKEHr623ffKoQdJMbr95E";
  }

  /**
   * Reports low memory when the system flags it, when ErrorReporter.getFreeMemory is under 200
   * (100 before Android P), when total RAM is under 2.1 GB (1.1 GB) or when available RAM is under
   * 0.6 GB (0.3 GB). A call within 30 seconds of the previous probe returns false without probing,
   * so false can also mean not checked. Example: on P or later with 3 GB total and 0.5 GB
   * available it returns true.
   */
  private boolean checkLowMemory(@Nullable ActivityManager activityManager)
  {
    final long now = System.currentTimeMillis();
    // The timestamp moves before the probe, so even a probe that finds no ActivityManager starts a
    // new 30-second window.
    if (now - lastMemoryCheck > 30000L) lastMemoryCheck = now;
    else return false; //checked at most every 30 seconds

    if (activityManager == null) activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
    if (activityManager == null) return false;
    // The MemoryInfo object is reused across calls and filled in place by getMemoryInfo.
    if (memoryInfo == null) memoryInfo = new ActivityManager.MemoryInfo();
    activityManager.getMemoryInfo(memoryInfo);
    // 1073741824 is 2^30, so these are binary gigabytes; for example 3221225472 bytes gives 3.0.
    double totalRamInGB = memoryInfo.totalMem / 1073741824.0;
    final double availableRamInGB = memoryInfo.availMem / 1073741824.0;
    double totalRamLimit = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? 2.1D : 1.1D;
    double availableRamLimit = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? 0.6D : 0.3D;

    long appMaxRam = ErrorReporter.getFreeMemory();
    long appMaxRamLimit = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? 200 : 100;

    // The free-memory reading is stored back on every probe that gets this far, before the verdict
    // is formed.
    ErrorReporter.saveFreeMemory(appMaxRam);
    Logger.log("MyApplication", "detecting hasLowMemory.. total RAM in GB: " + totalRamInGB + " totalRamLimit: " + totalRamLimit + " available RAM in GB: " + availableRamInGB + " availableRamLimit: " + availableRamLimit + " memoryInfo.lowMemory? " + memoryInfo.lowMemory);

    return memoryInfo.lowMemory || appMaxRam < appMaxRamLimit || totalRamInGB < totalRamLimit || availableRamInGB < availableRamLimit;
  }

  private ActivityManager.MemoryInfo memoryInfo;
  public boolean forceLowMemory;
  public boolean paused;

  public static MyApplication getInstance()
  {
    return instance;
  }

  /** Whether promotions are offered in the shop; off unless switched on. */
  public boolean promoEnabled;
  private boolean legalsLoadFailed;

  /**
   * Both accessors return the same singleton as getInstance, typed as Context.
   */
  public static android.content.Context getAppContext()
  {
    return instance;
  }

  public static android.content.Context getContext()
  {
    return instance;
  }

  /** A device with low memory counts as slow: waits before heavy work are longer there. */
  public boolean isSlowDevice()
  {
    return hasLowMemory();
  }

  public boolean isLoggedIn()
  {
    return DataServiceClient.getInstance().isLoggedIn();
  }

  /**
   * A missing connectivity service, no active network, or an active network that is not connected
   * all yield false.
   */
  public boolean isOnline()
  {
    android.net.ConnectivityManager connectivityManager = (android.net.ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
    android.net.NetworkInfo network = connectivityManager == null ? null : connectivityManager.getActiveNetworkInfo();
    return network != null && network.isConnected();
  }

  public void setLegalsLoadFailed(boolean legalsLoadFailed)
  {
    this.legalsLoadFailed = legalsLoadFailed;
  }

  /**
   * Created once by getInstallListener, so each registration hands over the same instance.
   */
  @Nullable
  private com.google.android.play.core.install.a_2 installStateListener;

  private com.google.android.play.core.install.a_2 getInstallListener()
  {
    if (installStateListener == null)
    {

      // Creates a listener for install state updates.
      installStateListener = new com.google.android.play.core.install.a_2()
      {
        @Override
        public void a(InstallState state)
        {
          // Progress is shown on every callback with status 2, not only when the status changes.
          if (state.c() == 2) // downloading
          {
            long bytesDownloaded = state.a();
            long totalBytesToDownload = state.e();
            // Example: 3,500,000 of 7,000,000 bytes gives 50; with 0 of 0 bytes the division gives
            // NaN, which the next line turns into 0.
            double progressInPercent = Math.floor(((double) bytesDownloaded) / ((double) totalBytesToDownload) * 100);
            if (Double.isNaN(progressInPercent)) progressInPercent = 0;
            int iProgressInPercent = (int) progressInPercent;
            PageNavigator.getInstance().showMessage(0, "\n\n" + iProgressInPercent + "%", true);
          }
          // Only a change of status runs the handling below, so repeated progress callbacks show
          // the update banner once per transition.
          if (installStatus != state.c())
          {
            installStatus = state.c();
            Logger.log("MyApplication", "InstallStateUpdatedListener onStateUpdate: " + installStatus);
            // Status 11 finishes the update through completeAppUpdate and clears the busy state of
            // the page navigator.
            if (installStatus == 11) // downloaded
            {
              completeAppUpdate();
              PageNavigator.getInstance().setBusy(false);
            } else if (installStatus == 2) // downloading
            {
              PageNavigator.getInstance().showUpdateBanner();
            } else if (state.c() == 4 || state.c() == 3) // installed or installing
            {
              // Both installing and installed mark the update as ready in preferences; only status
              // 4 also resets the update type, hides the message and refreshes the page.
              AppPreferences.getInstance().setUpdateReady(true);
              if (state.c() == 4)
              {
                // this is the anonymous listener itself, the same object that checkForAppUpdate
                // registers with appUpdateManager.d.
                appUpdateManager.e(this);
                MyApplication.getInstance().resetUpdateType();
                PageNavigator.getInstance().hideMessage(0);
                PageNavigator.getInstance().refresh(true, true);
                InAppMessageQueue.getInstance().show(Identifiers.NotificationIdentifier.Unspecified, InAppMessageQueue.getInstance().getQueue().buildDefault());
              }
            } else if (state.c() == 5) // failed
            {
              appUpdateManager.e(this);
              AppPreferences.getInstance().setUpdateReady(false);
            } else if (state.c() == 6) // canceled
            {
              appUpdateManager.e(this);
            }
          }
        }
      };
    }
    return installStateListener;
  }

  /**
   * Hash of the identifier from getCachedLibValue, computed once and reused; onCreate uses it as
   * the error-report user key.
   */
  public String getHash()
  {
    if (cachedHash == null) cachedHash = DeviceUtils.hash(getCachedLibValue());
    return cachedHash;
  }


  /**
   * Returns true at once when the cached verdict is 1. When it is 0, it re-probes through
   * checkLowMemory, which is throttled, and can only move to 1. When it is -1, it runs the full
   * evaluation below once and caches the result.
   */
  public boolean hasLowMemory()
  {
    if (lowMemoryState == 1)
    {
      return true;
    } else if (lowMemoryState == 0)
    {
      if (checkLowMemory(null))
      {
        lowMemoryState = 1;
        // Moving to low memory also drops the image cache.
        ImageLoader.getInstance().clearCache();
      } else return false;
    } else
    {
      // Set before the checks so that an exception inside them leaves the verdict at low memory.
      lowMemoryState = 1;
      try
      {
        // Devices older than Android P are treated as low memory, and the cached value stays 1.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) return true;
        ActivityManager reference = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        // A device reporting isLowRamDevice is treated as low memory without further checks.
        if ((reference != null && reference.isLowRamDevice()) || (Build.VERSION.SDK_INT <= Build.VERSION_CODES.O_MR1 && ((PowerManager) getSystemService(POWER_SERVICE)).isPowerSaveMode()) || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && Build.VERSION.SDK_INT <= Build.VERSION_CODES.O_MR1 && FirebaseSharedState.flagL))
        {
          lowMemoryState = 1;
          return true;
        }
        if (checkLowMemory(reference))
        {
          lowMemoryState = 1;
          return true;
        }
        // These flags set 1 but do not return, so the memory-class test below can still overwrite
        // the value with 0.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q && (FirebaseSharedState.flagM || FirebaseSharedState.flagN || FirebaseSharedState.flagO || FirebaseSharedState.flagP))
        {
          lowMemoryState = 1;
        }
        // getMemoryClass is the per-app heap limit in megabytes; without an ActivityManager it is
        // 0, which falls under the 96 threshold below.
        float mem = reference == null ? 0.0f : reference.getMemoryClass();
        final int screenWidth = getResources().getDisplayMetrics().widthPixels;
        final int screenHeight = getResources().getDisplayMetrics().heightPixels;
        // Width plus height of the current metrics, replaced by the largest width plus height
        // among the supported display modes when the main activity is active.
        float biggestWidthHeight = screenWidth + screenHeight; //fallback
        if (MainActivity.getInstance() != null
                && MainActivity.getInstance().isActive()
                && MainActivity.getInstance().getWindowManager() != null
                && MainActivity.getInstance().getWindowManager().getDefaultDisplay() != null)
        {
          final Display.Mode[] modes = MainActivity.getInstance().getWindowManager().getDefaultDisplay().getSupportedModes();
          if (modes != null)
          {
            for (int i = 0; i < modes.length; i++)
            {
              if (modes[i] != null)
              {
                final float width_height = modes[i].getPhysicalWidth() + modes[i].getPhysicalHeight();
                if (width_height > biggestWidthHeight)
                {
                  biggestWidthHeight = width_height;//use the highest found resolution
                }
              }
            }
          }
        }
        // Example on Android P or later: a 1080x2400 mode gives 3480 / 20.8 ≈ 167.3, so a memory
        // class of 160 counts as low and 192 does not.
        final float limit = biggestWidthHeight / (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? 20.8f : 15.624f);
        Logger.log("MyApplication", "detecting hasLowMemory.. biggestWidthHeight: " + biggestWidthHeight + " mem: " + mem + " limit: " + limit);
        // A memory class of 96 MB or less is low whatever the screen size.
        if (mem <= 96 || mem <= limit)
        {
          lowMemoryState = 1;
          Logger.log("MyApplication", "hasLowMemory true");
        } else
        {
          lowMemoryState = 0;
          Logger.log("MyApplication", "hasLowMemory false");
        }
      } catch (Throwable e)
      {
        ErrorReporter.logError(e);
      }
      return lowMemoryState == 1;
    }
    return lowMemoryState == 1;
  }

  /**
   * The background job checks Play services and installs the security provider, then calls
   * DateTextFormatter.setLoading(false) on both the normal and the exception path.
   */
  public void cacheFonts()
  {
    if (instance != null)
    {
      // Each call starts its own HandlerThread, so the work below runs off the main thread.
      HandlerThread backgroundThread = new HandlerThread("fonts");
      backgroundThread.start();
      Handler mCacheHandler = new Handler(backgroundThread.getLooper());
      Logger.log("fontdebug", "caching all fonts..");
      mCacheHandler.post(() -> {
        try
        {

          checkPlayServices();
          // Runs after checkPlayServices so playServicesResult is set; from this background thread
          // installProvider takes the blocking installIfNeeded path.
          installProvider();
          // When Play services are not usable, the main thread waits 9 seconds and then shows the
          // resolution dialog only if a Play services update is required and the main activity is
          // active and visible.
          if (playServicesResult != com.google.android.gms.common.ConnectionResult.SUCCESS) new Handler(Looper.getMainLooper()).postDelayed(() -> {
            try
            {
              if (MainActivity.getInstance() != null && MainActivity.getInstance().isActive() && playServicesResult == com.google.android.gms.common.ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED)
              {
                Dialog dialog = GoogleApiAvailability.getInstance().getErrorDialog(MainActivity.getInstance(), playServicesResult, 1234);
                if (dialog != null)
                {
                  if (!dialog.isShowing() && MainActivity.getInstance().isVisible() && MainActivity.getInstance().isActive())
                  {
                    dialog.show();
                  }
                }
              }

            } catch (Throwable e)
            {
              ErrorReporter.logError(e);
            }
          }, 9000L);
          if (playServicesResult != com.google.android.gms.common.ConnectionResult.SUCCESS)
          {
            // getPackageInfo throws when the package is absent; that lands in the outer catch,
            // which still clears the loading state.
            String google_msg = "fonts could not be loaded from google play services. Version: " + PackageInfoCompat.getLongVersionCode(getPackageManager().getPackageInfo("com.google.android.gms", 0)) + " ConnectionResult: " + playServicesResult;
            Exception e = new Exception(google_msg);
            if (playServicesResult == com.google.android.gms.common.ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED)
            {
              ErrorReporter.logError(e);
            } else if (playServicesResult == com.google.android.gms.common.ConnectionResult.SERVICE_INVALID)
            {
              ErrorReporter.logError(e);
            } else
            {
              ErrorReporter.logError(e);
            }
          }

        } catch (Throwable e2)
        {
          DateTextFormatter.setLoading(false);
          return;
        }

        DateTextFormatter.setLoading(false);

      });
    }
  }

  public void setReady(boolean ready)
  {
    this.ready = ready;
  }

  public boolean getReady()
  {
    return this.ready;
  }

  public void resetUpdateType()
  {
    this.updateType = -1337;
  }

  public void setRemoteConfig(a_2 remoteConfig)
  {
    this.remoteConfig = remoteConfig;
  }

  public void setIgnoreFlag(boolean ignoreFlag)
  {
    this.ignoreFlag = ignoreFlag;
  }

  /**
   * Queries availability only while the stored result is not SUCCESS, so after one success it is
   * never queried again; on an exception the previous value stays.
   */
  public void checkPlayServices()
  {
    if (!isPlayServicesAvailable())
    {
      try
      {
        int googleMobileServicesAvailability = com.google.android.gms.common.GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this);
        playServicesResult = googleMobileServicesAvailability;
        Logger.log("MyApplication", "googleMobileServicesAvailability: " + googleMobileServicesAvailability);
      } catch (Throwable e)
      {
        ErrorReporter.logError(e);
      }
    }
  }

  public a_2 getRemoteConfig()
  {
    return this.remoteConfig;
  }

  /**
   * Does nothing once providerInstalled is true or while Play services are not available. On the
   * main thread it uses the asynchronous installer and records the outcome from its callbacks; on
   * any other thread it calls the blocking installer, which does not update providerInstalled.
   */
  public void installProvider()
  {
    try
    {
      if (!providerInstalled)
      {
        if (isPlayServicesAvailable())
        {
          Logger.log("MyApplication", "areGMSavailable true. trying to update..");
          if (Looper.getMainLooper().isCurrentThread())
          {
            ProviderInstaller.installIfNeededAsync(MyApplication.getInstance(), new ProviderInstaller.ProviderInstallListener()
            {

              @Override
              public void onProviderInstallFailed(int errorCode, Intent recoveryIntent)
              {
                providerInstalled = false;
              }

              @Override
              public void onProviderInstalled()
              {
                providerInstalled = true;
              }

            });
            return;
          }
          ProviderInstaller.installIfNeeded(this);

        } else Logger.log("MyApplication", "areGMSavailable false");
      }
    } catch (Throwable e)
    {
      ErrorReporter.logError(e);
    }
  }

  public int getInstallStatus()
  {
    return this.installStatus;
  }

  public void afterInit()
  {

  }

  /**
   * WorkManager reads this when it is initialized on demand; only warnings and above are logged.
   */
  @Override
  public Configuration getWorkManagerConfiguration()
  {
    return (new Configuration.Builder()).setMinimumLoggingLevel(Log.WARN).build();
  }

  public boolean isPlayServicesAvailable()
  {
    return (playServicesResult == com.google.android.gms.common.ConnectionResult.SUCCESS);
  }

  /**
   * Tells the BackupManager that backup-able data has been changed.
   */
  public void notifyBackupChanged()
  {
    // The BackupManager is created on first use and reused.
    if (backupManager == null) backupManager = new BackupManager(this);
    backupManager.dataChanged();
    Logger.log("MyApplication/MyBackupAgent", "backupDataChanged");
  }

  /**
   * Stores the singleton first so the calls that follow can use getInstance. The remaining steps
   * share one try block, so an exception in any of them skips the rest and is only logged.
   */
  @Override
  public void onCreate()
  {
    super.onCreate();
    instance = this;

    startTime = System.currentTimeMillis();

    try
    {
      // getHash reads and caches the device identifier here, on the main thread during startup.
      ErrorReporter.setUserKey(getHash());
      /*
       * initialize the AnalyticsTracker for further actions
       */
      AnalyticsTracker.getInstance().init();

      com.facebook.w_2.Z(false);
      com.facebook.w_2.a0(false);
      if (!com.facebook.w_2.k())
      {
        com.facebook.w_2.W(true);
      }


      // A one-shot single-thread executor; the finally block shuts it down right after scheduling,
      // and the already scheduled zero-delay task still runs.
      final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
      try
      {
        executor.schedule(() -> {
          // Lowers the worker thread's priority before the warmup starts.
          Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
          Warmup.getInstance().start();
          executor.shutdown();

        }, 0, TimeUnit.MILLISECONDS);
      } catch (Throwable e)
      {
        ErrorReporter.logError(e);
      } finally
      {
        executor.shutdown();
      }

      // The age-signal request is asynchronous; failures are ignored and leave underage false.
      com.google.android.play.agesignals.c_2.a(this).a(d_2.a().a())
              .addOnSuccessListener((OnSuccessListener<com.google.android.play.agesignals.e_2>) result -> {
                if (result != null)
                {
                  final Integer status = result.g();
                  final Integer ageLower = result.a();
                  final Integer ageUpper = result.c();

                  Logger.log("MyApplication", "ageSignalsManager result status: " + status + " ageLower: " + ageLower + " ageUpper: " + ageUpper);

                  // A lower bound from 0 to 17 or an upper bound from 2 to 17 counts as underage;
                  // for example lower 13 and upper 15 matches, while lower 18 with no upper bound
                  // does not.
                  if ((ageLower != null && ageLower >= 0 && ageLower < 18)
                          || (ageUpper != null && ageUpper >= 2 && ageUpper < 18)
                  )
                  {
                    underage = true;
                    ErrorReporter.logMessage("ageSignalsManager exiting app");
                    // The task is moved to the background first, and ExitAppRunnable ends the
                    // process 5 seconds later on the main thread.
                    if (MainActivity.getInstance() != null && MainActivity.getInstance().isActive() && MainActivity.getInstance().isVisible())
                    {
                      MainActivity.getInstance().moveTaskToBack(true);
                    }
                    new Handler(Looper.getMainLooper()).postDelayed(new ExitAppRunnable(MyApplication.this), 5000
                    );
                  }
                }
              })
              .addOnFailureListener((OnFailureListener) e -> {
              });
      // Runs right after the age-signal request is issued, without waiting for its result.
      cacheFonts();

      afterInit();
    } catch (Exception e)
    {
      ErrorReporter.logError(e);
    }
  }


  @Override
  public void onTerminate()
  {
    ChatDataManager.getInstance().setPaused(true);

    super.onTerminate();

  }

  /**
   * Only TRIM_MEMORY_RUNNING_CRITICAL has an effect: it forces the low-memory verdict to 1, clears
   * the image cache if enabled, and stops an active session unless a radar page is showing.
   */
  @Override
  public void onTrimMemory(int level)
  {
    Logger.log("MyApplication", "onTrimMemory level: " + level);
    if (level == ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL)
    {
      Logger.log("MyApplication", "hasLowMemory set to true in onTrimMemory");
      lowMemoryState = 1;
      if (ImageLoader.isEnabled()) ImageLoader.getInstance().clearCache();
      if (Session.isActive())
      {
        Identifiers.PageIdentifier page = PageNavigator.getInstance().getCurrentPage();
        if (page != Identifiers.PageIdentifier.PAGE_RADAR_CONTAINER && page != Identifiers.PageIdentifier.PAGE_RADAR_LIST && page != Identifiers.PageIdentifier.PAGE_RADAR_CIRCULAR)
        {
          Session.stop();
        }
      }
    }
    super.onTrimMemory(level);
  }

  /**
   * Returns early until Play services are known to be available, and also while a non-forced check
   * finds updatePending set. The success callback chooses an immediate flow, a flexible flow or
   * none, and posts the update prompt to the in-app message queue on the main thread.
   */
  public void checkForAppUpdate(final boolean isAppStart, boolean force)
  {
    if (!isPlayServicesAvailable()) return;
    if (!force && updatePending) return;
    if (appUpdateManager == null) appUpdateManager = com.google.android.play.core.appupdate.c_2.a(this);
    Logger.log("MyApplication", "checkForAppUpdate..");
    // Returns a task that is used to check for an update.
    Task<com.google.android.play.core.appupdate.a_2> appUpdateInfoTask = appUpdateManager.c();
    appUpdateInfoTask.addOnSuccessListener(new OnSuccessListener<com.google.android.play.core.appupdate.a_2>()
    {
      @Override
      public void onSuccess(com.google.android.play.core.appupdate.a_2 appUpdateInfo)
      {
        if (appUpdateInfo == null)
        {
          Logger.log("MyApplication", "appUpdateInfo null!");
          return;
        }
        // update type 1 is immediate, 0 is flexible
        if (appUpdateInfo.f() == 2 && !appUpdateInfo.d(1) && !appUpdateInfo.d(0))
        {
          updatePending = false;
        } else
        {
          updatePending = true;
        }

        Integer availableVersionCodeStaleness = appUpdateInfo.b();
        // Missing staleness counts as 0 days, so a threshold of 0 still matches and a positive
        // threshold does not.
        int clientVersionStaleness = (availableVersionCodeStaleness != null) ? availableVersionCodeStaleness : 0;
        Logger.log("MyApplication", "AppUpdateDebug updateAvailability: " + appUpdateInfo.f() + " FLEXIBLE? " + appUpdateInfo.d(0) + " IMMEDIATE? " + appUpdateInfo.d(1) + " clientVersionStalenessDays: " + clientVersionStaleness + " availableVersionCode: " + appUpdateInfo.a() + " updatePriority: " + appUpdateInfo.g() + " installStatus: " + appUpdateInfo.c() + " updateInfoShowUntil: " + DataServiceClient.getInstance().getUpdateShowUntil() + " updateForceFrom: " + DataServiceClient.getInstance().getUpdateForceFrom());

        if (appUpdateInfo.f() == 3
                || (appUpdateInfo.f() == 2 && appUpdateInfo.d(1))
        )
        {
          com.google.android.play.core.appupdate.d_2 updateOptions = null;
          if (appUpdateInfo.f() == 3)
          {
            updateType = 1;
            updateOptions = com.google.android.play.core.appupdate.d_2.d(1).a();
          } else if (appUpdateInfo.d(1) && DataServiceClient.getInstance().getUpdateForceFrom() >= 0 && clientVersionStaleness >= DataServiceClient.getInstance().getUpdateForceFrom())
          {
            updateType = 1;
            updateOptions = com.google.android.play.core.appupdate.d_2.d(1).a();
            // The install listener is registered in this branch and the flexible one, not when f()
            // is 3.
            appUpdateManager.d(getInstallListener());
          } else if (appUpdateInfo.d(0))
          {
            // Example: show-until 3, staleness 5 and a last check 7 hours ago choose the flexible
            // flow; a last check 2 hours ago chooses none.
            if ((DataServiceClient.getInstance().getUpdateShowUntil() >= 0 && clientVersionStaleness >= DataServiceClient.getInstance().getUpdateShowUntil()) && AppPreferences.getInstance().getLastUpdateCheck() < System.currentTimeMillis() - 6 * DateUtils.HOUR_IN_MILLIS)
            {
              updateType = 0;
              updateOptions = com.google.android.play.core.appupdate.d_2.d(0).a();
              appUpdateManager.d(getInstallListener());
            } else
            {
              updateType = -1337;
            }
          } else
          {
            updateType = -1337;
          }
          if (updateOptions != null)
          {
            long delayedScheduler = 0L;
            if (updateType == 1)
            {
              PageNavigator.getInstance().showUpdateBanner();
              // An immediate update waits 5 seconds when called at app start; a flexible one is
              // posted without delay.
              delayedScheduler = isAppStart ? 5000L : 0L;
            }
            final com.google.android.play.core.appupdate.d_2 finalUpdateOptions = updateOptions;
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
              @Override
              public void run()
              {
                HashMap queue;
                // updateType is read when the runnable runs, so a check or reset in the meantime
                // decides which branch is taken.
                if (updateType == 1)
                {
                  PageNavigator.getInstance().showUpdateBanner();

                  // Both branches end by calling appUpdateManager.a with the update info, the main
                  // activity's root view and the chosen options.
                  queue = InAppMessageQueue.getInstance().getQueue().buildDelayed(new Runnable()
                  {
                    @Override
                    public void run()
                    {
                      PageNavigator.getInstance().showUpdateBanner();
                      appUpdateManager.a(appUpdateInfo, MainActivity.getInstance().getRootView(), finalUpdateOptions);
                    }
                  });


                } else
                {
                  queue = InAppMessageQueue.getInstance().getQueue().buildImmediate(new Runnable()
                  {
                    @Override
                    public void run()
                    {
                      appUpdateManager.a(appUpdateInfo, MainActivity.getInstance().getRootView(), finalUpdateOptions);
                    }
                  });
                  // Only the flexible path records that the update prompt was shown.
                  AppPreferences.getInstance().markUpdateShown();
                }
                InAppMessageQueue.getInstance().show(Identifiers.NotificationIdentifier.Unspecified, queue);

              }
            }, delayedScheduler);
          }
        }
      }
    });
    appUpdateInfoTask.addOnFailureListener(new OnFailureListener()
    {
      @Override
      public void onFailure(final Exception e)
      {
        updatePending = true;
        // Error code -6 while the com.android.vending package is installed is logged as a possibly
        // missing account and clears the account flag.
        if (e instanceof InstallException
                && ((InstallException) e).getErrorCode() == -6
                && DeviceUtils.isPackageInstalled(getApplicationContext(), "com.android.vending"))
        {
          Logger.log("MyApplication", "checkForAppUpdate onFailure - maybe not logged into a google account!");
          ErrorReporter.setAccountFlag(false);
        }
      }
    });
  }

  /**
   * Creates the update manager if needed, then calls b() on it; the install listener calls this
   * when the status reaches 11.
   */
  public void completeAppUpdate()
  {
    if (appUpdateManager == null) appUpdateManager = com.google.android.play.core.appupdate.c_2.a(this);
    appUpdateManager.b();
  }

  /**
   * After one failure it returns null for the rest of the process; each successful call creates a
   * new RenderScript context for the caller.
   */
  @Nullable
  public RenderScript createRenderScript()
  {
    if (renderScriptState == -1) return null;
    RenderScript rs;
    try
    {
      rs = RenderScript.create(this);
      renderScriptState = 1;
    } catch (Throwable e)
    {
      renderScriptState = -1;
      ErrorReporter.logError(e);
      try
      {
        // The cleanup is guarded as well, so a failed create never throws out of this method.
        RenderScript.releaseAllContexts();
      } catch (Throwable ex)
      {
        ErrorReporter.logError(ex);
      }
      rs = null;
    }
    return rs;
  }

  /**
   * Returns the previous value while storing the new one; for example the first
   * exchangeExitFlag(true) returns false and later ones return true.
   */
  public boolean exchangeExitFlag(boolean newValue)
  {
    return exitFlag.getAndSet(newValue);
  }

  public String getCachedLibValue()
  {
    // Read once with false as the second argument and kept for the life of the process; getHash is
    // derived from it.
    if (cachedLibValue == null) cachedLibValue = DeviceUtils.getIdentifier(this, false);
    return cachedLibValue;
  }

  public int getUpdateType()
  {
    return updateType;
  }

  /**
   * Implemented in the native library loaded by the static initializer.
   */
  public static native String getKeyOne(String newKey);

  /**
   * Final, so subclasses cannot change which value is returned.
   */
  public final String getKey()
  {
    return chooseKey();
  }
}
