/*
 * Wraps the Facebook SDK login and the Graph "me" request, and reports each outcome to the app
 * through local broadcasts. Callers get the shared object through Instance and call
 * loginWithReadPermissions. The host activity must forward its onActivityResult to
 * handleOnActivityResult so the SDK can deliver the login result to the registered callback.
 * Whether login opens the SDK dialog or finds an existing token, success ends in
 * postLoginWithFacebook. That method fetches the profile asynchronously and broadcasts the
 * finished intent with its extras. Cancel and error each broadcast their own action name with no
 * extras.
 */
package de.velvetec.flirtwiese.Social;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Arrays;
import java.util.Collection;

import net.talrelia.LogWrapper;

import org.json.JSONException;
import org.json.JSONObject;

public class FacebookManager {
    /**
     * Activity whose LocalBroadcastManager sends every result broadcast; Instance also checks
     * whether it is finishing.
     */
    private Activity _activity;
    private static FacebookManager _instance;
    private AccessTokenTracker _accessTokenTracker;
    /**
     * Static, so each new FacebookManager replaces the CallbackManager for every caller;
     * handleOnActivityResult forwards to whichever one was created last.
     */
    private static CallbackManager _callbackManager;

    /**
     * Action names of the three local broadcasts; receivers must register an IntentFilter with
     * these exact strings. Only the finished broadcast carries a success flag and data extras.
     */
    public static final String FacebookManager_Login_Finished = "NOTIF_FacebookManager_Login_Finished";
    public static final String FacebookManager_Login_Cancelled = "NOTIF_FacebookManager_Login_Cancelled";
    public static final String FacebookManager_Login_Error = "NOTIF_FacebookManager_Login_Error";

    // Login data
    private String _accessToken;
    /**
     * Filled only by a successful Graph response in postLoginWithFacebook; until then they stay
     * null or keep the values of an earlier login.
     */
    private String _fbId;
    private String _email;
    private String _gender;
    private String _dob;

    public FacebookManager(Activity activity) {
        _activity = activity;
        _callbackManager = CallbackManager.Factory.create();

        // The tracker's change callback is empty, so token refreshes or logouts do not update the
        // cached login data here.
        _accessTokenTracker = new AccessTokenTracker() {

            @Override
            protected void onCurrentAccessTokenChanged(
                    AccessToken oldAccessToken,
                    AccessToken currentAccessToken) {
                // Token changes are not handled
            }
        };
    }

    /**
     * Returns the shared object. A new one bound to the given activity is built on first use or
     * when the previously bound activity is finishing; otherwise the argument is ignored and the
     * older activity stays bound.
     */
    public static FacebookManager Instance(Activity activity)
    {
        if(_instance == null || _instance._activity.isFinishing())
        {
            _instance = new FacebookManager(activity);
        }

        return _instance;
    }

    public void loginWithReadPermissions(Activity activity)
    {
        // Read permissions requested in the SDK login dialog.
        Collection<String> permissions = Arrays.asList("email", "user_birthday", "user_location");

        // This local hides the _accessToken field; the field is set only when the Graph request
        // completes.
        AccessToken _accessToken = AccessToken.getCurrentAccessToken();
        if(_accessToken == null) {

            // A callback is registered on each call that finds no token, before the login dialog
            // opens, so the result arriving through handleOnActivityResult reaches it.
            LoginManager.getInstance().registerCallback(_callbackManager,
                    new FacebookCallback<LoginResult>() {
                        @Override
                        public void onSuccess(LoginResult loginResult) {
                            LogWrapper.v(FacebookManager.class.getSimpleName(), "LoginManager FacebookCallback onSuccess");
                            // Login success sends no broadcast yet; the finished broadcast follows
                            // once the profile request completes.
                            postLoginWithFacebook(loginResult.getAccessToken());
                        }

                        @Override
                        public void onCancel() {
                            LogWrapper.v(FacebookManager.class.getSimpleName(), "loginWithReadPermissions::On cancel");
                            Intent intent = new Intent(FacebookManager_Login_Cancelled);
                            LocalBroadcastManager.getInstance(_activity).sendBroadcast(intent);
                        }

                        @Override
                        public void onError(FacebookException exception) {
                            LogWrapper.v(FacebookManager.class.getSimpleName(), exception.toString());
                            Intent intent = new Intent(FacebookManager_Login_Error);
                            LocalBroadcastManager.getInstance(_activity).sendBroadcast(intent);
                        }
                    });

            // Opens the SDK login flow; its result comes back through the host activity's
            // onActivityResult.
            LoginManager.getInstance().logInWithReadPermissions(activity, permissions);
        }
        else
        {
            // Already has a token, we're logged in, catch login data here
            postLoginWithFacebook(_accessToken);
        }
    }

    /**
     * Asks the Graph API for the token owner's profile asynchronously and broadcasts
     * FacebookManager_Login_Finished when it completes. On a Graph error it sends success false
     * plus the error code. If the id is missing it sends success false alone. Otherwise it sends
     * success true with the token, id, email and gender.
     */
    private void postLoginWithFacebook(AccessToken token)
    {
        GraphRequest request = GraphRequest.newMeRequest(
                token,
                new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject object, GraphResponse response) {
                        Intent intent = new Intent(FacebookManager_Login_Finished);
                        if(response.getError() != null)
                        {
                            intent.putExtra("success", false);
                            intent.putExtra("error", response.getError().getErrorCode());
                        }
                        else
                        {
                            intent.putExtra("success", true);
                            try {
                                // Stores the SDK's current token string, then the id, which is
                                // required: getString throws when it is absent and the catch turns
                                // the result into a failure.
                                _accessToken = AccessToken.getCurrentAccessToken().getToken();
                                // Email and gender may be absent, e.g. when the email permission
                                // was declined; they are then passed on as null.
                                _fbId = object.getString("id");
                                _email = object.optString("email", null);
                                _gender = object.optString("gender", null);
                                intent.putExtra("accessToken", _accessToken);
                                intent.putExtra("facebookId", _fbId);
                                intent.putExtra("fbEmail", _email);
                                intent.putExtra("fbGender", _gender);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                // Overwrites the earlier success true; getString throws before any
                                // data extra is added, so the failed intent holds only the flag.
                                intent.putExtra("success", false);
                            }
                        }

                        LocalBroadcastManager.getInstance(_activity).sendBroadcast(intent);
                    }
                });
        request.executeAsync();
    }

    /**
     * Must be called from the host activity's onActivityResult; without it the LoginManager
     * callback never fires and no login broadcast is sent.
     */
    public void handleOnActivityResult(int requestCode, int resultCode, Intent returnedIntent) {
        _callbackManager.onActivityResult(requestCode, resultCode, returnedIntent);
    }
}
