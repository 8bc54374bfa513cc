/*
 * Keeps one Socket.IO connection to the backend, authenticates it by emitting an "apikey" event,
 * and turns named server events into typed callbacks on an IFlirtSocketEventHandler. The
 * constructor builds the socket and registers every listener through _initSocket; callers then
 * call connect with a key and may swap the handler or key later. Each data listener turns its
 * JSONObject payload back into text, maps it with Jackson into a response class, hands it to the
 * handler and prints any failure. Lifecycle listeners only log, except reconnect, which re-sends
 * the stored key, so connect, setApiKey and that listener all share _apiKey.
 */
package de.velvetec.flirtwiese.DataServices.DataAdapter;

import com.fasterxml.jackson.databind.ObjectMapper;

import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.SocketConversationRouteCreatedResponse;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.SocketCreditEntryReceivedResponse;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.SocketMessageReadRecievedResponse;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.SocketMessageRecievedResponse;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.SocketProfileBookmarkedResponse;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.SocketProfileMatchedResponse;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.SocketUserProfileVisitResponse;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.SocketVipStateResponse;

import io.socket.client.IO;
import io.socket.client.Manager;
import io.socket.emitter.Emitter;

import java.net.URISyntaxException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import org.json.JSONObject;

public class FlirtSocketClient implements ISocketClient {

    protected final String TAG = FlirtSocketClient.class.getSimpleName();

    /**
     * Kept after construction, but the socket is built from the constructor argument directly.
     */
    protected final String _baseUrl;
    /**
     * Assigned once in _initSocket and never replaced, so disconnect followed by connect reuses
     * the same socket and its listeners.
     */
    protected io.socket.client.Socket _socket;
    /**
     * Read when each event arrives rather than captured at registration, so a handler set later
     * with setEventHandler receives every subsequent event.
     */
    protected IFlirtSocketEventHandler _eventHandler;
    protected ObjectMapper _objectMapper;
    /**
     * Holds the last key given to connect or setApiKey. The open callback in connect and the
     * onReconnect listener both read it at the moment they run.
     */
    protected String _apiKey;

    /**
     * Field initializers, including every listener field below, run before this body, so
     * _initSocket registers listeners that already exist. Any exception from _initSocket is only
     * printed, and construction still completes.
     */
    public FlirtSocketClient(String baseUrl, IFlirtSocketEventHandler eventHandler) {
        _baseUrl = baseUrl;
        _objectMapper = new ObjectMapper();
        setEventHandler(eventHandler);
        try {
            _initSocket(baseUrl);
        } catch (URISyntaxException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        }
    }

    protected Emitter.Listener onConnectError = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            net.talrelia.LogWrapper.d(TAG, "connect error");
        }
    };

    protected Emitter.Listener onConnectTimeOut = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            net.talrelia.LogWrapper.d(TAG, "connect timeout");
        }
    };

    protected Emitter.Listener onDisconnect = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            net.talrelia.LogWrapper.d(TAG, "disconnect");
        }
    };

    /**
     * Runs once the client has re-established the connection. Emitting the key here repeats the
     * authentication that connect performs on the first open, using whatever _apiKey holds at that
     * moment.
     */
    protected Emitter.Listener onReconnect = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            net.talrelia.LogWrapper.d(TAG, "reconnect");
            _socket.emit("apikey", _apiKey);
        }
    };

    protected Emitter.Listener onReconnectError = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            net.talrelia.LogWrapper.d(TAG, "reconnect error");
        }
    };

    protected Emitter.Listener onReconnectFailed = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            net.talrelia.LogWrapper.d(TAG, "reconnect failed");
        }
    };

    /**
     * Four events share this listener in _initSocket; it only logs the payload and never reaches
     * the event handler. The cast of args[0] is unguarded, so a payload that is not a JSONObject
     * throws ClassCastException into the emitter.
     */
    protected Emitter.Listener onMessage = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            JSONObject data = (JSONObject) args[0];
            net.talrelia.LogWrapper.d(TAG, "message received");
            net.talrelia.LogWrapper.d(TAG, data.toString());
        }
    };

    /**
     * Every typed listener follows this pattern. The JSONObject is written back to JSON text so
     * Jackson can bind it to the response class. A binding failure makes readValue throw, and that
     * exception is caught and printed along with any thrown by the handler or by a null
     * _eventHandler. The cast of args[0] sits before the try, so it is not caught.
     */
    protected Emitter.Listener onChatConversationRouteCreatedMessage = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            JSONObject data = (JSONObject) args[0];
            try {
                net.talrelia.LogWrapper.d(TAG, "[SOCKET] ChatConversationRouteCreated received");
                net.talrelia.LogWrapper.d(TAG, data.toString());
                SocketConversationRouteCreatedResponse response = _objectMapper.readValue(data.toString(), SocketConversationRouteCreatedResponse.class);
                _eventHandler.onChatNewConversationRouteCreatedMessageReceived(response);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    protected Emitter.Listener onChatMessageRecieved = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            JSONObject data = (JSONObject) args[0];
            try {
                net.talrelia.LogWrapper.d(TAG, "[SOCKET] ChatMessage received");
                net.talrelia.LogWrapper.d(TAG, data.toString());
                SocketMessageRecievedResponse response = _objectMapper.readValue(data.toString(), SocketMessageRecievedResponse.class);
                _eventHandler.onChatMessageReceived(response);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    protected Emitter.Listener onChatMessageReadRecieved = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            JSONObject data = (JSONObject) args[0];
            try {
                net.talrelia.LogWrapper.d(TAG, "[SOCKET] ChatMessageRead received");
                net.talrelia.LogWrapper.d(TAG, data.toString());
                SocketMessageReadRecievedResponse response = _objectMapper.readValue(data.toString(), SocketMessageReadRecievedResponse.class);
                _eventHandler.onChatMessageReadReceived(response);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    protected Emitter.Listener onUserProfileVisitRecieved = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            JSONObject data = (JSONObject) args[0];
            try {
                net.talrelia.LogWrapper.d(TAG, "[SOCKET] UserProfileVisit received");
                net.talrelia.LogWrapper.d(TAG, data.toString());
                SocketUserProfileVisitResponse response = _objectMapper.readValue(data.toString(), SocketUserProfileVisitResponse.class);
                _eventHandler.onUserProfileVisitReceived(response);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    protected Emitter.Listener onBalanceCreditEntryMessage = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            JSONObject data = (JSONObject) args[0];
            try {
                net.talrelia.LogWrapper.d(TAG, "[SOCKET] CreditEntry received");
                net.talrelia.LogWrapper.d(TAG, data.toString());
                SocketCreditEntryReceivedResponse response = _objectMapper.readValue(data.toString(),
                        SocketCreditEntryReceivedResponse.class);

                _eventHandler.onBalanceReportCreditEntryReceived(response);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Upgrade and downgrade deliver the same response type to the same handler method. Nothing in
     * the call itself says which event arrived; only the payload can differ.
     */
    protected Emitter.Listener onVipUpgradeMessage = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            JSONObject data = (JSONObject) args[0];
            try {
                net.talrelia.LogWrapper.d(TAG, "[SOCKET] VipUpgrade received");
                net.talrelia.LogWrapper.d(TAG, data.toString());
                SocketVipStateResponse response = _objectMapper.readValue(data.toString(),
                        SocketVipStateResponse.class);

                _eventHandler.onVipStateReceived(response);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    protected Emitter.Listener onVipDowngradeMessage = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            JSONObject data = (JSONObject) args[0];
            try {
                net.talrelia.LogWrapper.d(TAG, "[SOCKET] VipDowngrade received");
                net.talrelia.LogWrapper.d(TAG, data.toString());
                SocketVipStateResponse response = _objectMapper.readValue(data.toString(),
                        SocketVipStateResponse.class);

                _eventHandler.onVipStateReceived(response);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    protected Emitter.Listener onProfileBookmarkedReceived = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            JSONObject data = (JSONObject) args[0];
            try {
                net.talrelia.LogWrapper.d(TAG, "[SOCKET] onProfileBookmarkedReceived received");
                net.talrelia.LogWrapper.d(TAG, data.toString());
                SocketProfileBookmarkedResponse response = _objectMapper.readValue(data.toString(),
                        SocketProfileBookmarkedResponse.class);

                _eventHandler.onBookmarkedReceived(response);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    protected Emitter.Listener onProfileMatchedReceived = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            JSONObject data = (JSONObject) args[0];
            try {
                net.talrelia.LogWrapper.d(TAG, "[SOCKET] onProfileMatchedReceived received");
                net.talrelia.LogWrapper.d(TAG, data.toString());
                SocketProfileMatchedResponse response = _objectMapper.readValue(data.toString(),
                        SocketProfileMatchedResponse.class);

                _eventHandler.onMatchReceived(response);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Unlike the other listeners, this one expects a String as its first argument; any other type
     * throws ClassCastException.
     */
    protected Emitter.Listener onDebugMessage = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            String data = (String) args[0];
            net.talrelia.LogWrapper.d(TAG, "[SOCKETDEBUG]" + data);
        }
    };


    /**
     * _apiKey is assigned before the null check, so connect(null) also replaces a key stored by
     * setApiKey with null and then returns without opening. When the socket is already connected,
     * the only effect is updating the stored key; it is not re-sent.
     */
    @Override
    public void connect(String apiKey) {
        _apiKey = apiKey;

        // cant work with null as apikey
        if (_apiKey == null) return;

        if (!_socket.connected()) {
            // Opening through the Manager with a callback lets the key be emitted as soon as the
            // open completes. On error the exception is printed and no key is sent.
            Manager m = _socket.io();
            m.open(new Manager.OpenCallback() {
                @Override
                public void call(Exception err) {
                    if(err == null) {
                        _socket.emit("apikey", _apiKey);
                        net.talrelia.LogWrapper.d(TAG, "socket connected");
                    } else {
                        err.printStackTrace();
                    }

                }
            });
            // The socket-level connect joins the namespace on top of the manager's transport,
            // which the events registered in _initSocket are delivered through.
            _socket.connect();
        }

    }

    @Override
    public void disconnect() {
        // Only closes the socket; _apiKey and the registered listeners remain, so a later connect
        // reopens the same socket.
        _socket.disconnect();
    }

    /**
     * Unlike connect, this ignores null and empty keys and emits nothing. A new key takes effect
     * only on the next open through connect or on the next reconnect.
     */
    @Override
    public void setApiKey(String apiKey) {
        if (apiKey != null && !apiKey.isEmpty()) {
            // setting apikey
            _apiKey = apiKey;
        }
    }

    @Override
    public void setEventHandler(IFlirtSocketEventHandler eventHandler) {
        _eventHandler = eventHandler;
    }

    /**
     * IO.socket throws URISyntaxException for a malformed URL. Listeners are matched by event
     * name, so a name that differs from what the server emits leaves that listener silent.
     */
    protected void _initSocket(String baseUrl) throws NoSuchAlgorithmException, KeyManagementException, URISyntaxException {
        _socket = IO.socket(baseUrl);
        _socket.on("connect_error", onConnectError);
        _socket.on("connect_timeout", onConnectTimeOut);
        _socket.on("disconnect", onDisconnect);
        _socket.on("reconnect", onReconnect);
        _socket.on("reconnect_error", onReconnectError);
        _socket.on("reconnect_failed", onReconnectFailed);
        // chat_conversation_created and the three relation_request events all go to onMessage,
        // which only logs them.
        _socket.on("chat_conversation_created", onMessage);
        _socket.on("chat_conversation_route_created",onChatConversationRouteCreatedMessage);
        _socket.on("chat_conversation_message_added",onChatMessageRecieved);
        _socket.on("chat_conversation_messages_read",onChatMessageReadRecieved);
        _socket.on("credit_entry",onBalanceCreditEntryMessage);
        _socket.on("relation_request", onMessage);
        _socket.on("relation_request_accepted", onMessage);
        _socket.on("relation_request_declined", onMessage);
        _socket.on("vip_upgrade", onVipUpgradeMessage);
        _socket.on("vip_downgrade", onVipDowngradeMessage);
        _socket.on("profile_visit", onUserProfileVisitRecieved);
        _socket.on("debug", onDebugMessage);

        _socket.on("profile_bookmarked", onProfileBookmarkedReceived);
        _socket.on("profile_matched", onProfileMatchedReceived);
    }
}
