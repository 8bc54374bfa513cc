/*
 * Gives app code one native ad type that works on both Huawei HMS and Google GMS, choosing the SDK
 * again on every call through GlobalEnvSetting.isHms() rather than once when an object is built.
 * UnifiedNativeAd.XImpl forwards each ad call to the boxed HMS NativeAd or GMS UnifiedNativeAd,
 * often under a different HMS method name. It wraps returned SDK objects in this package's types,
 * with the GMS object in the first XBox slot and the HMS object in the second. The nested listener
 * and media content interfaces convert the other way: toGInstance and toHInstance turn an app-side
 * object into an SDK object, and toZInstance picks one of the two using the same flag. Each routed
 * call writes a debug line tagged "XMSRouter" before it delegates.
 */
package org.norvevik.g.ads.formats;

/**
 * Holds its SDK objects through the XBox given to XObject; XImpl is the only concrete subclass
 * shown, and each of its accessors reads the boxed SDK object again on every call instead of
 * caching it.
 */
public abstract class UnifiedNativeAd extends  org.norvevik.g.utils.XObject
{
    public UnifiedNativeAd(org.norvevik.g.utils.XBox box)
    {
        super(box);
    }
    /**
     * Checks the object that the active platform would use, not this class's Java type. For
     * example, with isHms() true, an XGettable whose getHInstance() returns an HMS NativeAd gives
     * true, and the same object gives false once the flag is false unless its getGInstance()
     * returns a GMS UnifiedNativeAd.
     */
    public static boolean isInstance(java.lang.Object object)
    {
        // A null argument or any object that is not XGettable returns false here, before either
        // platform getter is called.
        if (!(object instanceof org.norvevik.g.utils.XGettable)) return false;
        if (org.norvevik.g.utils.GlobalEnvSetting.isHms()){ return ((org.norvevik.g.utils.XGettable)object).getHInstance() instanceof com.huawei.hms.ads.nativead.NativeAd; }
        return ((org.norvevik.g.utils.XGettable)object).getGInstance() instanceof com.google.android.gms.ads.formats.UnifiedNativeAd; 
    }
    /**
     * Does not call isInstance: this is a plain Java cast, so null comes back as null and any
     * object that is not a UnifiedNativeAd subclass throws ClassCastException.
     */
    public static UnifiedNativeAd dynamicCast(java.lang.Object object)
    {
         return (org.norvevik.g.ads.formats.UnifiedNativeAd)object; 
    }

    
    /**
     * Each abstract method keeps the GMS name; XImpl maps several to differently named HMS calls,
     * such as getHeadline to getTitle and getStore to getMarket.
     */
    public abstract void cancelUnconfirmedClick();
    
    public abstract void setMuteThisAdListener(org.norvevik.g.ads.MuteThisAdListener listener);
    
    public abstract boolean isCustomClickGestureEnabled();
    
    public abstract boolean recordImpression(android.os.Bundle bundle);
    
    public abstract void enableCustomClickGesture();
    
    public abstract void setUnconfirmedClickListener(org.norvevik.g.ads.formats.UnifiedNativeAd.UnconfirmedClickListener listener);
    
    public abstract boolean isCustomMuteThisAdEnabled();
    
    public abstract org.norvevik.g.ads.VideoController getVideoController();
    
    public abstract java.lang.String getHeadline();
    
    public abstract java.lang.String getAdvertiser();
    
    public abstract void reportTouchEvent(android.os.Bundle bundle);
    
    public abstract void recordCustomClickGesture();
    
    public abstract java.lang.String getCallToAction();
    
    public abstract java.lang.String getStore();
    
    public abstract void performClick(android.os.Bundle bundle);
    
    public abstract java.lang.Double getStarRating();
    
    public abstract void muteThisAd(org.norvevik.g.ads.MuteThisAdReason reason);
    
    public abstract java.lang.String getPrice();
    
    public abstract void destroy();
    
    public abstract java.lang.String getBody();
    
    public abstract org.norvevik.g.ads.formats.NativeAd.Image getIcon();
    
    public abstract java.util.List<org.norvevik.g.ads.formats.NativeAd.Image> getImages();
    
    public abstract java.util.List<org.norvevik.g.ads.MuteThisAdReason> getMuteThisAdReasons();
    
    public abstract java.lang.String getMediationAdapterClassName();
    
    public abstract org.norvevik.g.ads.formats.UnifiedNativeAd.MediaContent getMediaContent();
    
    public abstract org.norvevik.g.ads.formats.NativeAd.AdChoicesInfo getAdChoicesInfo();
    
    public abstract android.os.Bundle getExtras();

    /**
     * Each listener exposes three SDK-facing forms: a GMS form, an HMS form and a platform-chosen
     * form; HMS and platform forms are typed as Object.
     */
    public interface UnconfirmedClickListener extends org.norvevik.g.utils.XInterface
    {
        com.google.android.gms.ads.formats.UnifiedNativeAd.UnconfirmedClickListener getGInstanceUnconfirmedClickListener();

        java.lang.Object getHInstanceUnconfirmedClickListener();

        java.lang.Object getZInstanceUnconfirmedClickListener();

        void onUnconfirmedClickCancelled();

        void onUnconfirmedClickReceived(java.lang.String clickedAssetName);

        class XImpl extends org.norvevik.g.utils.XObject implements UnconfirmedClickListener
        {
            public XImpl(org.norvevik.g.utils.XBox box)
            {
                super(box);
            }

            @Override
            public void onUnconfirmedClickCancelled()
            {
                throw new java.lang.RuntimeException("Not Supported"); 
            }

            @Override
            public void onUnconfirmedClickReceived(java.lang.String clickedAssetName)
            {
                throw new java.lang.RuntimeException("Not Supported"); 
            }

            /**
             * The three conversion getters pass this to UnconfirmedClickListenerBridge, so the
             * actual conversion rules live in that bridge.
             */
            @Override
            public com.google.android.gms.ads.formats.UnifiedNativeAd.UnconfirmedClickListener getGInstanceUnconfirmedClickListener()
            {
                return UnconfirmedClickListenerBridge.toGInstance(this); 
            }

            @Override
            public java.lang.Object getHInstanceUnconfirmedClickListener()
            {
                return UnconfirmedClickListenerBridge.toHInstance(this); 
            }

            @Override
            public java.lang.Object getZInstanceUnconfirmedClickListener()
            {
                return UnconfirmedClickListenerBridge.toZInstance(this); 
            }
        }
    }

    /**
     * App-side callback for a loaded native ad; the static helpers below adapt it to each SDK's
     * loaded-ad listener so that it can be handed to an ad loader.
     */
    public interface OnUnifiedNativeAdLoadedListener extends org.norvevik.g.utils.XInterface
    {
        // Wraps a plain listener so that the GMS SDK can call it.
        static com.google.android.gms.ads.formats.UnifiedNativeAd.OnUnifiedNativeAdLoadedListener toGInstance(final OnUnifiedNativeAdLoadedListener listener)
        {
            // An XGettable listener already holds an SDK listener, so that object is cast and
            // returned as is instead of being wrapped again; if it holds some other type, the cast
            // throws ClassCastException.
            if (listener instanceof org.norvevik.g.utils.XGettable) {
                return (com.google.android.gms.ads.formats.UnifiedNativeAd.OnUnifiedNativeAdLoadedListener) ((org.norvevik.g.utils.XGettable) listener).getGInstance();
            }
            // Other listeners get an anonymous GMS adapter; each callback wraps the GMS ad in a
            // fresh UnifiedNativeAd.XImpl with the ad in the first XBox slot, so two callbacks for
            // the same ad deliver two distinct wrapper objects.
            return new com.google.android.gms.ads.formats.UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                @Override
                public void onUnifiedNativeAdLoaded(com.google.android.gms.ads.formats.UnifiedNativeAd ad)
                {
                    // A null ad from the SDK reaches the app callback as null rather than as a
                    // wrapper around nothing, so the callback must handle null.
                    listener.onUnifiedNativeAdLoaded(ad != null ? new org.norvevik.g.ads.formats.UnifiedNativeAd.XImpl(new org.norvevik.g.utils.XBox(ad, null)) : null);
                }
            };
        }

        // Wraps a plain listener so that the HMS SDK can call it.
        static com.huawei.hms.ads.nativead.NativeAd.NativeAdLoadedListener toHInstance(final OnUnifiedNativeAdLoadedListener listener)
        {
            // Same unwrapping rule as the GMS side, but it reads the HMS object through
            // getHInstance and casts it to the HMS NativeAdLoadedListener.
            if (listener instanceof org.norvevik.g.utils.XGettable) {
                return (com.huawei.hms.ads.nativead.NativeAd.NativeAdLoadedListener) ((org.norvevik.g.utils.XGettable) listener).getHInstance();
            }
            // The HMS SDK calls onNativeAdLoaded, and the adapter routes it to the app's
            // onUnifiedNativeAdLoaded, so one app callback serves both platforms.
            return new com.huawei.hms.ads.nativead.NativeAd.NativeAdLoadedListener() {
                @Override
                public void onNativeAdLoaded(com.huawei.hms.ads.nativead.NativeAd ad)
                {
                    // The HMS ad goes in the second XBox slot with null in the first, matching how
                    // XImpl later reads it through getHInstance.
                    listener.onUnifiedNativeAdLoaded(ad != null ? new org.norvevik.g.ads.formats.UnifiedNativeAd.XImpl(new org.norvevik.g.utils.XBox(null, ad)) : null);
                }
            };
        }

        /**
         * Returns Object because the two SDK listener types share no common type; with isHms()
         * true the HMS form is returned, otherwise the GMS form. It calls the listener's own
         * getters, so for XImpl it goes back through toHInstance or toGInstance.
         */
        static java.lang.Object toZInstance(OnUnifiedNativeAdLoadedListener listener)
        {
            if (org.norvevik.g.utils.GlobalEnvSetting.isHms()) {
                return listener.getHInstanceOnUnifiedNativeAdLoadedListener();
            }
            return listener.getGInstanceOnUnifiedNativeAdLoadedListener();
        }

        com.google.android.gms.ads.formats.UnifiedNativeAd.OnUnifiedNativeAdLoadedListener getGInstanceOnUnifiedNativeAdLoadedListener();

        com.huawei.hms.ads.nativead.NativeAd.NativeAdLoadedListener getHInstanceOnUnifiedNativeAdLoadedListener();

        java.lang.Object getZInstanceOnUnifiedNativeAdLoadedListener();

        /**
         * The adapters above call this with a newly wrapped ad or with null, so implementations
         * see this package's type and never a raw SDK ad.
         */
        void onUnifiedNativeAdLoaded(org.norvevik.g.ads.formats.UnifiedNativeAd ad);

        /**
         * Wraps an SDK listener held in an XBox; calling onUnifiedNativeAdLoaded on it sends an
         * app-side ad into that SDK listener, which is the reverse of the adapters above.
         */
        class XImpl extends org.norvevik.g.utils.XObject implements OnUnifiedNativeAdLoadedListener
        {
            public XImpl(org.norvevik.g.utils.XBox box)
            {
                super(box);
            }

            @Override
            public void onUnifiedNativeAdLoaded(org.norvevik.g.ads.formats.UnifiedNativeAd ad)
            {
                // HMS branch: takes the ad's HMS object (a null ad stays null), casts the boxed
                // listener to the HMS type and calls onNativeAdLoaded; the return keeps control
                // from reaching the GMS call below.
                if (org.norvevik.g.utils.GlobalEnvSetting.isHms()){ org.norvevik.g.utils.XmsLog.d("XMSRouter", "((com.huawei.hms.ads.nativead.NativeAd.NativeAdLoadedListener) this.getHInstance()).onNativeAdLoaded(((com.huawei.hms.ads.nativead.NativeAd) ((param0) == null ? null : (param0.getHInstance()))))");
            ( (com.huawei.hms.ads.nativead.NativeAd.NativeAdLoadedListener)this.getHInstance() ).onNativeAdLoaded(((com.huawei.hms.ads.nativead.NativeAd) (((ad) == null ? null : (ad.getHInstance())))));return; }
                // GMS branch: the ad is unwrapped through getGInstance and passed to the boxed GMS
                // listener, so an ad wrapped with only an HMS object would reach GMS holding
                // whatever its first slot holds.
                org.norvevik.g.utils.XmsLog.d("XMSRouter", "((com.google.android.gms.ads.formats.UnifiedNativeAd.OnUnifiedNativeAdLoadedListener) this.getGInstance()).onUnifiedNativeAdLoaded(((com.google.android.gms.ads.formats.UnifiedNativeAd) ((param0) == null ? null : (param0.getGInstance()))))");
            ( (com.google.android.gms.ads.formats.UnifiedNativeAd.OnUnifiedNativeAdLoadedListener)this.getGInstance() ).onUnifiedNativeAdLoaded(((com.google.android.gms.ads.formats.UnifiedNativeAd) (((ad) == null ? null : (ad.getGInstance())))));
            }

            /**
             * Goes through the shared static helper, so the result depends on whether this object
             * is XGettable, as traced in toGInstance.
             */
            @Override
            public com.google.android.gms.ads.formats.UnifiedNativeAd.OnUnifiedNativeAdLoadedListener getGInstanceOnUnifiedNativeAdLoadedListener()
            {
                return OnUnifiedNativeAdLoadedListener.toGInstance(this); 
            }

            /**
             * Same path as the GMS getter, through toHInstance, returning the HMS
             * NativeAdLoadedListener form.
             */
            @Override
            public com.huawei.hms.ads.nativead.NativeAd.NativeAdLoadedListener getHInstanceOnUnifiedNativeAdLoadedListener()
            {
                return OnUnifiedNativeAdLoadedListener.toHInstance(this); 
            }

            /**
             * The result type is chosen at each call by isHms(), so a caller that stores it keeps
             * the form for the platform active at that moment.
             */
            @Override
            public java.lang.Object getZInstanceOnUnifiedNativeAdLoadedListener()
            {
                return OnUnifiedNativeAdLoadedListener.toZInstance(this); 
            }
        }
    }

    /**
     * App-side view of an ad's main media: its aspect ratio and a main image drawable that can be
     * read or replaced.
     */
    public interface MediaContent extends org.norvevik.g.utils.XInterface
    {
        // Wraps a plain media content so that the GMS SDK can use it.
        static com.google.android.gms.ads.formats.UnifiedNativeAd.MediaContent toGInstance(final MediaContent content)
        {
            // As with the loaded listener, an XGettable content returns its held GMS object by
            // cast rather than gaining a second adapter layer.
            if (content instanceof org.norvevik.g.utils.XGettable) {
                return (com.google.android.gms.ads.formats.UnifiedNativeAd.MediaContent) ((org.norvevik.g.utils.XGettable) content).getGInstance();
            }
            // The anonymous GMS adapter forwards all three calls one to one, so the float ratio
            // and the Drawable pass through unchanged in both directions.
            return new com.google.android.gms.ads.formats.UnifiedNativeAd.MediaContent() {
                @Override
                public float getAspectRatio()
                {
                    return content.getAspectRatio();
                }

                @Override
                public android.graphics.drawable.Drawable getMainImage()
                {
                    return content.getMainImage();
                }

                @Override
                public void setMainImage(android.graphics.drawable.Drawable drawable)
                {
                    content.setMainImage(drawable);
                }
            };
        }

        // Wraps a plain media content so that the HMS SDK can use it.
        static com.huawei.hms.ads.nativead.MediaContent toHInstance(final MediaContent content)
        {
            // HMS unwrapping uses getHInstance and casts to the HMS MediaContent; a holder of
            // another type throws ClassCastException here.
            if (content instanceof org.norvevik.g.utils.XGettable) {
                return (com.huawei.hms.ads.nativead.MediaContent) ((org.norvevik.g.utils.XGettable) content).getHInstance();
            }
            // The HMS interface names the image accessors getImage and setImage; this adapter maps
            // them onto getMainImage and setMainImage of the wrapped content.
            return new com.huawei.hms.ads.nativead.MediaContent() {
                @Override
                public float getAspectRatio()
                {
                    return content.getAspectRatio();
                }

                @Override
                public android.graphics.drawable.Drawable getImage()
                {
                    return content.getMainImage();
                }

                @Override
                public void setImage(android.graphics.drawable.Drawable drawable)
                {
                    content.setMainImage(drawable);
                }
            };
        }

        /**
         * Same platform choice as the listener version: with isHms() true it returns the HMS form,
         * otherwise the GMS form, both typed as Object.
         */
        static java.lang.Object toZInstance(MediaContent content)
        {
            if (org.norvevik.g.utils.GlobalEnvSetting.isHms()) {
                return content.getHInstanceMediaContent();
            }
            return content.getGInstanceMediaContent();
        }

        float getAspectRatio();

        com.google.android.gms.ads.formats.UnifiedNativeAd.MediaContent getGInstanceMediaContent();

        com.huawei.hms.ads.nativead.MediaContent getHInstanceMediaContent();

        android.graphics.drawable.Drawable getMainImage();

        java.lang.Object getZInstanceMediaContent();

        /**
         * Replaces the drawable in the SDK object the implementation wraps; XImpl does this
         * through setImage on HMS or setMainImage on GMS.
         */
        void setMainImage(android.graphics.drawable.Drawable drawable);

        /**
         * Wraps an SDK MediaContent held in an XBox; getMediaContent of the ad builds one with the
         * GMS content in the first slot or the HMS content in the second.
         */
        class XImpl extends org.norvevik.g.utils.XObject implements MediaContent
        {
            public XImpl(org.norvevik.g.utils.XBox box)
            {
                super(box);
            }

            @Override
            public float getAspectRatio()
            {
                // Casts the boxed HMS object and returns its ratio directly; returning inside the
                // if is what stops the GMS call below from running too.
                if (org.norvevik.g.utils.GlobalEnvSetting.isHms()){ org.norvevik.g.utils.XmsLog.d("XMSRouter", "((com.huawei.hms.ads.nativead.MediaContent) this.getHInstance()).getAspectRatio()");
            return ( (com.huawei.hms.ads.nativead.MediaContent)this.getHInstance() ).getAspectRatio(); }
                org.norvevik.g.utils.XmsLog.d("XMSRouter", "((com.google.android.gms.ads.formats.UnifiedNativeAd.MediaContent) this.getGInstance()).getAspectRatio()");
            return ( (com.google.android.gms.ads.formats.UnifiedNativeAd.MediaContent)this.getGInstance() ).getAspectRatio();
            }

            @Override
            public void setMainImage(android.graphics.drawable.Drawable drawable)
            {
                // HMS names this setImage; the return after the call is needed because without it
                // the GMS cast and setMainImage would also run.
                if (org.norvevik.g.utils.GlobalEnvSetting.isHms()){ org.norvevik.g.utils.XmsLog.d("XMSRouter", "((com.huawei.hms.ads.nativead.MediaContent) this.getHInstance()).setImage(param0)");
            ( (com.huawei.hms.ads.nativead.MediaContent)this.getHInstance() ).setImage(drawable);return; }
                org.norvevik.g.utils.XmsLog.d("XMSRouter", "((com.google.android.gms.ads.formats.UnifiedNativeAd.MediaContent) this.getGInstance()).setMainImage(param0)");
            ( (com.google.android.gms.ads.formats.UnifiedNativeAd.MediaContent)this.getGInstance() ).setMainImage(drawable);
            }

            @Override
            public android.graphics.drawable.Drawable getMainImage()
            {
                // Reads through HMS getImage, which pairs with setImage above, so a drawable set
                // through this wrapper is read back through the same SDK object.
                if (org.norvevik.g.utils.GlobalEnvSetting.isHms()){ org.norvevik.g.utils.XmsLog.d("XMSRouter", "((com.huawei.hms.ads.nativead.MediaContent) this.getHInstance()).getImage()");
            return ( (com.huawei.hms.ads.nativead.MediaContent)this.getHInstance() ).getImage(); }
                org.norvevik.g.utils.XmsLog.d("XMSRouter", "((com.google.android.gms.ads.formats.UnifiedNativeAd.MediaContent) this.getGInstance()).getMainImage()");
            return ( (com.google.android.gms.ads.formats.UnifiedNativeAd.MediaContent)this.getGInstance() ).getMainImage();
            }

            /**
             * Hands this wrapper to the static helper, which unwraps it when it is XGettable and
             * otherwise builds a forwarding adapter around it.
             */
            @Override
            public com.google.android.gms.ads.formats.UnifiedNativeAd.MediaContent getGInstanceMediaContent()
            {
                return MediaContent.toGInstance(this); 
            }

            /**
             * Same route as the GMS getter, through toHInstance, for the HMS MediaContent form.
             */
            @Override
            public com.huawei.hms.ads.nativead.MediaContent getHInstanceMediaContent()
            {
                return MediaContent.toHInstance(this); 
            }

            /**
             * Picks the HMS or GMS form at call time through toZInstance and the isHms() flag.
             */
            @Override
            public java.lang.Object getZInstanceMediaContent()
            {
                return MediaContent.toZInstance(this); 
            }
        }
    }

    /**
     * Concrete ad wrapper: most methods test isHms() on each call, log the target call, then cast
     * the boxed object for that platform and delegate, wrapping any SDK object they return.
     */
    public static class XImpl extends org.norvevik.g.ads.formats.UnifiedNativeAd
    {
        public XImpl(org.norvevik.g.utils.XBox box)
        {
            super(box);
        }
        
        public void cancelUnconfirmedClick()
        {
            if (org.norvevik.g.utils.GlobalEnvSetting.isHms()){ org.norvevik.g.utils.XmsLog.d("XMSRouter", "HMS dummy implementation org.norvevik.g.ads.formats.UnifiedNativeAd.XImpl.cancelUnconfirmedClick()");
        return; }
            org.norvevik.g.utils.XmsLog.d("XMSRouter", "((com.google.android.gms.ads.formats.UnifiedNativeAd) this.getGInstance()).cancelUnconfirmedClick()");
        ( (com.google.android.gms.ads.formats.UnifiedNativeAd)this.getGInstance() ).cancelUnconfirmedClick();
        }
        
        /**
         * Routes to the HMS dislike listener, the HMS counterpart of mute; the listener's own
         * getHInstanceMuteThisAdListener supplies the SDK object, cast to DislikeAdListener.
         */
        public void setMuteThisAdListener(org.norvevik.g.ads.MuteThisAdListener listener)
        {
            // A null listener is forwarded as null rather than being adapted, on both branches.
            if (org.norvevik.g.utils.GlobalEnvSetting.isHms()){ org.norvevik.g.utils.XmsLog.d("XMSRouter", "((com.huawei.hms.ads.nativead.NativeAd) this.getHInstance()).setDislikeAdListener(((param0) == null ? null : (param0.getHInstanceMuteThisAdListener())))");
        ( (com.huawei.hms.ads.nativead.NativeAd)this.getHInstance() ).setDislikeAdListener(((com.huawei.hms.ads.nativead.DislikeAdListener) (((listener) == null ? null : (listener.getHInstanceMuteThisAdListener())))));return; }
            org.norvevik.g.utils.XmsLog.d("XMSRouter", "((com.google.android.gms.ads.formats.UnifiedNativeAd) this.getGInstance()).setMuteThisAdListener(((param0) == null ? null : (param0.getGInstanceMuteThisAdListener())))");
        ( (com.google.android.gms.ads.formats.UnifiedNativeAd)this.getGInstance() ).setMuteThisAdListener(((com.google.android.gms.ads.MuteThisAdListener) (((listener) == null ? null : (listener.getGInstanceMuteThisAdListener())))));
        }
        
        /**
         * HMS reports this through isCustomClickAllowed, which is the state that
         * enableCustomClickGesture sets through setAllowCustomClick.
         */
        public boolean isCustomClickGestureEnabled()
        {
            if (org.norvevik.g.utils.GlobalEnvSetting.isHms()){ org.norvevik.g.utils.XmsLog.d("XMSRouter", "((com.huawei.hms.ads.nativead.NativeAd) this.getHInstance()).isCustomClickAllowed()");
        return ( (com.huawei.hms.ads.nativead.NativeAd)this.getHInstance() ).isCustomClickAllowed(); }
            org.norvevik.g.utils.XmsLog.d("XMSRouter", "((com.google.android.gms.ads.formats.UnifiedNativeAd) this.getGInstance()).isCustomClickGestureEnabled()");
        return ( (com.google.android.gms.ads.formats.UnifiedNativeAd)this.getGInstance() ).isCustomClickGestureEnabled();
        }
        
        /**
         * The Bundle is passed unchanged, and the boolean comes straight from
         * recordImpressionEvent on HMS or recordImpression on GMS.
         */
        public boolean recordImpression(android.os.Bundle bundle)
        {
            if (org.norvevik.g.utils.GlobalEnvSetting.isHms()){ org.norvevik.g.utils.XmsLog.d("XMSRouter", "((com.huawei.hms.ads.nativead.NativeAd) this.getHInstance()).recordImpressionEvent(param0)");
        return ( (com.huawei.hms.ads.nativead.NativeAd)this.getHInstance() ).recordImpressionEvent(bundle); }
            org.norvevik.g.utils.XmsLog.d("XMSRouter", "((com.google.android.gms.ads.formats.UnifiedNativeAd) this.getGInstance()).recordImpression(param0)");
        return ( (com.google.android.gms.ads.formats.UnifiedNativeAd)this.getGInstance() ).recordImpression(bundle);
        }
        
        /**
         * Maps to HMS setAllowCustomClick; once enabled, recordCustomClickGesture is the matching
         * call that reports a click.
         */
        public void enableCustomClickGesture()
        {
            if (org.norvevik.g.utils.GlobalEnvSetting.isHms()){ org.norvevik.g.utils.XmsLog.d("XMSRouter", "((com.huawei.hms.ads.nativead.NativeAd) this.getHInstance()).setAllowCustomClick()");
        ( (com.huawei.hms.ads.nativead.NativeAd)this.getHInstance() ).setAllowCustomClick();return; }
            org.norvevik.g.utils.XmsLog.d("XMSRouter", "((com.google.android.gms.ads.formats.UnifiedNativeAd) this.getGInstance()).enableCustomClickGesture()");
        ( (com.google.android.gms.ads.formats.UnifiedNativeAd)this.getGInstance() ).enableCustomClickGesture();
        }
        
        public void setUnconfirmedClickListener(org.norvevik.g.ads.formats.UnifiedNativeAd.UnconfirmedClickListener listener)
        {
            throw new java.lang.RuntimeException("Not Supported"); 
        }
        
        /**
         * HMS calls mute "dislike", so this reads isCustomDislikeThisAdEnabled; the same naming
         * runs through setMuteThisAdListener, muteThisAd and getMuteThisAdReasons.
         */
        public boolean isCustomMuteThisAdEnabled()
        {
            if (org.norvevik.g.utils.GlobalEnvSetting.isHms()){ org.norvevik.g.utils.XmsLog.d("XMSRouter", "((com.huawei.hms.ads.nativead.NativeAd) this.getHInstance()).isCustomDislikeThisAdEnabled()");
        return ( (com.huawei.hms.ads.nativead.NativeAd)this.getHInstance() ).isCustomDislikeThisAdEnabled(); }
            org.norvevik.g.utils.XmsLog.d("XMSRouter", "((com.google.android.gms.ads.formats.UnifiedNativeAd) this.getGInstance()).isCustomMuteThisAdEnabled()");
        return ( (com.google.android.gms.ads.formats.UnifiedNativeAd)this.getGInstance() ).isCustomMuteThisAdEnabled();
        }
        
        /**
         * The HMS video operator stands in for a video controller and is wrapped in the second
         * XBox slot; a null operator returns null, and each call builds a new VideoController.
         */
        public org.norvevik.g.ads.VideoController getVideoController()
        {
            if (org.norvevik.g.utils.GlobalEnvSetting.isHms()){ org.norvevik.g.utils.XmsLog.d("XMSRouter", "((com.huawei.hms.ads.nativead.NativeAd) this.getHInstance()).getVideoOperator()");
        com.huawei.hms.ads.VideoOperator tmpres = ( (com.huawei.hms.ads.nativead.NativeAd)this.getHInstance() ).getVideoOperator();return ((tmpres) == null ? null : new org.norvevik.g.ads.VideoController(new org.norvevik.g.utils.XBox(null, tmpres))); }
            org.norvevik.g.utils.XmsLog.d("XMSRouter", "((com.google.android.gms.ads.formats.UnifiedNativeAd) this.getGInstance()).getVideoController()");
        // The GMS controller goes in the first XBox slot; as on HMS, null from the SDK becomes
        // null rather than an empty wrapper.
        com.google.android.gms.ads.VideoController tmpres = ( (com.google.android.gms.ads.formats.UnifiedNativeAd)this.getGInstance() ).getVideoController();return ((tmpres) == null ? null : new org.norvevik.g.ads.VideoController(new org.norvevik.g.utils.XBox(tmpres, null)));
        }
        
        /**
         * Maps headline to HMS getTitle; the String is returned as the SDK gives it.
         */
        public java.lang.String getHeadline()
        {
            if (org.norvevik.g.utils.GlobalEnvSetting.isHms()){ org.norvevik.g.utils.XmsLog.d("XMSRouter", "((com.huawei.hms.ads.nativead.NativeAd) this.getHInstance()).getTitle()");
        return ( (com.huawei.hms.ads.nativead.NativeAd)this.getHInstance() ).getTitle(); }
            org.norvevik.g.utils.XmsLog.d("XMSRouter", "((com.google.android.gms.ads.formats.UnifiedNativeAd) this.getGInstance()).getHeadline()");
        return ( (com.google.android.gms.ads.formats.UnifiedNativeAd)this.getGInstance() ).getHeadline();
        }
        
        /**
         * Maps advertiser to HMS getAdSource.
         */
        public java.lang.String getAdvertiser()
        {
            if (org.norvevik.g.utils.GlobalEnvSetting.isHms()){ org.norvevik.g.utils.XmsLog.d("XMSRouter", "((com.huawei.hms.ads.nativead.NativeAd) this.getHInstance()).getAdSource()");
        return ( (com.huawei.hms.ads.nativead.NativeAd)this.getHInstance() ).getAdSource(); }
            org.norvevik.g.utils.XmsLog.d("XMSRouter", "((com.google.android.gms.ads.formats.UnifiedNativeAd) this.getGInstance()).getAdvertiser()");
        return ( (com.google.android.gms.ads.formats.UnifiedNativeAd)this.getGInstance() ).getAdvertiser();
        }
        
        /**
         * Maps to HMS recordTouchEvent, passing the Bundle unchanged.
         */
        public void reportTouchEvent(android.os.Bundle bundle)
        {
            if (org.norvevik.g.utils.GlobalEnvSetting.isHms()){ org.norvevik.g.utils.XmsLog.d("XMSRouter", "((com.huawei.hms.ads.nativead.NativeAd) this.getHInstance()).recordTouchEvent(param0)");
        ( (com.huawei.hms.ads.nativead.NativeAd)this.getHInstance() ).recordTouchEvent(bundle);return; }
            org.norvevik.g.utils.XmsLog.d("XMSRouter", "((com.google.android.gms.ads.formats.UnifiedNativeAd) this.getGInstance()).reportTouchEvent(param0)");
        ( (com.google.android.gms.ads.formats.UnifiedNativeAd)this.getGInstance() ).reportTouchEvent(bundle);
        }
        
        /**
         * Maps to HMS recordClickEvent, which takes no arguments on either side.
         */
        public void recordCustomClickGesture()
        {
            if (org.norvevik.g.utils.GlobalEnvSetting.isHms()){ org.norvevik.g.utils.XmsLog.d("XMSRouter", "((com.huawei.hms.ads.nativead.NativeAd) this.getHInstance()).recordClickEvent()");
        ( (com.huawei.hms.ads.nativead.NativeAd)this.getHInstance() ).recordClickEvent();return; }
            org.norvevik.g.utils.XmsLog.d("XMSRouter", "((com.google.android.gms.ads.formats.UnifiedNativeAd) this.getGInstance()).recordCustomClickGesture()");
        ( (com.google.android.gms.ads.formats.UnifiedNativeAd)this.getGInstance() ).recordCustomClickGesture();
        }
        
        public java.lang.String getCallToAction()
        {
            if (org.norvevik.g.utils.GlobalEnvSetting.isHms()){ org.norvevik.g.utils.XmsLog.d("XMSRouter", "((com.huawei.hms.ads.nativead.NativeAd) this.getHInstance()).getCallToAction()");
        return ( (com.huawei.hms.ads.nativead.NativeAd)this.getHInstance() ).getCallToAction(); }
            org.norvevik.g.utils.XmsLog.d("XMSRouter", "((com.google.android.gms.ads.formats.UnifiedNativeAd) this.getGInstance()).getCallToAction()");
        return ( (com.google.android.gms.ads.formats.UnifiedNativeAd)this.getGInstance() ).getCallToAction();
        }
        
        /**
         * Maps store to HMS getMarket.
         */
        public java.lang.String getStore()
        {
            if (org.norvevik.g.utils.GlobalEnvSetting.isHms()){ org.norvevik.g.utils.XmsLog.d("XMSRouter", "((com.huawei.hms.ads.nativead.NativeAd) this.getHInstance()).getMarket()");
        return ( (com.huawei.hms.ads.nativead.NativeAd)this.getHInstance() ).getMarket(); }
            org.norvevik.g.utils.XmsLog.d("XMSRouter", "((com.google.android.gms.ads.formats.UnifiedNativeAd) this.getGInstance()).getStore()");
        return ( (com.google.android.gms.ads.formats.UnifiedNativeAd)this.getGInstance() ).getStore();
        }
        
        /**
         * Maps to HMS triggerClick, passing the Bundle unchanged.
         */
        public void performClick(android.os.Bundle bundle)
        {
            if (org.norvevik.g.utils.GlobalEnvSetting.isHms()){ org.norvevik.g.utils.XmsLog.d("XMSRouter", "((com.huawei.hms.ads.nativead.NativeAd) this.getHInstance()).triggerClick(param0)");
        ( (com.huawei.hms.ads.nativead.NativeAd)this.getHInstance() ).triggerClick(bundle);return; }
            org.norvevik.g.utils.XmsLog.d("XMSRouter", "((com.google.android.gms.ads.formats.UnifiedNativeAd) this.getGInstance()).performClick(param0)");
        ( (com.google.android.gms.ads.formats.UnifiedNativeAd)this.getGInstance() ).performClick(bundle);
        }
        
        /**
         * Maps to HMS getRating; the value is returned through this method's Double return type.
         */
        public java.lang.Double getStarRating()
        {
            if (org.norvevik.g.utils.GlobalEnvSetting.isHms()){ org.norvevik.g.utils.XmsLog.d("XMSRouter", "((com.huawei.hms.ads.nativead.NativeAd) this.getHInstance()).getRating()");
        return ( (com.huawei.hms.ads.nativead.NativeAd)this.getHInstance() ).getRating(); }
            org.norvevik.g.utils.XmsLog.d("XMSRouter", "((com.google.android.gms.ads.formats.UnifiedNativeAd) this.getGInstance()).getStarRating()");
        return ( (com.google.android.gms.ads.formats.UnifiedNativeAd)this.getGInstance() ).getStarRating();
        }
        
        /**
         * The reason is unwrapped through getHInstanceMuteThisAdReason and cast to
         * DislikeAdReason; a null reason is passed as null.
         */
        public void muteThisAd(org.norvevik.g.ads.MuteThisAdReason reason)
        {
            if (org.norvevik.g.utils.GlobalEnvSetting.isHms()){ org.norvevik.g.utils.XmsLog.d("XMSRouter", "((com.huawei.hms.ads.nativead.NativeAd) this.getHInstance()).dislikeAd(((param0) == null ? null : (param0.getHInstanceMuteThisAdReason())))");
        ( (com.huawei.hms.ads.nativead.NativeAd)this.getHInstance() ).dislikeAd(((com.huawei.hms.ads.nativead.DislikeAdReason) (((reason) == null ? null : (reason.getHInstanceMuteThisAdReason())))));return; }
            // On GMS the reason is unwrapped through getGInstanceMuteThisAdReason; it is normally
            // one of the wrappers from getMuteThisAdReasons, each of which holds the SDK reason
            // for its platform.
            org.norvevik.g.utils.XmsLog.d("XMSRouter", "((com.google.android.gms.ads.formats.UnifiedNativeAd) this.getGInstance()).muteThisAd(((param0) == null ? null : (param0.getGInstanceMuteThisAdReason())))");
        ( (com.google.android.gms.ads.formats.UnifiedNativeAd)this.getGInstance() ).muteThisAd(((com.google.android.gms.ads.MuteThisAdReason) (((reason) == null ? null : (reason.getGInstanceMuteThisAdReason())))));
        }
        
        public java.lang.String getPrice()
        {
            if (org.norvevik.g.utils.GlobalEnvSetting.isHms()){ org.norvevik.g.utils.XmsLog.d("XMSRouter", "((com.huawei.hms.ads.nativead.NativeAd) this.getHInstance()).getPrice()");
        return ( (com.huawei.hms.ads.nativead.NativeAd)this.getHInstance() ).getPrice(); }
            org.norvevik.g.utils.XmsLog.d("XMSRouter", "((com.google.android.gms.ads.formats.UnifiedNativeAd) this.getGInstance()).getPrice()");
        return ( (com.google.android.gms.ads.formats.UnifiedNativeAd)this.getGInstance() ).getPrice();
        }
        
        /**
         * Calls destroy on whichever SDK object is active; the wrapper keeps its XBox, so later
         * calls still reach that same SDK object.
         */
        public void destroy()
        {
            if (org.norvevik.g.utils.GlobalEnvSetting.isHms()){ org.norvevik.g.utils.XmsLog.d("XMSRouter", "((com.huawei.hms.ads.nativead.NativeAd) this.getHInstance()).destroy()");
        ( (com.huawei.hms.ads.nativead.NativeAd)this.getHInstance() ).destroy();return; }
            org.norvevik.g.utils.XmsLog.d("XMSRouter", "((com.google.android.gms.ads.formats.UnifiedNativeAd) this.getGInstance()).destroy()");
        ( (com.google.android.gms.ads.formats.UnifiedNativeAd)this.getGInstance() ).destroy();
        }
        
        /**
         * Maps body to HMS getDescription.
         */
        public java.lang.String getBody()
        {
            if (org.norvevik.g.utils.GlobalEnvSetting.isHms()){ org.norvevik.g.utils.XmsLog.d("XMSRouter", "((com.huawei.hms.ads.nativead.NativeAd) this.getHInstance()).getDescription()");
        return ( (com.huawei.hms.ads.nativead.NativeAd)this.getHInstance() ).getDescription(); }
            org.norvevik.g.utils.XmsLog.d("XMSRouter", "((com.google.android.gms.ads.formats.UnifiedNativeAd) this.getGInstance()).getBody()");
        return ( (com.google.android.gms.ads.formats.UnifiedNativeAd)this.getGInstance() ).getBody();
        }
        
        /**
         * Wraps the icon in a new NativeAd.Image.XImpl, with the HMS image in the second XBox slot
         * or the GMS image in the first; null stays null.
         */
        public org.norvevik.g.ads.formats.NativeAd.Image getIcon()
        {
            if (org.norvevik.g.utils.GlobalEnvSetting.isHms()){ org.norvevik.g.utils.XmsLog.d("XMSRouter", "((com.huawei.hms.ads.nativead.NativeAd) this.getHInstance()).getIcon()");
        com.huawei.hms.ads.Image tmpres = ( (com.huawei.hms.ads.nativead.NativeAd)this.getHInstance() ).getIcon();return ((tmpres) == null ? null : new org.norvevik.g.ads.formats.NativeAd.Image.XImpl(new org.norvevik.g.utils.XBox(null, tmpres))); }
            org.norvevik.g.utils.XmsLog.d("XMSRouter", "((com.google.android.gms.ads.formats.UnifiedNativeAd) this.getGInstance()).getIcon()");
        com.google.android.gms.ads.formats.NativeAd.Image tmpres = ( (com.google.android.gms.ads.formats.UnifiedNativeAd)this.getGInstance() ).getIcon();return ((tmpres) == null ? null : new org.norvevik.g.ads.formats.NativeAd.Image.XImpl(new org.norvevik.g.utils.XBox(tmpres, null)));
        }
        
        /**
         * The returned MediaContent.XImpl routes its own calls again through isHms(), so the media
         * content follows the same platform choice as this ad.
         */
        public org.norvevik.g.ads.formats.UnifiedNativeAd.MediaContent getMediaContent()
        {
            if (org.norvevik.g.utils.GlobalEnvSetting.isHms()){ org.norvevik.g.utils.XmsLog.d("XMSRouter", "((com.huawei.hms.ads.nativead.NativeAd) this.getHInstance()).getMediaContent()");
        com.huawei.hms.ads.nativead.MediaContent tmpres = ( (com.huawei.hms.ads.nativead.NativeAd)this.getHInstance() ).getMediaContent();return ((tmpres) == null ? null : new org.norvevik.g.ads.formats.UnifiedNativeAd.MediaContent.XImpl(new org.norvevik.g.utils.XBox(null, tmpres))); }
            org.norvevik.g.utils.XmsLog.d("XMSRouter", "((com.google.android.gms.ads.formats.UnifiedNativeAd) this.getGInstance()).getMediaContent()");
        com.google.android.gms.ads.formats.UnifiedNativeAd.MediaContent tmpres = ( (com.google.android.gms.ads.formats.UnifiedNativeAd)this.getGInstance() ).getMediaContent();return ((tmpres) == null ? null : new org.norvevik.g.ads.formats.UnifiedNativeAd.MediaContent.XImpl(new org.norvevik.g.utils.XBox(tmpres, null)));
        }
        /**
         * Utils.mapCollection applies the function to the SDK image list; each element becomes a
         * new NativeAd.Image.XImpl, and the result is cast to a raw List to fit the declared
         * return type.
         */
        public java.util.List<org.norvevik.g.ads.formats.NativeAd.Image> getImages()
        {
            if (org.norvevik.g.utils.GlobalEnvSetting.isHms()){ org.norvevik.g.utils.XmsLog.d("XMSRouter", "((com.huawei.hms.ads.nativead.NativeAd) this.getHInstance()).getImages()");
        return (java.util.List)org.norvevik.g.utils.Utils.mapCollection( ( (com.huawei.hms.ads.nativead.NativeAd)this.getHInstance() ).getImages(), new org.norvevik.g.utils.Function<com.huawei.hms.ads.Image, org.norvevik.g.ads.formats.NativeAd.Image>(){
            @Override
            public org.norvevik.g.ads.formats.NativeAd.Image apply (com.huawei.hms.ads.Image x)
            {
            // Unlike getIcon, the mapping function wraps each element without testing it for null;
            // the HMS image goes in the second slot.
            return new  org.norvevik.g.ads.formats.NativeAd.Image.XImpl(new org.norvevik.g.utils.XBox(null, x)); 
            }
        }
        ); }
            org.norvevik.g.utils.XmsLog.d("XMSRouter", "((com.google.android.gms.ads.formats.UnifiedNativeAd) this.getGInstance()).getImages()");
        return (java.util.List)org.norvevik.g.utils.Utils.mapCollection( ( (com.google.android.gms.ads.formats.UnifiedNativeAd)this.getGInstance() ).getImages(), new org.norvevik.g.utils.Function<com.google.android.gms.ads.formats.NativeAd.Image, org.norvevik.g.ads.formats.NativeAd.Image>(){
            @Override
            public org.norvevik.g.ads.formats.NativeAd.Image apply (com.google.android.gms.ads.formats.NativeAd.Image x)
            {
            // GMS images are boxed in the first slot, so each element's getGInstance gives back
            // the original SDK image.
            return new  org.norvevik.g.ads.formats.NativeAd.Image.XImpl(new org.norvevik.g.utils.XBox(x, null)); 
            }
        }
        );
        }
        
        /**
         * Reads HMS getDislikeAdReasons and wraps each reason as a MuteThisAdReason.XImpl; any of
         * these can be passed back into muteThisAd, which unwraps them.
         */
        public java.util.List<org.norvevik.g.ads.MuteThisAdReason> getMuteThisAdReasons()
        {
            if (org.norvevik.g.utils.GlobalEnvSetting.isHms()){ org.norvevik.g.utils.XmsLog.d("XMSRouter", "((com.huawei.hms.ads.nativead.NativeAd) this.getHInstance()).getDislikeAdReasons()");
        return (java.util.List)org.norvevik.g.utils.Utils.mapCollection( ( (com.huawei.hms.ads.nativead.NativeAd)this.getHInstance() ).getDislikeAdReasons(), new org.norvevik.g.utils.Function<com.huawei.hms.ads.nativead.DislikeAdReason, org.norvevik.g.ads.MuteThisAdReason>(){
            @Override
            public org.norvevik.g.ads.MuteThisAdReason apply (com.huawei.hms.ads.nativead.DislikeAdReason x)
            {
            return new  org.norvevik.g.ads.MuteThisAdReason.XImpl(new org.norvevik.g.utils.XBox(null, x)); 
            }
        }
        ); }
            org.norvevik.g.utils.XmsLog.d("XMSRouter", "((com.google.android.gms.ads.formats.UnifiedNativeAd) this.getGInstance()).getMuteThisAdReasons()");
        return (java.util.List)org.norvevik.g.utils.Utils.mapCollection( ( (com.google.android.gms.ads.formats.UnifiedNativeAd)this.getGInstance() ).getMuteThisAdReasons(), new org.norvevik.g.utils.Function<com.google.android.gms.ads.MuteThisAdReason, org.norvevik.g.ads.MuteThisAdReason>(){
            @Override
            public org.norvevik.g.ads.MuteThisAdReason apply (com.google.android.gms.ads.MuteThisAdReason x)
            {
            return new  org.norvevik.g.ads.MuteThisAdReason.XImpl(new org.norvevik.g.utils.XBox(x, null)); 
            }
        }
        );
        }
        
        public java.lang.String getMediationAdapterClassName()
        {
            if (org.norvevik.g.utils.GlobalEnvSetting.isHms()){ org.norvevik.g.utils.XmsLog.d("XMSRouter", "HMS dummy implementation org.norvevik.g.ads.formats.UnifiedNativeAd.XImpl.getMediationAdapterClassName()");
        return null; }
            org.norvevik.g.utils.XmsLog.d("XMSRouter", "((com.google.android.gms.ads.formats.UnifiedNativeAd) this.getGInstance()).getMediationAdapterClassName()");
        return ( (com.google.android.gms.ads.formats.UnifiedNativeAd)this.getGInstance() ).getMediationAdapterClassName();
        }
        
        /**
         * Maps to HMS getExtraBundle; the Bundle is returned as the SDK gives it, without copying
         * it here.
         */
        public android.os.Bundle getExtras()
        {
            if (org.norvevik.g.utils.GlobalEnvSetting.isHms()){ org.norvevik.g.utils.XmsLog.d("XMSRouter", "((com.huawei.hms.ads.nativead.NativeAd) this.getHInstance()).getExtraBundle()");
        return ( (com.huawei.hms.ads.nativead.NativeAd)this.getHInstance() ).getExtraBundle(); }
            org.norvevik.g.utils.XmsLog.d("XMSRouter", "((com.google.android.gms.ads.formats.UnifiedNativeAd) this.getGInstance()).getExtras()");
        return ( (com.google.android.gms.ads.formats.UnifiedNativeAd)this.getGInstance() ).getExtras();
        }
        
        /**
         * Wraps the HMS ChoicesInfo or the GMS AdChoicesInfo in a new
         * NativeAd.AdChoicesInfo.XImpl; a null from the SDK returns null.
         */
        public org.norvevik.g.ads.formats.NativeAd.AdChoicesInfo getAdChoicesInfo()
        {
            if (org.norvevik.g.utils.GlobalEnvSetting.isHms()){ org.norvevik.g.utils.XmsLog.d("XMSRouter", "((com.huawei.hms.ads.nativead.NativeAd) this.getHInstance()).getChoicesInfo()");
        com.huawei.hms.ads.nativead.NativeAd.ChoicesInfo tmpres = ( (com.huawei.hms.ads.nativead.NativeAd)this.getHInstance() ).getChoicesInfo();return ((tmpres) == null ? null : new org.norvevik.g.ads.formats.NativeAd.AdChoicesInfo.XImpl(new org.norvevik.g.utils.XBox(null, tmpres))); }
            org.norvevik.g.utils.XmsLog.d("XMSRouter", "((com.google.android.gms.ads.formats.UnifiedNativeAd) this.getGInstance()).getAdChoicesInfo()");
        com.google.android.gms.ads.formats.NativeAd.AdChoicesInfo tmpres = ( (com.google.android.gms.ads.formats.UnifiedNativeAd)this.getGInstance() ).getAdChoicesInfo();return ((tmpres) == null ? null : new org.norvevik.g.ads.formats.NativeAd.AdChoicesInfo.XImpl(new org.norvevik.g.utils.XBox(tmpres, null)));
        }
    }

}
