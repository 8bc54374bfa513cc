/*
 * Sends a hot-or-not vote for one profile and returns the UserProfile the server answers with.
 * When the first call yields no HTTP status, the vote is sent once more after a fixed delay on a
 * temporary executor, and executeRequest blocks until that attempt finishes. handleCatlopResponse
 * holds the success check and the status-to-exception mapping shared by both attempts.
 */
package com.example.myapp.DataServices.DataAdapter.Requests;

import Log2.Logger;

import com.example.myapp.Analytics.ErrorReporter;
import com.example.myapp.DataServices.DataModel.UserProfile;
import com.example.myapp.DataServices.DataServiceClient;
import net.talrelia.networking.AsyncRequest;
import com.example.myapp.networking.RequestCallback;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import net.egsltd.lib.RestClient;

import org.springframework.http.HttpStatus;
import org.springframework.web.client.HttpClientErrorException;

public class HotOrNotPostAsyncRequest extends AsyncRequest<UserProfile> {

    private static final String TAG = "HotOrNotPostAsyncRequest";
    /**
     * Slug of the profile being rated. hot is the vote direction. Both are fixed for each
     * instance.
     */
    private final String _ratedUserSlug;
    private final boolean hot;

    public HotOrNotPostAsyncRequest(String ratedUserSlug, boolean hot,
                                    RequestCallback<UserProfile> callback) {
        super(callback);
        _ratedUserSlug = ratedUserSlug;
        this.hot = hot;
    }

    /**
     * Returns the body of a 200 that has a body. Otherwise it reports the result and throws, so it
     * never returns null.
     */
    private UserProfile handleCatlopResponse(RestClient.Result<UserProfile> _response) throws Exception {
        if(_response.statusCode == 200 && _response.body != null) {
            UserProfile response = _response.body;
            Logger.debug(TAG, "Finished executeRequest with result => " + response.getDisplayName());
            return response;
        } else {
            ErrorReporter.logFailedResponse(_response);

            // 400 keeps the body text, and 404 means the rated slug's profile is missing or
            // deactivated. Any status not listed, including 0 or below, becomes a plain Exception.
            if (_response.statusCode == 400) {
                throw new HttpClientErrorException(HttpStatus.BAD_REQUEST, String.valueOf(_response.body));
            } else if(_response.statusCode == 401) {
                throw new HttpClientErrorException(HttpStatus.UNAUTHORIZED, "profile (api-key) does not exist or is deactivated");
            } else if(_response.statusCode == 404) {
                throw new HttpClientErrorException(HttpStatus.NOT_FOUND, "profile (slug) does not exist or is deactivated");
            } else if(_response.statusCode == 500) {
                throw new HttpClientErrorException(HttpStatus.INTERNAL_SERVER_ERROR, "");
            } else {
                throw new Exception("HotOrNotPostAsyncRequest response is " + _response.statusCode);
            }
        }
    }

    @Override
    protected UserProfile executeRequest() throws Exception {
        try {
            final RestClient.Result<UserProfile> result = DataServiceClient.getInstance().postHotOrNot(hot, _ratedUserSlug, UserProfile.class);
            // A status of zero or below means no HTTP response arrived. A second attempt is
            // scheduled on a new single-thread executor 31 seconds later, and executeRequest
            // waits for its result.
            if (result.statusCode <= 0) {
                // No usable response: retry once after a delay
                ScheduledExecutorService retryExecutor = Executors.newSingleThreadScheduledExecutor();
                try {
                    // get() blocks the calling thread for the full 31 s plus the second call. The
                    // retry result goes straight to handleCatlopResponse, so a second status of 0
                    // or below ends in the plain Exception branch rather than another retry.
                    return retryExecutor.schedule(() -> {
                        return handleCatlopResponse(DataServiceClient.getInstance().postHotOrNot(hot, _ratedUserSlug, UserProfile.class));
                    }, 31L, TimeUnit.SECONDS).get();
                } catch (ExecutionException ee) {
                    // get() wraps the task's failure in ExecutionException. The cause is unwrapped
                    // so callers see the same exception types as on the first attempt. A cause
                    // that is not an Exception, such as an Error, leaves the wrapper to be thrown.
                    throw (ee.getCause() instanceof Exception) ? (Exception) ee.getCause() : ee;
                } finally {
                    // shutdownNow runs on every exit path, including an interrupted get(), so the
                    // one-off executor thread does not linger.
                    retryExecutor.shutdownNow();
                }
            } else {
                return handleCatlopResponse(result);
            }
        } catch (Exception e) {
            // Covers both attempts: the unwrapped retry failure is logged here once before it is
            // rethrown.
            Logger.error(TAG, e.getMessage(), e);
            throw e;
        }
    }
}
