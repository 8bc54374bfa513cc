/*
 * Declares a banner mediation adapter that requests a banner and exposes the resulting View,
 * layered on MediationAdapter and therefore on MediationExtrasReceiver. requestBannerAd takes a
 * Context, a MediationBannerListener whose events name this adapter, two Bundles, an AdSize and a
 * MediationAdRequest. XImpl wraps an XBox and carries three conversion families, one per interface
 * level, each routed to its own bridge. Its banner and lifecycle methods throw RuntimeException.
 */
package org.norvevik.g.ads.mediation;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import org.norvevik.g.ads.AdSize;
import org.norvevik.g.utils.XBox;
import org.norvevik.g.utils.XInterface;
import org.norvevik.g.utils.XObject;

public interface MediationBannerAdapter extends XInterface, MediationAdapter {

    View getBannerView();

    com.google.android.gms.ads.mediation.MediationBannerAdapter getGInstanceMediationBannerAdapter();

    Object getHInstanceMediationBannerAdapter();

    Object getZInstanceMediationBannerAdapter();

    /**
     * The two Bundle parameters occupy distinct positions, so callers must keep the order bundle,
     * adSize, adRequest, extraBundle; because both share a type, swapping them would still
     * compile.
     */
    void requestBannerAd(Context context, 
            MediationBannerListener listener, 
            Bundle bundle, 
            AdSize adSize, 
            MediationAdRequest adRequest, 
            Bundle extraBundle);

    /**
     * Like MediationAdapter.XImpl, this class extends XObject directly, so the lifecycle and
     * receiver methods are repeated here instead of inherited.
     */
    class XImpl extends XObject implements MediationBannerAdapter {

        public XImpl(XBox box) {
            super(box);
        }

        @Override
        public View getBannerView() {
            throw new RuntimeException("Not Supported");
        }

        @Override
        public void onDestroy() {
            throw new RuntimeException("Not Supported");
        }

        @Override
        public void onPause() {
            throw new RuntimeException("Not Supported");
        }

        @Override
        public void onResume() {
            throw new RuntimeException("Not Supported");
        }

        @Override
        public void requestBannerAd(Context context, MediationBannerListener listener, Bundle bundle, AdSize adSize, MediationAdRequest adRequest, Bundle extraBundle) {
            throw new RuntimeException("Not Supported");
        }

        @Override
        public com.google.android.gms.ads.mediation.MediationBannerAdapter getGInstanceMediationBannerAdapter() {
            return MediationBannerAdapterBridge.toGInstance(this);
        }

        @Override
        public Object getHInstanceMediationBannerAdapter() {
            return MediationBannerAdapterBridge.toHInstance(this);
        }

        @Override
        public Object getZInstanceMediationBannerAdapter() {
            return MediationBannerAdapterBridge.toZInstance(this);
        }

        /**
         * The MediationAdapter and MediationExtrasReceiver conversions match those in
         * MediationAdapter.XImpl, so one banner adapter instance converts to any of the three
         * types.
         */
        @Override
        public com.google.android.gms.ads.mediation.MediationAdapter getGInstanceMediationAdapter() {
            return MediationAdapterBridge.toGInstance(this);
        }

        @Override
        public com.google.android.gms.ads.mediation.MediationExtrasReceiver getGInstanceMediationExtrasReceiver() {
            return MediationExtrasReceiver.toGInstance(this);
        }

        @Override
        public Object getHInstanceMediationAdapter() {
            return MediationAdapterBridge.toHInstance(this);
        }

        @Override
        public Object getHInstanceMediationExtrasReceiver() {
            return MediationExtrasReceiver.toHInstance(this);
        }

        @Override
        public Object getZInstanceMediationAdapter() {
            return MediationAdapterBridge.toZInstance(this);
        }

        @Override
        public Object getZInstanceMediationExtrasReceiver() {
            return MediationExtrasReceiver.toZInstance(this);
        }

    }
}
