/*
 * Wraps a Socket.IO client that links the app to its server. It turns each incoming server event
 * into a typed model with Jackson and forwards it to one IFlirtSocketEventHandler. The constructor
 * builds the mapper, stores the handler and creates the socket with all listeners attached.
 * connect later opens the connection only when its conditions hold, and both the open callback and
 * a reconnect then send the stored API key as an "apikey" event. Outgoing profile_wakeup and
 * profile_writing events go through guarded send methods, and disconnect stops the socket and its
 * automatic reconnection.
 */
package com.example.myapp.DataServices.DataAdapter;

import Log2.DateTextFormatter;
import Log2.Logger;

import V4.EventEmitter;

import android.content.Context;
import android.net.ConnectivityManager;

import com.example.myapp.Analytics.AnalyticsTracker;
import com.example.myapp.Analytics.ErrorReporter;
import com.example.myapp.DataServices.ChatDataManager;
import com.example.myapp.DataServices.DataAdapter.Responses.PurchaseResponse;
import com.example.myapp.DataServices.DataAdapter.Responses.SocketMessageReadReceivedResponse;
import com.example.myapp.DataServices.DataModel.BalanceReportCreditEntry;
import com.example.myapp.DataServices.DataModel.Chat.MessageStructure;
import com.example.myapp.DataServices.DataModel.UserProfile;
import com.example.myapp.DataServices.DataServiceClient;
import com.example.myapp.DataServices.SessionManager;
import com.example.myapp.MainActivity;
import com.example.myapp.MyApplication;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import io.socket.client.IO;
import io.socket.client.Manager;
import io.socket.client.Socket;

import java.net.URISyntaxException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FlirtSocketClient implements ISocketClient {

    public final String TAG = "FlirtSocketClient";

    /**
     * Created once in _initSocket; it stays null if that call throws, which the send methods and
     * disconnect check before use.
     */
    private Socket _socket;
    private ObjectMapper _objectMapper;
    private IFlirtSocketEventHandler _eventHandler;
    /**
     * Set by connect and setApiKey, and emitted to the server after each successful open and each
     * reconnect.
     */
    private String _apiKey;
    /**
     * Fetched in the constructor and fetched again in connect if it is still null.
     */
    private ConnectivityManager connectivityManager;

    public FlirtSocketClient(String hostUrl, IFlirtSocketEventHandler eventHandler) {
        Logger.log(TAG, "FlirtSocketClient - constructor");
        _objectMapper = new ObjectMapper();
        // With this flag off, readValue ignores payload fields that the model classes lack instead
        // of throwing.
        _objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        connectivityManager = (ConnectivityManager) MyApplication.getInstance().getSystemService(
                Context.CONNECTIVITY_SERVICE);
        // The handler is stored before the socket is built; listeners read _eventHandler when they
        // fire, not when they are registered.
        setEventHandler(eventHandler);
        // A bad host URL is only reported, leaving _socket null while the object is still
        // constructed.
        try {
            _initSocket(hostUrl);
        } catch (Throwable throwable) {
            ErrorReporter.report(throwable);
        }
    }

    protected void _initSocket(String hostUrl) throws URISyntaxException {
        Logger.log(TAG, "_initSocket");
        // Every occurrence of "/socket.io" is removed from the URL, so a host URL ending in that
        // path is reduced to its base.
        _socket = IO.socket(hostUrl.replace("/socket.io", ""));
        // Pairs each connection lifecycle event name with its listener. The listener fields
        // already hold values here because instance field initializers run before the constructor
        // body that calls this method.
        _socket.e("connect", onConnect);
        _socket.e("connect_error", onConnectError);
        _socket.e("connect_timeout", onConnectTimeOut);
        _socket.e("disconnect", onDisconnect);
        _socket.e("reconnect", onReconnect);
        _socket.e("reconnect_error", onReconnectError);
        _socket.e("reconnect_failed", onReconnectFailed);

        // Server data events: each listener below reads args[0], parses it and passes the result
        // to exactly one _eventHandler method.
        _socket.e("profile_wakeup", onProfileWakeupReceived);
        _socket.e("profile_writing", onProfileWritingReceived);
        _socket.e("message_added", onChatMessageReceived);
        _socket.e("messages_read", onChatMessageReadReceived);
        _socket.e("bookmark", onProfileBookmarkedReceived);
        _socket.e("match", onProfileMatchedReceived);
        _socket.e("visit", onUserProfileVisitReceived);
        _socket.e("credit", onBalanceCreditEntryMessage);
        _socket.e("purchase", onPurchaseReceived);
    }

    /**
     * Connection errors and timeouts are only logged and do not notify _eventHandler.
     */
    private final EventEmitter.EventListener onConnectError = args -> Logger.log(TAG, "connect error");

    private final EventEmitter.EventListener onConnectTimeOut = args -> Logger.log(TAG, "connect timeout");

    private final EventEmitter.EventListener onConnect = new EventEmitter.EventListener() {
        @Override
        public void call(Object... args) {
            // Not wrapped in try, so an exception thrown by the handler propagates out of call.
            _eventHandler.onSocketConnect();
            Logger.log(TAG, "connect");
        }
    };

    private final EventEmitter.EventListener onDisconnect = new EventEmitter.EventListener() {
        @Override
        public void call(Object... args) {
            _eventHandler.onSocketDisconnect();
            Logger.log(TAG, "disconnect");
        }
    };

    private final EventEmitter.EventListener onReconnect = new EventEmitter.EventListener() {
        @Override
        public void call(Object... args) {
            _eventHandler.onSocketReconnect();
            Logger.log(TAG, "reconnect");
            // Re-sends the stored key after every automatic reconnect, just as openCallback does
            // after an open.
            _socket.emit("apikey", _apiKey);
        }
    };

    private final EventEmitter.EventListener onReconnectError = args -> Logger.log(TAG, "reconnect error");

    private final EventEmitter.EventListener onReconnectFailed = args -> Logger.log(TAG, "reconnect failed");

    private final EventEmitter.EventListener onChatMessageReceived = new EventEmitter.EventListener() {
        @Override
        public void call(Object... args) {
            Logger.log(TAG, "socketDebug -    [SOCKET] onChatMessageReceived received");

            try {
                MessageStructure message = null;
                // A payload that is not a JSONObject throws ClassCastException, which is reported
                // below with its actual class name. A null payload fails at data.toString()
                // instead and lands in the generic catch.
                JSONObject data = (JSONObject) args[0];

                Logger.log(TAG, "socketDebug -    [SOCKET] onChatMessageReceived received - data = " + data.toString());

                Logger.log(TAG, "[SOCKET] ChatMessage received");
                Logger.log(TAG, data.toString());

                // The object is converted to text first so Jackson can bind it to
                // MessageStructure; unknown fields are skipped per the constructor setting.
                message = _objectMapper.readValue(data.toString(),
                        MessageStructure.class);
                _eventHandler.socketOnChatMessageReceived(message);
            } catch (ClassCastException castException) {

                if (args != null && args.length > 0 && args[0] != null) {
                    ErrorReporter.reportWithMessage(castException, "wrong object class: " + args[0].getClass().getCanonicalName());
                } else {
                    ErrorReporter.reportWithMessage(castException, "object null!");
                }
            } catch (Exception ex) {
                ErrorReporter.report(ex);
            }
        }
    };

    private final EventEmitter.EventListener onChatMessageReadReceived = new EventEmitter.EventListener() {
        @Override
        public void call(Object... args) {
            SocketMessageReadReceivedResponse messageRead = null;
            Logger.log(TAG, "[SOCKET] onChatMessageReadReceived received");
            try {
                // Same parse-and-forward pattern, but any failure, including a wrong payload type,
                // is reported without the class name.
                JSONObject data = (JSONObject) args[0];
                Logger.log(TAG, data.toString());
                messageRead = _objectMapper.readValue(
                        data.toString(),
                        SocketMessageReadReceivedResponse.class);
                _eventHandler.socketOnChatMessageReadReceived(messageRead);
            } catch (Exception ex) {
                ErrorReporter.report(ex);
            }
        }
    };

    private final EventEmitter.EventListener onUserProfileVisitReceived = new EventEmitter.EventListener() {
        @Override
        public void call(Object... args) {
            Logger.log(TAG, "socketDebug -    [SOCKET] onUserProfileVisitReceived received");

            try {
                UserProfile profileVisit = null;

                JSONObject data = (JSONObject) args[0];

                Logger.log(TAG, "socketDebug -    [SOCKET] onUserProfileVisitReceived received - data = " + data.toString());

                Logger.log(TAG, "[SOCKET] UserProfileVisit received");

                // A visit is parsed as a full UserProfile and delivered through
                // socketOnVisitReceived.
                profileVisit = _objectMapper.readValue(data.toString(),
                        UserProfile.class);
                _eventHandler.socketOnVisitReceived(profileVisit);
            } catch (Exception ex) {
                ErrorReporter.report(ex);
            }
        }
    };

    private final EventEmitter.EventListener onBalanceCreditEntryMessage = new EventEmitter.EventListener() {
        @Override
        public void call(Object... args) {
            try {
                BalanceReportCreditEntry response = null;
                JSONObject data = (JSONObject) args[0];

                Logger.log(TAG, "purchaseDebug:     [SOCKET] CreditEntry received");

                // The "credit" event becomes a BalanceReportCreditEntry and is delivered as a
                // credits-spent event.
                response = _objectMapper.readValue(data.toString(),
                        BalanceReportCreditEntry.class);
                _eventHandler.socketOnCreditsSpentEventReceived(response);
            } catch (ClassCastException castException) {

                if (args != null && args.length > 0 && args[0] != null) {
                    ErrorReporter.reportWithMessage(castException, "wrong object class: " + args[0].getClass().getCanonicalName());
                } else {
                    ErrorReporter.reportWithMessage(castException, "object null!");
                }
            } catch (Exception e) {
                ErrorReporter.report(e);
            }
        }
    };

    private final EventEmitter.EventListener onProfileBookmarkedReceived = new EventEmitter.EventListener() {
        @Override
        public void call(Object... args) {
            try {
                UserProfile likeMe = null;
                JSONObject data = (JSONObject) args[0];
                Logger.log(TAG, "[SOCKET] onProfileBookmarkedReceived received");
                Logger.log(TAG, data.toString());
                // A "bookmark" event is parsed as a UserProfile and delivered through
                // socketOnLikeMeReceived.
                likeMe = _objectMapper.readValue(
                        data.toString(),
                        UserProfile.class);
                _eventHandler.socketOnLikeMeReceived(likeMe);
            } catch (Exception ex) {
                ErrorReporter.report(ex);
            }
        }
    };

    private final EventEmitter.EventListener onProfileMatchedReceived = new EventEmitter.EventListener() {
        @Override
        public void call(Object... args) {
            try {
                UserProfile match = null;
                JSONObject data = (JSONObject) args[0];

                Logger.log(TAG, "MatchDebug -    [SOCKET] onProfileMatchedReceived received - data = " + data.toString());

                // A "match" event is parsed as a UserProfile and delivered through
                // socketOnMatchReceived.
                match = _objectMapper.readValue(data.toString(),
                        UserProfile.class);
                _eventHandler.socketOnMatchReceived(match);
            } catch (Exception ex) {
                ErrorReporter.report(ex);
            }
        }
    };

    private final EventEmitter.EventListener onProfileWakeupReceived = new EventEmitter.EventListener() {
        @Override
        public void call(Object... args) {
            try{
                Logger.log(TAG, "newSocketEventsDebug:     [SOCKET] onProfileWakeupReceived");

                // The slugs arrive either wrapped in a JSONObject or as a bare JSONArray
                JSONArray jsonArray = null;

                // Example: {"slugs":["a","b"]} and ["a","b"] both yield slugs {"a","b"}; any other
                // payload type leaves jsonArray null.
                Object temp = args[0];

                if(temp instanceof JSONObject){
                    JSONObject jsonObject = (JSONObject) temp;
                    // getJSONArray throws JSONException when the key is missing or is not an
                    // array, and the catch below reports it.
                    jsonArray = jsonObject.getJSONArray("slugs");
                }else if(temp instanceof JSONArray){
                    jsonArray = (JSONArray) temp;
                }

                String[] slugs = null;
                if (jsonArray != null){
                    slugs = new String[jsonArray.length()];
                    for(int i=0; i<slugs.length; i++){
                        // optString converts each element to text instead of throwing on
                        // non-string values.
                        slugs[i] = jsonArray.optString(i);
                    }
                }

                // An empty array or an unrecognised payload type results in no handler call.
                if(slugs != null && slugs.length > 0){
                    _eventHandler.socketOnProfileWakeupReceived(slugs);
                }

            }catch (Exception e){

                String message = "newSocketEventsDebug:     [SOCKET] onProfileWakeupReceived - exception = "+e.getMessage();

                Logger.log(TAG, message);

                ErrorReporter.report(e);
            }
        }
    };

    private final EventEmitter.EventListener onProfileWritingReceived = new EventEmitter.EventListener() {
        @Override
        public void call(Object... args) {

            try{
                Logger.log(TAG, "writingAnimationDebug:     [SOCKET] onProfileWritingReceived");

                String slug = null;

                // The slug arrives either inside a JSONObject or as a plain String
                Object temp = args[0];
                // Example: {"slug":"a"} and "a" both give "a". Any other type leaves slug null,
                // and unlike the wakeup listener the null is still forwarded to the handler.
                if(temp instanceof JSONObject){
                    JSONObject jsonObject = (JSONObject) temp;
                    // getString throws JSONException when "slug" is absent, so the handler is not
                    // called in that case.
                    slug = jsonObject.getString("slug");
                }else if(temp instanceof String){
                    slug = (String)temp;
                }

                _eventHandler.socketOnProfileWritingReceived(slug);

            }catch (Exception e){
                String message = "writingAnimationDebug:     [SOCKET] onProfileWritingReceived - exception = "+e.getMessage();
                Logger.log(TAG, message);
                ErrorReporter.report(e);
            }

        }
    };

    private final EventEmitter.EventListener onPurchaseReceived = new EventEmitter.EventListener() {
        @Override
        public void call(Object... args) {
            try {
                PurchaseResponse response = null;
                JSONObject data = (JSONObject) args[0];

                Logger.log(TAG, "purchaseDebug:     [SOCKET] onCreditsBuyConfirmationEventReceived");


                // A "purchase" event is parsed as a PurchaseResponse and delivered as a
                // credits-buy confirmation.
                response = _objectMapper.readValue(data.toString(), PurchaseResponse.class);
                _eventHandler.socketOnCreditsBuyConfirmationEventReceived(response);
            } catch (Exception e) {
                ErrorReporter.report(e);
            }
        }
    };

    @Override
    public void connect(String apiKey) {
        // The connection opens only if MainActivity exists and is in the foreground, the key is
        // non-null, the socket is not yet connected, and DateTextFormatter.isConnectAllowed()
        // returns true. Otherwise the call only records the key.
        boolean is_foreground = MainActivity.getInstance() != null && MainActivity.getInstance().isInForeground();
        Logger.log(TAG, "connect called. isMainActivityInForeGround? " + is_foreground);
        // The key is stored even when no connection is opened, so a later connect or a reconnect
        // can use it.
        _apiKey = apiKey;

        if (connectivityManager == null) {
            connectivityManager = (ConnectivityManager) MyApplication.getInstance().getSystemService(
                    Context.CONNECTIVITY_SERVICE);
        }

        if (is_foreground && _apiKey != null) {
            if (!_socket.connected() && DateTextFormatter.isConnectAllowed()) {
                // Attaches openCallback to this open and turns automatic reconnection back on,
                // since disconnect switches it off.
                _socket.io().open(openCallback).reconnection(true);
                _socket.y();
            }
        }
    }

    /**
     * Called with ex null when the Manager open succeeds, and with the failure otherwise.
     */
    private final Manager.OpenCallback openCallback = new Manager.OpenCallback() {
        @Override
        public void call(Exception ex) {
            try {
                if (ex == null) {
                    // On success the app is marked ready and the key is emitted as the first
                    // message on the new connection.
                    MyApplication.getInstance().setReady(true);
                    _socket.emit("apikey", _apiKey);
                    Logger.log(TAG, "socket connected, but still emitting api_key");
                } else {
                    // On failure the app is marked not ready, and a sync is started through
                    // DataServiceClient with its task stored on ChatDataManager. The Crashlytics
                    // object is used only if AnalyticsTracker returns one.
                    MyApplication.getInstance().setReady(false);
                    com.google.firebase.crashlytics.a_2 crashlytics = AnalyticsTracker.getCrashlytics();
                    if (crashlytics != null) {
                        crashlytics.d(TAG);
                    }

                    ChatDataManager.getInstance().syncTask = DataServiceClient.getInstance().startSync(true);

                    Logger.log(TAG, "socket connect failed");
                }
            } catch (Throwable t) {

            }
        }
    };

    @Override
    public void disconnect() {
        try {
            // Does nothing when _initSocket failed and _socket is null.
            if (_socket != null) {
                Logger.log(TAG, "socket trying to disconnect");
                _socket.B();
                // Reconnection is switched off so the socket stays closed until connect turns it
                // on again.
                _socket.io().reconnection(false);
                MyApplication.getInstance().setReady(false);
            }
        } catch (Throwable e) {
            ErrorReporter.report(e);
        }
    }

    @Override
    public void sendProfileWakeupEvent(String slug) {

        // Check before sending
        if (slug == null || slug.isEmpty() || _socket == null || !_socket.connected() || !SessionManager.getInstance().canSendProfileWakeup(slug))
            return;

        // The check above returns silently when the slug is empty, the socket is absent or not
        // connected, or SessionManager refuses the slug. SessionManager is asked last, so it is
        // only consulted for a connected socket.
        try {

            // The payload {"slugs":[slug]} matches the object form the profile_wakeup listener
            // accepts.
            JSONArray jsonArray = new JSONArray();
            jsonArray.put(slug);

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("slugs", jsonArray);

            String debug = "wakeupSocketDebug = " + jsonObject;
            Logger.log(TAG, debug);

            _socket.emit("profile_wakeup", jsonObject);
        } catch (JSONException e) {
            ErrorReporter.report(e);
        }

    }

    @Override
    public void sendProfileWritingEvent(String slug) {
        // Check before sending
        if (slug == null || slug.isEmpty() || _socket == null || !_socket.connected() || !SessionManager.getInstance().canSendProfileWriting(slug))
            return;

        try {

            // json object with slug string
            JSONObject jsonObject = new JSONObject();
            // The guard above uses the same checks as the wakeup sender. It sends {"slug":slug},
            // the object form the profile_writing listener also accepts.
            jsonObject.put("slug", slug);

            _socket.emit("profile_writing", jsonObject);
        } catch (JSONException e) {
            ErrorReporter.report(e);
        }

    }

    @Override
    public void setApiKey(String apiKey) {
        // Null or empty keys are ignored, so a stored key is kept. connect, by contrast,
        // overwrites the key with whatever it receives.
        if (apiKey != null && !apiKey.isEmpty())
            _apiKey = apiKey;
    }

    @Override
    public void setEventHandler(IFlirtSocketEventHandler eventHandler) {
        // Listeners dereference this field at fire time without a null check, so replacing it
        // redirects all later events.
        _eventHandler = eventHandler;
    }

}
