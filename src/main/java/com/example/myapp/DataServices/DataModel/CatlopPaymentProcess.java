/*
 * Tracks one payment of a product and decides what the app does next with it. The provider of the
 * wrapped product sorts the payment into a store payment or a micropayment. A status of 102 makes
 * loopRequestIfNeeded send an OpenPaymentProcessAsyncRequest again, and a micropayment with a
 * redirect URL is opened in the browser. The reported flag lets a payment be marked as reported
 * once.
 */
package com.example.myapp.DataServices.DataModel;

import android.content.Intent;
import android.net.Uri;

import com.example.myapp.DataServices.DataAdapter.Requests.OpenPaymentProcessAsyncRequest;
import com.example.myapp.MyApplication;
import com.example.myapp.networking.RequestCallback;

import java.io.Serializable;

/**
 * One payment of a product: its id and status on the server, the redirect URL of a micropayment,
 * and whether it was reported.
 */
public class CatlopPaymentProcess implements Serializable {
    /** HTTP status the server answers while a payment is still pending. */
    private static final int STATUS_PENDING = 102;

    /**
     * Final and possibly null; isGooglePayment and isMP both treat a null product as neither kind.
     * Serializing this object requires the product to be serializable too.
     */
    private final CatlopProduct product;
    private int paymentID;
    /**
     * Starts at 0, so loopRequestIfNeeded sends nothing until a status of 102 is set.
     */
    private int status;
    private String redirectUrl;
    private boolean reported;
    private String purchaseToken;

    public CatlopPaymentProcess(CatlopProduct product) {
        this.product = product;
    }

    public CatlopProduct getProduct() {
        return product;
    }

    public int getPaymentID() {
        return paymentID;
    }

    public void setPaymentID(int paymentID) {
        this.paymentID = paymentID;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public void setRedirectUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
    }

    /** The store's purchase token of the payment, if it went through a store. */
    public String getPurchaseToken() {
        return purchaseToken;
    }

    /** A payment through Google Play. */
    public boolean isGooglePayment() {
        return product != null && "google".equals(product.getProvider());
    }

    /** A micropayment: a provider other than the app stores (google, samsung, huawei). */
    public boolean isMP() {
        String provider = product == null ? null : product.getProvider();
        // Example: paypal gives true, google or huawei gives false, and a null provider gives
        // false.
        return provider != null && !"google".equals(provider) && !"samsung".equals(provider) && !"huawei".equals(provider);
    }

    public boolean canReport() {
        return !reported;
    }

    /**
     * Marks the payment as reported; returns whether that changed it. The flag is passed on by the
     * caller; nothing reads it.
     */
    public boolean setReportedToTrue(boolean flag) {
        // The first call returns true and later ones false, so a caller can tell whether it was
        // the first to mark the payment.
        boolean changed = !reported;
        reported = true;
        return changed;
    }

    /** Asks the server for the status again while the payment is pending. */
    public void loopRequestIfNeeded(boolean displayNotification) {
        if (status == STATUS_PENDING) {
            // Each call sends one request carrying this process and a plain RequestCallback.
            new OpenPaymentProcessAsyncRequest(this, new RequestCallback<CatlopPaymentProcess>(), displayNotification).executeAsync();
        }
    }

    /** Opens the micropayment's redirect URL in the browser, if there is one. */
    public void openRedirectUrlIfNeeded() {
        if (isMP() && redirectUrl != null) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(redirectUrl));
            // Starting an activity from a context that is not an activity, such as the application
            // object, needs a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            MyApplication.getInstance().startActivity(intent);
        }
    }
}
