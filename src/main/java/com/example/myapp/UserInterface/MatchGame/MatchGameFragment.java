/*
 * Runs a card-swipe voting screen: it shows cached match-game profiles as a stack of cards, sends
 * a vote for each card that leaves the stack, and hides the vote buttons when nothing is left to
 * vote on. onResume registers broadcast receivers and calls _checkForListUpdate, which either
 * clears the adapter and asks for fresh profiles or rebinds the adapter to the cached list. The
 * fling listener turns card exits into votes and removals from UserListCache, and asks for more
 * profiles when the stack runs low, at most once every five seconds. The button clicks drive the
 * same top-card listener that swipes use.
 */
package com.example.myapp.UserInterface.MatchGame;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.example.myapp.DataServices.DataModel.UserProfile;
import com.example.myapp.MyApplication;
import com.example.myapp.Notifications.NotificationArgs;
import com.example.myapp.NavigationController;
import com.example.myapp.Shared.CenteredTitleToolbar;
import com.example.myapp.UserInterface.Shared.MyFragmentBase;
import com.example.myapp.constants.Identifiers;
import com.example.myapp.constants.Identifiers.NotificationIdentifier;
import com.example.myapp.constants.Identifiers.PageIdentifier;
import com.example.myapp.constants.Identifiers.UserListTypeIdentifier;
import com.lorentzos.flingswipe.SwipeFlingAdapterView;
import com.lorentzos.flingswipe.b_2;

import de.velvetec.lovidoo.R;

import utils.ViewUtils;
import utils.DebugLog;

import java.util.HashMap;

import adapter.MatchGameAdapter;

import com.example.myapp.Analytics.ErrorReporter;

import data.UserDataManager;
import data.UserListCache;

import notifications.NotificationCenter;

/**
 * Registers itself as the click listener of both vote buttons, but only while
 * _activateDecisionButtons is in effect.
 */
public class MatchGameFragment extends MyFragmentBase implements View.OnClickListener
{
  public static final String TAG = "MatchGameFragment";

  /**
   * The cache key for every UserListCache lookup in this fragment; it is never reassigned.
   */
  private Identifiers.UserListTypeIdentifier _userListTypeIdentifier = Identifiers.UserListTypeIdentifier.MATCH_GAME;
  /**
   * Stays null until _initListAdapter creates it, and goes back to null when _checkForListUpdate
   * decides the list must be fetched again.
   */
  private MatchGameAdapter _matchGameAdapter;

  private SwipeFlingAdapterView _matchGameAdapterView;
  private ImageButton _imgButtonVoteDismiss, _imgButtonVoteCheck;

  /**
   * Time in epoch milliseconds of the last low-stack request. It starts at 0, so the first
   * five-second check always passes.
   */
  private long lastMatchGameProfilesRequest;

  private View _rootView = null;

  /**
   * LifeCycle Methods
   */
  @Override
  public void onCreate(@Nullable Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    DebugLog.log(TAG, "MatchGameDebug:     MatchGameFragment - onCreate()");
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    DebugLog.log(TAG, "MatchGameDebug:     MatchGameFragment - onCreateView()");

    // attachToRoot is false because the fragment returns the view and the container attaches it.
    this._rootView = inflater.inflate(R.layout.fragment_match_game, container, false);
    this._matchGameAdapterView = this._rootView.findViewById(R.id.match_game_swipe_adapter_view_matching_card);
    this._matchGameAdapterView.setFlingListener(this._flingListener);
    this._matchGameAdapterView.setClipChildren(false);
    this._matchGameAdapterView.setClipToPadding(false);

    this._imgButtonVoteDismiss = this._rootView.findViewById(R.id.imgBtn_vote_dismiss);
    this._imgButtonVoteCheck = this._rootView.findViewById(R.id.imgBtn_vote_check);

    // The buttons start hidden and without click handlers until _checkForListUpdate finds a
    // non-empty cached list.
    this._deactivateDecisionButtons();

    this._matchGameAdapterView.setMaxVisible(10);
    this._matchGameAdapterView.setMinStackInAdapter(4);

    return this._rootView;
  }

  @Override
  public void onResume()
  {
    super.onResume();

    NavigationController.getInstance().setCurrentPage(Identifiers.PageIdentifier.Page_MatchGame);

    // Receivers are registered here and unregistered in onPause, so list-change broadcasts are
    // handled only while the fragment is resumed.
    this._attachListeners();

    // The adapter is null on the first resume and after a forced refresh, so the refresh is
    // skipped then.
    if (this._matchGameAdapter != null)
    {
      this._matchGameAdapter.notifyDataSetChanged();
    }

    // Passing true lets this check start a network request when the cache is missing, empty or
    // stale.
    this._checkForListUpdate(true);
  }

  @Override
  public void onPause()
  {
    super.onPause();

    this._detachListeners();
  }

  /**
   * UI Methods (Native)
   */
  @Override
  public void onToolbarInitialization()
  {
    super.onToolbarInitialization();

    CenteredTitleToolbar toolbar = this.toolbar;
    if (toolbar != null)
    {
      toolbar.setTitle(this.getString(R.string.matchgame_view_title));
    }
  }

  /**
   * Initialization Methods
   */
  private void _attachListeners()
  {
    LocalBroadcastManager.getInstance(MyApplication.getAppContext())
                         .registerReceiver(this._handleMatchGameUserListChanged, new IntentFilter("NOTIF_Intent_ConnectionRecovered"));
    LocalBroadcastManager.getInstance(MyApplication.getAppContext())
                         .registerReceiver(this._handleMatchGameUserListChanged, new IntentFilter("NOTIF_CACHED_MATCH_GAME_PROFILES_LIST_CHANGED"));
  }

  private void _detachListeners()
  {
    LocalBroadcastManager.getInstance(MyApplication.getAppContext())
                         .unregisterReceiver(this._handleMatchGameUserListChanged);
  }

  /**
   * Utility Methods
   */
  private void _checkForListUpdate(boolean requestNewListIfNeeded)
  {
    DebugLog.log(TAG, "MatchGameDebug:     MatchGameFragment - _checkForListUpdate()");

    // Returns early when the hosting activity is gone or finishing, or the fragment is detached or
    // being removed, so no views or adapters are touched then.
    if (this.getLifecycleActivity() == null ||
        this.getLifecycleActivity().isFinishing() ||
        this.isDetached() ||
        this.isRemoving())
    {
      return;
    }

    // Is a list refresh is needed?
    if (requestNewListIfNeeded &&
        (UserListCache.getInstance().getList(this._userListTypeIdentifier) == null || UserListCache.getInstance().getList(this._userListTypeIdentifier)
                                                                                                   .size() <= 0 || UserListCache.getInstance()
                                                                                                                                .isRefreshNeeded(this._userListTypeIdentifier)))
    {
      DebugLog.log(TAG, "MatchGameDebug:     MatchGameFragment - _checkForListUpdate() - list is null or must be refreshed()");

      // Unbinding the view and dropping the adapter reference means the next pass without a
      // refresh takes the reInitViewAndAdapter path and builds a new adapter.
      if (this._matchGameAdapterView != null)
      {
        this._matchGameAdapterView.setAdapter(null);
      }

      if (this._matchGameAdapter != null)
      {
        this._matchGameAdapter = null;
      }

      // A count of 0 makes _requestMatchGameProfiles reload through NavigationController as well
      // as request 10 profiles.
      this._requestMatchGameProfiles(0);
    } else
    {
      // No list refresh is needed.
      DebugLog.log(TAG, "MatchGameDebug:     MatchGameFragment - _checkForListUpdate() - list is not null and must not be refreshed()");

      // We need to re-init view and adapter?
      boolean reInitViewAndAdapter = true;
      // Rebinding is skipped only when all three references are set and the view holds this very
      // adapter. For example, after the refresh branch has set both to null, _initListAdapter runs
      // instead.
      if (this._matchGameAdapterView != null && this._matchGameAdapter != null && this._matchGameAdapterView.getAdapter() != null)
      {
        // Let's see if the adapter of the view is the adapter we expect.
        if (this._matchGameAdapter == this._matchGameAdapterView.getAdapter())
        {
          reInitViewAndAdapter = false;
          DebugLog.log(TAG, "MatchGameDebug:     MatchGameFragment - _checkForListUpdate() - calling _matchGameAdapter.notifyDataSetChanged()");
          this._matchGameAdapter.notifyDataSetChanged();
        }
      }

      if (reInitViewAndAdapter)
      {
        this._initListAdapter();
      }

      // Should the decision buttons be available?
      if (UserListCache.getInstance().getList(this._userListTypeIdentifier) == null ||
          UserListCache.getInstance()
                       .getList(this._userListTypeIdentifier)
                       .isEmpty())
      {
        DebugLog.log(TAG,
                     "MatchGameDebug:     MatchGameFragment - _checkForListUpdate() - list is empty");
        // The no-results notification is posted before the buttons are hidden, so the user sees
        // why the buttons disappeared.
        this._showNoMoreResultsFoundNotification();
        this._deactivateDecisionButtons();
      }
      else
      {
        this._activateDecisionButtons();
      }

    }

  }

  private void _initListAdapter()
  {
    DebugLog.log(TAG, "MatchGameDebug:     MatchGameFragment - _initListAdapter()");

    if (this._matchGameAdapter == null)
    {
      DebugLog.log(TAG, "MatchGameDebug:     MatchGameFragment - _initListAdapter() - _matchGameAdapter was initialized");

      // The adapter is created once and reused until the refresh branch clears it. It gets
      // ViewUtils::loadCardImage as its image loader.
      this._matchGameAdapter = new MatchGameAdapter(getContext(), ViewUtils::loadCardImage);
    }

    // setAdapter is called only when the view has no adapter or a different one. A view already
    // bound to this adapter keeps its current binding.
    if (this._matchGameAdapterView.getAdapter() == null || this._matchGameAdapterView.getAdapter() != this._matchGameAdapter)
    {
      DebugLog.log(TAG, "MatchGameDebug:     MatchGameFragment - _initListAdapter() - _matchGameAdapter was set");

      this._matchGameAdapterView.setAdapter(this._matchGameAdapter);
    }

    // Asks the stack view to measure and lay out again after its adapter may have changed.
    this._matchGameAdapterView.requestLayout();
  }

  /**
   * Requests new match game profiles, based on the parameter.
   * If @totalCachedProfilesCount is 0, the match game profiles are loaded anew first.
   * If @totalCachedProfilesCount is smaller or equal to 1010 a new request will be made for the UserDataManager.
   * @param totalCachedProfilesCount the number of how much the cache has left
   */
  private void _requestMatchGameProfiles(int totalCachedProfilesCount)
  {
    if (totalCachedProfilesCount == 0)
    {
      NavigationController.getInstance()
                          .loadMatchGameProfiles(false, false);
    }

    // we should download new match game profiles, if cached are at most 1010
    if (totalCachedProfilesCount <= 1010)
    {
      // For example, a count of 4 requests 10 more profiles with offset 4, a count of 0 also
      // triggers the reload above, and a count of 1011 does nothing at all.
      UserDataManager.getInstance()
                     .requestMatchProfiles(10, totalCachedProfilesCount);
    }

  }

  /**
   * Event Handling Methods
   */
  SwipeFlingAdapterView.d _flingListener = new SwipeFlingAdapterView.d()
  {

    // The fling callback b casts the departing item to UserProfile and sends a positive vote for
    // its slug. A null item sends nothing.
    @Override
    public void b(Object dataObject)
    {
      DebugLog.log(TAG, "matchGameDebug     :MatchGameFragment - _flingListener - onRightCardExit()");

      if (dataObject != null)
      {
        UserProfile profile = (UserProfile) dataObject;
        MatchGameFragment.this._sendVoteForUser(profile.getSlug(), true);
      }

    }

    // The fling callback e does the same as b but sends a negative vote.
    @Override
    public void e(Object dataObject)
    {
      DebugLog.log(TAG, "matchGameDebug     :MatchGameFragment - _flingListener - onLeftCardExit()");

      if (dataObject != null)
      {
        UserProfile profile = (UserProfile) dataObject;
        MatchGameFragment.this._sendVoteForUser(profile.getSlug(), false);
      }

    }

    // Receives how many items remain in the adapter and uses that number as the cached count for
    // the request.
    @Override
    public void d(int itemsInAdapter)
    {
      DebugLog.log(TAG, "matchGameDebug     :MatchGameFragment - _flingListener - onAdapterAboutToEmpty(itemsInAdapter = " + itemsInAdapter + ")");

      // Only request again if the last request is more than five seconds old
      long timeNow = System.currentTimeMillis();
      // For example, with a last request at 10000 ms and now at 14000 ms, the gap of 4000 is not
      // above 5000, so no request is made. At 15001 ms the request goes out and the timestamp
      // moves to 15001.
      if (timeNow - MatchGameFragment.this.lastMatchGameProfilesRequest > 5000L)
      {
        MatchGameFragment.this.lastMatchGameProfilesRequest = timeNow;
        MatchGameFragment.this._requestMatchGameProfiles(itemsInAdapter);
      }
    }

    // The fling callback c drops the first profile from UserListCache and refreshes the adapter.
    // It does this only while the view, its adapter and the field adapter all exist.
    @Override
    public void c()
    {
      DebugLog.log(TAG, "matchGameDebug     :MatchGameFragment - _flingListener - removeFirstObjectInAdapter()");

      if (MatchGameFragment.this._matchGameAdapterView != null &&
          MatchGameFragment.this._matchGameAdapterView.getAdapter() != null &&
          MatchGameFragment.this._matchGameAdapter != null)
      {
        UserListCache.getInstance().removeProfileAt(0);
        MatchGameFragment.this._matchGameAdapter.notifyDataSetChanged();
      }

    }

    // Callback a takes a signed progress value and tints the selected card. A negative value
    // lights the left indicator and a non-negative value lights the right one.
    @Override
    public void a(float scrollProgressPercent)
    {
      View viewSelected = _matchGameAdapterView.getSelectedView();
      if (viewSelected != null)
      {
        // Identify the swipe direction
        boolean isPositiveProc = scrollProgressPercent < 0;

        // Update the transparency of the labels shown on the cards
        viewSelected.findViewById(R.id.item_swipe_left_indicator).setAlpha(isPositiveProc ? -scrollProgressPercent : 0);
        // The indicator not matching the sign is set to alpha 0, so at most one indicator shows at
        // a time.
        viewSelected.findViewById(R.id.item_swipe_right_indicator).setAlpha(isPositiveProc ? 0 : scrollProgressPercent);

        // Update the colour of the cards. A slight transparency is added to the color.
        ImageView imageViewCard = viewSelected.findViewById(R.id.matching_card_image_view);
        // A negative progress picks the main call-to-action colour, and any other value picks the
        // complementary colour.
        int color = isPositiveProc ?
                    ContextCompat.getColor(viewSelected.getContext(), R.color.lov_color_main_cta) :
                    ContextCompat.getColor(viewSelected.getContext(), R.color.lov_color_complementary_two);
        // The alpha is 30 times the absolute progress, truncated. For example, -0.5 gives 15 and
        // 0.8 gives 24, so at full progress the tint alpha stays within 0 to 30 out of 255.
        int alpha = (int) (30 * (isPositiveProc ? -scrollProgressPercent : scrollProgressPercent));
        // SRC_ATOP draws the tint only over the image's existing pixels. Only the colour's red,
        // green and blue parts are kept.
        imageViewCard.setColorFilter(Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color)), PorterDuff.Mode.SRC_ATOP);
      }

    }
  };

  /**
   * One receiver serves both intent filters, so the single unregisterReceiver call in
   * _detachListeners removes both registrations.
   */
  private BroadcastReceiver _handleMatchGameUserListChanged = new BroadcastReceiver()
  {
    @Override
    public void onReceive(Context context, Intent intent)
    {
      DebugLog.log(TAG, "MatchGameDebug:     MatchGameFragment - _handleMatchGameUserListChanged()");

      if (MatchGameFragment.this.getLifecycleActivity() == null ||
          MatchGameFragment.this.getLifecycleActivity().isFinishing() ||
          MatchGameFragment.this.isDetached() ||
          MatchGameFragment.this.isRemoving())
      {
        return;
      }

      // Passing false means a broadcast only rebinds the adapter and toggles the buttons. It never
      // starts a new profile request here.
      MatchGameFragment.this._checkForListUpdate(false);
      NavigationController.getInstance().reload();
    }
  };

  /**
   * Shows both buttons and routes their clicks to onClick. This must run after onCreateView has
   * assigned the button fields.
   */
  private void _activateDecisionButtons()
  {
    this._imgButtonVoteDismiss.setVisibility(View.VISIBLE);
    this._imgButtonVoteCheck.setVisibility(View.VISIBLE);
    this._imgButtonVoteDismiss.setOnClickListener(this);
    this._imgButtonVoteCheck.setOnClickListener(this);
  }

  /**
   * Hides the buttons while keeping their layout space, and clears the listeners so hidden buttons
   * cannot vote.
   */
  private void _deactivateDecisionButtons()
  {
    this._imgButtonVoteDismiss.setVisibility(View.INVISIBLE);
    this._imgButtonVoteCheck.setVisibility(View.INVISIBLE);
    this._imgButtonVoteDismiss.setOnClickListener(null);
    this._imgButtonVoteCheck.setOnClickListener(null);
  }

  /**
   * Sends the vote first and then checks the adapter count. When the count reaches 0 after this
   * card, the buttons are hidden and the no-results notification is posted.
   */
  private void _sendVoteForUser(String userSlug, boolean vote)
  {
    UserDataManager.getInstance()
                   .sendVote(userSlug, vote);

    if (this._matchGameAdapterView != null &&
        this._matchGameAdapterView.getAdapter() != null &&
        this._matchGameAdapterView.getAdapter()
                                  .getCount() == 0)
    {
      this._deactivateDecisionButtons();
      this._showNoMoreResultsFoundNotification();
    }
  }

  private void _showNoMoreResultsFoundNotification()
  {
    // The no-results arguments come from the notification helper and are posted under the
    // Unspecified identifier.
    HashMap<NotificationArgs, Object> args = NotificationCenter.getInstance()
                                                               .getHelper()
                                                               .buildNoResultsArgs();
    NotificationCenter.getInstance()
                      .postNotification(Identifiers.NotificationIdentifier.Unspecified, args);
  }

  /**
   * The check button calls t() and the dismiss button calls s() on the top-card listener. Either
   * call is skipped while the view's l flag is true.
   */
  @Override
  public void onClick(View v)
  {
    try
    {
      b_2 topCardListener = this._matchGameAdapterView.getTopCardListener();
      if (topCardListener != null)
      {
        switch (v.getId())
        {
          case R.id.imgBtn_vote_check:
          {
            if (!this._matchGameAdapterView.l.get())
            {
              topCardListener.t();
            }

            break;
          }

          case R.id.imgBtn_vote_dismiss:
          {
            if (!this._matchGameAdapterView.l.get())
            {
              topCardListener.s();
            }

            break;
          }

          default:
            break;
        }
      }
      else
      {
        // Without a top card, a click only dismisses the current notification, such as the
        // no-results message.
        NotificationCenter.getInstance()
                          .dismissNotification();
      }
    } catch (Exception e)
    {
      // Any exception from the card calls is reported and the notification is dismissed. The
      // exception is not rethrown, so a click never crashes the screen.
      ErrorReporter.report(e, "MAtchGame: onClick exception!");
      NotificationCenter.getInstance()
                        .dismissNotification();
    }
  }
}
