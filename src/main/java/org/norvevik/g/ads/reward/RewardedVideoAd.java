/*
 * Routes a rewarded-video ad API either to the HMS RewardAd or to the GMS RewardedVideoAd,
 * choosing by GlobalEnvSetting.isHms() on every call. XImpl keeps the possible back-end objects in
 * an XBox. For each method it casts the object that matches, logs the call under the "XMSRouter"
 * tag, and forwards it. Along the way it renames methods where the two APIs differ and unwraps
 * this package's listener and request wrappers into their back-end objects. The static resolve
 * helpers go the other way: they return the GMS or HMS object behind any instance, and for a GMS
 * view of an instance that is not XGettable they build a forwarding adapter. Loading with a
 * PublisherAdRequest is rejected with a RuntimeException on both paths.
 */
package org.norvevik.g.ads.reward;

import com.huawei.hms.ads.reward.RewardAd;
import com.huawei.hms.ads.reward.RewardAdListener;

import org.norvevik.g.ads.AdRequest;
import org.norvevik.g.utils.GlobalEnvSetting;
import org.norvevik.g.utils.XBox;
import org.norvevik.g.utils.XGettable;
import org.norvevik.g.utils.XInterface;
import org.norvevik.g.utils.XObject;
import org.norvevik.g.utils.XmsLog;

/**
 * Besides the ad calls, each implementation exposes its back-end objects through the three
 * getXInstanceRewardedVideoAd getters, and XImpl answers all three through the static resolve
 * helpers below.
 */
public interface RewardedVideoAd extends XInterface{

    /**
     * For an XGettable instance the result is the GMS object stored in its box. For any other
     * instance a new anonymous adapter is built on each call, so two calls for the same instance
     * return distinct objects that forward to the same wrapper.
     */
    static com.google.android.gms.ads.reward.RewardedVideoAd resolveGInstance(RewardedVideoAd inst) {
        if(inst instanceof XGettable) {
            // The boxed object is cast to the GMS type, so an XGettable whose G slot holds some
            // other type fails here with ClassCastException.
            return (com.google.android.gms.ads.reward.RewardedVideoAd)((XGettable)inst).getGInstance();
        } else {
            // The anonymous class captures this final local, and every adapter method forwards to
            // it.
            final RewardedVideoAd key = inst;
            // The adapter presents the wrapper as a GMS RewardedVideoAd. Plain values pass
            // straight through, while GMS listener and request arguments are boxed into this
            // package's wrappers before reaching key.
            return new com.google.android.gms.ads.reward.RewardedVideoAd() {
                public void	destroy(android.content.Context param0) {
                    key.destroy(param0);
                }
                
                public android.os.Bundle getAdMetadata() {
                    return key.getAdMetadata();
                }
                
                public java.lang.String	getCustomData() {
                    return key.getCustomData();
                }
                
                public java.lang.String	getMediationAdapterClassName() {
                    return key.getMediationAdapterClassName();
                }
                
                public com.google.android.gms.ads.reward.RewardedVideoAdListener getRewardedVideoAdListener() {
                    // The listener key returns is turned back into its GMS form, and a null
                    // listener stays null instead of being unwrapped.
                    RewardedVideoAdListener r = key.getRewardedVideoAdListener();
                    return r == null ? null : r.getGInstanceRewardedVideoAdListener();
                }
                
                public java.lang.String	getUserId() {
                    return key.getUserId();
                }
                
                public boolean isLoaded() {
                    return key.isLoaded();
                }
                
                public void	loadAd(java.lang.String param0, com.google.android.gms.ads.doubleclick.PublisherAdRequest param1) {
                    // The PublisherAdRequest overload is not forwarded and always throws, so loads
                    // through this adapter have to use the AdRequest overload.
                    throw new RuntimeException("Not Supported");
                }

                // The wrapper carries no response info.
                public com.google.android.gms.ads.ResponseInfo getResponseInfo() {
                    throw new RuntimeException("Not Supported");
                }
                
                public void	pause(android.content.Context param0) {
                    key.pause(param0);
                }
                
                public void	resume(android.content.Context param0) {
                    key.resume(param0);
                }
                
                public void	setAdMetadataListener(com.google.android.gms.ads.reward.AdMetadataListener param0) {
                    // The GMS listener goes into the first (G) slot of a fresh XBox, with the
                    // second slot left null, and is wrapped as this package's AdMetadataListener.
                    // A null argument is forwarded as null instead of being boxed.
                    key.setAdMetadataListener(param0 == null ? null : new AdMetadataListener(new XBox(param0, null)));
                }
                
                public void	setCustomData(java.lang.String param0) {
                    key.setCustomData(param0);
                }
                
                public void	setImmersiveMode(boolean param0) {
                    key.setImmersiveMode(param0);
                }
                
                public void	setRewardedVideoAdListener(com.google.android.gms.ads.reward.RewardedVideoAdListener param0) {
                    // Boxing follows the same pattern as the metadata listener: the GMS listener
                    // goes in the first slot and RewardedVideoAdListener.XImpl wraps it, so key
                    // can later unwrap it on the GMS path.
                    key.setRewardedVideoAdListener(param0 == null ? null : new RewardedVideoAdListener.XImpl(new XBox(param0, null)));
                }
                
                public void	setUserId(java.lang.String param0) {
                    key.setUserId(param0);
                }
                
                public void	show() {
                    key.show();
                }
                
                public void	destroy() {
                    key.destroy();
                }
                
                public void	loadAd(java.lang.String param0, com.google.android.gms.ads.AdRequest param1) {
                    // The GMS request is wrapped as this package's AdRequest so that key.loadAd
                    // can unwrap it again through getGInstance. A null request stays null.
                    key.loadAd(param0, param1 == null ? null : new AdRequest(new XBox(param1, null)));
                }
                
                public void	pause() {
                    key.pause();
                }
                
                public void	resume() {
                    key.resume();
                }
                
            };
        }
    }

    /**
     * Only XGettable instances yield an HMS RewardAd, and every other implementation gets null.
     * Unlike resolveGInstance, no adapter is built for the HMS side.
     */
    static RewardAd resolveHInstance(RewardedVideoAd inst) {
        return inst instanceof XGettable ? (RewardAd)((XGettable)inst).getHInstance() : null;
    }

    static Object resolveZInstance(RewardedVideoAd inst) {
        // isHms() is read again on each call, so the object returned always follows whatever it
        // reports at that moment. Both branches go through inst's own getters, which means the GMS
        // branch can return the forwarding adapter built by resolveGInstance.
        return GlobalEnvSetting.isHms()?inst.getHInstanceRewardedVideoAd():inst.getGInstanceRewardedVideoAd();
    }

    public void	destroy(android.content.Context param0);

    public android.os.Bundle getAdMetadata();

    public java.lang.String	getCustomData();

    public com.google.android.gms.ads.reward.RewardedVideoAd getGInstanceRewardedVideoAd();

    public RewardAd getHInstanceRewardedVideoAd();

    public java.lang.String	getMediationAdapterClassName();

    public RewardedVideoAdListener getRewardedVideoAdListener();

    public java.lang.String	getUserId();

    /**
     * This returns the HMS or the GMS object depending on the current environment, typed as Object
     * because the two share no common type.
     */
    public Object getZInstanceRewardedVideoAd();

    public boolean isLoaded();

    /**
     * XImpl rejects this overload with a RuntimeException, so ads are loaded through
     * loadAd(String, AdRequest).
     */
    public void	loadAd(java.lang.String param0, org.norvevik.g.ads.doubleclick.PublisherAdRequest param1);

    public void	pause(android.content.Context param0);

    public void	resume(android.content.Context param0);

    public void	setAdMetadataListener(AdMetadataListener param0);

    public void	setCustomData(java.lang.String param0);

    public void	setImmersiveMode(boolean param0);

    public void	setRewardedVideoAdListener(RewardedVideoAdListener param0);

    public void	setUserId(java.lang.String param0);

    public void	show();

    public void	destroy();

    public void	loadAd(java.lang.String param0, org.norvevik.g.ads.AdRequest param1);

    public void	pause();

    public void	resume();


    /**
     * Apart from the XBox held through XObject, this class keeps no state. Every method tests
     * isHms() again instead of caching the answer, so one instance follows the environment at each
     * call. Each method casts the boxed object to the back-end type only inside the branch that
     * uses it.
     */
    public static class XImpl extends XObject implements RewardedVideoAd{

        /**
         * The box decides which back ends can be reached: HMS branches cast getHInstance() to
         * RewardAd, and GMS branches cast getGInstance() to RewardedVideoAd.
         */
        public XImpl(XBox param0) {
            super(param0);
        }

        public void	destroy(android.content.Context param0) {
            // The Context-taking lifecycle calls (destroy, pause and resume) pass the same Context
            // to the method of the same name on either back end.
            if (GlobalEnvSetting.isHms()) {
                XmsLog.d("XMSRouter", "com.huawei.hms.ads.reward.RewardAd) this.getHInstance()).destroy(param0)");
                ((com.huawei.hms.ads.reward.RewardAd)this.getHInstance()).destroy(param0);
            } else {
                XmsLog.d("XMSRouter", "((com.google.android.gms.ads.reward.RewardedVideoAd) this.getGInstance()).destroy(param0)");
                ((com.google.android.gms.ads.reward.RewardedVideoAd)this.getGInstance()).destroy(param0);
            }
        }

        public android.os.Bundle getAdMetadata() {
            if (GlobalEnvSetting.isHms()) {
                XmsLog.d("XMSRouter", "com.huawei.hms.ads.reward.RewardAd) this.getHInstance()).getMetadata()");
                // On HMS the metadata getter is named getMetadata, and the Bundle it returns is
                // passed back unchanged.
                return ((com.huawei.hms.ads.reward.RewardAd)this.getHInstance()).getMetadata();
            } else {
                XmsLog.d("XMSRouter", "((com.google.android.gms.ads.reward.RewardedVideoAd) this.getGInstance()).getAdMetadata()");
                return ((com.google.android.gms.ads.reward.RewardedVideoAd)this.getGInstance()).getAdMetadata();
            }
        }

        public java.lang.String	getCustomData() {
            if (GlobalEnvSetting.isHms()) {
                XmsLog.d("XMSRouter", "com.huawei.hms.ads.reward.RewardAd) this.getHInstance()).getData()");
                // Custom data maps to getData and setData on the HMS side, and keeps its own name
                // on the GMS side.
                return ((com.huawei.hms.ads.reward.RewardAd)this.getHInstance()).getData();
            } else {
                XmsLog.d("XMSRouter", "((com.google.android.gms.ads.reward.RewardedVideoAd) this.getGInstance()).getCustomData()");
                return ((com.google.android.gms.ads.reward.RewardedVideoAd)this.getGInstance()).getCustomData();
            }
        }

        public java.lang.String	getMediationAdapterClassName() {
            if (GlobalEnvSetting.isHms()) {
                XmsLog.d("XMSRouter", "HMS dummy implementation org.norvevik.g.ads.reward.RewardedVideoAd.XImpl.getMediationAdapterClassName()");
                // On HMS no back-end call is made and null is returned, so callers must accept
                // null as a valid answer here.
                return null;
            } else {
                XmsLog.d("XMSRouter", "((com.google.android.gms.ads.reward.RewardedVideoAd) this.getGInstance()).getMediationAdapterClassName()");
                return ((com.google.android.gms.ads.reward.RewardedVideoAd)this.getGInstance()).getMediationAdapterClassName();
            }
        }

        public RewardedVideoAdListener getRewardedVideoAdListener() {
            if (GlobalEnvSetting.isHms()) {
                // The HMS branch does not log before reading the listener. A null HMS listener
                // gives null instead of an empty wrapper.
                RewardAdListener r = ((com.huawei.hms.ads.reward.RewardAd) this.getHInstance()).getRewardAdListener();
                // The HMS listener goes in the second (H) slot and the GMS one below goes in the
                // first, so the wrapper can hand back whichever object the active side needs. A
                // new wrapper is created on every call, so it is never the same object that was
                // passed to setRewardedVideoAdListener.
                return r == null ? null : new RewardedVideoAdListener.XImpl(new XBox(null, r));
            } else {
                XmsLog.d("XMSRouter", "((com.google.android.gms.ads.reward.RewardedVideoAd) this.getGInstance()).getRewardedVideoAdListener()");
                com.google.android.gms.ads.reward.RewardedVideoAdListener gListener = ((com.google.android.gms.ads.reward.RewardedVideoAd)this.getGInstance()).getRewardedVideoAdListener();
                return gListener == null ? null : new RewardedVideoAdListener.XImpl(new XBox(gListener, null));
            }
        }

        public java.lang.String	getUserId() {
            if (GlobalEnvSetting.isHms()) {
                XmsLog.d("XMSRouter", "com.huawei.hms.ads.reward.RewardAd) this.getHInstance()).getUserId()");
                return ((com.huawei.hms.ads.reward.RewardAd)this.getHInstance()).getUserId();
            } else {
                XmsLog.d("XMSRouter", "((com.google.android.gms.ads.reward.RewardedVideoAd) this.getGInstance()).getUserId()");
                return ((com.google.android.gms.ads.reward.RewardedVideoAd)this.getGInstance()).getUserId();
            }
        }

        public boolean isLoaded() {
            if (GlobalEnvSetting.isHms()) {
                XmsLog.d("XMSRouter", "com.huawei.hms.ads.reward.RewardAd) this.getHInstance()).isLoaded()");
                return ((com.huawei.hms.ads.reward.RewardAd)this.getHInstance()).isLoaded();
            } else {
                XmsLog.d("XMSRouter", "((com.google.android.gms.ads.reward.RewardedVideoAd) this.getGInstance()).isLoaded()");
                return ((com.google.android.gms.ads.reward.RewardedVideoAd)this.getGInstance()).isLoaded();
            }
        }

        /**
         * XImpl accepts no PublisherAdRequest either and always throws before checking the
         * environment.
         */
        public void	loadAd(java.lang.String param0, org.norvevik.g.ads.doubleclick.PublisherAdRequest param1) {
            throw new RuntimeException("Not Supported");
        }

        public void	pause(android.content.Context param0) {
            if (GlobalEnvSetting.isHms()) {
                XmsLog.d("XMSRouter", "com.huawei.hms.ads.reward.RewardAd) this.getHInstance()).pause(param0)");
                ((com.huawei.hms.ads.reward.RewardAd)this.getHInstance()).pause(param0);
            } else {
                XmsLog.d("XMSRouter", "((com.google.android.gms.ads.reward.RewardedVideoAd) this.getGInstance()).pause(param0)");
                ((com.google.android.gms.ads.reward.RewardedVideoAd)this.getGInstance()).pause(param0);
            }
        }

        public void	resume(android.content.Context param0) {
            if (GlobalEnvSetting.isHms()) {
                XmsLog.d("XMSRouter", "com.huawei.hms.ads.reward.RewardAd) this.getHInstance()).resume(param0)");
                ((com.huawei.hms.ads.reward.RewardAd)this.getHInstance()).resume(param0);
            } else {
                XmsLog.d("XMSRouter", "((com.google.android.gms.ads.reward.RewardedVideoAd) this.getGInstance()).resume(param0)");
                ((com.google.android.gms.ads.reward.RewardedVideoAd)this.getGInstance()).resume(param0);
            }
        }

        /**
         * The wrapper is unwrapped into the listener type of the active side,
         * OnMetadataChangedListener through getHInstance on HMS and AdMetadataListener through
         * getGInstance on GMS. A null wrapper is forwarded as null.
         */
        public void	setAdMetadataListener(AdMetadataListener param0) {
            if (GlobalEnvSetting.isHms()) {
                XmsLog.d("XMSRouter", "com.huawei.hms.ads.reward.RewardAd) this.getHInstance()).setOnMetadataChangedListener(((com.huawei.hms.ads.reward.OnMetadataChangedListener) ((param0) == null ? null : (param0.getHInstance()))))");
                ((com.huawei.hms.ads.reward.RewardAd)this.getHInstance()).setOnMetadataChangedListener(param0 == null ? null : (com.huawei.hms.ads.reward.OnMetadataChangedListener)param0.getHInstance());
            } else {
                XmsLog.d("XMSRouter", "((com.google.android.gms.ads.reward.RewardedVideoAd) this.getGInstance()).setAdMetadataListener(((com.google.android.gms.ads.reward.AdMetadataListener) ((param0) == null ? null : (param0.getGInstance()))))");
                ((com.google.android.gms.ads.reward.RewardedVideoAd)this.getGInstance()).setAdMetadataListener(param0 == null ? null : (com.google.android.gms.ads.reward.AdMetadataListener)param0.getGInstance());
            }
        }

        public void	setCustomData(java.lang.String param0) {
            if (GlobalEnvSetting.isHms()) {
                XmsLog.d("XMSRouter", "com.huawei.hms.ads.reward.RewardAd) this.getHInstance()).setData(param0)");
                ((com.huawei.hms.ads.reward.RewardAd)this.getHInstance()).setData(param0);
            } else {
                XmsLog.d("XMSRouter", "((com.google.android.gms.ads.reward.RewardedVideoAd) this.getGInstance()).setCustomData(param0)");
                ((com.google.android.gms.ads.reward.RewardedVideoAd)this.getGInstance()).setCustomData(param0);
            }
        }

        /**
         * Immersive mode maps to setImmersive on HMS.
         */
        public void	setImmersiveMode(boolean param0) {
            if (GlobalEnvSetting.isHms()) {
                XmsLog.d("XMSRouter", "com.huawei.hms.ads.reward.RewardAd) this.getHInstance()).setImmersive(param0)");
                ((com.huawei.hms.ads.reward.RewardAd)this.getHInstance()).setImmersive(param0);
            } else {
                XmsLog.d("XMSRouter", "((com.google.android.gms.ads.reward.RewardedVideoAd) this.getGInstance()).setImmersiveMode(param0)");
                ((com.google.android.gms.ads.reward.RewardedVideoAd)this.getGInstance()).setImmersiveMode(param0);
            }
        }

        /**
         * The wrapper listener is unwrapped through its per-back-end getter, so the object passed
         * on is the one that side expects. A null wrapper reaches the back end as null.
         */
        public void	setRewardedVideoAdListener(RewardedVideoAdListener param0) {
            if (GlobalEnvSetting.isHms()) {
                XmsLog.d("XMSRouter", "com.huawei.hms.ads.reward.RewardAd) this.getHInstance()).setRewardAdListener(((param0) == null ? null : (param0.getHInstanceRewardedVideoAdListener())))");
                ((com.huawei.hms.ads.reward.RewardAd)this.getHInstance()).setRewardAdListener(param0 == null ? null : param0.getHInstanceRewardedVideoAdListener());
            } else {
                XmsLog.d("XMSRouter", "((com.google.android.gms.ads.reward.RewardedVideoAd) this.getGInstance()).setRewardedVideoAdListener(((param0) == null ? null : (param0.getGInstanceRewardedVideoAdListener())))");
                ((com.google.android.gms.ads.reward.RewardedVideoAd)this.getGInstance()).setRewardedVideoAdListener(param0 == null ? null : param0.getGInstanceRewardedVideoAdListener());
            }
        }

        public void	setUserId(java.lang.String param0) {
            if (GlobalEnvSetting.isHms()) {
                XmsLog.d("XMSRouter", "com.huawei.hms.ads.reward.RewardAd) this.getHInstance()).setUserId(param0)");
                ((com.huawei.hms.ads.reward.RewardAd)this.getHInstance()).setUserId(param0);
            } else {
                XmsLog.d("XMSRouter", "((com.google.android.gms.ads.reward.RewardedVideoAd) this.getGInstance()).setUserId(param0)");
                ((com.google.android.gms.ads.reward.RewardedVideoAd)this.getGInstance()).setUserId(param0);
            }
        }

        /**
         * show forwards straight to the back end without consulting isLoaded, so callers decide
         * when the ad is ready.
         */
        public void	show() {
            if (GlobalEnvSetting.isHms()) {
                XmsLog.d("XMSRouter", "com.huawei.hms.ads.reward.RewardAd) this.getHInstance()).show()");
                ((com.huawei.hms.ads.reward.RewardAd)this.getHInstance()).show();
            } else {
                XmsLog.d("XMSRouter", "((com.google.android.gms.ads.reward.RewardedVideoAd) this.getGInstance()).show()");
                ((com.google.android.gms.ads.reward.RewardedVideoAd)this.getGInstance()).show();
            }
        }

        public void	destroy() {
            if (GlobalEnvSetting.isHms()) {
                XmsLog.d("XMSRouter", "com.huawei.hms.ads.reward.RewardAd) this.getHInstance()).destroy()");
                ((com.huawei.hms.ads.reward.RewardAd)this.getHInstance()).destroy();
            } else {
                XmsLog.d("XMSRouter", "((com.google.android.gms.ads.reward.RewardedVideoAd) this.getGInstance()).destroy()");
                ((com.google.android.gms.ads.reward.RewardedVideoAd)this.getGInstance()).destroy();
            }
        }

        /**
         * On HMS the request becomes an AdParam through getHInstance, and on GMS it becomes an
         * AdRequest through getGInstance. A cast is applied in both cases, so the request's box
         * must hold the type for the active side. The ad unit id string is passed through as is.
         */
        public void	loadAd(java.lang.String param0, org.norvevik.g.ads.AdRequest param1) {
            if (GlobalEnvSetting.isHms()) {
                XmsLog.d("XMSRouter", "com.huawei.hms.ads.reward.RewardAd) this.getHInstance()).loadAd(param0, ((com.huawei.hms.ads.AdParam) ((param1) == null ? null : (param1.getHInstance()))))");
                ((com.huawei.hms.ads.reward.RewardAd)this.getHInstance()).loadAd(param0, param1 == null ? null : (com.huawei.hms.ads.AdParam)param1.getHInstance());
            } else {
                XmsLog.d("XMSRouter", "((com.google.android.gms.ads.reward.RewardedVideoAd) this.getGInstance()).loadAd(param0, ((com.google.android.gms.ads.AdRequest) ((param1) == null ? null : (param1.getGInstance()))))");
                ((com.google.android.gms.ads.reward.RewardedVideoAd)this.getGInstance()).loadAd(param0, param1 == null ? null : (com.google.android.gms.ads.AdRequest)param1.getGInstance());
            }
        }

        public void	pause() {
            if (GlobalEnvSetting.isHms()) {
                XmsLog.d("XMSRouter", "com.huawei.hms.ads.reward.RewardAd) this.getHInstance()).pause()");
                ((com.huawei.hms.ads.reward.RewardAd)this.getHInstance()).pause();
            } else {
                XmsLog.d("XMSRouter", "((com.google.android.gms.ads.reward.RewardedVideoAd) this.getGInstance()).pause()");
                ((com.google.android.gms.ads.reward.RewardedVideoAd)this.getGInstance()).pause();
            }
        }

        public void	resume() {
            if (GlobalEnvSetting.isHms()) {
                XmsLog.d("XMSRouter", "com.huawei.hms.ads.reward.RewardAd) this.getHInstance()).resume()");
                ((com.huawei.hms.ads.reward.RewardAd)this.getHInstance()).resume();
            } else {
                XmsLog.d("XMSRouter", "((com.google.android.gms.ads.reward.RewardedVideoAd) this.getGInstance()).resume()");
                ((com.google.android.gms.ads.reward.RewardedVideoAd)this.getGInstance()).resume();
            }
        }

        /**
         * This delegates to resolveGInstance, which returns the boxed GMS object when this
         * instance is XGettable and otherwise a forwarding adapter around this instance.
         */
        public com.google.android.gms.ads.reward.RewardedVideoAd getGInstanceRewardedVideoAd(){
            return resolveGInstance(this);
        }

        /**
         * This delegates to resolveHInstance and returns null when this instance is not XGettable.
         */
        public com.huawei.hms.ads.reward.RewardAd getHInstanceRewardedVideoAd(){
            return resolveHInstance(this);
        }

        /**
         * This delegates to resolveZInstance, so the value depends on isHms() at the moment of the
         * call.
         */
        public Object getZInstanceRewardedVideoAd(){
            return resolveZInstance(this);
        }

    }

}
