/*
 * Defines the app-facing rewarded video listener and bridges it to the two SDK listener types, the
 * com.google.android.gms RewardedVideoAdListener and the com.huawei.hms RewardAdListener. In the
 * outbound direction, unwrapGInstance and unwrapHInstance turn any implementation into an SDK
 * listener. They either pull the held SDK object from an XGettable or build an anonymous adapter
 * that forwards each SDK callback to the matching method here. In the inbound direction, XImpl
 * forwards each method of this interface to the SDK listener it holds, choosing the HMS or GMS
 * side through GlobalEnvSetting.isHms() on every call. selectInstance uses the same check to
 * return one side as a plain Object.
 */
package org.norvevik.g.ads.reward;

import org.norvevik.g.utils.GlobalEnvSetting;
import org.norvevik.g.utils.XBox;
import org.norvevik.g.utils.XObject;
import org.norvevik.g.utils.XmsLog;

public interface RewardedVideoAdListener extends org.norvevik.g.utils.XInterface{
    /**
     * Receives null when the SDK reported a null reward, because both adapters below pass null
     * through instead of wrapping it.
     */
    void onRewarded( org.norvevik.g.ads.reward.RewardItem item);

    void onRewardedVideoAdClosed();

    /**
     * errorCode is the SDK's own value, passed through unchanged from whichever SDK raised it, so
     * its meaning depends on which side is in use.
     */
    void onRewardedVideoAdFailedToLoad( int errorCode);

    void onRewardedVideoAdLeftApplication();

    void onRewardedVideoAdLoaded();

    void onRewardedVideoAdOpened();

    void onRewardedVideoCompleted();

    void onRewardedVideoStarted();


    /**
     * Yields a GMS listener for any implementation. An XGettable hands back its stored GMS object
     * after a cast, which throws ClassCastException if that object is not a GMS
     * RewardedVideoAdListener. Anything else gets a fresh adapter on each call, so two calls
     * return two distinct objects that both forward to _this.
     */
    static com.google.android.gms.ads.reward.RewardedVideoAdListener unwrapGInstance( org.norvevik.g.ads.reward.RewardedVideoAdListener _this) {
        if(_this instanceof org.norvevik.g.utils.XGettable)
            return (com.google.android.gms.ads.reward.RewardedVideoAdListener)((org.norvevik.g.utils.XGettable)_this).getGInstance();
        else {
            return new com.google.android.gms.ads.reward.RewardedVideoAdListener(){

                @Override
                public void onRewarded( com.google.android.gms.ads.reward.RewardItem rewardItem) {
                    org.norvevik.g.ads.reward.RewardItem ret = null;


                    // The GMS reward goes in the first XBox slot and the second stays null; the
                    // HMS adapter below fills the opposite slot.
                    ret = rewardItem == null? null : new org.norvevik.g.ads.reward.RewardItem.XImpl(new XBox(rewardItem, null));
                    _this.onRewarded(ret);
                }

                @Override
                public void onRewardedVideoCompleted() {
                    _this.onRewardedVideoCompleted();
                }

                @Override
                public void onRewardedVideoAdFailedToLoad( int errorCode) {
                    _this.onRewardedVideoAdFailedToLoad(errorCode);
                }

                @Override
                public void onRewardedVideoAdLeftApplication() {
                    _this.onRewardedVideoAdLeftApplication();
                }

                @Override
                public void onRewardedVideoAdLoaded() {
                    _this.onRewardedVideoAdLoaded();
                }

                @Override
                public void onRewardedVideoAdClosed() {
                    _this.onRewardedVideoAdClosed();
                }

                @Override
                public void onRewardedVideoAdOpened() {
                    _this.onRewardedVideoAdOpened();
                }

                @Override
                public void onRewardedVideoStarted() {
                    _this.onRewardedVideoStarted();
                }
            };
        }
    }


    /**
     * HMS counterpart of unwrapGInstance. The callback names differ between the SDKs, so each HMS
     * callback is routed by meaning, for example onRewardAdLeftApp to
     * onRewardedVideoAdLeftApplication and onRewardAdStarted to onRewardedVideoStarted. An error
     * code such as 3 from onRewardAdFailedToLoad arrives at onRewardedVideoAdFailedToLoad as 3,
     * with no translation between the two SDKs' code sets.
     */
    static com.huawei.hms.ads.reward.RewardAdListener unwrapHInstance( org.norvevik.g.ads.reward.RewardedVideoAdListener _this) {
        if(_this instanceof org.norvevik.g.utils.XGettable)
            return (com.huawei.hms.ads.reward.RewardAdListener)((org.norvevik.g.utils.XGettable)_this).getHInstance();
        else {
            return new com.huawei.hms.ads.reward.RewardAdListener(){

                @Override
                public void onRewarded( com.huawei.hms.ads.reward.Reward reward) {
                    org.norvevik.g.ads.reward.RewardItem ret = null;


                    // Here the HMS Reward fills the second XBox slot, and a null reward stays null
                    // rather than becoming a wrapper.
                    ret = reward == null? null : new org.norvevik.g.ads.reward.RewardItem.XImpl(new XBox(null, reward));
                    _this.onRewarded(ret);
                }

                @Override
                public void onRewardAdStarted() {
                    _this.onRewardedVideoStarted();
                }

                @Override
                public void onRewardAdFailedToLoad( int errorCode) {
                    _this.onRewardedVideoAdFailedToLoad(errorCode);
                }

                @Override
                public void onRewardAdCompleted() {
                    _this.onRewardedVideoCompleted();
                }

                @Override
                public void onRewardAdClosed() {
                    _this.onRewardedVideoAdClosed();
                }

                @Override
                public void onRewardAdLeftApp() {
                    _this.onRewardedVideoAdLeftApplication();
                }

                @Override
                public void onRewardAdLoaded() {
                    _this.onRewardedVideoAdLoaded();
                }

                @Override
                public void onRewardAdOpened() {
                    _this.onRewardedVideoAdOpened();
                }
            };
        }
    }

    /**
     * Returns the HMS listener when isHms() is true and the GMS listener otherwise. The result is
     * typed Object because the two listeners share no type, so callers must cast to the side that
     * is active.
     */
    static java.lang.Object selectInstance( org.norvevik.g.ads.reward.RewardedVideoAdListener _this) {
        if(org.norvevik.g.utils.GlobalEnvSetting.isHms())
            return _this.getHInstanceRewardedVideoAdListener();
        return _this.getGInstanceRewardedVideoAdListener();
    }
    
    com.google.android.gms.ads.reward.RewardedVideoAdListener getGInstanceRewardedVideoAdListener();


    com.huawei.hms.ads.reward.RewardAdListener getHInstanceRewardedVideoAdListener();


    /**
     * XImpl implements this through selectInstance, so the runtime type of the result follows the
     * environment setting at the moment of the call.
     */
    java.lang.Object getZInstanceRewardedVideoAdListener();


    /**
     * Wraps an existing SDK listener held in an XBox so app code can drive it through this
     * interface. Each method logs the routed call under the XMSRouter tag, then invokes the
     * corresponding SDK method on getHInstance() or getGInstance().
     */
    class XImpl 
                    extends XObject                     implements org.norvevik.g.ads.reward.RewardedVideoAdListener {


        public XImpl(XBox box) {
            super(box);
        }

        @Override
        public void onRewarded(org.norvevik.g.ads.reward.RewardItem item) {
            // isHms() is read on every call rather than once at construction, so if the setting
            // changes, this same object starts calling the other side's stored instance.
            if(GlobalEnvSetting.isHms()) {
                // The item is converted back to the HMS reward through getHInstanceRewardItem, and
                // a null item is passed on as null.
                XmsLog.d("XMSRouter", "((com.huawei.hms.ads.reward.RewardAdListener) this.getHInstance()).onRewarded(((param0) == null ? null : (param0.getHInstanceRewardItem())))");
                ((com.huawei.hms.ads.reward.RewardAdListener)this.getHInstance()).onRewarded(((item) == null ? null : (item.getHInstanceRewardItem())));
            } else {
                XmsLog.d("XMSRouter", "((com.google.android.gms.ads.reward.RewardedVideoAdListener) this.getGInstance()).onRewarded(((param0) == null ? null : (param0.getGInstanceRewardItem())))");
                ((com.google.android.gms.ads.reward.RewardedVideoAdListener)this.getGInstance()).onRewarded(((item) == null ? null : (item.getGInstanceRewardItem())));
            }
        }

        @Override
        public void onRewardedVideoCompleted() {
            if(GlobalEnvSetting.isHms()) {
                // The HMS side names this callback onRewardAdCompleted, so only the name changes
                // between the two branches.
                XmsLog.d("XMSRouter", "((com.huawei.hms.ads.reward.RewardAdListener) this.getHInstance()).onRewardAdCompleted()");
                ((com.huawei.hms.ads.reward.RewardAdListener)this.getHInstance()).onRewardAdCompleted();
            } else {
                XmsLog.d("XMSRouter", "((com.google.android.gms.ads.reward.RewardedVideoAdListener) this.getGInstance()).onRewardedVideoCompleted()");
                ((com.google.android.gms.ads.reward.RewardedVideoAdListener)this.getGInstance()).onRewardedVideoCompleted();
            }
        }

        @Override
        public void onRewardedVideoAdFailedToLoad(int errorCode) {
            if(GlobalEnvSetting.isHms()) {
                XmsLog.d("XMSRouter", "((com.huawei.hms.ads.reward.RewardAdListener) this.getHInstance()).onRewardAdFailedToLoad(param0)");
                ((com.huawei.hms.ads.reward.RewardAdListener)this.getHInstance()).onRewardAdFailedToLoad(errorCode);
            } else {
                XmsLog.d("XMSRouter", "((com.google.android.gms.ads.reward.RewardedVideoAdListener) this.getGInstance()).onRewardedVideoAdFailedToLoad(param0)");
                ((com.google.android.gms.ads.reward.RewardedVideoAdListener)this.getGInstance()).onRewardedVideoAdFailedToLoad(errorCode);
            }
        }

        @Override
        public void onRewardedVideoAdLeftApplication() {
            if(GlobalEnvSetting.isHms()) {
                // HMS uses the shorter onRewardAdLeftApp for the same event.
                XmsLog.d("XMSRouter", "((com.huawei.hms.ads.reward.RewardAdListener) this.getHInstance()).onRewardAdLeftApp()");
                ((com.huawei.hms.ads.reward.RewardAdListener)this.getHInstance()).onRewardAdLeftApp();
            } else {
                XmsLog.d("XMSRouter", "((com.google.android.gms.ads.reward.RewardedVideoAdListener) this.getGInstance()).onRewardedVideoAdLeftApplication()");
                ((com.google.android.gms.ads.reward.RewardedVideoAdListener)this.getGInstance()).onRewardedVideoAdLeftApplication();
            }
        }

        @Override
        public void onRewardedVideoAdLoaded() {
            if(GlobalEnvSetting.isHms()) {
                XmsLog.d("XMSRouter", "((com.huawei.hms.ads.reward.RewardAdListener) this.getHInstance()).onRewardAdLoaded()");
                ((com.huawei.hms.ads.reward.RewardAdListener)this.getHInstance()).onRewardAdLoaded();
            } else {
                XmsLog.d("XMSRouter", "((com.google.android.gms.ads.reward.RewardedVideoAdListener) this.getGInstance()).onRewardedVideoAdLoaded()");
                ((com.google.android.gms.ads.reward.RewardedVideoAdListener)this.getGInstance()).onRewardedVideoAdLoaded();
            }
        }

        @Override
        public void onRewardedVideoAdClosed() {
            if(GlobalEnvSetting.isHms()) {
                XmsLog.d("XMSRouter", "((com.huawei.hms.ads.reward.RewardAdListener) this.getHInstance()).onRewardAdClosed()");
                ((com.huawei.hms.ads.reward.RewardAdListener)this.getHInstance()).onRewardAdClosed();
            } else {
                XmsLog.d("XMSRouter", "((com.google.android.gms.ads.reward.RewardedVideoAdListener) this.getGInstance()).onRewardedVideoAdClosed()");
                ((com.google.android.gms.ads.reward.RewardedVideoAdListener)this.getGInstance()).onRewardedVideoAdClosed();
            }
        }

        @Override
        public void onRewardedVideoAdOpened() {
            if(GlobalEnvSetting.isHms()) {
                XmsLog.d("XMSRouter", "((com.huawei.hms.ads.reward.RewardAdListener) this.getHInstance()).onRewardAdOpened()");
                ((com.huawei.hms.ads.reward.RewardAdListener)this.getHInstance()).onRewardAdOpened();
            } else {
                XmsLog.d("XMSRouter", "((com.google.android.gms.ads.reward.RewardedVideoAdListener) this.getGInstance()).onRewardedVideoAdOpened()");
                ((com.google.android.gms.ads.reward.RewardedVideoAdListener)this.getGInstance()).onRewardedVideoAdOpened();
            }
        }

        @Override
        public void onRewardedVideoStarted() {
            if(GlobalEnvSetting.isHms()) {
                XmsLog.d("XMSRouter", "((com.huawei.hms.ads.reward.RewardAdListener) this.getHInstance()).onRewardAdStarted()");
                ((com.huawei.hms.ads.reward.RewardAdListener)this.getHInstance()).onRewardAdStarted();
            } else {
                XmsLog.d("XMSRouter", "((com.google.android.gms.ads.reward.RewardedVideoAdListener) this.getGInstance()).onRewardedVideoStarted()");
                ((com.google.android.gms.ads.reward.RewardedVideoAdListener)this.getGInstance()).onRewardedVideoStarted();
            }
        }



        /**
         * Goes through unwrapGInstance, so it returns the stored GMS object when XObject makes
         * this an XGettable. Otherwise it returns an adapter that forwards back into this object's
         * own routing methods.
         */
        @Override
        public com.google.android.gms.ads.reward.RewardedVideoAdListener getGInstanceRewardedVideoAdListener() {
            return org.norvevik.g.ads.reward.RewardedVideoAdListener.unwrapGInstance( this);
        }


        @Override
        public com.huawei.hms.ads.reward.RewardAdListener getHInstanceRewardedVideoAdListener() {
            return org.norvevik.g.ads.reward.RewardedVideoAdListener.unwrapHInstance( this);
        }


        @Override
        public java.lang.Object getZInstanceRewardedVideoAdListener() {
            return org.norvevik.g.ads.reward.RewardedVideoAdListener.selectInstance( this);
        }
    }
}
