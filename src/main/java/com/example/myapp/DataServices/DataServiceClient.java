/*
 * Turns each app request into one blocking HTTP exchange: the public methods build the URL from
 * the base server address and their path arguments, choose default or key-carrying headers and a
 * body, and hand them to RestClient.exchange through one of the private wrappers, whose choice
 * fixes the result type the caller gets back. Besides requests, the one shared instance holds the
 * server clock match that setServerTime stores and getServerTime reads, the last configuration
 * stored by loadConfiguration, and the persist id that load reads from preferences. Request
 * methods run on the calling thread; only refreshOnlineStatus, initServerTime and callGetConfig
 * hand work to asynchronous requests.
 */
package com.example.myapp.DataServices;

import android.os.SystemClock;

import com.example.myapp.DataServices.DataAdapter.MyRestClient;
import com.example.myapp.DataServices.DataAdapter.Requests.GetServerTimeAsyncRequest;
import com.example.myapp.DataServices.DataModel.CatlopPaymentProcess;
import com.example.myapp.DataServices.DataTransferObjects.ConversationSendMediaRequestDto;
import com.example.myapp.DataServices.DataTransferObjects.ConversationSendStickerRequestDto;
import com.example.myapp.DataServices.DataTransferObjects.RegisterProfileEmailRequestDto;
import com.example.myapp.DataServices.DataTransferObjects.SetPropertyRequestDto;
import com.example.myapp.DataServices.DataTransferObjects.UserAuthenticationDto;
import com.example.myapp.DataServices.DataTransferObjects.ValidateRegistrationRequestDto;
import com.example.myapp.networking.RequestCallback;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import de.velvetec.flirtwiese.BuildConfig;
import de.velvetec.flirtwiese.DataServices.DataAdapter.FlirtApiEndpoints;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.EmptyResponse;
import de.velvetec.flirtwiese.DataServices.DataTransferObjects.RegistrationRequestDto;

import net.egsltd.lib.ApiClient;
import net.egsltd.lib.HttpClient;
import net.egsltd.lib.HttpConnector;
import net.egsltd.lib.RestClient;
import net.talrelia.networking.AsyncRequest;

import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;

import java.util.Locale;

import okhttp3.OkHttpClient;

/**
 * The client of the later version's REST API: each call sends one request through RestClient and
 * answers with the status code and the body read into the given type. It also keeps the server
 * time, the loaded configuration and the stored client state.
 *
 * The later version's resource paths are not known, so they stay hidden: every
 * call formats its path arguments into {@link #HIDDEN_PATH}. Only the calls that fetch the same
 * resource as a request of the program use the program's path (FlirtApiEndpoints). The server is
 * the program's (BuildConfig.ServerBaseUrl), and the headers are the program's default headers
 * (API key and device type).
 */
public class DataServiceClient {

    /** The resource paths of the later version, which are not known. */
    private static final String HIDDEN_PATH = "???";

    /**
     * Created lazily by getInstance; all callers share it, so the server time, the configuration
     * and the persist id are process-wide.
     */
    private static DataServiceClient _instance;

    /**
     * Every request URL starts with this base; the path from url or from an endpoint template is
     * appended directly, with no separator added.
     */
    private final String _baseUrl = BuildConfig.ServerBaseUrl;
    /**
     * Created with the instance and handed out by getNetworkProvider, so the app reuses one OkHttp
     * client.
     */
    private final NetworkProvider _networkProvider = new NetworkProvider();

    // server time: the server's time at the moment elapsedRealtime was _jvmTimeMatch
    private long _serverTime;
    /**
     * The elapsedRealtime value at the moment the server time was matched; getServerTime measures
     * the time since from here, so changes to the device's wall clock do not shift the computed
     * server time.
     */
    private long _jvmTimeMatch;
    private long _clientTimeMatch;

    // configuration
    private JsonNode _configuration;
    /**
     * Wall-clock milliseconds of the last successful load; 0 means never loaded, which makes
     * callGetConfig load even without force.
     */
    private long _configurationLoadedTime;

    // The values below belong to the configuration, whose fields are not known, so they keep these
    // defaults (-1: no update notice).
    private int _messagePrice;
    private int _updateForceFrom = -1;
    private int _updateShowUntil = -1;
    private boolean _appleLoginDisabled;
    private boolean _facebookLoginDisabled;
    private boolean _googleLoginDisabled;
    private boolean _mediaPreloadEnabled;

    /**
     * Stays 0 until load runs, and also when the preference is absent.
     */
    private long _persistId;

    /**
     * Synchronized so two threads calling first at once cannot create two instances with separate
     * state.
     */
    public static synchronized DataServiceClient getInstance() {
        if (_instance == null) {
            _instance = new DataServiceClient();
        }
        return _instance;
    }

    /**
     * Gives the OkHttp client of the data services.
     */
    public static class NetworkProvider {
        /**
         * An OkHttp client keeps its own connection pool and threads, so one shared instance lets
         * requests reuse connections.
         */
        private final OkHttpClient _okHttpClient = new OkHttpClient();

        public OkHttpClient getOkHttpClient() {
            return _okHttpClient;
        }
    }

    public NetworkProvider getNetworkProvider() {
        return _networkProvider;
    }

    // ---------------------------------------------------------------------------------------------
    // requests

    private String url(Object... pathArguments) {
        // Formats the arguments in order into the path template with Locale.ROOT, so numbers such
        // as a limit of 20 and an offset of 40 are written with plain ASCII digits whatever the
        // device's language; String.format ignores arguments beyond the template's specifiers.
        return _baseUrl + String.format(Locale.ROOT, HIDDEN_PATH, pathArguments);
    }

    /**
     * The default headers built around the given key, for the calls that name a key explicitly:
     * authenticate, getUserProfile, fetchMarketingMessages and postProfileDebug.
     */
    private HttpHeaders headers(String apiKey) {
        return MyRestClient.getDefaultHeader(apiKey);
    }

    /**
     * The default headers with a null key; which key, if any, then ends up in them is up to
     * MyRestClient.getDefaultHeader.
     */
    private HttpHeaders headers() {
        return MyRestClient.getDefaultHeader(null);
    }

    /**
     * The wrappers below differ only in the result object they pass to RestClient.exchange: each
     * creates a fresh one of the type its callers expect and returns it filled with the status and
     * the body read into the given type.
     */
    private <T> RestClient.Result<T> result(HttpMethod method, String url, HttpHeaders headers, Object body, Class<T> type) {
        return RestClient.exchange(new RestClient.Result<T>(), method, url, headers, body, type);
    }

    /**
     * This wrapper and response always send the default headers, so a call that needs another API
     * key must go through result, responseWrapper or the api wrappers.
     */
    private <T> RestClient.ClientResponse<T> clientResponse(HttpMethod method, String url, Object body, Class<T> type) {
        return RestClient.exchange(new RestClient.ClientResponse<T>(), method, url, headers(), body, type);
    }

    private <T> RestClient.Response<T> response(HttpMethod method, String url, Object body, Class<T> type) {
        return RestClient.exchange(new RestClient.Response<T>(), method, url, headers(), body, type);
    }

    private <T> RestClient.ResponseWrapper<T> responseWrapper(HttpMethod method, String url, HttpHeaders headers, Object body, Class<T> type) {
        return RestClient.exchange(new RestClient.ResponseWrapper<T>(), method, url, headers, body, type);
    }

    private <T> ApiClient.Result<T> apiResult(HttpMethod method, String url, HttpHeaders headers, Object body, Class<T> type) {
        return RestClient.exchange(new ApiClient.Result<T>(), method, url, headers, body, type);
    }

    private <T> ApiClient.ApiResponse<T> apiResponse(HttpMethod method, String url, HttpHeaders headers, Object body, Class<T> type) {
        ApiClient.ApiResponse<T> response = RestClient.exchange(new ApiClient.ApiResponse<T>(), method, url, headers, body, type);
        // Copies the parsed body into content, so callers that read content instead of body see
        // the same object.
        response.content = response.body;
        return response;
    }

    private <T> HttpConnector.Result<T> connectorResult(HttpMethod method, String url, Class<T> type) {
        // Reduces the RestClient result to the connector's pair of status code and body; any other
        // result fields are dropped.
        RestClient.Result<T> result = result(method, url, headers(), null, type);
        return new HttpConnector.Result<>(result.statusCode, result.body);
    }

    /** Logs in with a login of the given type (e.g. "email"): its identifier and password. */
    public <T> RestClient.ResponseWrapper<T> login(String loginType, String identifier, String auth, Class<T> type) {
        // Linking tracking is off (false) for a plain login; the identifier and auth travel in the
        // body, not in the URL.
        return responseWrapper(HttpMethod.POST, url(), headers(), new UserAuthenticationDto(loginType, identifier, auth, false), type);
    }

    public <T> RestClient.ResponseWrapper<T> authenticate(String email, String apiKey, Class<T> type) {
        // The email goes into the path, and the given key takes the place of the default headers'
        // key.
        return responseWrapper(HttpMethod.POST, url(email), headers(apiKey), null, type);
    }

    public <T> RestClient.ResponseWrapper<T> getUserProfile(String slug, String apiKey, boolean createVisit, Class<T> type) {
        // createVisit is formatted into the path after the slug, so both values reach the server
        // as path text.
        return responseWrapper(HttpMethod.GET, url(slug, createVisit), headers(apiKey), null, type);
    }

    public <T> RestClient.ResponseWrapper<T> validateRegistration(ValidateRegistrationRequestDto dto, Class<T> type) {
        return responseWrapper(HttpMethod.POST, url(), headers(), dto, type);
    }

    public <T> RestClient.ResponseWrapper<T> setProperty(String key, int value, Class<T> type) {
        return responseWrapper(HttpMethod.PUT, url(), headers(), new SetPropertyRequestDto(key, value), type);
    }

    public <T> RestClient.Result<T> buyStickerGroup(String stickerGroupName, Class<T> type) {
        return result(HttpMethod.POST, url(stickerGroupName), headers(), null, type);
    }

    public <T> RestClient.Result<T> buyFreeStickerGroupsAsChain(String[] stickerGroupNames, Class<T> type) {
        // The array itself is the body, so all names go out in one request rather than one per
        // group.
        return result(HttpMethod.POST, url(), headers(), stickerGroupNames, type);
    }

    public <T> RestClient.Result<T> getStickers(Class<T> type) {
        return result(HttpMethod.GET, url(), headers(), null, type);
    }

    public <T> RestClient.Result<T> getConversations(int limit, int offset, Class<T> type) {
        // Fills the conversations endpoint template with limit, then offset; for example, limit 20
        // and offset 40 asks for the third page of 20.
        String path = String.format(Locale.ROOT, FlirtApiEndpoints.ChatConversationsWithLimitAndOffsetResourceUrl, limit, offset);
        return result(HttpMethod.GET, _baseUrl + path, headers(), null, type);
    }

    /** The credits report of the own profile (the program's credits resource). */
    public <T> RestClient.ResponseWrapper<T> getCredits(int limit, int offset, Class<T> type) {
        // The own slug is read from AppPreferences at call time and fills the first placeholder,
        // before limit and offset, so the stored slug must already be set for the path to name the
        // own profile.
        String path = String.format(Locale.ROOT, FlirtApiEndpoints.UserProfileCreditsResourceUrl, AppPreferences.getInstance().getSlug(), limit, offset);
        return responseWrapper(HttpMethod.GET, _baseUrl + path, headers(), null, type);
    }

    public <T> RestClient.Result<T> getServerTime(Class<T> type) {
        return result(HttpMethod.GET, url(), headers(), null, type);
    }

    public RestClient.Result<EmptyResponse> getUserConsent() {
        return result(HttpMethod.GET, url(), headers(), null, EmptyResponse.class);
    }

    public <T> RestClient.Result<T> handleGalleryRequest(String slug, boolean accept, Class<T> type) {
        return result(HttpMethod.POST, url(slug, accept), headers(), null, type);
    }

    /**
     * Sends a chat message with a text and a sticker or a media URL (null when not sent), as the
     * sticker or the media message DTO.
     */
    public <T> RestClient.Result<T> sendMessage(String slug, String text, String sticker, String mediaUrl, Class<T> type) {
        // A non-null sticker wins: the sticker DTO is sent and mediaUrl is dropped even if set;
        // with a null sticker the media DTO is sent, its mediaUrl possibly null.
        Object message = sticker != null
                ? new ConversationSendStickerRequestDto(slug, text, sticker)
                : new ConversationSendMediaRequestDto(slug, text, mediaUrl);
        // The slug goes both into the path and into the body of either DTO.
        return result(HttpMethod.POST, url(slug), headers(), message, type);
    }

    public <T> RestClient.ClientResponse<T> createDailyCredit(Class<T> type) {
        return clientResponse(HttpMethod.POST, url(), null, type);
    }

    public <T> RestClient.ClientResponse<T> createGalleryRequest(String slug, Class<T> type) {
        return clientResponse(HttpMethod.POST, url(slug), null, type);
    }

    /** Posts the debug data; only the status and the raw body are read. */
    public RestClient.ClientResponse<Object> createProfileDebug(ObjectNode debugData) {
        return clientResponse(HttpMethod.POST, url(), debugData, null);
    }

    public <T> RestClient.ClientResponse<T> createProfileLogin(String type, String identifier, String auth, Class<T> responseType) {
        return clientResponse(HttpMethod.POST, url(), new UserAuthenticationDto(type, identifier, auth, false), responseType);
    }

    public <T> RestClient.ClientResponse<T> getCurrencyExchangeRateExternal(Class<T> type, String sourceCurrencyCode, String targetCurrencyCode) {
        return clientResponse(HttpMethod.GET, url(sourceCurrencyCode, targetCurrencyCode), null, type);
    }

    public <T> RestClient.ClientResponse<T> redeemCoupon(String code, Class<T> type) {
        return clientResponse(HttpMethod.POST, url(code), null, type);
    }

    public <T> RestClient.ClientResponse<T> validateCoupon(String code, Class<T> type) {
        return clientResponse(HttpMethod.GET, url(code), null, type);
    }

    public <T> RestClient.Response<T> connectFacebook(String platform, String facebookId, String accessToken, Class<T> type) {
        return response(HttpMethod.POST, url(), new UserAuthenticationDto(platform, facebookId, accessToken, false), type);
    }

    public <T> RestClient.Response<T> deleteGalleryAccess(String slug, Class<T> type) {
        return response(HttpMethod.DELETE, url(slug), null, type);
    }

    public <T> RestClient.Response<T> deleteProfileLogin(String type, String identifier, Class<T> responseType) {
        return response(HttpMethod.DELETE, url(type, identifier), null, responseType);
    }

    public <T> RestClient.Response<T> postCasinoPlayConfirmationAndCreateDailyCreditAsChain(int gameId, Class<T> type) {
        return response(HttpMethod.POST, url(gameId), null, type);
    }

    public <T> RestClient.Response<T> postCasinoStartPlay(Class<T> type) {
        return response(HttpMethod.POST, url(), null, type);
    }

    public <T> RestClient.Response<T> prepareMediaUpload(String mediaUploadType, int count, Class<T> type) {
        return response(HttpMethod.POST, url(mediaUploadType, count), null, type);
    }

    public <T> RestClient.Response<T> registerFacebook(RegistrationRequestDto dto, Class<T> type) {
        return response(HttpMethod.POST, url(), dto, type);
    }

    public <T> RestClient.Response<T> registerProfileEmail(String email, String password, Class<T> type) {
        return response(HttpMethod.POST, url(), new RegisterProfileEmailRequestDto(email, password), type);
    }

    public <T> RestClient.Response<T> removeAllPreferences(Class<T> type) {
        return response(HttpMethod.DELETE, url(), null, type);
    }

    public <T> ApiClient.Result<T> getMarketingMessages(Class<T> type) {
        return apiResult(HttpMethod.GET, url(), headers(), null, type);
    }

    public <T> ApiClient.Result<T> getOtherPaymentMethods(String paymentType, int product, String client, Class<T> type) {
        return apiResult(HttpMethod.GET, url(paymentType, product, client), headers(), null, type);
    }

    public <T> ApiClient.Result<T> getProducts(String productType, String group, Class<T> type) {
        return apiResult(HttpMethod.GET, url(productType, group), headers(), null, type);
    }

    public <T> ApiClient.Result<T> postCasinoConfirmGame(int gameId, Class<T> type) {
        return apiResult(HttpMethod.POST, url(gameId), headers(), null, type);
    }

    public <T> ApiClient.Result<T> postPaymentProcess(CatlopPaymentProcess paymentProcess, Class<T> type) {
        return apiResult(HttpMethod.POST, url(), headers(), paymentProcess, type);
    }

    /** Fetches the marketing messages with the given API key (the workers run without a session). */
    public <T> ApiClient.ApiResponse<T> fetchMarketingMessages(String apiKey, Class<T> type) {
        return apiResponse(HttpMethod.GET, url(), headers(apiKey), null, type);
    }

    public <T> ApiClient.ApiResponse<T> setAdjustTrackerToken(String token, Class<T> type) {
        return apiResponse(HttpMethod.PUT, url(token), headers(), null, type);
    }

    public <T> ApiClient.ApiResponse<T> setDeviceAdId(String deviceAdId, Class<T> type) {
        return apiResponse(HttpMethod.PUT, url(deviceAdId), headers(), null, type);
    }

    public <T> ApiClient.ApiResponse<T> setImageHidden(int imageId, Class<T> type) {
        return apiResponse(HttpMethod.PUT, url(imageId), headers(), null, type);
    }

    public <T> ApiClient.ApiResponse<T> setPropertiesAsChain(boolean consentedMarketing, boolean consentedAnalytics, boolean isUserInEEA, Class<T> type) {
        // The three flags fill the path in this order, so swapping arguments changes which value
        // lands in which position.
        return apiResponse(HttpMethod.PUT, url(consentedMarketing, consentedAnalytics, isUserInEEA), headers(), null, type);
    }

    public <T> HttpConnector.Result<T> getIpInfo(String ip, Class<T> type) {
        return connectorResult(HttpMethod.GET, url(ip), type);
    }

    public <T> HttpConnector.Result<T> getIpInfoByCountry(String countryCode, Class<T> type) {
        return connectorResult(HttpMethod.GET, url(countryCode), type);
    }

    public <T> HttpConnector.Result<T> getLikeAll(Class<T> type) {
        return connectorResult(HttpMethod.GET, url(), type);
    }

    public <T> HttpConnector.Result<T> getLikeNew(Class<T> type) {
        return connectorResult(HttpMethod.GET, url(), type);
    }

    public <T> HttpConnector.Result<T> getLikeList(int limit, int offset, Class<T> type) {
        return connectorResult(HttpMethod.GET, url(limit, offset), type);
    }

    public <T> HttpConnector.Result<T> getLikeMeList(int limit, int offset, boolean markAsRead, Class<T> type) {
        return connectorResult(HttpMethod.GET, url(limit, offset, markAsRead), type);
    }

    /** The type is the profile list, or JsonNode when the list is read as a push. */
    public HttpConnector.Result<?> getMatchList(int limit, int offset, boolean markAsRead, Class<?> type) {
        return connectorResult(HttpMethod.GET, url(limit, offset, markAsRead), type);
    }

    public <T> HttpConnector.Result<T> getProductView(String clientTime, String targetCurrency, Class<T> type) {
        return connectorResult(HttpMethod.GET, url(clientTime, targetCurrency), type);
    }

    public <T> HttpConnector.Result<T> getProfileLogin(String loginType, Class<T> type) {
        return connectorResult(HttpMethod.GET, url(loginType), type);
    }

    public <T> HttpConnector.Result<T> getSearchDistanceUsersList(int limit, int offset, Class<T> type) {
        return connectorResult(HttpMethod.GET, url(limit, offset), type);
    }

    /** Posts the debug data with the given API key; answers the status and the raw body. */
    public HttpClient.Response postProfileDebug(String apiKey, ObjectNode debugData) {
        RestClient.Result<Object> result = result(HttpMethod.POST, url(), headers(apiKey), debugData, null);
        // Keeps only the status code and the unparsed raw body of the result.
        return new HttpClient.Response(result.statusCode, result.rawBody);
    }

    // ---------------------------------------------------------------------------------------------
    // server status and login

    public String getServerStatusUrl() {
        return url();
    }

    /** Asks for the server time again, which is how the app notices that the server is back. */
    public void refreshOnlineStatus() {
        // Fire-and-forget: the callback is empty, so nothing here waits for or reads the answer.
        new GetServerTimeAsyncRequest(new RequestCallback<Long>(), false).executeAsync();
    }

    public boolean isLoggedIn() {
        String apiKey = AppPreferences.getInstance().getApiKey();
        // A null key and an empty key both count as logged out.
        return apiKey != null && !apiKey.isEmpty();
    }

    // ---------------------------------------------------------------------------------------------
    // server time

    public synchronized void setServerTime(long serverTime, long jvmTimeMatch, long clientTimeMatch) {
        // Synchronized with getServerTime so a reader never sees a new server time paired with an
        // old elapsedRealtime mark.
        _serverTime = serverTime;
        _jvmTimeMatch = jvmTimeMatch;
        _clientTimeMatch = clientTimeMatch;
    }

    /** Asks for the server time unless it is known. */
    public void initServerTime() {
        // 0 marks an unknown server time; a request already in flight is not tracked, so two calls
        // before the answer arrives send two requests.
        if (_serverTime == 0L) {
            new GetServerTimeAsyncRequest(new RequestCallback<Long>(), false).executeAsync();
        }
    }

    /**
     * The server's current time in milliseconds: the matched server time plus the time elapsed
     * since. Before it is known, the device time, or 0 when useDeviceTime is false.
     */
    public synchronized long getServerTime(boolean useDeviceTime) {
        if (_serverTime != 0L) {
            // Example: a matched server time of 1,000,000 at elapsedRealtime 5,000 gives 1,003,000
            // when elapsedRealtime reads 8,000.
            return _serverTime + (SystemClock.elapsedRealtime() - _jvmTimeMatch);
        }
        // With useDeviceTime the device clock is used, which may differ from the server's; 0 lets
        // callers see that the server time is still unknown.
        return useDeviceTime ? System.currentTimeMillis() : 0L;
    }

    public long getCurrentServerTime(boolean useDeviceTime) {
        return getServerTime(useDeviceTime);
    }

    public long getServerTimeMillis(boolean useDeviceTime) {
        return getServerTime(useDeviceTime);
    }

    // ---------------------------------------------------------------------------------------------
    // configuration

    public long getConfigurationLoadedTime() {
        return _configurationLoadedTime;
    }

    /** Loads the configuration now; on success it stores it with the time it was loaded. */
    public void loadConfiguration() {
        // Blocks the calling thread for the whole exchange; callGetConfig calls it from its worker
        // instead.
        RestClient.Result<JsonNode> result = result(HttpMethod.GET, url(), headers(), null, JsonNode.class);
        // Only a 200 with a body replaces the stored configuration; any other answer leaves the
        // previous one and its load time in place, so a failed reload does not clear it.
        if (result.statusCode == 200 && result.body != null) {
            _configuration = result.body;
            _configurationLoadedTime = System.currentTimeMillis();
        }
    }

    /**
     * Loads the configuration on the request pool after the delay, unless it is loaded and force
     * is false; the callback (if any) gets it.
     */
    public void callGetConfig(final boolean force, RequestCallback<JsonNode> callback, final long delayMillis) {
        // A null callback is swapped for an empty one, so the request always has a callback to
        // deliver to.
        new AsyncRequest<JsonNode>(callback != null ? callback : new RequestCallback<JsonNode>()) {
            @Override
            protected JsonNode executeRequest() throws Exception {
                // The delay runs on the worker, not on the caller; a zero or negative delay loads
                // at once.
                if (delayMillis > 0L) {
                    Thread.sleep(delayMillis);
                }
                // force reloads even a configuration that is already loaded; otherwise only a
                // never-loaded one (load time 0) is fetched.
                if (force || _configurationLoadedTime == 0L) {
                    loadConfiguration();
                }
                // May be null when no load has ever succeeded, or the earlier configuration when
                // this reload failed.
                return _configuration;
            }
        }.executeAsync();
    }

    public int getMessagePrice() {
        return _messagePrice;
    }

    public int getUpdateForceFrom() {
        return _updateForceFrom;
    }

    public int getUpdateShowUntil() {
        return _updateShowUntil;
    }

    public boolean isAppleLoginDisabled() {
        return _appleLoginDisabled;
    }

    public boolean isFacebookLoginDisabled() {
        return _facebookLoginDisabled;
    }

    public boolean isGoogleLoginDisabled() {
        return _googleLoginDisabled;
    }

    public boolean isMediaPreloadEnabled() {
        return _mediaPreloadEnabled;
    }

    // ---------------------------------------------------------------------------------------------
    // stored client state

    public long getPersistId() {
        return _persistId;
    }

    /** Reads the stored client state (the persist id) from the preferences. */
    public void load() {
        // Key "persistID" with default 0 when absent; until this runs, getPersistId returns 0.
        _persistId = AppPreferences.getPreferences().getLong("persistID", 0L);
    }
}
