/*
 * Stand-in for the legacy Play services Places API (com.google.android.gms.location.places),
 * which no registry serves. GEO_DATA_API and PLACE_DETECTION_API are real Api objects of the
 * served play-services-base, so GoogleApiClient.Builder.addApi takes them; their client needs
 * no service and counts as connected as soon as the GoogleApiClient connects it.
 */
package com.google.android.gms.location.places;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.internal.BaseGmsClient;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.common.internal.IAccountAccessor;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.Set;

public class Places {
    public static final Api<Api.ApiOptions.NoOptions> GEO_DATA_API =
            new Api<Api.ApiOptions.NoOptions>("Places.GEO_DATA_API", new LocalClientBuilder(), new Api.ClientKey<LocalClient>());
    public static final Api<Api.ApiOptions.NoOptions> PLACE_DETECTION_API =
            new Api<Api.ApiOptions.NoOptions>("Places.PLACE_DETECTION_API", new LocalClientBuilder(), new Api.ClientKey<LocalClient>());
    public static final PlaceDetectionApi PlaceDetectionApi = new PlaceDetectionApi();

    private Places() {
    }

    private static class LocalClientBuilder extends Api.AbstractClientBuilder<LocalClient, Api.ApiOptions.NoOptions> {
        @Override
        public LocalClient buildClient(Context context, Looper looper, ClientSettings settings, Api.ApiOptions.NoOptions options,
                                       GoogleApiClient.ConnectionCallbacks callbacks, GoogleApiClient.OnConnectionFailedListener failedListener) {
            // The settings, options and failure listener are ignored here, since connecting this
            // client never fails.
            return new LocalClient(looper, callbacks);
        }
    }

    /** Reports each connect step as done on the GoogleApiClient's looper, as a bound service would. */
    private static class LocalClient implements Api.Client {
        private final Handler _handler;
        private final GoogleApiClient.ConnectionCallbacks _callbacks;
        private boolean _connected;

        LocalClient(Looper looper, GoogleApiClient.ConnectionCallbacks callbacks) {
            _handler = new Handler(looper);
            _callbacks = callbacks;
        }

        @Override
        public void connect(final BaseGmsClient.ConnectionProgressReportCallbacks progress) {
            _handler.post(new Runnable() {
                @Override
                public void run() {
                    progress.onReportServiceBinding(ConnectionResult.RESULT_SUCCESS);
                }
            });
        }

        @Override
        public void disconnect() {
            _connected = false;
        }

        @Override
        public boolean isConnected() {
            return _connected;
        }

        @Override
        public boolean isConnecting() {
            // Stays false between connect and the posted callbacks, unlike a real client, which
            // reports connecting while it binds.
            return false;
        }

        /** The GoogleApiClient's second connect step; the client is connected once it is asked. */
        @Override
        public void getRemoteService(IAccountAccessor accountAccessor, Set<Scope> scopes) {
            _handler.post(new Runnable() {
                @Override
                public void run() {
                    _connected = true;
                    _callbacks.onConnected(null);
                }
            });
        }

        @Override
        public boolean requiresSignIn() {
            return false;
        }

        @Override
        public void onUserSignOut(BaseGmsClient.SignOutCallbacks callbacks) {
            callbacks.onSignOutComplete();
        }

        @Override
        public boolean requiresAccount() {
            return false;
        }

        @Override
        public boolean requiresGooglePlayServices() {
            return false;
        }

        @Override
        public boolean providesSignIn() {
            return false;
        }

        @Override
        public Intent getSignInIntent() {
            return null;
        }

        @Override
        public void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) {
        }

        @Override
        public IBinder getServiceBrokerBinder() {
            return null;
        }

        @Override
        public Feature[] getRequiredFeatures() {
            return new Feature[0];
        }

        @Override
        public String getEndpointPackageName() {
            return null;
        }

        @Override
        public int getMinApkVersion() {
            return 0;
        }

        @Override
        public Feature[] getAvailableFeatures() {
            return new Feature[0];
        }
    }
}
