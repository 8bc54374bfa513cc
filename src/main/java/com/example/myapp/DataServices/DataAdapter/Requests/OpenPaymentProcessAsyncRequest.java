/*
 * Sends the current state of a payment process to the data service and reconciles the reply into
 * that same process object, which it changes and returns. When the reply's status code differs
 * from the stored one, it is saved on the process and drives balance and chat refreshes, analytics
 * events and in-app payment messages. Codes of 400 and above become an exception after the process
 * is looped and cached. Otherwise the JSON body supplies a new payment ID, a redirect URL for MP
 * payments, or an is_new flag for Google payments. hasChanged collects the changes so the process
 * is cached through SessionManager only when something changed.
 */
package com.example.myapp.DataServices.DataAdapter.Requests;

import Log2.Logger;

import android.util.Log;

import billing.BillingManager;

import com.android.billingclient.api.Purchase;
import com.example.myapp.Analytics.AnalyticsTracker;
import com.example.myapp.Analytics.ErrorReporter;
import com.example.myapp.DataServices.ChatDataManager;
import com.example.myapp.DataServices.DataAdapter.Responses.ProductListElementGetResponse;
import com.example.myapp.DataServices.DataModel.CatlopPaymentProcess;
import com.example.myapp.DataServices.DataServiceClient;
import com.example.myapp.DataServices.SessionManager;
import com.example.myapp.MainActivity;
import com.example.myapp.MyApplication;
import com.example.myapp.constants.Identifiers;
import com.example.myapp.constants.Identifiers.NotificationIdentifier;
import net.talrelia.networking.AsyncRequest;
import com.example.myapp.networking.RequestCallback;
import com.fasterxml.jackson.databind.JsonNode;

import helpers.StringHelper;

import notifications.InAppMessageQueue;

import java.util.HashMap;

import net.egsltd.lib.ApiClient;

import org.springframework.http.HttpStatus;
import org.springframework.web.client.HttpClientErrorException;

public class OpenPaymentProcessAsyncRequest extends AsyncRequest {

    private static final String TAG = "OpenPaymentProcessAsyncRequest";

    /**
     * This single instance is read and changed throughout, and the same object is returned on
     * success.
     */
    private final CatlopPaymentProcess paymentProcess;
    /**
     * When true, MP payment messages are shown even if the status did not change, and the pending
     * (102) message becomes possible.
     */
    private boolean displayNotification;

    public OpenPaymentProcessAsyncRequest(CatlopPaymentProcess paymentProcess, RequestCallback requestCallback, boolean displayNotification) {
        super(requestCallback);
        this.paymentProcess = paymentProcess;
        this.displayNotification = displayNotification;
    }

    /**
     * Writes through to SessionManager only when the flag is set, so an unchanged process is not
     * cached again.
     */
    private void cacheCatlopPaymentProcess(boolean paymentProcessWasChanged) {
        if (paymentProcessWasChanged) {
            SessionManager.getInstance().cachePaymentProcess(paymentProcess);
        }
    }

    @Override
    protected CatlopPaymentProcess executeRequest() throws Exception {
        // Set by changes to the process below; it decides whether the process is cached in the
        // error branch or at the end.
        boolean hasChanged = false;
        try {
            ApiClient.Result result = DataServiceClient.getInstance().postPaymentProcess(paymentProcess, JsonNode.class);
            // Read before any update, so the comparison below sees the previous status.
            int oldStatus = paymentProcess.getStatus();
            Log.d("OpenPaymentProcessAsyncRequest", "PaymentDebug:  old status: " + oldStatus + " new status: " + result.statusCode);
            // A status below 100 is never stored on the process; from 100 up, a code that differs
            // replaces the old one.
            if (result.statusCode >= 100) {
                if (oldStatus != result.statusCode) {
                    if (result.body instanceof JsonNode) {
                        // A change to 200 with a JSON body triggers MP analytics, a balance
                        // refresh and, while the application is not ready, a chat refresh; a
                        // repeated 200 fails the check above and skips all of this.
                        if (result.statusCode == 200 && paymentProcess.getProduct() != null) {
                            if (StringHelper.isNotEmpty(paymentProcess.getProduct().getProvider()) && paymentProcess.isMP()) {
                                // The payment ID is turned into a string to build the product
                                // element that is logged to analytics.
                                ProductListElementGetResponse productListElement = paymentProcess.getProduct().getConvertedDAPIProduct(paymentProcess.getPaymentID() + "");
                                AnalyticsTracker.getInstance().logEvent("EVENT_ID_PURCHASE_MP", productListElement);
                                AnalyticsTracker.getInstance().logEvent("EVENT_ID_PURCHASE_OVERALL", productListElement);
                            }
                            ChatDataManager.getInstance().refreshBalance();
                            if (!MyApplication.getInstance().getReady()) {
                                ChatDataManager.getInstance().refreshChats(true);
                            }
                        }
                    }
                    // The status is updated even when the body is not a JsonNode.
                    paymentProcess.setStatus(result.statusCode);
                    hasChanged = true;
                }
            }

            if(paymentProcess.isMP()) {
                // Messages apply only to MP processes, and only on request or after a status
                // change; for example, a repeated 402 with displayNotification false shows
                // nothing.
                if(displayNotification || hasChanged) {
                    // Every code from 402 up shows the failed message, so 403, 404 and 500 all
                    // count as failure; 401 is handled separately below.
                    if (result.statusCode >= 402) {
                        InAppMessageQueue.getInstance().show(Identifiers.NotificationIdentifier.Unspecified, InAppMessageQueue.getInstance().getMessageBuilder().getFailedPaymentMessage());
                    } else if (displayNotification && result.statusCode == 102 && result.body instanceof JsonNode) {
                        InAppMessageQueue.getInstance().show(Identifiers.NotificationIdentifier.Unspecified, InAppMessageQueue.getInstance().getMessageBuilder().getPendingPaymentMessage());
                    } else if (result.statusCode == 401 && result.body instanceof JsonNode) {
                        //401 Payment Aborted
                        InAppMessageQueue.getInstance().show(Identifiers.NotificationIdentifier.Unspecified, InAppMessageQueue.getInstance().getMessageBuilder().getAbortedPaymentMessage());
                    }
                }
            }

            // On the error path, looping and caching happen here, because the throw below skips
            // the same steps at the end.
            if (result.statusCode >= 400) {
                paymentProcess.loopRequestIfNeeded(false);
                // setReportedToTrue(false) is called only for 401, and its result may mark the
                // process changed; the || keeps an earlier change if it returns false, and this
                // must run before caching.
                hasChanged = (result.statusCode == 401 && paymentProcess.setReportedToTrue(false)) || hasChanged;
                cacheCatlopPaymentProcess(hasChanged);
                // Reported after caching; each listed code then maps to its own exception, and an
                // unlisted code such as 406 becomes a plain Exception.
                ErrorReporter.reportResponse(result);

                //HTTP Specific Exceptions
                if (result.statusCode == 400) {
                    throw new HttpClientErrorException(HttpStatus.BAD_REQUEST, "");
                } else if (result.statusCode == 401) {
                    throw new HttpClientErrorException(HttpStatus.UNAUTHORIZED, "payment aborted");
                } else if (result.statusCode == 402) {
                    throw new HttpClientErrorException(HttpStatus.PAYMENT_REQUIRED, "failed temporary");
                } else if (result.statusCode == 403) {
                    throw new HttpClientErrorException(HttpStatus.FORBIDDEN, "failed permanently)");
                } else if (result.statusCode == 404) {
                    throw new HttpClientErrorException(HttpStatus.NOT_FOUND, "pay process not found");
                } else if (result.statusCode == 405) {
                    throw new HttpClientErrorException(HttpStatus.METHOD_NOT_ALLOWED, "pay process not allowed");
                } else if (result.statusCode == 409) {
                    throw new HttpClientErrorException(HttpStatus.CONFLICT, "pay process not possible");
                } else if (result.statusCode == 410) {
                    throw new HttpClientErrorException(HttpStatus.GONE, "user profile deactive or not found");
                } else if (result.statusCode == 412) {
                    throw new HttpClientErrorException(HttpStatus.PRECONDITION_FAILED, "project not found");
                } else if (result.statusCode == 424) {
                    throw new HttpClientErrorException(HttpStatus.FAILED_DEPENDENCY, "mobile user not associated, needs identification");
                } else if (result.statusCode == 500) {
                    throw new HttpClientErrorException(HttpStatus.INTERNAL_SERVER_ERROR, "");
                } else {
                    throw new Exception(TAG + " response is " + result.statusCode);
                }
            }

            // The success path (status below 400) needs a JSON body; otherwise an exception is
            // thrown, which skips the final loop and cache.
            if (result.body instanceof JsonNode) {
                final JsonNode response = (JsonNode) result.body;
                // asInt(0) makes a missing or non-numeric paymentID read as 0, which the next
                // check ignores.
                int newPaymentID = response.path("paymentID").asInt(0);
                Log.d("OpenPaymentProcessAsyncRequest", "PaymentDebug:  old paymentID: " + paymentProcess.getPaymentID() + " new paymentID: " + newPaymentID);
                if (newPaymentID > 0) {
                    // A new ID is stored and counts as a change; while the status is still below
                    // 200, the process is also reported if canReport allows it.
                    if (paymentProcess.getPaymentID() != newPaymentID) {
                        paymentProcess.setPaymentID(newPaymentID);
                        if (result.statusCode < 200) {
                            if (paymentProcess.canReport()) {
                                ChatDataManager.getInstance().reportPaymentProcess(paymentProcess, true);
                            }
                        }
                        hasChanged = true;
                    } else if (result.statusCode == 200 && paymentProcess.isGooglePayment()) {
                        Purchase purchase = MainActivity.getInstance().findPurchase(paymentProcess);
                        if (purchase != null && DataServiceClient.getInstance().isLoggedIn()) {
                            BillingManager.getInstance(MainActivity.getInstance()).processPurchase(purchase);
                        }
                    }
                }
                if (paymentProcess.isGooglePayment()) {
                    // is_new events fire only for a Google payment when the user is not logged in
                    // and the product has a provider; if no purchase is found, the case is
                    // reported instead.
                    if (response.path("is_new").asBoolean() && !DataServiceClient.getInstance().isLoggedIn() && paymentProcess.getProduct() != null && StringHelper.isNotEmpty(paymentProcess.getProduct().getProvider())) {
                        Purchase purchase = MainActivity.getInstance().findPurchase(paymentProcess);
                        if (purchase != null) {
                            Logger.info(TAG, "PaymentDebug:  sending events for is_new purchase");
                            // Built from purchase.b(); if this returns null, the events, the
                            // message and the balance refresh are all skipped.
                            ProductListElementGetResponse productListElement = paymentProcess.getProduct().getConvertedDAPIProduct(purchase.b());
                            if (productListElement != null) {
                                AnalyticsTracker.getInstance().logEvent("EVENT_ID_PURCHASE", productListElement);
                                AnalyticsTracker.getInstance().logEvent("EVENT_ID_PURCHASE_OVERALL", productListElement);
                                // The credits message is held back while a purchase flow is
                                // active.
                                if (!MainActivity.getInstance().isPurchaseFlowActive()) {
                                    HashMap data = InAppMessageQueue.getInstance().getMessageBuilder().getCreditsMessage(productListElement.getCredits());
                                    InAppMessageQueue.getInstance().show(Identifiers.NotificationIdentifier.Unspecified, data);
                                }
                                ChatDataManager.getInstance().refreshBalance();
                            }
                        } else {
                            ErrorReporter.report(new Throwable("purchase was null when is_new was true in payment process"), "purchase was null when is_new was true in payment process");
                        }
                    }
                } else if (paymentProcess.isMP()) {
                    // asText(null) gives null when url is absent, and that null is what gets
                    // compared and validated below.
                    final String url = response.path("url").asText(null);
                    Log.d("OpenPaymentProcessAsyncRequest", "PaymentDebug:  old redirect url: " + paymentProcess.getRedirectUrl() + " new redirect url: " + url);
                    if (StringHelper.isValidUrl(url) && !url.equals(paymentProcess.getRedirectUrl())) {
                        // Captured before setRedirectUrl, so the redirect opens only when the
                        // process had no URL before, not when an existing URL is replaced.
                        boolean haveJustReceivedRedirectUrl = paymentProcess.getRedirectUrl() == null;
                        paymentProcess.setRedirectUrl(url);
                        if (haveJustReceivedRedirectUrl) {
                            paymentProcess.openRedirectUrlIfNeeded();
                        }
                        hasChanged = true;
                    }
                }
            } else {
                throw new Exception("response is not a JsonNode");
            }
            // Reached only when no exception was thrown, so the loop and the cache run once on
            // this path, just as in the error branch.
            paymentProcess.loopRequestIfNeeded(false);
            cacheCatlopPaymentProcess(hasChanged);
        } catch (Exception ex) {
            Logger.error(TAG, ex.getMessage(), ex);
            throw ex;
        }
        // Returns the same, now changed, process object that was passed to the constructor.
        return paymentProcess;
    }

}
