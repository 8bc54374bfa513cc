/*
 * Fetches the server's clock, converts it to milliseconds and passes it to
 * DataServiceClient.setServerTime together with two local clock readings, so the shared client can
 * relate server time to device time. executeRequest reads the monotonic elapsedRealtime clock
 * before and after the REST call, and reads the wall clock after it. A positive servertime is
 * stored. Zero, negative or non-numeric values are reported to ErrorReporter instead. A non-200
 * response or a missing body may raise the in-app general-error message and always ends in a
 * thrown exception.
 */
package com.example.myapp.DataServices.DataAdapter.Requests;

import Log2.DateTextFormatter;
import Log2.Logger;

import android.os.Build;
import android.os.SystemClock;

import com.example.myapp.Analytics.ErrorReporter;
import com.example.myapp.DataServices.ChatDataManager;
import com.example.myapp.DataServices.DataServiceClient;
import com.example.myapp.constants.Identifiers;
import net.talrelia.networking.AsyncRequest;
import com.example.myapp.networking.RequestCallback;
import com.fasterxml.jackson.databind.JsonNode;

import java.util.HashMap;

import net.egsltd.lib.RestClient;

import notifications.InAppMessageQueue;

import org.springframework.http.HttpStatus;
import org.springframework.web.client.HttpClientErrorException;

public class GetServerTimeAsyncRequest extends AsyncRequest<Long> {
    private final String TAG = "GetServerTimeAsyncRequest";
    /**
     * When true, a failed response with status -2 or 500 and up also signals ChatDataManager and
     * queues the general-error in-app message. It is set once from the constructor's
     * exceptionHandler argument.
     */
    private boolean checkServerError;
    public GetServerTimeAsyncRequest(RequestCallback<Long> callback, boolean exceptionHandler){
        super(callback);
        checkServerError = exceptionHandler;
    }

    @Override
    protected Long executeRequest() throws Exception {
        // Stays 0 unless a 200 response with a body arrives; every other outcome throws before the
        // return.
        long serverTimedDate = 0L;
        try {
            long jvmTimeBefore = SystemClock.elapsedRealtime();
            RestClient.Result<JsonNode> result = DataServiceClient.getInstance().getServerTime(JsonNode.class);

            long jvmTimeAfter = SystemClock.elapsedRealtime();
            long clientTimeAfter = System.currentTimeMillis();

            if(result.statusCode == 200 && result.body != null) {
                JsonNode tree = result.body;
                // findPath searches the whole tree for the first servertime field. A missing or
                // non-numeric value becomes 0 through asLong(0L).
                long serverTimeSeconds = tree.findPath("servertime").asLong(0L);
                serverTimedDate = serverTimeSeconds * 1000L;
                // Seconds become milliseconds plus 500, e.g. servertime 12 gives 12500. The
                // addition happens before the positivity check, so a zero reading returns 500
                // without being stored.
                serverTimedDate += 500L;
                if(serverTimeSeconds > 0) {
                    Logger.debug(TAG, "Finished executeRequest with result => " + serverTimedDate);
                    long jvmTimeMatch;
                    long clientTimeMatch;
                    if(jvmTimeAfter > jvmTimeBefore) {
                        // With a positive round trip, jvmTimeMatch works out to jvmTimeBefore, and
                        // clientTimeMatch moves the wall clock back by the same duration. For
                        // example, before 1000, after 1300 and wall clock 90000 give 1000 and
                        // 89700.
                        jvmTimeMatch = jvmTimeAfter - (jvmTimeAfter - jvmTimeBefore);
                        clientTimeMatch = clientTimeAfter - (jvmTimeAfter - jvmTimeBefore);
                        // This debug line is logged only on API level 26 and above.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            Logger.debug(TAG, "server_time client time diff: " + (jvmTimeAfter - jvmTimeBefore));
                        }
                    } else {
                        // If elapsedRealtime did not advance, a fixed 100 ms is subtracted from
                        // both readings instead.
                        jvmTimeMatch = jvmTimeAfter - 100L;
                        clientTimeMatch = clientTimeAfter - 100L;
                    }

                    Logger.debug(TAG, "server_time before: " + jvmTimeBefore + " jvm time after: " + jvmTimeAfter + " jvm time match: " + jvmTimeMatch + " client time match: " + clientTimeMatch );
                    DataServiceClient.getInstance().setServerTime(serverTimedDate, jvmTimeMatch, clientTimeMatch);
                } else {
                    ErrorReporter.logException(new Throwable("server time 0, negative or not number"), "server time 0, negative or not number");
                }

            } else {
                // Status -2 or any status of 500 and up counts as a server failure, but it raises
                // the notification only when checkServerError is set and the helper allows
                // notifications.
                if((result.statusCode == -2 || result.statusCode >= 500) && checkServerError && DateTextFormatter.canShowNotifications()) {
                    // General Error
                    ChatDataManager.getInstance().onServerError();


                    HashMap<String, Object> extensions = InAppMessageQueue.getInstance().getDefaults().createExtras();
                    InAppMessageQueue.getInstance().enqueue(Identifiers.NotificationIdentifier.Notification_General_Error, extensions);
                }

                // 400 and 500 map to Spring HTTP exceptions. Every other code, including a 200
                // with a null body or a 502, gets a plain Exception naming the status.
                if (result.statusCode == 400) {
                    throw new HttpClientErrorException(HttpStatus.BAD_REQUEST, String.valueOf(result.body));
                } else if(result.statusCode == 500) {
                    throw new HttpClientErrorException(HttpStatus.INTERNAL_SERVER_ERROR, "");
                } else {
                    throw new Exception("GetServerTimeAsyncRequest response is " + result.statusCode);
                }
            }
        } catch (Exception e) {
            // Logs and rethrows unchanged, so the caller still sees the failure.
            Logger.error(TAG, e.getMessage(), e);
            throw e;
        }
        return serverTimedDate;
    }
}
