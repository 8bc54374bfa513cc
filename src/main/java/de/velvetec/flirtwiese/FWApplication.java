/*
 * Sets up process-wide state when the app starts. It keeps the instance in a static field for
 * getApplication, and it registers one implementation for each helper and data-service interface
 * in the HelperFactory singleton. It also logs the server settings from BuildConfig and sets a
 * default font for Calligraphy. Other classes, such as the push identification service and the
 * network receiver, fetch their services from HelperFactory. Because of that, _setupHelperFactory
 * has to finish in onCreate before any of them runs. Some instances are shared between
 * registrations, so lookups under different interfaces can return the same object.
 */
package de.velvetec.flirtwiese;

import android.app.Application;
import android.support.multidex.MultiDex;

import de.velvetec.flirtwiese.DataServices.DataAdapter.IFlirtSocketEventHandler;
import de.velvetec.flirtwiese.DataServices.EnumToStringMapper;
import de.velvetec.flirtwiese.DataServices.FlirtDataFactory;
import de.velvetec.flirtwiese.DataServices.FlirtDataServices;
import de.velvetec.flirtwiese.DataServices.IEnumToStringMapper;
import de.velvetec.flirtwiese.DataServices.IFlirtDataFactory;
import de.velvetec.flirtwiese.DataServices.IFlirtDataService;
import de.velvetec.flirtwiese.Shared.FWGoogleApiClient;
import de.velvetec.flirtwiese.Shared.IGoogleApiClient;
import de.velvetec.flirtwiese.Utils.ConversationsHelper;
import de.velvetec.flirtwiese.Utils.FWImageManager;
import de.velvetec.flirtwiese.Utils.GooglePlayHelper;
import de.velvetec.flirtwiese.Utils.IConversationsHelper;
import de.velvetec.flirtwiese.Utils.IGooglePlayHelper;
import de.velvetec.flirtwiese.Utils.IImageHelper;
import de.velvetec.flirtwiese.Utils.IUserHelper;
import de.velvetec.flirtwiese.Utils.IUtilsHelper;
import de.velvetec.flirtwiese.Utils.UserHelper;
import de.velvetec.flirtwiese.Utils.UtilsHelper;

import net.talrelia.LogWrapper;
import net.talrelia.helper.ContextHelper;
import net.talrelia.helper.HelperFactory;
import net.talrelia.helper.IContextHelper;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

public class FWApplication extends Application
{
    private final String TAG = FWApplication.class.getSimpleName();

    private static final String FONT_FILENAME = "fonts/SourceSansPro-Regular.otf";

    /**
     * Assigned in onCreate, so getApplication returns null if it is called before the application
     * has been created.
     */
    private static FWApplication application;

    /**
     * Public mutable flag that starts false; any class can read or overwrite it, and the value
     * lives only as long as the process.
     */
    public static boolean isVipInAppActive = false;

    public static FWApplication getApplication()
    {
        return application;
    }

    @Override
    public void onCreate()
    {
        super.onCreate();

        // Assigned before the helpers are built, so code run during setup can already reach the
        // application through getApplication.
        application = this;

        MultiDex.install(this);

        // Has to run before any component calls HelperFactory.getService, because a lookup for an
        // interface that has not been registered has no implementation to return.
        _setupHelperFactory();

        LogWrapper.d(TAG, "#############################################################################");
        LogWrapper.d(TAG, "Current build config settings:");
        LogWrapper.d(TAG, "Server-URL: " + BuildConfig.ServerBaseUrl);
        LogWrapper.d(TAG, "Ignore SSL Check: " + BuildConfig.IgnoreSslCertificateCheck);
        LogWrapper.d(TAG, "Rest-API loggin enabled: " + BuildConfig.IsRestLogginEnabled);
        LogWrapper.d(TAG, "#############################################################################");

        // Sets the font under fonts/ as the default, and names R.attr.fontPath as the attribute
        // that lets a single view choose a different font path.
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath(FONT_FILENAME)
                .setFontAttrId(R.attr.fontPath)
                .build());
    }

    @Override
    public void onLowMemory()
    {
        super.onLowMemory();
    }

    // ------------------------------------------------------------------------------------------------------
    // Protected
    // ------------------------------------------------------------------------------------------------------
    protected void _setupHelperFactory()
    {
        // Each setImplementation call maps an interface class to one instance, and later
        // getService calls for that interface receive this same instance.
        HelperFactory helperFactory = HelperFactory.getInstance();
        helperFactory.setImplementation(IContextHelper.class, new ContextHelper(this));
        helperFactory.setImplementation(IUserHelper.class, new UserHelper());
        helperFactory.setImplementation(IGooglePlayHelper.class, new GooglePlayHelper());
        helperFactory.setImplementation(IUtilsHelper.class, new UtilsHelper());
        helperFactory.setImplementation(IImageHelper.class, new FWImageManager(this));
        helperFactory.setImplementation(IConversationsHelper.class, new ConversationsHelper());

        // Kept in a local variable so that the exact instance registered here is also passed to
        // FlirtDataFactory, which means both share one mapper.
        EnumToStringMapper enumToStringMapper = new EnumToStringMapper();
        helperFactory.setImplementation(IEnumToStringMapper.class, enumToStringMapper);

        FlirtDataFactory flirtDataFactory = new FlirtDataFactory(enumToStringMapper);
        helperFactory.setImplementation(IFlirtDataFactory.class, flirtDataFactory);

        // The same instance serves as data service and socket event handler
        FlirtDataServices flirtDataServices = new FlirtDataServices();
        helperFactory.setImplementation(IFlirtDataService.class, flirtDataServices);
        // Because the same object is registered under a second key, socket events change the same
        // state that callers of IFlirtDataService read.
        helperFactory.setImplementation(IFlirtSocketEventHandler.class, flirtDataServices);

        helperFactory.setImplementation(IGoogleApiClient.class, new FWGoogleApiClient(this));
    }


}
