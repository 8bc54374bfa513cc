// Stand-in backend for local runs and tests: serves the program's REST API (JDK HttpServer +
// Jackson, base URL ".../api") and its socket.io events (netty-socketio, engine.io 3) from one
// in-memory store, because the real backend cannot be had. Listens on 127.0.0.1 only.
package stubserver;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIOServer;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URI;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Start with {@link #start(int, int)} (0 = any free port) or {@link #main(String[])}. The socket
 * client sends its API key as an "apikey" event; events caused by other users are then pushed to it.
 */
public final class StubServer {

    private final HttpServer _http;
    private final SocketIOServer _io;
    private final Api _api;
    private final int _socketPort;

    private StubServer(int restPort, int socketPort) throws IOException {
        InetAddress loopback = InetAddress.getLoopbackAddress();
        _http = HttpServer.create(new InetSocketAddress(loopback, restPort), 0);
        if (socketPort == 0) {
            try (ServerSocket s = new ServerSocket(0, 1, loopback)) {
                socketPort = s.getLocalPort();
            }
        }
        _socketPort = socketPort;
        _api = new Api("http://127.0.0.1:" + _http.getAddress().getPort() + "/api", this::_push);
        Configuration config = new Configuration();
        config.setHostname("127.0.0.1");
        config.setPort(socketPort);
        _io = new SocketIOServer(config);
        _io.addEventListener("apikey", String.class, (client, apiKey, ack) -> {
            Integer userId = _api.userIdForKey(apiKey);
            if (userId != null) client.set("uid", userId);
        });
        _http.createContext("/api/", this::_serve);
        _io.start();
        _http.start();
    }

    public static StubServer start(int restPort, int socketPort) throws IOException {
        return new StubServer(restPort, socketPort);
    }

    public int getRestPort() { return _http.getAddress().getPort(); }

    public int getSocketPort() { return _socketPort; }

    /** For example http://127.0.0.1:8080/api (the value of flirtwiese.serverBaseUrl). */
    public String getBaseUrl() { return "http://127.0.0.1:" + getRestPort() + "/api"; }

    /** For example http://127.0.0.1:8081/ (the value of flirtwiese.serverSocketBaseUrl). */
    public String getSocketBaseUrl() { return "http://127.0.0.1:" + _socketPort + "/"; }

    /** Test hook: the next payment check of this user for productId answers paid (once). */
    public void recordPurchase(String email, String productId) { _api.recordPurchase(email, productId); }

    /** Test hook: the stored profile plus credits, tokens, password hash etc., or null. */
    public ObjectNode findUserByEmail(String email) { return _api.user(email); }

    public void stop() {
        _http.stop(0);
        _io.stop();
    }

    private void _push(int userId, String event, ObjectNode data) {
        for (SocketIOClient client : _io.getAllClients()) {
            if (Integer.valueOf(userId).equals(client.get("uid"))) client.sendEvent(event, data);
        }
    }

    private void _serve(HttpExchange exchange) throws IOException {
        int status = 200;
        String type = "application/json;charset=UTF-8";
        byte[] out;
        try {
            URI uri = exchange.getRequestURI();
            Map<String, String> query = new HashMap<>();
            if (uri.getRawQuery() != null) {
                for (String pair : uri.getRawQuery().split("&")) {
                    int i = pair.indexOf('=');
                    if (i > 0) query.put(URLDecoder.decode(pair.substring(0, i), UTF_8), URLDecoder.decode(pair.substring(i + 1), UTF_8));
                }
            }
            byte[] body = exchange.getRequestBody().readAllBytes();
            String contentType = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
            ObjectNode json = Api.M.createObjectNode();
            Api.Img upload = null;
            if (contentType.startsWith("multipart/")) {
                upload = _multipart(body, contentType, json);
            } else if (body.length > 0) {
                JsonNode node = Api.M.readTree(body);
                if (node instanceof ObjectNode) json = (ObjectNode) node;
            }
            Object result;
            synchronized (_api) {
                result = _api.handle(exchange.getRequestMethod(), uri.getPath().substring("/api".length()), query,
                        exchange.getRequestHeaders().getFirst("X-API-KEY"), json, upload);
            }
            if (result instanceof Api.Img) {
                out = ((Api.Img) result).data;
                type = ((Api.Img) result).type;
            } else {
                out = Api.M.writeValueAsBytes(_envelope(true, "", 200).setAll((ObjectNode) result));
            }
        } catch (Api.Fail fail) {
            status = fail.status;
            out = Api.M.writeValueAsBytes(_envelope(false, fail.getMessage(), status));
        } catch (IOException e) {
            status = 400;
            out = Api.M.writeValueAsBytes(_envelope(false, "error_bad_request", status));
        } catch (RuntimeException e) {
            e.printStackTrace();
            status = 500;
            out = Api.M.writeValueAsBytes(_envelope(false, "error_internal", status));
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        exchange.getResponseBody().write(out);
        exchange.close();
    }

    /** The GenericResponseBase fields that every answer carries. */
    private static ObjectNode _envelope(boolean success, String code, int status) {
        return Api.M.createObjectNode().put("success", success).put("code", code).put("message", success ? "" : code).put("http_code", status);
    }

    /** Puts the text fields of a multipart/form-data body into form and returns the file part. */
    private static Api.Img _multipart(byte[] body, String contentType, ObjectNode form) {
        String boundary = "--" + contentType.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
        Api.Img file = null;
        for (String part : new String(body, ISO_8859_1).split(Pattern.quote(boundary))) {
            int i = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(part);
            if (i < 0 || !name.find() || name.start() > i) continue;
            String head = part.substring(0, i), data = part.substring(i + 4, Math.max(i + 4, part.length() - 2));
            if (head.contains("filename=")) {
                Matcher t = Pattern.compile("(?i)content-type:\\s*(\\S+)").matcher(head);
                file = new Api.Img();
                file.data = data.getBytes(ISO_8859_1);
                file.type = t.find() ? t.group(1) : "application/octet-stream";
            } else {
                form.put(name.group(1), new String(data.getBytes(ISO_8859_1), UTF_8));
            }
        }
        return file;
    }

    /** Ports from the arguments, else -Dstubserver.restPort / -Dstubserver.socketPort, else 8080 / 8081. */
    public static void main(String[] args) throws IOException {
        int rest = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("stubserver.restPort", 8080);
        int socket = args.length > 1 ? Integer.parseInt(args[1]) : Integer.getInteger("stubserver.socketPort", 8081);
        StubServer server = start(rest, socket);
        System.out.println("Stand-in backend running (Ctrl+C stops it)");
        System.out.println("REST base URL:   " + server.getBaseUrl());
        System.out.println("socket.io URL:   " + server.getSocketBaseUrl());
        System.out.println("Program flags:   -Dflirtwiese.serverBaseUrl=" + server.getBaseUrl()
                + " -Dflirtwiese.serverSocketBaseUrl=" + server.getSocketBaseUrl());
    }
}
