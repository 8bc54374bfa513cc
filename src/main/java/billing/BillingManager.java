/*
 * A single shared instance whose purchase methods only write debug lines. The activity passed to
 * getInstance is not kept, and every call returns the same object.
 */
package billing;

import android.app.Activity;

import com.android.billingclient.api.Purchase;

import Log2.Logger;

/**
 * Buys store products and hands bought ones on. No store billing is joined in this build, so a
 * purchase is not started and a bought product is only logged.
 */
public class BillingManager
{
  private static final String TAG = "BillingManager";

  private static BillingManager instance = null;

  private BillingManager()
  {
  }

  public static synchronized BillingManager getInstance(Activity activity)
  {
    if (instance == null)
    {
      instance = new BillingManager();
    }
    return instance;
  }

  public void startPurchase(Activity activity, String oldProductId, String payload, boolean subscription, String productId)
  {
    // No purchase flow starts, so no purchase result follows.
    Logger.debug(TAG, "startPurchase " + productId + ": no store billing");
  }

  public void processPurchase(Purchase purchase)
  {
    // The purchase is described only by its toString.
    Logger.debug(TAG, "processPurchase " + purchase);
  }
}
