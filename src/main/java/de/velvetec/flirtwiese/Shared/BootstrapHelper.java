/*
 * Drives the startup data load for an activity and reports progress through a Handler.
 * startLoading registers one receiver for several local broadcast actions, then asks the data
 * service for either the full set of requests or only the profile-details request, depending on
 * how long ago the last sync ran. _isSyncNeeded also sets _targetCountOfResponses, so it must run
 * before any response is counted. Each broadcast, and a cached ping counter on the full path,
 * raises _receivedResponses, sends a progress message and, when the count equals the target, a
 * finish message. dispose clears the handler so later sends are dropped.
 */
package de.velvetec.flirtwiese.Shared;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;

import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.PingResponse;
import de.velvetec.flirtwiese.DataServices.DataModel.UserProfile;
import de.velvetec.flirtwiese.DataServices.IFlirtDataService;

import java.util.Date;
import java.util.concurrent.TimeUnit;

import net.talrelia.helper.HelperFactory;

public class BootstrapHelper
{
    /**
     * Bundle key of progress messages; the value is the running count of received responses as an
     * int.
     */
    public static final String PARAMETER_PROGRESS_STEP_LOADING_IDENTIFIER = "PROGRESS_STEP";
    /**
     * Bundle key of the finish message, always put with the value true. The messages carry no what
     * code, so a handler tells the two kinds apart only by which key the data bundle holds.
     */
    public static final String PARAMETER_FINISH_LOADING_IDENTIFIER = "FINISH_LOADING";
    /**
     * Target response count used when the full sync runs.
     */
    public static final int PARAMETER_COUNT_OF_ALL_REQUEST = 7; // @toDo: maybe move into constants?
    /**
     * Target count for the light path, which sends a single profile-details request.
     */
    private final int COUNT_OF_LIGHT_REQUEST = 1;


    private Handler _handler = null;
    private Activity _activity = null;
    /**
     * Only ever increased; nothing in this class resets it, so a second startLoading on the same
     * instance keeps counting from the earlier value.
     */
    private int _receivedResponses = 0;
    /**
     * Set by _isSyncNeeded to 7 or 1 and compared for equality against _receivedResponses.
     */
    private int _targetCountOfResponses = 0;

    /**
     * One receiver is shared by every action registered in _attachBroadcastListeners, so it cannot
     * tell which request finished; each broadcast counts as one response.
     */
    private BroadcastReceiver _handleRequestFinished = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // increase parsed responses
            _receivedResponses++;
            // Progress goes out before the finish check, so the response that reaches the target
            // still produces a progress step equal to the target.
            _pushProgressStep(_receivedResponses);
            // check if loading is finished and if yes send signal to activity
            if (_isLoadingFinished(_receivedResponses))
            {
                _pushFinishMessage();
            }
        }
    };

    public BootstrapHelper(Activity activity, Handler handler)
    {
        _activity = activity;
        _handler = handler;
    }

    /**
     * Registration comes first so broadcasts sent while the requests are being issued are counted.
     */
    public void startLoading()
    {
        // register receiver for server answers
        _attachBroadcastListeners();

        IFlirtDataService flirtDataService = HelperFactory.getInstance().getService(IFlirtDataService.class);
        // _isSyncNeeded sets the target count as a side effect, so it must run before either load
        // method.
        if (_isSyncNeeded())
        {
            _loadAllFlirtData(flirtDataService);
        }
        else
        {
            _loadLightFlirtData(flirtDataService);
        }
    }

    /**
     * Clearing the handler makes _pushProgressStep and _pushFinishMessage drop any message caused
     * by broadcasts that arrive later.
     */
    public void dispose()
    {
        _activity = null;
        _handler = null;

        _detachBroadcastListeners();
    }

    private void _attachBroadcastListeners()
    {
        // Eleven actions are registered, more than either target count; whichever of them arrive
        // all feed the same counter.
        LocalBroadcastManager.getInstance(_activity).registerReceiver(
                _handleRequestFinished, new IntentFilter("NOTIF_API_UserProfileDetails_Request_Finished"));
        LocalBroadcastManager.getInstance(_activity).registerReceiver(
                _handleRequestFinished, new IntentFilter("NOTIF_Config_Finished"));
        LocalBroadcastManager.getInstance(_activity).registerReceiver(
                _handleRequestFinished, new IntentFilter("NOTIF_API_Proposals_Request_Finished"));
        LocalBroadcastManager.getInstance(_activity).registerReceiver(
                _handleRequestFinished, new IntentFilter("NOTIF_API_Votes_Request_Finished"));
        LocalBroadcastManager.getInstance(_activity).registerReceiver(
                _handleRequestFinished, new IntentFilter("NOTIF_API_Visits_Request_Finished"));
        LocalBroadcastManager.getInstance(_activity).registerReceiver(
                _handleRequestFinished, new IntentFilter("NOTIF_API_Bookmarks_Request_Finished"));
        LocalBroadcastManager.getInstance(_activity).registerReceiver(
                _handleRequestFinished, new IntentFilter("NOTIF_API_Images_Request_Finished"));
        LocalBroadcastManager.getInstance(_activity).registerReceiver(
                _handleRequestFinished, new IntentFilter("NOTIF_API_Chat_Conversations_Finished"));
        LocalBroadcastManager.getInstance(_activity).registerReceiver(
                _handleRequestFinished, new IntentFilter("NOTIF_API_Settings_Finished"));
        LocalBroadcastManager.getInstance(_activity).registerReceiver(
                _handleRequestFinished, new IntentFilter("NOTIF_Block_Blocked_Userlist_Finished"));
        LocalBroadcastManager.getInstance(_activity).registerReceiver(
                _handleRequestFinished, new IntentFilter("NOTIF_API_Counter_Finished"));
    }

    private void _detachBroadcastListeners()
    {
        // unregisterReceiver removes the receiver from every filter it was registered with, so one
        // call undoes all eleven registrations.
        LocalBroadcastManager.getInstance(_activity).unregisterReceiver(_handleRequestFinished);
    }

    /**
     * Returns true when no sync time is stored or the last sync is more than 10 whole minutes old,
     * and sets _targetCountOfResponses to 7 in those cases or to 1 otherwise.
     */
    private boolean _isSyncNeeded()
    {
        boolean result = false;

        IFlirtDataService flirtDataService = HelperFactory.getInstance().getService(IFlirtDataService.class);
        // if last sync time is null -> sync is needed
        if (flirtDataService.getLastSyncTime() == null)
        {
            result = true;
        }

        /**
        * setting target count to PARAMETER_COUNT_OF_ALL_REQUEST means that all server request relevant
        * for loading the landing page will be loaded/requestet
        **/
        _targetCountOfResponses = PARAMETER_COUNT_OF_ALL_REQUEST;

        // check if last sync time exists
        if (flirtDataService.getLastSyncTime() != null)
        {
            long minRangeInMinutes = 10;
            // check timestamp from last sync time
            Date now = new Date();
            long nowInMilliseconds = now.getTime();
            long lastSyncInMilliseconds = flirtDataService.getLastSyncTime().getTime();
            long differenceInMilliseconds = nowInMilliseconds - lastSyncInMilliseconds;
            // toMinutes truncates: with 10 min 59 s elapsed the difference is 10, which is not
            // greater than 10, so the light path is chosen; at 11 minutes it becomes 11 and a full
            // sync runs.
            long differenceInMinutes = TimeUnit.MILLISECONDS.toMinutes(differenceInMilliseconds);

            if (differenceInMinutes > minRangeInMinutes)
            {
                result = true;
            }
            else
            {
                /**
                 * setting target count to COUNT_OF_LIGHT_REQUEST means that not all server requests will be made,
                 * only the light one
                 **/
                _targetCountOfResponses = COUNT_OF_LIGHT_REQUEST;

                result = false;
            }
        }

        return result;
    }

    /**
     * Issues only the profile-details request; with no current user nothing is requested.
     */
    private void _loadLightFlirtData(IFlirtDataService dataServices)
    {
        UserProfile userProfile = dataServices.getCurrentUser();
        if (userProfile != null)
        {
            int currentUserProfileId = userProfile.getProfileId();
            dataServices.requestProfileDetails(currentUserProfileId);
        }
    }

    /**
     * Issues the full request set for the current user; with no current user nothing is requested
     * and no count changes.
     */
    private void _loadAllFlirtData(IFlirtDataService dataServices)
    {
        UserProfile currentUserProfile = dataServices.getCurrentUser();
        if (currentUserProfile != null)
        {
            int currentUserProfileId = currentUserProfile.getProfileId();

            // (1) load conversations
            dataServices.requestConversations();
            // (2) load voted users
            dataServices.requestVotedUsersForUserProfile(currentUserProfileId, Constants.IMAGE_REQUEST_LIMIT, Constants.IMAGE_REQUEST_START_OFFSET);
            // (3) load visitors
            dataServices.requestVisitorsForUserProfile(currentUserProfileId, Constants.IMAGE_REQUEST_LIMIT, Constants.IMAGE_REQUEST_START_OFFSET);
            // (4) load counter
            dataServices.requestCounterForUserProfile(currentUserProfileId);
            // (5) load live-stream view-status
            dataServices.requestLiveStreamNotViewed();
            // (6) load current user profile details
            dataServices.requestProfileDetails(currentUserProfileId);
            // (7) load settings for current user
            dataServices.requestSettingsForCurrentUser();
            // (8) load configuration
            dataServices.requestConfigurationInformation();
            // The sync time is stored as soon as these requests are issued, before any response
            // arrives, so another startLoading within ten minutes takes the light path even while
            // these responses are pending.
            dataServices.setLastSyncTime(new Date());
            // (9) load votes for user profile
            dataServices.requestVotesForUserProfile(currentUserProfileId);
            // (10) load blocked users for user profile
            dataServices.requestBlockedUsersForUser(currentUserProfileId);
            // (11) count an existing ping counter as received, otherwise request conversations again
            PingResponse pingResponse = dataServices.getPingResponse();
            // A missing ping response or counter leads to a second conversations request;
            // otherwise the counter already held is counted as one received response right here,
            // without a broadcast.
            if (pingResponse == null || pingResponse.getCounter() == null)
            {
                dataServices.requestConversations();
            }
            else
            {
                _receivedResponses++;
                _pushProgressStep(_receivedResponses);
                if (_isLoadingFinished(_receivedResponses))
                {
                    // This handler check repeats the one inside _pushFinishMessage.
                    if (_handler != null)
                    {
                        _pushFinishMessage();
                    }
                }
            }
        }
    }

    private void _pushProgressStep(int currentStep)
    {
        // A fresh Message with only a data bundle; the handler's looper delivers it later, not
        // during this call.
        Message message = new Message();
        Bundle bundle = new Bundle();
        bundle.putInt(PARAMETER_PROGRESS_STEP_LOADING_IDENTIFIER, currentStep);
        message.setData(bundle);
        if (_handler != null) _handler.sendMessage(message);
    }

    private void _pushFinishMessage()
    {
        Message message = new Message();
        Bundle bundle = new Bundle();
        bundle.putBoolean(PARAMETER_FINISH_LOADING_IDENTIFIER, true);
        message.setData(bundle);
        // send signal
        if (_handler != null) _handler.sendMessage(message);
    }

    private boolean _isLoadingFinished(int currentResponseCount)
    {
        // Example: on the light path the target is 1, so the first broadcast makes the count 1 and
        // this returns true; the full path needs 7.
        return currentResponseCount == _targetCountOfResponses;
    }

}
