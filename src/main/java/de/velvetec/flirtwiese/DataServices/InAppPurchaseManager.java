/*
 * Wraps one IabHelper billing session in a process-wide singleton that loads product details, runs
 * purchase and subscription flows and consumes purchases. It reports outcomes as
 * LocalBroadcastManager broadcasts whose actions are the Notification_ constants. Call init before
 * getInstance; setupInAppPurchasement then starts billing setup, and a successful setup triggers
 * an inventory query. Each inventory result is merged into _cachedInventory, which the buy,
 * consume and getCachedProducts methods read. Successful purchases add to that cache and
 * successful consumes remove from it. Purchase flows report back only after the hosting Activity
 * forwards its result through handleOnActivityResult.
 */
package de.velvetec.flirtwiese.DataServices;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.content.LocalBroadcastManager;

import com.android.billing.util.IabHelper;
import com.android.billing.util.IabResult;
import com.android.billing.util.Inventory;
import com.android.billing.util.Purchase;
import com.android.billing.util.SkuDetails;

import de.velvetec.flirtwiese.DataServices.DataModel.InAppPurchaseDataItem;

import java.util.ArrayList;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

import net.talrelia.LogWrapper;

public class InAppPurchaseManager  {
    /**
     * Action strings for local broadcasts; receivers register for these to learn the result of the
     * asynchronous billing calls.
     */
    public static final String Notification_IapProducts_Received = "kInAppPurchaseManager_Notification_Products_Received";
    public static final String Notification_IapProducts_Failed = "kInAppPurchaseManager_Notification_Products_Failed";
    public static final String Notification_IapProducts_Already_Purchased = "kInAppPurchaseManager_Notification_Products_Already_Purchased";
    public static final String Notification_IapProducts_Purchased = "kInAppPurchaseManager_Notification_Products_Purchased";
    public static final String Notification_IapProducts_Consumed = "kInAppPurchaseManager_Notification_Products_Consumed";
    public static final String Notification_IapNotAvailable = "kInAppPurchaseManager_Notification_IAp_NotAvailable";
    public static final String Notification_IapProducts_Canceled_Purchase = "kInAppPurchaseManager_Notification_Products_Canceled_Purchase";
    public static final String Notification_IapProducts_Failed_Purchase = "kInAppPurchaseManager_Notification_Products_Failed_Purchase";
    /**
     * Extra key, not an action: the purchase, purchase-failure and consume broadcasts put the
     * Purchase under this key.
     */
    public static final String Notification_IapData = "kInAppPurchaseManager_Data";

    private static final String SKU_ANDROID_TEST_PURCHASE_GOOD = "android.test.purchased";

    /**
     * Passed as the request code to both launch flows; the helper compares it with the code given
     * to handleOnActivityResult.
     */
    public static final int iApRequestCode = 4095;


    private static String TAG = InAppPurchaseManager.class.getSimpleName();
    private IabHelper _iabHelper;
    private static InAppPurchaseManager _oneAndOnly;
    /**
     * Static, so init can compare an incoming Context with the one stored by the last instance.
     */
    private static Context _context;

    private InAppPurchaseManager(String iApKey, Context context) {
        // Writes the static field, so each new instance replaces the Context used for every later
        // broadcast.
        _context = context;
        _iabHelper = new IabHelper(_context, iApKey);
    }

    /**
     * A new instance is built only when the Context differs from the stored one. A second call
     * with the same Context keeps the old instance and ignores the new key: init(key, app)
     * followed by init(otherKey, app) leaves the helper built with key.
     */
    public static void init(String iApKey, Context context) {
        if(_context != context) {
            _oneAndOnly = new InAppPurchaseManager(iApKey, context);
        }
    }

    public static InAppPurchaseManager getInstance() {
        // Fails fast with IllegalStateException until init has created an instance.
        if(_oneAndOnly == null) {
            throw new IllegalStateException("Singleton is not initialized. Did you call init(..) function?");
        }

        return _oneAndOnly;
    }

    public void enableDebugging(boolean value) {
        _iabHelper.enableDebugLogging(value);
    }

    public void setupInAppPurchasement() {
        // Skips setup on a helper that is already initialized; after that, loadProducts is the way
        // to query product details.
        if (!_iabHelper.isInitialized()) {
            _iabHelper.startSetup(_setupListener);
        }
    }


    private IabHelper.OnIabSetupFinishedListener _setupListener = new IabHelper.OnIabSetupFinishedListener() {
        @Override
        public void onIabSetupFinished(IabResult result) {
            LogWrapper.d(TAG, "Setup finished.");

            // A failed setup broadcasts Notification_IapNotAvailable and queries nothing, so this
            // path caches no inventory.
            if (!result.isSuccess()) {
                // Oh noes, there was a problem.
                LogWrapper.d(TAG, "Problem setting up in-app billing: " + result);
                Intent intent = new Intent(Notification_IapNotAvailable);
                LocalBroadcastManager.getInstance(_context).sendBroadcast(intent);
                return;
            }
            else {
                // Have we been disposed of in the meantime? If so, quit.
                if (_iabHelper == null) return;

                // IAB is fully set up. Now, let's get an inventory of stuff we own.
                LogWrapper.d(TAG, "Setup successful. Querying inventory.");
                // Success goes straight into an inventory query with the shared listener, so setup
                // alone can fill the cache.
                _iabHelper.queryInventoryAsync(_inventoryLoadedListener);
            }

        }
    };

    /**
     * Null until the first successful inventory query; the null checks in the buy, consume and
     * product methods rely on this.
     */
    private Inventory _cachedInventory;

    public void loadProducts(List<String> productIdentifier) {
        if(_iabHelper.isInitialized()) {
            // The true flag makes the helper fetch details for the given identifiers as well as
            // owned purchases.
            _iabHelper.queryInventoryAsync(true, productIdentifier, _inventoryLoadedListener);
        }
        else {
            // Billing not ready yet: report the (empty) product list after a short delay
            AsyncTask asyncTask = new AsyncTask() {
                @Override
                protected Object doInBackground(Object[] params) {
                    try {
                        // A half-second pause on a background thread; onPostExecute then sends the
                        // broadcast on the main thread.
                        Thread.sleep(500);
                    } catch (Exception ex) {

                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Object o) {
                    super.onPostExecute(o);
                    Intent intent = new Intent(Notification_IapProducts_Received);
                    LocalBroadcastManager.getInstance(_context).sendBroadcast(intent);
                }
            };

            asyncTask.execute();

        }
    }

    private IabHelper.QueryInventoryFinishedListener _inventoryLoadedListener =
            new IabHelper.QueryInventoryFinishedListener() {
                public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
                    // Response code 0 is the billing success code; any other code takes the
                    // failure branch and leaves the cache untouched.
                    if (result.getResponse() == 0) {
                        LogWrapper.d(TAG, "Query inventory finished with success.");

                        // The first inventory is kept whole; later results are merged into it.
                        if(_cachedInventory == null) {
                            _cachedInventory = inventory;
                        }
                        else {
                            // Only identifiers not yet cached are added, so an entry already
                            // present is never replaced. Example: the cache holds A and a new
                            // result holds A and B, so only B is copied and A keeps its first
                            // details.
                            for (String productIdentifier : inventory.getSkuMap().keySet()) {
                                if (!_cachedInventory.hasDetails(productIdentifier)) {
                                    SkuDetails skuEntry = inventory.getSkuDetails(productIdentifier);
                                    _cachedInventory.getSkuMap().put(productIdentifier, skuEntry);
                                }
                            }

                            // Owned purchases merge the same way: only products without a cached
                            // purchase are added.
                            for(String productIdentifier : inventory.getPurchasedItemsMap().keySet()) {
                                if(!_cachedInventory.hasPurchase(productIdentifier)) {
                                    Purchase purchase = inventory.getPurchase(productIdentifier);
                                    _cachedInventory.getPurchasedItemsMap().put(productIdentifier, purchase);
                                }
                            }

                        }

                        // The success broadcast carries no extra; receivers read the products
                        // through getCachedProducts.
                        Intent intent = new Intent(Notification_IapProducts_Received);
                        LocalBroadcastManager.getInstance(_context).sendBroadcast(intent);
                    }
                    else {
                        LogWrapper.d(TAG, "Query inventory finished with failure => " + result.getMessage() + " for code " + result.getResponse() );
                        Intent intent = new Intent(InAppPurchaseManager.Notification_IapProducts_Failed);
                        LocalBroadcastManager.getInstance(_context).sendBroadcast(intent);
                    }
                }
            };

    public void buyProduct(Activity activity, InAppPurchaseDataItem itemToPurchase) {
        String productId = itemToPurchase.getProductIdentifier();
        boolean needsPurchase = true;
        // A purchase already in the cache, for example one not yet consumed, counts as owned and
        // is reported as purchased again without starting a flow.
        if (_cachedInventory != null && _cachedInventory.hasPurchase(productId)) {
                needsPurchase = false;
        }

        if(!needsPurchase) {
            _firePurchaseDoneSuccessully(_cachedInventory.getPurchase(productId));
        }
        else {
            // If the helper is busy with another async operation, the call does nothing and no
            // broadcast is sent.
            if(_iabHelper.isAsyncOperationInProgress() == false) {
                _iabHelper.launchPurchaseFlow(activity, productId, iApRequestCode, _inAppPurchaseFinishedListener);
            }
        }
    }

    public void buySubscription(Activity activity, InAppPurchaseDataItem subscriptionTobPurchase) {
        String productId = subscriptionTobPurchase.getProductIdentifier();
        boolean needsPurchase = true;
        if (_cachedInventory != null && _cachedInventory.hasPurchase(productId)) {
            Purchase subscription = _cachedInventory.getPurchase(productId);
            // Only an auto-renewing cached subscription skips the flow; a cached one that no
            // longer renews is bought again.
            if(subscription.isAutoRenewing() == true) {
                needsPurchase = false;
            }

            if(subscription.isAutoRenewing() == true) {
                _firePurchaseDoneSuccessully(_cachedInventory.getPurchase(productId));
            }
        }

        if(needsPurchase) {
            if(_iabHelper.isAsyncOperationInProgress() == false) {
                _iabHelper.launchSubscriptionPurchaseFlow(activity, productId, iApRequestCode, _inAppPurchaseFinishedListener);
            }
        }
    }

    public void handleOnActivityResult(int requestCode, int resultCode, Intent data) {
        // Must be called from the Activity's onActivityResult; without it the purchase-finished
        // listener below is not reached.
        _iabHelper.handleActivityResult(requestCode, resultCode, data);
    }

    private IabHelper.OnIabPurchaseFinishedListener _inAppPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        @Override
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            LogWrapper.d(TAG, "Purchase finished: " + result + ", purchase: " + purchase);

            // if we were disposed of in the meantime, quit.
            if (_iabHelper == null) return;
            LogWrapper.i("InAppPurchaseManager", result.getMessage());
            // On failure the helper's purchase object is forwarded unchanged under the data extra.
            if (result.isFailure()) {
                // Notify inAppPurchase failed
                Intent intent = new Intent(Notification_IapProducts_Failed_Purchase);
                intent.putExtra(Notification_IapData, purchase);
                LocalBroadcastManager.getInstance(_context).sendBroadcast(intent);
            }
            else {
                // Fallback price for tracking when no SKU details are cached for the product;
                // otherwise the cached details' price is used.
                double price = 0.09;
                SkuDetails details = _cachedInventory.getSkuDetails(purchase.getProductId());
                if(details != null) {
                    price = details.getPrice();
                }

                AnalyticsTracker.instance().trackInAppPurchase(price, "EUR", purchase.getProductId());

                // Recording the purchase makes later buyProduct calls for the same product report
                // it as owned until a successful consume removes it.
                _cachedInventory.getPurchasedItemsMap().put(purchase.getProductId(), purchase);
                _firePurchaseDoneSuccessully(purchase);
            }

            LogWrapper.d(TAG, "Purchase successful.");
        }
    };

    private void _firePurchaseDoneSuccessully(Purchase purchase) {
        Intent intent = new Intent(Notification_IapProducts_Purchased);
        intent.putExtra(Notification_IapData, purchase);
        LocalBroadcastManager.getInstance(_context).sendBroadcast(intent);
    }

    public void consumeProduct(Purchase purchase) {
        if(_cachedInventory != null) {
            // The cached Purchase for the product id is consumed, not the argument itself; with no
            // cached inventory nothing is consumed and no broadcast follows.
            Purchase purchaseToConsume = _cachedInventory.getPurchase(purchase.getProductId());
            _iabHelper.consumeAsync(purchaseToConsume, _consumeProductListener);
        }
    }

    private IabHelper.OnConsumeFinishedListener _consumeProductListener = new IabHelper.OnConsumeFinishedListener() {
            @Override
            public void onConsumeFinished(Purchase purchase, IabResult result) {
                // On success the product leaves the cache, so buyProduct launches a new flow next
                // time. On failure it stays cached and only a log line is written, with no
                // broadcast.
                if(result.isSuccess()) {
                    if(_cachedInventory != null && purchase != null) {
                        _cachedInventory.getPurchasedItemsMap().remove(purchase.getProductId());
                    }

                    Intent intent = new Intent(Notification_IapProducts_Consumed);
                    intent.putExtra(Notification_IapData, purchase);
                    LocalBroadcastManager.getInstance(_context).sendBroadcast(intent);
                }
                else {
                    LogWrapper.e(TAG, "Error while consuming: " + result);
                }
            }
    };

    public List<InAppPurchaseDataItem> getCachedProducts(List<String> productIdentifier) {
        List<InAppPurchaseDataItem> products = new ArrayList();

        if(_cachedInventory != null) {

            // The sorted copy serves only the contains check. Output order follows the requested
            // list, and requested ids with no cached details are skipped.
            SortedSet<String> sortedKeys = new TreeSet<>(_cachedInventory.getSkuMap().keySet());

            for(String productToQuery : productIdentifier) {
                if(sortedKeys.contains(productToQuery)) {
                    SkuDetails detail = _cachedInventory.getSkuMap().get(productToQuery);

                    // Strips the fixed suffix shown from the store title, then trims the
                    // surrounding whitespace.
                    String title = detail.getTitle().replace(" (lovidoo)", "").trim();


                    InAppPurchaseDataItem product = new InAppPurchaseDataItem(title
                                                                              , detail.getDescription()
                                                                              , detail.getSku()
                                                                              , detail.getPrice()
                                                                              , detail.getPriceString());
                    products.add(product);
                }
            }
        }
        // no inventory cached: fall back to fixed default products
        else {
            // With no inventory cached, the requested ids are ignored and these three fixed items
            // are returned.
            products.add(new InAppPurchaseDataItem("120 Herzen", "Schnupper-Paket", "de.velvetec.lovidoo.hearts.01", 9.99f, "9,99 €"));
            products.add(new InAppPurchaseDataItem("270 Herzen", "Paket-Romeo", "de.velvetec.lovidoo.hearts.02", 19.99f, "19,99 €"));
            products.add(new InAppPurchaseDataItem("600 Herzen", "Paket \"Womanizer\"", "de.velvetec.lovidoo.hearts.03", 29.99f, "37,99 €"));
        }

        return products;
    }
}
