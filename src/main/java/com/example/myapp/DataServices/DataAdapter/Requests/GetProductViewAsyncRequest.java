/*
 * Fetches a product list from getProductView for a client time and target currency, both passed
 * through as given, and returns the parsed CatlopProductList. The handler given at construction
 * goes to the base class. A 200 with a body is returned. Any other response is reported to
 * ErrorReporter and the method returns null instead of throwing. Exceptions from the client are
 * logged and rethrown.
 */
package com.example.myapp.DataServices.DataAdapter.Requests;

import Log2.Logger;

import com.example.myapp.Analytics.ErrorReporter;
import com.example.myapp.DataServices.DataAdapter.GetProductViewResultHandler;
import com.example.myapp.DataServices.DataModel.CatlopProductList;
import com.example.myapp.DataServices.DataServiceClient;
import net.talrelia.networking.AsyncRequest;

import net.egsltd.lib.HttpConnector;

import java.net.HttpURLConnection;

public class GetProductViewAsyncRequest extends AsyncRequest {
    private static final String TAG = "GetProductViewAsyncRequest";
    /**
     * Both strings are forwarded without checks or conversion.
     */
    private final String clientTime;
    private final String targetCurrency;

    public GetProductViewAsyncRequest(GetProductViewResultHandler getProductViewHandler, String clientTime, String targetCurrency) {
        super(getProductViewHandler);

        this.clientTime = clientTime;
        this.targetCurrency = targetCurrency;
    }

    @Override
    protected CatlopProductList executeRequest() throws Exception {
        try {
            HttpConnector.Result<CatlopProductList> r =
                    DataServiceClient.getInstance().getProductView(clientTime, targetCurrency,CatlopProductList.class);
            if (r.statusCode == HttpURLConnection.HTTP_OK && r.result != null) {
                CatlopProductList resultObject = r.result;
                Logger.debug(TAG, "Finished executeRequest with result => " + resultObject.toString());
                return resultObject;

            }

            // No exception follows the report, so control reaches the final return null. A 200
            // with a null body also ends here after being reported.
            ErrorReporter.reportResponseError(r);
        } catch (Exception ex) {
            Logger.error(TAG, ex.getMessage(), ex);
            throw ex;
        }
        return null;

    }
}
