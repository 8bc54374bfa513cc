package de.velvetec.flirtwiese.LiveStream;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;

import de.velvetec.flirtwiese.Controller.NavigationDrawerController;
import de.velvetec.flirtwiese.DataServices.DataModel.NotViewed;
import de.velvetec.flirtwiese.DataServices.DataModel.NumericIdentifier.StreamIdentifier;
import de.velvetec.flirtwiese.DataServices.DataModel.UserProfile;
import de.velvetec.flirtwiese.DataServices.IFlirtDataService;
import de.velvetec.flirtwiese.R;

import java.util.ArrayList;

/***
 * Handles the LiveStream for Notifications like: new Match, Message, Vote, Visit <br>
 * <br>
 * How to use: <br>
 * 	Create an instance of this Manager and call runLiveStreamWatching(IFlirtDataService) <br>
 * 	to request the not viewed entries periodically.
 */
public class LiveStreamManager {
    public final String TAG = LiveStreamManager.class.getSimpleName();

    // ## Non Persistent Mirror Variables
    private int _timeForLiveStreamHandling = 5 * 60 * 1000; // every 5 Minute
    /**
     * Created by runLiveStreamWatching on the calling thread's looper. Null means polling is
     * stopped, and the runnable will not post itself again.
     */
    private Handler _liveStreamHandler;

    // ## Persistent Variables
    private IFlirtDataService _dataService;
    /**
     * These counters drive the tab, drawer and toolbar badges. Any value above zero shows a badge.
     */
    private int _newMessages = 0;
    private int _newVotes = 0;
    private int _newMatches = 0;
    /**
     * NoticeRelatedValueContainer holds no visit count, so restoring from it never sets this. It
     * stays zero after the container constructor.
     */
    private int _newVisit = 0;

    /**
     * Null until a non-null list arrives. updateNotViewedList filters it in place, and
     * handleSeenIdListForStreamIdentifier removes entries from it.
     */
    private ArrayList<NotViewed> _notViewedList;

    public LiveStreamManager() {
        // Empty Default
    }

    /**
     * Restores the counters kept across instances; the visit count starts at zero.
     */
    public LiveStreamManager(NoticeRelatedValueContainer container) {
        this._newMessages = container.getNewMessages();
        this._newMatches = container.getNewMatches();
        this._newVotes = container.getNewVotes();

        StringBuilder sb = new StringBuilder();
        sb.append("\n");
        sb.append("NewMessages: " + this._newMessages);
        sb.append("\n");
        sb.append("NewVotes: " + this._newVotes);
        sb.append("\n");
        sb.append("NewMatches: " + this._newMatches);
        sb.append("\n");
        Log.d("LiveStreamManager", sb.toString());
    }

    // ## PUBLIC API

    /***
     * Create When you need to store the live stream count Information and need to restore them. So the values won't be resetted.
     * @param container
     */
    public void updateNoticeRelatedValuesFromCounter(NoticeRelatedValueContainer container) {
        this._newMessages = container.getNewMessages();
        this._newMatches = container.getNewMatches();
        this._newVotes = container.getNewVotes();

        StringBuilder sb = new StringBuilder();
        sb.append("\n");
        sb.append("NewMessages: " + this._newMessages);
        sb.append("\n");
        sb.append("NewVotes: " + this._newVotes);
        sb.append("\n");
        sb.append("NewMatches: " + this._newMatches);
        sb.append("\n");
        Log.d("LiveStreamManager", sb.toString());
    }

    /***
     * Set the new Matches
     * @param newMatches new matches you have
     */
    public void updateNewMatches(int newMatches) {
        this._newMatches = newMatches;
    }

    /***
     * Set the new Messages
     * @param newMessages new messages you have
     */
    public void updateNewMessages(int newMessages) {
        this._newMessages = newMessages;
    }

    /***
     * Set the new Votes
     * @param newVotes new Votes you have
     */
    public void updateNewVotes(int newVotes) {
        this._newVotes = newVotes;
    }

    /***
     * Set the new Visits
     * @param newVisits new visits you have
     */
    public void updateNewVisits(int newVisits) {
        this._newVisit = newVisits;
    }

    /***
     * Collects the profileIds of all not viewed entries of the given stream
     * @param currentStreamIdentifier
     */
    public ArrayList<Integer> getProfileIdsOfNotViewedUsersForStreamIdentifier(StreamIdentifier currentStreamIdentifier) {
        // Returns an empty list, never null. Entries without a sender profile are skipped, so the
        // size can be lower than the number of entries in that stream.
        ArrayList<Integer> returnValueList = new ArrayList<>();

        if (this._notViewedList != null && this._notViewedList.size() > 0) {

            for (NotViewed nv : this._notViewedList) {
                if (nv.getStreamType() == currentStreamIdentifier) {
                    if (nv.getFromUserProfile() != null) {
                        returnValueList.add(nv.getFromUserProfile().getProfileId());
                    }
                }
            } // foreach notViewed
        } // if notViewedList != null

        return returnValueList;
    }

    /**
     * General has no counter, so it always hides the symbol. A null tab, or a tab without
     * R.id.tabimage, is left unchanged.
     */
    public void toogleNotViewedSymbolForTab(View tab, LiveStreamContext context) {
        boolean shouldShow = false;
        switch (context) {
            case NewChatMessage:
                shouldShow = (this._newMessages > 0 ? true : false);
                break;
            case NewMatch:
                shouldShow = (this._newMatches > 0 ? true : false);
                break;
            case NewVisit:
                shouldShow = (this._newVisit > 0 ? true : false);
                break;
            case NewVote:
                shouldShow = (this._newVotes > 0 ? true : false);
                break;
        }

        int visibility = View.GONE;
        if (shouldShow) {
            visibility = View.VISIBLE;
        }

        if (tab != null) {
            View symbol = tab.findViewById(R.id.tabimage);
            if (symbol != null) {
                symbol.setVisibility(visibility);
            }
        }
    } // method end

    /**
     * The Contacts badge combines matches, messages and visits; the Feed badge reflects votes
     * only.
     */
    public void toogleNotViewedSymbolForDrawerNavigationItems(NavigationDrawerController controller, Context context) {
        // contacts: new matches, messages or visits
        if(this._newMatches > 0 || this._newMessages > 0 || this._newVisit > 0) {
            // show the icon
            controller.addNavigationItemDecorationOnNavigationItem(NavigationDrawerController.NavigationItemsIds.Contacts, R.drawable.navigationdrawer_item_decoration_bubble);
        } else {
            // hide the icon
            controller.removeNavigationItemDecorationOnNavigationItem(NavigationDrawerController.NavigationItemsIds.Contacts, R.drawable.navigationdrawer_item_decoration_bubble);
        } // end if contacts

        // feed: new votes
        if(this._newVotes > 0) {
            controller.addNavigationItemDecorationOnNavigationItem(NavigationDrawerController.NavigationItemsIds.Feed, R.drawable.navigationdrawer_item_decoration_bubble);
        } else {
            controller.removeNavigationItemDecorationOnNavigationItem(NavigationDrawerController.NavigationItemsIds.Feed, R.drawable.navigationdrawer_item_decoration_bubble);
        }
    }

    public void toogleNotViewSymbolForDrawerIcon(Toolbar toolbar, Context context) {
        if (context == null || toolbar == null) {
            return;
        }

        // check for what to change
        if (_isSomethingToNotice()) {
            // mutate() gives this drawable its own state, so changes to it don't reach other users
            // of the same resource.
            Drawable image = ContextCompat.getDrawable(context, R.drawable.ic_menu_with_bubble).mutate();
            toolbar.setNavigationIcon(image);
            toolbar.invalidate();
        } else {
            // set back to default
            Drawable image = ContextCompat.getDrawable(context, R.drawable.ic_menu).mutate();
            toolbar.setNavigationIcon(image);
            toolbar.invalidate();
        }

    }

    /***
     * Updates the notViewedList
     * @param notViewedList
     */
    public void updateNotViewedList(ArrayList<NotViewed> notViewedList) {
        // A null argument keeps the previous list, which is still re-filtered and recounted below.
        if (notViewedList != null) {
            this._notViewedList = notViewedList;
        }

        // remove entries of users that are not visible
        // begin at the end and delete each element afterwards
        if (this._notViewedList != null) {
            // Walk from the end so that removing index i doesn't shift the entries not yet
            // checked.
            for(int i = this._notViewedList.size()-1; i >= 0; i--) {
                // get object
                NotViewed nv = this._notViewedList.get(i);
                UserProfile profile = nv.getFromUserProfile();

                if(profile != null && !profile.getIsVisible()) {
                    this._notViewedList.remove(i);
                }
            } // end for
        }

        // Fill newMatches, newVotes, and newVisits
        // newVisits
        ArrayList<Integer> visitsArray = getProfileIdsOfNotViewedUsersForStreamIdentifier(StreamIdentifier.Visits);
        // Counters are recomputed from the filtered list. Messages have no stream here and keep
        // their current value.
        updateNewVisits(visitsArray.size());

        // newMatches
        ArrayList<Integer> matchArray = getProfileIdsOfNotViewedUsersForStreamIdentifier(StreamIdentifier.Match);
        updateNewMatches(matchArray.size());

        // newVotes
        ArrayList<Integer> bookMarkArray = getProfileIdsOfNotViewedUsersForStreamIdentifier(StreamIdentifier.Bookmarks);
        // The vote counter is taken from the Bookmarks stream.
        updateNewVotes(bookMarkArray.size());

    }

    /***
     * Marks the given list of userProfileIds as viewed and clears them from the notViewed cache
     *
     * @param identifier contains which list should be affected with being marked as seen
     * @param seenIdList contains the profileIds that should be marked as seen
     */
    public void handleSeenIdListForStreamIdentifier(StreamIdentifier identifier, ArrayList<Integer> seenIdList) {
        // Each id removes at most one entry: the first whose stream and profile id both match.
        if (seenIdList != null) {
            for (Integer id : seenIdList) {

                if (this._notViewedList != null && this._notViewedList.size() > 0) {

                    for (NotViewed nv : this._notViewedList) {
                        if (nv.getStreamType() == identifier) {
                            if (nv.getFromUserProfile() != null) {
                                if (nv.getFromUserProfile().getProfileId() == id) {
                                    // The break is required: continuing the for-each after
                                    // removing from the list would throw
                                    // ConcurrentModificationException.
                                    this._notViewedList.remove(nv);
                                    break;
                                }
                            }
                        }
                    } // foreach notViewed


                } else {
                    // Once the list is empty, no remaining id can match, so the loop stops.
                    break;
                } // if notViewedList != null
            } // end foreach seenId
        } // end null checking
    }

    /**
     * The first request runs one interval after this call (5 * 60 * 1000 = 300000 ms). After that
     * the runnable posts itself again.
     */
    public void runLiveStreamWatching(IFlirtDataService dataService) {
        this._dataService = dataService;
        this._liveStreamHandler = new Handler();

        // init Handler and start after the first interval
        this._liveStreamHandler.postDelayed(_requestLiveStreamRunnable, this._timeForLiveStreamHandling);

    }

    /**
     * Does nothing before runLiveStreamWatching or after stopLiveStreamWatching.
     */
    public void watchForLiveStreamImmediately() {
        if(_liveStreamHandler != null) {
            _liveStreamHandler.post(_requestLiveStreamRunnable);
        }
    }

    public void stopLiveStreamWatching() {
        if (this._liveStreamHandler != null) {
            // Removing pending posts and nulling the handler both end the loop. A run already in
            // progress finds a null handler and doesn't post again.
            this._liveStreamHandler.removeCallbacks(_requestLiveStreamRunnable);
            this._liveStreamHandler = null;
        }
    }

    // ## PRIVATE VARIABLE ACCESS
    /***
     * Runnable to handle the life stream messaging
     */
    private Runnable _requestLiveStreamRunnable = new Runnable() {
        @Override
        public void run() {
            // FIRE REQUEST
            if (_dataService != null
                    && _dataService.getAppSettings() != null
                    && _dataService.getAppSettings().getApiKey() != null) {
                // not null api-key
                _dataService.requestLiveStreamNotViewed();
                Log.d(TAG, " ___________ requestLiveStreamNotViewed ____________");

                // RUN LATER
                if (_liveStreamHandler != null) {
                    _liveStreamHandler.postDelayed(this, _timeForLiveStreamHandling);
                }
            }
        }
    };

    /***
     * Checks if something for Notification is added (setting)
     * @return
     */
    private boolean _isSomethingToNotice() {
        // True when any of the four counters is positive.
        boolean bRet = false;

        if(this._newMatches > 0 || this._newVotes > 0 || this._newMessages > 0 || this._newVisit > 0) {
            bRet = true;
        }

        return bRet;
    }

}
