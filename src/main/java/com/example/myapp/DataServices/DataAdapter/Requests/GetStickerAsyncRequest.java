/*
 * Fetches the sticker groups. When autoBuyFreeGroups is set, it also buys, in the background, each
 * free group the user does not own. Purchases are spaced on a single-thread scheduled executor at
 * 500 ms per list position, and each successful one triggers a SessionRefresher refresh. A final
 * refresh is scheduled after all of them. The response list is returned right after scheduling,
 * without waiting for any purchase.
 */
package com.example.myapp.DataServices.DataAdapter.Requests;

import Log2.DateTextFormatter;
import Log2.Logger;

import com.example.myapp.Analytics.ErrorReporter;
import com.example.myapp.DataServices.DataAdapter.Responses.BuyStickerGroupResponse;
import com.example.myapp.DataServices.DataAdapter.Responses.ConversationGetStickerResponse;
import com.example.myapp.DataServices.DataServiceClient;
import com.example.myapp.SessionRefresher;
import net.talrelia.networking.AsyncRequest;
import com.example.myapp.networking.RequestCallback;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import net.egsltd.lib.RestClient;

import org.springframework.http.HttpStatus;
import org.springframework.web.client.HttpClientErrorException;

import util.StringCheck;

public class GetStickerAsyncRequest extends AsyncRequest<ConversationGetStickerResponse> {
    private static final String TAG = "GetStickerAsyncRequest";
    /**
     * Created lazily for each auto-buy pass and cleared after shutdown, so every executeRequest
     * call that schedules purchases gets its own executor.
     */
    private ScheduledExecutorService ses;
    private boolean autoBuyFreeGroups;

    public GetStickerAsyncRequest(RequestCallback<ConversationGetStickerResponse> callback, boolean autoBuyFreeGroups) {
        super(callback);
        this.autoBuyFreeGroups = autoBuyFreeGroups;
    }

    @Override
    protected ConversationGetStickerResponse executeRequest() throws Exception {
        try {
            final RestClient.Result<ConversationGetStickerResponse> result = DataServiceClient.getInstance().getStickers(ConversationGetStickerResponse.class);

            if(result.statusCode == 200 && result.body != null) {
                ConversationGetStickerResponse response = result.body;
                Logger.debug(TAG, "Finished executeRequest: autoBuyFreeGroups? " + autoBuyFreeGroups);
                if (autoBuyFreeGroups && !response.isEmpty()) {
                    if (ses == null) {
                        ses = Executors.newSingleThreadScheduledExecutor();
                    }
                    // The delay comes from the list index, not from the count of purchases, so
                    // skipped entries leave gaps. For example, groups at positions 0 and 3 run at
                    // 0 ms and 1500 ms.
                    for (int i = 0; i < response.size(); i++) {
                        // Only non-null groups that are not owned and cost zero credits qualify. A
                        // blank name skips the group.
                        if (response.get(i) != null && !response.get(i).isIs_owned() && response.get(i).getCredits() == 0) {
                            final String name = response.get(i).getName();
                            if (StringCheck.hasText(name)) {
                                ses.schedule(() -> {
                                    // Network availability is checked when the task runs, not when
                                    // it is scheduled. With no network the purchase is skipped
                                    // without any log or error.
                                    if (DateTextFormatter.isNetworkAvailable()) {
                                        Logger.debug(TAG, "isNetworkAvailable true. stickerGroupName to auto buy: " + name);
                                        final RestClient.Result<BuyStickerGroupResponse> buyStickerGroupResponse = DataServiceClient.getInstance().buyStickerGroup(name, BuyStickerGroupResponse.class);
                                        if (buyStickerGroupResponse.statusCode == 200 && buyStickerGroupResponse.body != null) {
                                            Logger.debug(TAG, "Finished buyStickerGroupResponse executeRequest with result => " + buyStickerGroupResponse.toString());
                                            SessionRefresher.getInstance().refresh();
                                        }
                                    }
                                }, i * 500L, TimeUnit.MILLISECONDS);
                            }
                        }
                    }

                    // One more session refresh after all scheduled purchases
                    ses.schedule(() -> {
                        // For a list of 4 groups, this runs at 2000 + 4 × 500 = 4000 ms, after the
                        // last possible purchase slot at 1500 ms.
                        SessionRefresher.getInstance().refresh();
                    }, 2000L + response.size() * 500L, TimeUnit.MILLISECONDS);

                    // shutdown only blocks new submissions. By default, a
                    // ScheduledThreadPoolExecutor still runs tasks already delayed, and the thread
                    // ends once the queue drains.
                    ses.shutdown();
                    ses = null;
                }
                return response;
            } else {
                ErrorReporter.logFailedResponse(result);

                // 400 keeps the body text and 401 and 500 use fixed messages. Anything else,
                // including a 200 without a body, becomes a plain Exception.
                if (result.statusCode == 400) {
                    throw new HttpClientErrorException(HttpStatus.BAD_REQUEST, String.valueOf(result.body));
                } else if(result.statusCode == 401) {
                    throw new HttpClientErrorException(HttpStatus.UNAUTHORIZED, "profile (api-key) does not exist or is deactivated");
                } else if(result.statusCode == 500) {
                    throw new HttpClientErrorException(HttpStatus.INTERNAL_SERVER_ERROR, "");
                } else {
                    throw new Exception("GetStickerAsyncRequest response is " + result.statusCode);
                }
            }
        } catch (Exception e) {
            // Only failures of the fetch reach this block. Exceptions inside scheduled purchase
            // tasks stay within their futures on the executor thread.
            Logger.error(TAG, e.getMessage(), e);
            throw e;
        }
    }
}
