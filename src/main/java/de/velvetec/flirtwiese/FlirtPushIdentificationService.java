/*
 * Runs on the IntentService worker thread to register this device for push messages. It reads the
 * GCM sender id from the app settings held by the data service, requests an instance-ID token,
 * hands the token to the data service, and subscribes the token to the global topic.
 * FlirtPushRefreshIdentificationService starts it whenever the token changes, and the
 * IFlirtDataService registration done in FWApplication must already exist.
 */
package de.velvetec.flirtwiese;

import android.app.IntentService;
import android.content.Intent;

import com.google.android.gms.gcm.GcmPubSub;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;

import de.velvetec.flirtwiese.DataServices.FlirtAppSettings;
import de.velvetec.flirtwiese.DataServices.IFlirtDataService;

import java.io.IOException;

import net.talrelia.helper.HelperFactory;

/// <summary>
/// This Service identifies the running GCM at the server
/// </summary>
public class FlirtPushIdentificationService extends IntentService
{
    public FlirtPushIdentificationService()
    {
        super(FlirtPushIdentificationService.class.getName());
    }

    @Override
    protected void onHandleIntent(Intent intent)
    {
        // The lookup and the settings read happen outside the try, so a failure here is not caught
        // by the handlers below.
        IFlirtDataService flirtDataService = HelperFactory.getInstance().getService(IFlirtDataService.class);
        FlirtAppSettings appSettings = flirtDataService.getAppSettings();
        try
        {
            InstanceID instanceID = InstanceID.getInstance(this);
            // getToken performs network I/O, which is why it runs here on the worker thread and
            // not on the main thread.
            String token =
                    instanceID.getToken(appSettings.getGoogleGcmAppId(), GoogleCloudMessaging.INSTANCE_ID_SCOPE, null);

            // The token is registered before the topic subscription, so if registration throws,
            // the subscription is skipped as well.
            flirtDataService.registerDeviceToken(token);

            GcmPubSub myTopicSubscription = GcmPubSub.getInstance(this);
            myTopicSubscription.subscribe(token, "/topics/global", null);

        } catch (IOException e)
        {
            // Failures are only printed, and nothing retries until the service is started again.
            e.printStackTrace();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }
}
