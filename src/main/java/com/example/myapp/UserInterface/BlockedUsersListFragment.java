/*
 * Shows the user's blocked profiles in a two-column grid that loads entries page by page from
 * UserListCache and UserDataManager. onResume registers two local broadcast receivers and then
 * calls _checkForListUpdate, and onPause unregisters them. _checkForListUpdate either binds the
 * adapter to the cached list or drops it and requests the list from the start. One receiver reacts
 * to cache changes and the other to finished requests, and both lead back to _checkForListUpdate.
 * Scrolling to the bottom asks for the next page at the current item count, and pull-to-refresh
 * asks again from offset 0.
 */
package com.example.myapp.UserInterface;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.example.myapp.DataServices.DataAdapter.Responses.UserProfileListResponse;
import com.example.myapp.MyApplication;
import com.example.myapp.NavigationController;
import com.example.myapp.UserInterface.Shared.MyFragmentBase;
import com.example.myapp.UserInterface.Shared.MyGridLayoutManager;
import com.example.myapp.UserInterface.Shared.MyRecyclerView;
import com.example.myapp.constants.Identifiers;
import com.example.myapp.constants.Identifiers.UserListTypeIdentifier;

import de.velvetec.lovidoo.R;

import utils.ViewUtils;
import utils.DebugLog;

import adapters.UserListAdapter;

import data.UserDataManager;
import data.UserListCache;

public class BlockedUsersListFragment
  extends MyFragmentBase
{

  public final static String TAG = "BlockedUsersListFragment";

  private View _rootView;


  private MyRecyclerView _blockedUsersRecyclerView;
  /**
   * Fixed to BLOCKED; it is the key for every cache lookup and is passed to the adapter.
   */
  private Identifiers.UserListTypeIdentifier _userListTypeIdentifier = Identifiers.UserListTypeIdentifier.BLOCKED;

  private UserListAdapter _usersListAdapter;

  private SwipeRefreshLayout _refresher;


  /**
   * Fires when the cached blocked list changes. The guard skips it while the activity is missing
   * or finishing, or while the fragment is detached or being removed.
   */
  private BroadcastReceiver _handleCachedBlockedUsersListChanged = new BroadcastReceiver()
  {
    @Override
    public void onReceive(Context context, Intent intent)
    {
      DebugLog.debug(TAG, "BlocksDebug:     BlockedUsersListFragment - _handleBlockedUsersListReceived()");
      if ((getLifecycleActivity() != null) && (!getLifecycleActivity().isFinishing())
        && !isDetached() && !isRemoving())
      {
        _checkForListUpdate();
      }
    }
  };


  private void _checkForListUpdate()
  {
    DebugLog.debug(TAG, "BlocksDebug:     BlockedUsersListFragment - _checkForListUpdate()");
    // An adapter that is already attached is redrawn first. Pull-to-refresh then stays enabled
    // only while the adapter holds at most 30 items, the page size used by
    // _requestBlockedProfiles, so 31 items disable it.
    if ((getLifecycleActivity() != null) && (!getLifecycleActivity().isFinishing())
      && !isDetached() && !isRemoving())
    {
      // if adapter and list are set and adapter is added to recyclerview, simply update adapter
      if ((_blockedUsersRecyclerView != null) && (_usersListAdapter != null)
        && (_blockedUsersRecyclerView.getAdapter() != null)
        && (_usersListAdapter == _blockedUsersRecyclerView.getAdapter()))
      {
        // this will simply trigger the display update on the list
        _usersListAdapter.notifyDataSetChanged();

        // TODO: should move the refresher enabling in dataSetChanged in the Adapter
        _refresher.setEnabled( _usersListAdapter.getItemCount() <= 30 );
      }

      // A cached list that is not stale is bound through _initListAdapter. Otherwise the adapter
      // is dropped and offset 0 is requested, and the answer comes back through
      // _handleBlockedUsersListReceived.
      if ((UserListCache.getInstance().getList(_userListTypeIdentifier) != null)
        && (!UserListCache.getInstance().mustBeRefreshed(_userListTypeIdentifier)))
      {
        DebugLog.debug(TAG, "BlocksDebug:     BlockedUsersListFragment - _checkForListUpdate() - list is not null and must not be refreshed()");
        // make sure list and adapter are set (do nothing if it is already set)
        _initListAdapter();
      }
      else
      {
        DebugLog.debug(TAG, "BlocksDebug:     BlockedUsersListFragment - _checkForListUpdate() - list is null or must be refreshed()");
        if (_blockedUsersRecyclerView != null)
        {
          // With the adapter nulled, _initListAdapter builds a new one once fresh data is cached,
          // and until then the refresh listener does nothing.
          _blockedUsersRecyclerView.setAdapter(null);
          _usersListAdapter = null;
        }

        _requestBlockedProfiles(0);
      }
    }
  }


  /**
   * Handles the end of a blocked-list request, acting only on a payload of type
   * UserProfileListResponse. When that payload has a list, the view is updated, and in either case
   * the refresh spinner and the loading indicator are stopped. A missing payload or one of another
   * type leaves the spinner running.
   */
  private BroadcastReceiver _handleBlockedUsersListReceived = new BroadcastReceiver()
  {
    @Override
    public void onReceive(Context context, Intent intent)
    {
      DebugLog.debug(TAG, "BlocksDebug:     BlockedUsersListFragment - _handleBlockedUsersListReceived()");

      if ((getLifecycleActivity() != null) && (!getLifecycleActivity().isFinishing())
        && !isDetached() && !isRemoving() )
      {
        if (intent != null && intent.hasExtra("FLIRTDS_NOTIF_Param_Data"))
        {
          if (intent.getSerializableExtra("FLIRTDS_NOTIF_Param_Data")
            instanceof UserProfileListResponse)
          {
            UserProfileListResponse currentResultPart = (UserProfileListResponse) intent.getSerializableExtra("FLIRTDS_NOTIF_Param_Data");

            if ((currentResultPart != null) && (currentResultPart.getList() != null))
            {
              _checkForListUpdate();

            }

            _refresher.setRefreshing(false);

            NavigationController.getInstance().hideLoadingIndicator();
          }
        }
      }
    }
  };


  /**
   * Link receivers and listeners onResume.
   */
  private void _attachListeners()
  {
    // Both receivers are registered on the application-wide LocalBroadcastManager and must be
    // paired with _detachListeners, which onPause calls.
    LocalBroadcastManager.getInstance(MyApplication.getInstance()).registerReceiver(_handleCachedBlockedUsersListChanged,
      new IntentFilter("NOTIF_CACHED_BLOCKED_PROFILES_LIST_CHANGED"));

    // A receiver to receive blocked profiles list.
    LocalBroadcastManager.getInstance(MyApplication.getInstance()).registerReceiver(_handleBlockedUsersListReceived,
      new IntentFilter("NOTIF_API_GET_BLOCKED_PROFILES_LIST_REQUEST_FINISHED"));

    if (_refresher != null)
    {
      // A pull does nothing while no adapter is set. Otherwise it shows the spinner and requests
      // from offset 0, and the spinner is stopped by the request-finished receiver.
      _refresher.setOnRefreshListener(() ->
        {
          if (_usersListAdapter != null)
          {
            /**
             * Refresh method is only called when at the top of the list,
             * so reset print number to 0
             */
            DebugLog.debug(TAG, "BlocksDebug:     BlockedUsersListFragment - refresher calling _requestBlockedProfiles");

            _refresher.setRefreshing(true);
            _requestBlockedProfiles(0);
          }
        }
      );
    }
  }



  private void _detachListeners()
  {
    LocalBroadcastManager.getInstance(MyApplication.getInstance()).unregisterReceiver(_handleCachedBlockedUsersListChanged);

    LocalBroadcastManager.getInstance(MyApplication.getInstance()).unregisterReceiver(_handleBlockedUsersListReceived);
  }


  /**
   * Expects onCreateView to have set the recycler view. An existing adapter is reused and only
   * attached if the view holds none or a different one, so repeated calls do not rebind.
   */
  private void _initListAdapter()
  {
    if (_usersListAdapter == null)
    {
      _usersListAdapter = new UserListAdapter(
        this.getContext(),
        _userListTypeIdentifier,
        ViewUtils::handleUserListItemClick);
    }

    if ((_blockedUsersRecyclerView.getAdapter() == null)
      || (_blockedUsersRecyclerView.getAdapter() != _usersListAdapter))
    {
      _blockedUsersRecyclerView.setAdapter(_usersListAdapter);
    }
  }


  private void _requestBlockedProfiles(int printStartPos)
  {
    DebugLog.debug(TAG, "BlocksDebug:     BlockedUsersListFragment - _requestBlockedProfiles(offset = " + printStartPos + ")");
    // Pages of 30 are requested only while the offset is at most 1010; at 1020, for example,
    // nothing is requested and no loading indicator is shown.
    if (printStartPos <= 1010)
    {
      UserDataManager userDataManager = UserDataManager.getInstance();

      NavigationController navigationController = NavigationController.getInstance();

      navigationController.showLoadingIndicator(false, false);
      userDataManager.requestBlockedProfiles(30, printStartPos);
    }
  }


  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    _rootView = inflater.inflate(R.layout.fragment_blocked_users_list, container, false);

    _blockedUsersRecyclerView = _rootView.findViewById(R.id.blocked_users_list_recyclerview);

    // Two columns, scrolling vertically, not reversed.
    MyGridLayoutManager gridManager = new MyGridLayoutManager(getLifecycleActivity(), 2, GridLayoutManager.VERTICAL, false);

    _blockedUsersRecyclerView.setLayoutManager(gridManager);

    // to support infinite scroll - handled in onScrolled event handler
    _blockedUsersRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener()
    {
      @Override
      public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy)
      {
        super.onScrolled(recyclerView, dx, dy);

        // canScrollVertically(1) is false once the list cannot move further down, so every scroll
        // event at the end asks for more. A stale cache restarts at 0; otherwise the offset is the
        // item count, so 60 items request from 60.
        if (!recyclerView.canScrollVertically(1))
        {
          DebugLog.debug(TAG, "BlocksDebug:     BlockedUsersListFragment - _initListAdapter() - !recyclerView.canScrollVertically(1) - calling _requestBlockedProfiles");
          if (UserListCache.getInstance().mustBeRefreshed(_userListTypeIdentifier))
          {
            _requestBlockedProfiles(0);
          }
          else if (_usersListAdapter != null)
          {
            _requestBlockedProfiles(_usersListAdapter.getItemCount());
          }
        }
      }
    });

    _refresher = _rootView.findViewById(R.id.blocked_users_list_swipe_to_refresh_widget);

    return _rootView;
  }

  @Override
  public void onPause()
  {
    _detachListeners();
    super.onPause();
  }

  @Override
  public void onResume()
  {
    DebugLog.debug(TAG, "ContactsDebug:     VisitorsListFragment - onResume()");

    // Receivers are registered before the list check, so the response to any request that check
    // starts is not missed.
    _attachListeners();

    super.onResume();

    _checkForListUpdate();
  }

  @Override
  public void onToolbarInitialization()
  {
    super.onToolbarInitialization();

    // toolbar comes from MyFragmentBase, and the title is set only when it exists.
    if (null != toolbar)
    {
      String title = getString(R.string.settings_blocked_view_title);
      toolbar.setTitle(title);
    }
  }
}
