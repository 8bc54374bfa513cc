/*
 * A lazily created singleton that starts asynchronous requests and turns each result into a local
 * broadcast. A success carries the result, the request identifier and optional extra data; a
 * failure goes out as "NOTIF_API_REQUEST_ERROR" with the message and an HTTP status. Most requests
 * use the shared notifying callback, or an inline one that first updates the session cache or a
 * running flag. The class also holds in-memory flags for the pause state and the server's down and
 * status-check state, plus registration data in ChatConnection and EmailCheck. None of this state
 * is persisted, so it is gone when the process ends.
 */
package com.example.myapp.DataServices;

import android.content.Intent;

import androidx.lifecycle.MutableLiveData;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.example.myapp.DataServices.DataAdapter.Requests.ConversationsGetAsyncRequest;
import com.example.myapp.DataServices.DataAdapter.Requests.GetIpInfoAsyncRequest;
import com.example.myapp.DataServices.DataAdapter.Requests.MarketingMessagesGetAsyncRequest;
import com.example.myapp.DataServices.DataAdapter.Requests.OpenPaymentProcessAsyncRequest;
import com.example.myapp.DataServices.DataAdapter.Requests.ServerStatusGetAsyncRequest;
import com.example.myapp.DataServices.DataAdapter.Requests.UserProfileCreditsGetAsyncRequest;
import com.example.myapp.DataServices.DataAdapter.Requests.UserProfileGetAsyncRequest;
import com.example.myapp.DataServices.DataAdapter.Responses.AuthenticationResponse;
import com.example.myapp.DataServices.DataAdapter.Responses.ServerStatusResponse;
import com.example.myapp.DataServices.DataModel.CatlopPaymentProcess;
import com.example.myapp.DataServices.DataModel.Chat.ConversationResponse;
import com.example.myapp.DataServices.DataModel.Chat.MarketingMessageContent;
import com.example.myapp.DataServices.DataModel.UserProfile;
import com.example.myapp.DataServices.DataServiceGlobals.RequestIdentifier;
import com.example.myapp.MyApplication;
import com.example.myapp.networking.RequestCallback;

import net.egsltd.lib.RestClient;
import net.talrelia.networking.AsyncRequest;

import org.springframework.http.HttpStatus;
import org.springframework.web.client.HttpClientErrorException;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Starts the chat and profile requests of the later version and reports their results as local
 * broadcasts, like the program's FlirtDataServices: a finished request sends its notification with
 * the data ("FLIRTDS_NOTIF_Param_Data"), the request code and the extra data; a failed one sends
 * "NOTIF_API_REQUEST_ERROR". It also keeps the app and server states the requests read.
 */
public class ChatDataManager {

    /**
     * Extra keys shared with the receivers, which must read the intents with the same strings.
     */
    private static final String PARAM_DATA = "FLIRTDS_NOTIF_Param_Data";
    private static final String PARAM_DATA_REQUEST_CODE = "FLIRTDS_NOTIF_Param_Data_Request_Code";
    private static final String PARAM_DATA_EXTRA = "FLIRTDS_NOTIF_Param_Data_Extra";
    private static final String PARAM_ERROR_CODE = "FLIRTDS_NOTIF_Param_Error_Code";

    /**
     * Created on the first getInstance call and never replaced.
     */
    private static ChatDataManager _instance;

    /**
     * Final and handed out by getChatConnection, so callers change this one object.
     */
    private final ChatConnection _chatConnection = new ChatConnection();
    /**
     * Observers get the conversation list through this LiveData, whose value starts as null.
     */
    private final MutableLiveData<ArrayList<ConversationResponse>> _conversationsLiveData = new MutableLiveData<>();

    private EmailCheck _lastEmailCheck;
    /**
     * Starts at 0 and is returned by getHeartsBalance.
     */
    private int _creditBalance;

    private boolean _paused;
    private boolean _refreshNeeded;
    private boolean _conversationsRequestRunning;
    private boolean _marketingMessagesRequestRunning;
    private boolean _serverConsideredDown;
    private boolean _serverStatusCheckActive;
    private boolean _generalErrorReceived;
    /**
     * Wall-clock milliseconds of the last onServerStatusReceived call, or 0 before the first one.
     */
    private long _serverStatusReceivedAt;

    /**
     * Synchronized so that only one instance is created, even when several threads call it first.
     */
    public static synchronized ChatDataManager getInstance() {
        if (_instance == null) {
            _instance = new ChatDataManager();
        }
        return _instance;
    }

    /**
     * The chat connection's account data: the anonymous e-mail and username checked at
     * registration, and whether the e-mail is validated.
     */
    public static class ChatConnection {
        private String anonMail;
        private String anonUsername;
        private boolean anonExists;
        private boolean mailValidated;

        public void setAnonMail(String anonMail) {
            this.anonMail = anonMail;
        }

        public void setAnonUsername(String anonUsername) {
            this.anonUsername = anonUsername;
        }

        public void setAnonExists(boolean anonExists) {
            this.anonExists = anonExists;
        }

        public void setMailValidated(boolean mailValidated) {
            this.mailValidated = mailValidated;
        }
    }

    /**
     * The last checked e-mail address and whether it is registered.
     */
    public static class EmailCheck {
        /**
         * Both fields are final and set once in the constructor, so a new check means a new
         * object.
         */
        private final String email;
        private final boolean registered;

        public EmailCheck(String email, boolean registered) {
            this.email = email;
            this.registered = registered;
        }

        public String getEmail() {
            return email;
        }

        public boolean isRegistered() {
            return registered;
        }
    }

    public ChatConnection getChatConnection() {
        return _chatConnection;
    }

    public MutableLiveData<ArrayList<ConversationResponse>> getConversationsLiveData() {
        return _conversationsLiveData;
    }

    public EmailCheck getLastEmailCheck() {
        return _lastEmailCheck;
    }

    /** Forgets the data of a registration in progress. */
    public void clearRegistrationData() {
        // Clears the e-mail check and the anonymous mail, username and existence flag, but leaves
        // mailValidated as it is.
        _lastEmailCheck = null;
        _chatConnection.setAnonMail(null);
        _chatConnection.setAnonUsername(null);
        _chatConnection.setAnonExists(false);
    }

    // ---------------------------------------------------------------------------------------------
    // notifications

    /**
     * Sends the notification of a finished request: the data, the request code and, if given,
     * the extra data.
     */
    public void notifyRequestFinished(RequestIdentifier requestIdentifier, String notificationName, Serializable data, Serializable extraData) {
        // The notification name becomes the intent action, which is what receivers register for.
        Intent intent = new Intent(notificationName);
        intent.putExtra(PARAM_DATA, data);
        intent.putExtra(PARAM_DATA_REQUEST_CODE, requestIdentifier);
        // Without extra data the key is left out, so a receiver reading PARAM_DATA_EXTRA gets
        // nothing.
        if (extraData != null) {
            intent.putExtra(PARAM_DATA_EXTRA, extraData);
        }
        // Local broadcasts reach only receivers registered with LocalBroadcastManager in this
        // process.
        LocalBroadcastManager.getInstance(MyApplication.getInstance()).sendBroadcast(intent);
    }

    /**
     * Sends the error notification of a request: the message, the HTTP status (I_AM_A_TEAPOT
     * unless the request failed with a client error) and the request code.
     */
    private void notifyRequestError(RequestIdentifier requestIdentifier, Exception ex) {
        String message = ex.getMessage();
        HttpStatus errorCode = HttpStatus.I_AM_A_TEAPOT;
        if (ex instanceof HttpClientErrorException) {
            // Example: a client error with 404 gives NOT_FOUND, while an HttpServerErrorException
            // for 500, a timeout or any other exception keeps I_AM_A_TEAPOT.
            errorCode = ((HttpClientErrorException) ex).getStatusCode();
        }
        Intent intent = new Intent("NOTIF_API_REQUEST_ERROR");
        intent.putExtra(PARAM_DATA, message);
        intent.putExtra(PARAM_ERROR_CODE, errorCode);
        intent.putExtra(PARAM_DATA_REQUEST_CODE, requestIdentifier);
        LocalBroadcastManager.getInstance(MyApplication.getInstance()).sendBroadcast(intent);
    }

    /** A callback that sends the request's finished or error notification. */
    private <T> RequestCallback<T> notifying(final RequestIdentifier requestIdentifier, final String notificationName) {
        return new RequestCallback<T>() {
            @Override
            protected void onServiceResult(T result) {
                // T must be Serializable, because the result is cast here and any other type fails
                // with a ClassCastException.
                notifyRequestFinished(requestIdentifier, notificationName, (Serializable) result, null);
            }

            @Override
            protected void onError(Exception ex) {
                notifyRequestError(requestIdentifier, ex);
            }
        };
    }

    // ---------------------------------------------------------------------------------------------
    // app and server state

    /** Whether the app is paused (in the background). */
    public boolean isAppInBackground() {
        // Reflects only what setPaused last stored, and is false by default.
        return _paused;
    }

    public void setPaused(boolean paused) {
        _paused = paused;
    }

    public void setRefreshNeeded(boolean refreshNeeded) {
        _refreshNeeded = refreshNeeded;
    }

    public boolean isConversationsRequestRunning() {
        return _conversationsRequestRunning;
    }

    public boolean isMarketingMessagesRequestRunning() {
        return _marketingMessagesRequestRunning;
    }

    public boolean isServerConsideredDown() {
        return _serverConsideredDown;
    }

    public void setServerConsideredDown(boolean serverConsideredDown) {
        _serverConsideredDown = serverConsideredDown;
    }

    public boolean isServerStatusCheckActive() {
        return _serverStatusCheckActive;
    }

    public void setGeneralErrorReceived(boolean generalErrorReceived) {
        _generalErrorReceived = generalErrorReceived;
    }

    public void onServerStatusReceived() {
        _serverStatusReceivedAt = System.currentTimeMillis();
    }

    /** A request failed with a server error: ask the server for its status. */
    public void onServerError() {
        requestServerStatus();
    }

    /** The server is down: the status check stays active until the server is back. */
    public void handleServerDown() {
        // Sets only the check flag; _serverConsideredDown has to be set separately through
        // setServerConsideredDown.
        _serverStatusCheckActive = true;
    }

    /** The server is back: the app leaves the down state. */
    public void restoreOnlineState() {
        // Clears the three down-state flags together and keeps _serverStatusReceivedAt.
        _serverConsideredDown = false;
        _serverStatusCheckActive = false;
        _generalErrorReceived = false;
    }

    private void requestServerStatus() {
        new ServerStatusGetAsyncRequest(new RequestCallback<ServerStatusResponse>()).executeAsync();
    }

    // ---------------------------------------------------------------------------------------------
    // profiles and balance

    public int getHeartsBalance() {
        return _creditBalance;
    }

    /**
     * Asks for the credits report of the own profile; no page size is known, so no limit or
     * offset is set (0).
     */
    public void refreshBalance() {
        // The answer is broadcast as "NOTIF_API_Credits_Finished" with RequestIdentifier.Credits,
        // and _creditBalance is not changed by this call.
        new UserProfileCreditsGetAsyncRequest(0, 0, notifying(RequestIdentifier.Credits, "NOTIF_API_Credits_Finished")).executeAsync();
    }

    /** Asks for a profile; the answer is cached in the session and announced as changed. */
    public void requestUserProfile(String slug, boolean createVisit) {
        // The API key is read when the request is built, so without a login a null key is passed
        // on as is.
        new UserProfileGetAsyncRequest(slug, AppPreferences.getInstance().getApiKey(), createVisit, new RequestCallback<UserProfile>() {
            @Override
            protected void onServiceResult(UserProfile profile) {
                // A null profile is not cached but is still announced with null data, so receivers
                // must handle null.
                if (profile != null) {
                    SessionManager.getInstance().cacheUserProfile(profile);
                    // The profile becomes the current user only when its slug equals the stored
                    // own slug, e.g. a visit to another profile only caches it.
                    if (profile.getSlug() != null && profile.getSlug().equals(AppPreferences.getInstance().getSlug())) {
                        SessionManager.getInstance().setCurrentUser(profile);
                    }
                }
                notifyRequestFinished(RequestIdentifier.UserProfileDetails, "NOTIF_CACHED_FULL_DETAILS_USER_PROFILE_CHANGED", profile, null);
            }

            @Override
            protected void onError(Exception ex) {
                notifyRequestError(RequestIdentifier.UserProfileDetails, ex);
            }
        }).executeAsync();
    }

    public void reportPaymentProcess(CatlopPaymentProcess paymentProcess, boolean displayNotification) {
        // Uses a plain RequestCallback, so this class sends no notification for the answer.
        new OpenPaymentProcessAsyncRequest(paymentProcess, new RequestCallback<CatlopPaymentProcess>(), displayNotification).executeAsync();
    }

    /**
     * Logs in with a login of the given type (e.g. "email"); on success the API key and slug are
     * stored and the own profile is requested. The two flags are passed on by the callers; nothing
     * reads them.
     */
    public void login(final String loginType, final String identifier, final String password, boolean flag1, boolean flag2) {
        // An anonymous AsyncRequest does the work in executeRequest; the callback overrides only
        // onError, so a successful login sends no broadcast from here, and the result shows up
        // through the profile request it starts.
        new AsyncRequest<AuthenticationResponse>(new RequestCallback<AuthenticationResponse>() {
            @Override
            protected void onError(Exception ex) {
                notifyRequestError(RequestIdentifier.LoginUser, ex);
            }
        }) {
            @Override
            protected AuthenticationResponse executeRequest() throws Exception {
                RestClient.ResponseWrapper<AuthenticationResponse> response =
                        DataServiceClient.getInstance().login(loginType, identifier, password, AuthenticationResponse.class);
                // Any non-200 status or a missing body becomes an exception, which reaches onError
                // and is broadcast as a LoginUser error with I_AM_A_TEAPOT, since it is not an
                // HttpClientErrorException; e.g. a 401 gives "login response is 401".
                if (response.statusCode != 200 || response.body == null) {
                    throw new Exception("login response is " + response.statusCode);
                }
                // The key and slug are stored before the profile request, because
                // requestUserProfile reads the API key from AppPreferences and compares the slug
                // to recognise the own profile.
                AppPreferences.getInstance().setLogin(response.body.getApiKey(), response.body.getSlug());
                requestUserProfile(response.body.getSlug(), false);
                return response.body;
            }
        }.executeAsync();
    }

    /** Sends a request given by name; "request_ip" is the only name known. */
    public void sendRequest(String name, boolean flag1, boolean flag2, boolean flag3) {
        // Any other name does nothing.
        if ("request_ip".equals(name)) {
            new GetIpInfoAsyncRequest(null, new RequestCallback<>()).executeAsync();
        }
    }

    // ---------------------------------------------------------------------------------------------
    // conversations

    public void refreshChats(boolean force) {
        // A call while a request is running is dropped unless force is true; with force a parallel
        // request starts, and whichever finishes first clears the flag.
        if (_conversationsRequestRunning && !force) {
            return;
        }
        _conversationsRequestRunning = true;
        new ConversationsGetAsyncRequest(new RequestCallback<Serializable>() {
            @Override
            protected void onServiceResult(Serializable result) {
                // The flag is cleared on both paths, so a failed request does not block later
                // refreshes.
                _conversationsRequestRunning = false;
                notifyRequestFinished(RequestIdentifier.ChatConversations, "NOTIF_API_GET_CHAT_CONVERSATIONS_LIST_REQUEST_FINISHED", result, null);
            }

            @Override
            protected void onError(Exception ex) {
                _conversationsRequestRunning = false;
                notifyRequestError(RequestIdentifier.ChatConversations, ex);
            }
        }, 0, 0).executeAsync(); // no page size is known
    }

    // ---------------------------------------------------------------------------------------------
    // marketing messages

    /**
     * Asks for the marketing messages. Without a callback of the caller they are cached in the
     * session and announced.
     */
    public void loadMarketingMessages(RequestCallback<MarketingMessageContent[]> callback) {
        // Set before the request starts; unlike refreshChats there is no guard here, so calls may
        // overlap.
        _marketingMessagesRequestRunning = true;
        new MarketingMessagesGetAsyncRequest(callback != null ? callback : new RequestCallback<MarketingMessageContent[]>() {
            @Override
            protected void onServiceResult(MarketingMessageContent[] result) {
                _marketingMessagesRequestRunning = false;
                // Caches the messages first, then calls onMarketingMessagesCached, then
                // broadcasts, so receivers already see the new session data.
                SessionManager.getInstance().setMarketingMessages(result);
                SessionManager.getInstance().onMarketingMessagesCached();
                notifyRequestFinished(RequestIdentifier.MARKETING_MESSAGES, "NOTIF_API_GET_CHAT_MARKETING_MESSAGES_LIST_REQUEST_FINISHED", result, null);
            }

            @Override
            protected void onError(Exception ex) {
                _marketingMessagesRequestRunning = false;
                notifyRequestError(RequestIdentifier.MARKETING_MESSAGES, ex);
            }
        }).executeAsync();
    }

    public void refreshMarketingMessages(RequestCallback<MarketingMessageContent[]> callback) {
        // Behaves like loadMarketingMessages; a null callback uses the default callback that
        // caches the messages.
        loadMarketingMessages(callback);
    }

    /** Announces that the cached marketing messages changed. */
    public void refreshMarketingMessageState(boolean changed) {
        // False sends nothing, and the broadcast carries no extras.
        if (changed) {
            LocalBroadcastManager.getInstance(MyApplication.getInstance()).sendBroadcast(new Intent("NOTIF_CACHED_CHAT_MARKETING_MESSAGES_LIST_CHANGED"));
        }
    }
}
