/*
 * Looks up location info for one IP address through the shared DataServiceClient singleton and
 * returns the parsed IpInfoResponse. The IP lookup can succeed but carry a country code that is
 * missing or not two characters long. In that case a country code is taken from local sources and
 * a second, country-based lookup is made, and its result replaces the first. Failed responses go
 * to ErrorReporter and are turned into exceptions by status. Every exception leaving the try block
 * is logged once under TAG and then rethrown to the caller.
 */
package com.example.myapp.DataServices.DataAdapter.Requests;

import Log2.DateTextFormatter;
import Log2.Logger;

import com.example.myapp.Analytics.ErrorReporter;
import com.example.myapp.DataServices.DataAdapter.Responses.IpInfoResponse;
import com.example.myapp.DataServices.DataServiceClient;
import com.example.myapp.DataServices.SessionManager;
import com.example.myapp.DataServices.AppPreferences;
import net.talrelia.networking.AsyncRequest;
import com.example.myapp.networking.RequestCallback;

import net.egsltd.lib.HttpConnector;

import java.net.HttpURLConnection;

import org.springframework.http.HttpStatus;
import org.springframework.web.client.HttpClientErrorException;

public class GetIpInfoAsyncRequest extends AsyncRequest {
    private static final String TAG = "GetIpInfoAsyncRequest";
    /**
     * The address given at construction, sent unchanged to getIpInfo.
     */
    private final String ip;

    public GetIpInfoAsyncRequest(String ip, RequestCallback callback) {
        super(callback);

        this.ip=ip;
    }

    @Override
    protected IpInfoResponse executeRequest() throws Exception {
        try {
            HttpConnector.Result<IpInfoResponse> r =
                    DataServiceClient.getInstance().getIpInfo(ip, IpInfoResponse.class);
            // Success needs both a 200 status and a parsed body. A 200 with a null result falls
            // through to the error path below and ends in a plain Exception reading
            // "GetIpInfoAsyncRequest response is 200".
            if (r.statusCode == HttpURLConnection.HTTP_OK && r.result != null) {
                IpInfoResponse resultObject = r.result;
                Logger.debug(TAG, "Finished executeRequest with result => " + r.statusCode);
                // The null check comes first so length() is never called on null. For example,
                // "DEU" has length 3 and triggers the fallback just as null does.
                if (resultObject.getCountryCode() == null || resultObject.getCountryCode().length() != 2) {
                    // No valid two-letter country code from the IP lookup: look up by a locally known country instead

                    String countryCode = DateTextFormatter.getCountryCode(true);

                    // Local sources are tried in order: DateTextFormatter, then the current
                    // profile's country, then stored location info. Stored location info is read
                    // only when there is no current profile at all, so a profile whose country is
                    // null leaves countryCode null.
                    if (countryCode == null) {
                        if (SessionManager.getInstance().getCurrentProfile() != null) {
                            countryCode = SessionManager.getInstance().getCurrentProfile().getCountry();
                        } else if (AppPreferences.getInstance().getLocationInfo() != null) {
                            countryCode = AppPreferences.getInstance().getLocationInfo().getCountryCode();
                        }
                    }

                    // If no source yields a code, no second request is made and the first result,
                    // with its unusable code, is returned below.
                    if (countryCode != null) {
                        // r is reassigned, so the reporting and status checks that follow apply to
                        // the country lookup, not the IP lookup.
                        r = DataServiceClient.getInstance().getIpInfoByCountry(countryCode, IpInfoResponse.class);

                        if (r.statusCode == HttpURLConnection.HTTP_OK && r.result != null) {
                            return r.result;
                        }

                        ErrorReporter.reportResponseError(r);

                        // Only this country path gives 404 its own exception. Any status other
                        // than 400, 404 and 500 becomes a plain Exception with the status in its
                        // message.
                        if (r.statusCode == HttpURLConnection.HTTP_BAD_REQUEST) {
                            throw new HttpClientErrorException(HttpStatus.BAD_REQUEST, String.valueOf(r.result));
                        } else if (r.statusCode == 404) {
                            throw new HttpClientErrorException(HttpStatus.NOT_FOUND, "country not found");
                        } else if (r.statusCode == HttpURLConnection.HTTP_INTERNAL_ERROR) {
                            throw new HttpClientErrorException(HttpStatus.INTERNAL_SERVER_ERROR, "");
                        } else {
                            throw new Exception("GetIpInfoAsyncRequest response is " + r.statusCode);
                        }
                    }
                }
                // Reached when the country code was already two characters or when no fallback
                // code could be found.
                return resultObject;

            }
            // Mapping for the IP lookup: 400 carries the body's string form, which is "null" when
            // no body was parsed. 500 gets an empty message, and any other status a plain
            // Exception.
            ErrorReporter.reportResponseError(r);

            if (r.statusCode == HttpURLConnection.HTTP_BAD_REQUEST) {
                throw new HttpClientErrorException(HttpStatus.BAD_REQUEST, String.valueOf(r.result));
            } else if (r.statusCode == HttpURLConnection.HTTP_INTERNAL_ERROR) {
                throw new HttpClientErrorException(HttpStatus.INTERNAL_SERVER_ERROR, "");
            } else {
                throw new Exception("GetIpInfoAsyncRequest response is " + r.statusCode);
            }
        } catch (Exception ex) {
            // Also catches the exceptions built above, so each failure is logged exactly once here
            // before the same object is rethrown.
            Logger.error(TAG, ex.getMessage(), ex);
            throw ex;
        }

    }
}
