/*
 * Sends app analytics to two services through one lazily created shared instance: the Adjust SDK
 * for attribution, event and revenue tracking, and Google Tag Manager for data-layer events.
 * startUp must run before pushAppStartEvent or pushOpenScreenEvent, because it is the only place
 * _tagManager is assigned; it also reads the Adjust app token from the flirt data service obtained
 * through HelperFactory. resume and pause forward the app's lifecycle to Adjust. Each fixed track
 * method sends one constant Adjust event token through _internTrackEvent, while trackInAppPurchase
 * looks a token up per product and attaches revenue.
 */
package de.velvetec.flirtwiese.DataServices;

import android.app.Application;
import android.content.Context;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAttribution;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.LogLevel;
import com.adjust.sdk.OnAttributionChangedListener;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.tagmanager.Container;
import com.google.android.gms.tagmanager.ContainerHolder;
import com.google.android.gms.tagmanager.DataLayer;
import com.google.android.gms.tagmanager.TagManager;

import java.util.concurrent.TimeUnit;

import net.talrelia.LogWrapper;
import net.talrelia.helper.HelperFactory;

public class AnalyticsTracker {

    /**
     * Set by the first instance() call and never reset, so every later caller shares the same Tag
     * Manager reference.
     */
    private static AnalyticsTracker theOneAndOnly = null;
    private static final String TAG = AnalyticsTracker.class.getSimpleName();

    /**
     * Null until startUp runs; both push methods dereference it without a check.
     */
    private TagManager _tagManager = null;

    public static AnalyticsTracker instance()
    {
        if (theOneAndOnly == null)
        {
            theOneAndOnly = new AnalyticsTracker();
        }
        return theOneAndOnly;
    }

    public void pushAppStartEvent(Context context)
    {
        // The app name comes from the label resource in the application info, so it is localized
        // for the current configuration; labelRes is 0 when the label is not a resource, and
        // getString then throws.
        int labelRes = context.getApplicationInfo().labelRes;
        String appname = context.getString(labelRes);
        DataLayer dataLayer = _tagManager.getDataLayer();
        dataLayer.pushEvent("appStart", DataLayer.mapOf("appName", appname));
    }


    public void pushOpenScreenEvent(String screenName)
    {
        DataLayer dataLayer = _tagManager.getDataLayer();
        dataLayer.pushEvent("openScreen", DataLayer.mapOf("screenName", screenName));
    }

    public void startUp(Application theApp)
    {
        IFlirtDataService flirtDataService = HelperFactory.getInstance().getService(IFlirtDataService.class);

        String appToken = flirtDataService.getAppSettings().getAdjustAppId();
        // Adjust always reports to the production environment, logs only errors, and buffers
        // events instead of sending each one immediately.
        String environment = AdjustConfig.ENVIRONMENT_PRODUCTION;
        AdjustConfig adjustConfig = new AdjustConfig(theApp, appToken, environment);
        adjustConfig.setLogLevel(LogLevel.ERROR);
        adjustConfig.setEventBufferingEnabled(true);
        adjustConfig.setOnAttributionChangedListener(adjustAttributionChanged);

        Adjust.onCreate(adjustConfig);

        // Tag Manager is set up after Adjust and its container loads asynchronously, so startUp
        // returns before the container is ready.
        Context context = theApp.getApplicationContext();
        _tagManager = TagManager.getInstance(context);
        _tagManager.setVerboseLoggingEnabled(false);

        // Prefers a saved or downloaded container over the default one; the result arrives in the
        // callback below, which waits at most 5 seconds.
        PendingResult<ContainerHolder> pending = _tagManager.loadContainerPreferNonDefault("GTM-XXXXXX", -1);

        pending.setResultCallback(new ResultCallback<ContainerHolder>() {
            @Override
            public void onResult(ContainerHolder containerHolder) {
                // The holder is stored in ContainerHolderSingleton whether or not loading
                // succeeded; success only changes what is logged.
                ContainerHolderSingleton.setContainerHolder(containerHolder);
                Container container = containerHolder.getContainer();
                boolean isSuccess = containerHolder.getStatus().isSuccess();

                if(!isSuccess)
                {
                    LogWrapper.d("GoogleTagManager", "No Success");
                }
                else
                {
                    String containerID = container.getContainerId();
                    LogWrapper.d("GoogleTagManager", containerID);
                }

            }
        }, 5, TimeUnit.SECONDS);
    }

    public void resume()
    {
        Adjust.onResume();
    }

    public void pause()
    {
        Adjust.onPause();
    }


    /*
    adjust tacking methods
    */
    public void trackFlirtRadarOpenView()
    {
        _internTrackEvent("bohhan");
    }

    public void trackFlirtRadarOpenProfile()
    {
        _internTrackEvent("45x9vg");
    }

    public void trackFlirtFinderOpenView()
    {
        _internTrackEvent("5hz99p");
    }

    public void trackFlirtFinderPerformSearch()
    {
        _internTrackEvent("ipw0wt");
    }

    public void trackBecomeEyecatcherTapped()
    {
        _internTrackEvent("ynt5fi");
    }

    public void trackVipUpgradeOpenView()
    {
        _internTrackEvent("mra5qb");
    }

    public void trackVipUpgradeCanceled(String packageKey)
    {
        _internTrackEvent("b37ca0");
    }

    public void trackVipUpgradeFinished(String packageKey)
    {
        _internTrackEvent("qgju7i");
    }

    public void trackInAppPurchase(double revenue, String currency, String productIdentifier)
    {
        // Unknown product identifiers yield null and nothing is tracked, so revenue is only
        // reported for the ten product identifiers listed in _adjustEventForProductIdentifier.
        String adjustEventId = _adjustEventForProductIdentifier(productIdentifier);
        if(adjustEventId != null)
        {
            AdjustEvent event = new AdjustEvent(adjustEventId);
            event.setRevenue(revenue, currency);
            Adjust.trackEvent(event);
        }
    }

    public void trackCreditsOpenView()
    {
        _internTrackEvent("9itog7");
    }

    public void trackCreditsPurchaseCanceled(String packageKey)
    {
        _internTrackEvent("t1c34j");
    }

    public void trackCreditsPurchaseFinished(String packageKey)
    {
        _internTrackEvent("hl6fc4");
    }

    public void trackRegisterStarted()
    {
        _internTrackEvent("kwa68r");
    }

    public void trackRegisterFinished()
    {
        _internTrackEvent("4yhu61");
    }

    /**
     * Shared by all fixed-token track methods; it is public, so other classes can send any token
     * directly.
     */
    public void _internTrackEvent(String eventToken)
    {
        AdjustEvent event = new AdjustEvent(eventToken);
        Adjust.trackEvent(event);
    }

    /**
     * Registered on the Adjust config in startUp; it only logs each new attribution under this
     * class's tag.
     */
    private OnAttributionChangedListener adjustAttributionChanged = new OnAttributionChangedListener() {
        @Override
        public void onAttributionChanged(AdjustAttribution attribution) {
            LogWrapper.d(TAG,"attribution => " + attribution.toString());
        }
    };

    private String _adjustEventForProductIdentifier(String productIdentifier)
    {
        String adjustEventId = null;
        // Comparisons ignore case, so an identifier in upper case still matches; a null
        // productIdentifier throws NullPointerException at this first call.
        if(productIdentifier.equalsIgnoreCase("de.velvetec.flirtwiese.creditpackage.1"))
        {
            adjustEventId = "me9l0m";
        }
        else if(productIdentifier.equalsIgnoreCase("de.velvetec.flirtwiese.creditpackage.2"))
        {
            adjustEventId = "viwbcn";
        }
        else if(productIdentifier.equalsIgnoreCase("de.velvetec.flirtwiese.creditpackage.3"))
        {
            adjustEventId = "f9jbsn";
        }
        else if(productIdentifier.equalsIgnoreCase("de.velvetec.flirtwiese.creditpackage.4"))
        {
            adjustEventId = "omc20t";
        }
        else if(productIdentifier.equalsIgnoreCase("de.velvetec.flirtwiese.creditpackage.5"))
        {
            adjustEventId = "43vxnu";
        }
        else if(productIdentifier.equalsIgnoreCase("de.velvetec.flirtwiese.creditpackage.6"))
        {
            adjustEventId = "fbo4ny";
        }
        else if(productIdentifier.equalsIgnoreCase("de.velvetec.flirtwiese.vippackage.abo.01"))
        {
            adjustEventId = "so4ej8";
        }
        else if(productIdentifier.equalsIgnoreCase("de.velvetec.flirtwiese.vippackage.abo.02"))
        {
            adjustEventId = "rx3czc";
        }
        else if(productIdentifier.equalsIgnoreCase("de.velvetec.flirtwiese.vippackage.abo.03"))
        {
            adjustEventId = "nz179e";
        }
        else if(productIdentifier.equalsIgnoreCase("de.velvetec.flirtwiese.vippackage.abo.04"))
        {
            adjustEventId = "tnq08w";
        }

        return adjustEventId;
    }
}
