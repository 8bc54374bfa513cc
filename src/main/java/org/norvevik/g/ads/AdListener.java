/*
 * Bridges ad listener callbacks to either the HMS or the GMS ads listener type, checking
 * GlobalEnvSetting.isHms() again on every call. An instance either wraps an existing backend
 * listener and forwards each callback to it, or is built with the no-argument constructor, which
 * installs an inner HImpl or GImpl adapter as the backend instance. That adapter routes library
 * callbacks into this class's public methods, so a subclass that overrides them receives the
 * events. Methods that are not overridden fall back through the matching CallSuper method to the
 * library's own base behaviour. The wrapper flag, fixed in the constructor, selects between these
 * two paths.
 */
package org.norvevik.g.ads;

import org.norvevik.g.utils.GlobalEnvSetting;
import org.norvevik.g.utils.XBox;
import org.norvevik.g.utils.XGettable;
import org.norvevik.g.utils.XObject;
import org.norvevik.g.utils.XmsLog;

public class AdListener extends XObject {
  // true when wrapping an existing instance; false when created for subclassing,
  // in which case calls go to the default implementation of the wrapped listener
  private boolean wrapper;

  /**
   * Wrapping constructor: with wrapper set, each callback forwards to whatever backend instance
   * getHInstance or getGInstance returns.
   */
  public AdListener(XBox box) {
    super(box);
    wrapper = true;
  }

  /**
   * A plain Java cast: null gives null, and any object that is not an AdListener throws
   * ClassCastException. Unlike isInstance, it makes no backend check.
   */
  public static AdListener dynamicCast(Object o) {
    return (AdListener) o;
  }

  /**
   * Tests the wrapped backend object rather than o itself. A value passes only if it is XGettable
   * and its instance for the current backend is that backend's ads listener type; null fails the
   * first check.
   */
  public static boolean isInstance(Object o) {
    if (!(o instanceof XGettable)) {
      return false;
    }
    if (GlobalEnvSetting.isHms()) {
      return (((XGettable) o).getHInstance() instanceof com.huawei.hms.ads.AdListener);
    } else {
      return (((XGettable) o).getGInstance() instanceof com.google.android.gms.ads.AdListener);
    }
  }

  /**
   * Every callback below uses the same four-way dispatch. The wrapper flag and the backend choose
   * either the backend listener's own method or the adapter's CallSuper method, and each call is
   * logged first.
   */
  public void onAdClicked() {
    if (wrapper) {
      if (GlobalEnvSetting.isHms()) {
        XmsLog.d(
            "XMSRouter", "((com.huawei.hms.ads.AdListener) this.getHInstance()).onAdClicked()");
        ((com.huawei.hms.ads.AdListener) getHInstance()).onAdClicked();
      } else {
        XmsLog.d(
            "XMSRouter",
            "((com.google.android.gms.ads.AdListener) this.getGInstance()).onAdClicked()");
        ((com.google.android.gms.ads.AdListener) getGInstance()).onAdClicked();
      }
    } else {
      // When not a wrapper, the backend instance is the HImpl or GImpl set by the no-argument
      // constructor, so the cast holds. Calling its plain onAdClicked here would come straight
      // back into this method and recurse without end. The CallSuper method reaches the library
      // base class instead.
      if (GlobalEnvSetting.isHms()) {
        XmsLog.d(
            "XMSRouter",
            "((HImpl) ((com.huawei.hms.ads.AdListener) this.getHInstance())).onAdClickedCallSuper()");
        ((HImpl) ((com.huawei.hms.ads.AdListener) getHInstance())).onAdClickedCallSuper();
      } else {
        XmsLog.d(
            "XMSRouter",
            "((GImpl) ((com.google.android.gms.ads.AdListener) this.getGInstance())).onAdClickedCallSuper()");
        ((GImpl) ((com.google.android.gms.ads.AdListener) getGInstance())).onAdClickedCallSuper();
      }
    }
  }

  public void onAdClosed() {
    if (wrapper) {
      if (GlobalEnvSetting.isHms()) {
        XmsLog.d(
            "XMSRouter", "((com.huawei.hms.ads.AdListener) this.getHInstance()).onAdClosed()");
        ((com.huawei.hms.ads.AdListener) getHInstance()).onAdClosed();
      } else {
        XmsLog.d(
            "XMSRouter",
            "((com.google.android.gms.ads.AdListener) this.getGInstance()).onAdClosed()");
        ((com.google.android.gms.ads.AdListener) getGInstance()).onAdClosed();
      }
    } else {
      if (GlobalEnvSetting.isHms()) {
        XmsLog.d(
            "XMSRouter",
            "((HImpl) ((com.huawei.hms.ads.AdListener) this.getHInstance())).onAdClosedCallSuper()");
        ((HImpl) ((com.huawei.hms.ads.AdListener) getHInstance())).onAdClosedCallSuper();
      } else {
        XmsLog.d(
            "XMSRouter",
            "((GImpl) ((com.google.android.gms.ads.AdListener) this.getGInstance())).onAdClosedCallSuper()");
        ((GImpl) ((com.google.android.gms.ads.AdListener) getGInstance())).onAdClosedCallSuper();
      }
    }
  }

  /**
   * The HMS listener names this callback onAdFailed, so the error code goes to it unchanged under
   * that name. GMS keeps onAdFailedToLoad.
   */
  public void onAdFailedToLoad(int errorCode) {
    if (wrapper) {
      if (GlobalEnvSetting.isHms()) {
        XmsLog.d(
            "XMSRouter", "((com.huawei.hms.ads.AdListener) this.getHInstance()).onAdFailed(param0)");
        ((com.huawei.hms.ads.AdListener) getHInstance()).onAdFailed(errorCode);
      } else {
        XmsLog.d(
            "XMSRouter",
            "((com.google.android.gms.ads.AdListener) this.getGInstance()).onAdFailedToLoad(param0)");
        ((com.google.android.gms.ads.AdListener) getGInstance()).onAdFailedToLoad(errorCode);
      }
    } else {
      // The HMS adapter's fallback is likewise named onAdFailedCallSuper, while the GMS one below
      // is onAdFailedToLoadCallSuper.
      if (GlobalEnvSetting.isHms()) {
        XmsLog.d(
            "XMSRouter",
            "((HImpl) ((com.huawei.hms.ads.AdListener) this.getHInstance())).onAdFailedCallSuper(param0)");
        ((HImpl) ((com.huawei.hms.ads.AdListener) getHInstance())).onAdFailedCallSuper(errorCode);
      } else {
        XmsLog.d(
            "XMSRouter",
            "((GImpl) ((com.google.android.gms.ads.AdListener) this.getGInstance())).onAdFailedToLoadCallSuper(param0)");
        ((GImpl) ((com.google.android.gms.ads.AdListener) getGInstance()))
            .onAdFailedToLoadCallSuper(errorCode);
      }
    }
  }

  public void onAdImpression() {
    if (wrapper) {
      if (GlobalEnvSetting.isHms()) {
        XmsLog.d(
            "XMSRouter", "((com.huawei.hms.ads.AdListener) this.getHInstance()).onAdImpression()");
        ((com.huawei.hms.ads.AdListener) getHInstance()).onAdImpression();
      } else {
        XmsLog.d(
            "XMSRouter",
            "((com.google.android.gms.ads.AdListener) this.getGInstance()).onAdImpression()");
        ((com.google.android.gms.ads.AdListener) getGInstance()).onAdImpression();
      }
    } else {
      if (GlobalEnvSetting.isHms()) {
        XmsLog.d(
            "XMSRouter",
            "((HImpl) ((com.huawei.hms.ads.AdListener) this.getHInstance())).onAdImpressionCallSuper()");
        ((HImpl) ((com.huawei.hms.ads.AdListener) getHInstance())).onAdImpressionCallSuper();
      } else {
        XmsLog.d(
            "XMSRouter",
            "((GImpl) ((com.google.android.gms.ads.AdListener) this.getGInstance())).onAdImpressionCallSuper()");
        ((GImpl) ((com.google.android.gms.ads.AdListener) getGInstance()))
            .onAdImpressionCallSuper();
      }
    }
  }

  /**
   * Maps to onAdLeave on HMS and to onAdLeftApplication on GMS, for both forwarding and fallback.
   */
  public void onAdLeftApplication() {
    if (wrapper) {
      if (GlobalEnvSetting.isHms()) {
        XmsLog.d("XMSRouter", "((com.huawei.hms.ads.AdListener) this.getHInstance()).onAdLeave()");
        ((com.huawei.hms.ads.AdListener) getHInstance()).onAdLeave();
      } else {
        XmsLog.d(
            "XMSRouter",
            "((com.google.android.gms.ads.AdListener) this.getGInstance()).onAdLeftApplication()");
        ((com.google.android.gms.ads.AdListener) getGInstance()).onAdLeftApplication();
      }
    } else {
      if (GlobalEnvSetting.isHms()) {
        XmsLog.d(
            "XMSRouter",
            "((HImpl) ((com.huawei.hms.ads.AdListener) this.getHInstance())).onAdLeaveCallSuper()");
        ((HImpl) ((com.huawei.hms.ads.AdListener) getHInstance())).onAdLeaveCallSuper();
      } else {
        XmsLog.d(
            "XMSRouter",
            "((GImpl) ((com.google.android.gms.ads.AdListener) this.getGInstance())).onAdLeftApplicationCallSuper()");
        ((GImpl) ((com.google.android.gms.ads.AdListener) getGInstance()))
            .onAdLeftApplicationCallSuper();
      }
    }
  }

  public void onAdLoaded() {
    if (wrapper) {
      if (GlobalEnvSetting.isHms()) {
        XmsLog.d("XMSRouter", "((com.huawei.hms.ads.AdListener) this.getHInstance()).onAdLoaded()");
        ((com.huawei.hms.ads.AdListener) getHInstance()).onAdLoaded();
      } else {
        XmsLog.d(
            "XMSRouter",
            "((com.google.android.gms.ads.AdListener) this.getGInstance()).onAdLoaded()");
        ((com.google.android.gms.ads.AdListener) getGInstance()).onAdLoaded();
      }
    } else {
      if (GlobalEnvSetting.isHms()) {
        XmsLog.d(
            "XMSRouter",
            "((HImpl) ((com.huawei.hms.ads.AdListener) this.getHInstance())).onAdLoadedCallSuper()");
        ((HImpl) ((com.huawei.hms.ads.AdListener) getHInstance())).onAdLoadedCallSuper();
      } else {
        XmsLog.d(
            "XMSRouter",
            "((GImpl) ((com.google.android.gms.ads.AdListener) this.getGInstance())).onAdLoadedCallSuper()");
        ((GImpl) ((com.google.android.gms.ads.AdListener) getGInstance())).onAdLoadedCallSuper();
      }
    }
  }

  public void onAdOpened() {
    if (wrapper) {
      if (GlobalEnvSetting.isHms()) {
        XmsLog.d("XMSRouter", "((com.huawei.hms.ads.AdListener) this.getHInstance()).onAdOpened()");
        ((com.huawei.hms.ads.AdListener) getHInstance()).onAdOpened();
      } else {
        XmsLog.d(
            "XMSRouter",
            "((com.google.android.gms.ads.AdListener) this.getGInstance()).onAdOpened()");
        ((com.google.android.gms.ads.AdListener) getGInstance()).onAdOpened();
      }
    } else {
      if (GlobalEnvSetting.isHms()) {
        XmsLog.d(
            "XMSRouter",
            "((HImpl) ((com.huawei.hms.ads.AdListener) this.getHInstance())).onAdOpenedCallSuper()");
        ((HImpl) ((com.huawei.hms.ads.AdListener) getHInstance())).onAdOpenedCallSuper();
      } else {
        XmsLog.d(
            "XMSRouter",
            "((GImpl) ((com.google.android.gms.ads.AdListener) this.getGInstance())).onAdOpenedCallSuper()");
        ((GImpl) ((com.google.android.gms.ads.AdListener) getGInstance())).onAdOpenedCallSuper();
      }
    }
  }

  /**
   * Builds a listener meant for subclassing: the library calls the adapter, and the adapter calls
   * the overridable methods above.
   */
  public AdListener() {
    // Passing null leaves the base object without a box; the backend instance is set directly
    // below instead.
    super(null);
    // Only the adapter for the backend active now is created. Later calls must therefore see the
    // same isHms() result, because the other backend's instance is never set here.
    if (GlobalEnvSetting.isHms()) {
      setHInstance(new HImpl());
    } else {
      setGInstance(new GImpl());
    }
    // Cleared after the adapter exists, so the public methods take the CallSuper path instead of
    // forwarding into the adapter and looping.
    wrapper = false;
  }

  /**
   * Adapter installed as the HMS listener. Each library callback is forwarded to the outer
   * object's public method, where a subclass override takes effect. Each CallSuper method exposes
   * the library's base implementation for the outer methods to fall back on.
   */
  private class HImpl extends com.huawei.hms.ads.AdListener {
    public HImpl() {}

    @Override
    public void onAdClicked() {
      // Example flow: the HMS SDK calls onAdClicked here and the outer onAdClicked runs. If that
      // method is not overridden, it sees wrapper false and calls onAdClickedCallSuper, which ends
      // in super.onAdClicked().
      AdListener.this.onAdClicked();
    }

    public void onAdClickedCallSuper() {
      // Uses super to skip this class's override. Calling onAdClicked instead would re-enter the
      // outer method.
      super.onAdClicked();
    }

    @Override
    public void onAdClosed() {
      AdListener.this.onAdClosed();
    }

    public void onAdClosedCallSuper() {
      super.onAdClosed();
    }

    @Override
    public void onAdFailed(int errorCode) {
      // Renames the callback back to the outer onAdFailedToLoad and keeps the error code.
      AdListener.this.onAdFailedToLoad(errorCode);
    }

    public void onAdFailedCallSuper(int errorCode) {
      super.onAdFailed(errorCode);
    }

    @Override
    public void onAdImpression() {
      AdListener.this.onAdImpression();
    }

    public void onAdImpressionCallSuper() {
      super.onAdImpression();
    }

    @Override
    public void onAdLeave() {
      // onAdLeave maps to the outer onAdLeftApplication, the name shared with GMS.
      AdListener.this.onAdLeftApplication();
    }

    public void onAdLeaveCallSuper() {
      super.onAdLeave();
    }

    @Override
    public void onAdLoaded() {
      AdListener.this.onAdLoaded();
    }

    public void onAdLoadedCallSuper() {
      super.onAdLoaded();
    }

    @Override
    public void onAdOpened() {
      AdListener.this.onAdOpened();
    }

    public void onAdOpenedCallSuper() {
      super.onAdOpened();
    }
  }

  /**
   * The same adapter for the GMS listener. Its callback names match the outer class, so no
   * renaming is needed.
   */
  private class GImpl extends com.google.android.gms.ads.AdListener {
    public GImpl() {}

    @Override
    public void onAdClicked() {
      AdListener.this.onAdClicked();
    }

    public void onAdClickedCallSuper() {
      super.onAdClicked();
    }

    @Override
    public void onAdClosed() {
      AdListener.this.onAdClosed();
    }

    public void onAdClosedCallSuper() {
      super.onAdClosed();
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
      // Forwards the GMS error code untouched; the outer method sends it back through
      // onAdFailedToLoadCallSuper if it is not overridden.
      AdListener.this.onAdFailedToLoad(errorCode);
    }

    public void onAdFailedToLoadCallSuper(int errorCode) {
      super.onAdFailedToLoad(errorCode);
    }

    @Override
    public void onAdImpression() {
      AdListener.this.onAdImpression();
    }

    public void onAdImpressionCallSuper() {
      super.onAdImpression();
    }

    @Override
    public void onAdLeftApplication() {
      // The override and CallSuper pair here follow the same pattern as every other event in this
      // adapter.
      AdListener.this.onAdLeftApplication();
    }

    public void onAdLeftApplicationCallSuper() {
      super.onAdLeftApplication();
    }

    @Override
    public void onAdLoaded() {
      AdListener.this.onAdLoaded();
    }

    public void onAdLoadedCallSuper() {
      super.onAdLoaded();
    }

    @Override
    public void onAdOpened() {
      AdListener.this.onAdOpened();
    }

    /**
     * The last CallSuper bridge. Like the others, in this code it is called only from the outer
     * class's non-wrapper branch.
     */
    public void onAdOpenedCallSuper() {
      super.onAdOpened();
    }
  }
}
