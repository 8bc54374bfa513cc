/*
 * Shows the cached like-profile list in a two-column grid with swipe-to-refresh and paging, or a
 * teaser overlay when the list is empty or still loading. onCreateView builds the recycler view
 * and calls _checkForListUpdate, which either binds an adapter to the cached list or drops the
 * adapter and asks UserDataManager for rows starting at a given offset. Results come back as local
 * broadcasts: a cache-changed broadcast re-runs _checkForListUpdate, while the request-finished
 * broadcast and a matching error broadcast only stop the refresh indicator and the global spinner.
 * onResume attaches the receivers, the container's tab-reselect listener and the refresh listener,
 * and onPause detaches them, so updates only arrive while the fragment is resumed.
 */
package com.example.myapp.UserInterface.Contacts.MyFollows;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.example.myapp.DataServices.DataServiceGlobals$RequestIdentifier;
import com.example.myapp.MyApplication;
import com.example.myapp.NavigationController;
import com.example.myapp.UserInterface.Contacts.ContactsContainerFragment;
import com.example.myapp.UserInterface.Shared.ColorButton;
import com.example.myapp.UserInterface.Shared.MyFragmentBase;
import com.example.myapp.UserInterface.Shared.MyGridLayoutManager;
import com.example.myapp.UserInterface.Shared.MyRecyclerView;
import com.example.myapp.constants.Identifiers;
import com.example.myapp.constants.Identifiers.PageIdentifier;
import com.example.myapp.constants.Identifiers.UserListTypeIdentifier;

import de.velvetec.lovidoo.R;

import utils.ViewUtils;
import utils.DebugLog;

import adapters.UserListAdapter;

import data.UserListCache;
import data.UserDataManager;

/**
 * This fragment shows a recyclerview wich displays all current Like Profiles
 *
 */
public class LikeListFragment extends MyFragmentBase
{
   public static final String TAG = "LikeListFragment";

   /**
    * Fixed to LIKE and used as the key for every cache lookup and for the adapter.
    */
   private Identifiers.UserListTypeIdentifier _userListTypeIdentifier = Identifiers.UserListTypeIdentifier.LIKE;
   /**
    * Created lazily by _initListAdapter and set back to null by _checkForListUpdate when the
    * cached list is missing or stale, so null means no list is bound.
    */
   private UserListAdapter                    _usersListAdapter;
   /**
    * Kept from onCreateView so _initTeaserView can find the overlay; while it is still null,
    * overlay updates are skipped.
    */
   private View                               _rootView    = null;
   private MyRecyclerView                     _likesRecyclerView;
   private SwipeRefreshLayout                 _refresher;

   /**
    * Runs when the cache reports a changed like list and hands all work to _checkForListUpdate,
    * which decides between rebinding and re-requesting.
    */
   private BroadcastReceiver _handleCachedLikeProfilesListChanged = new BroadcastReceiver()
   {
      @Override
      public void onReceive(Context context, Intent intent)
      {
         DebugLog.log(TAG, "LikeListDebug:     LikeListFragment - _handleCompleteListReset()");
         // Broadcasts can arrive while the activity is finishing or the fragment is being detached
         // or removed; in those states there is nothing to update.
         if (getLifecycleActivity() == null 
               || getLifecycleActivity().isFinishing()
               || isDetached() 
               || isRemoving())
         {
            return;
         }
         _checkForListUpdate();
      }
   };

   /**
    * Only ends the loading indicators; the list data itself reaches the screen through the
    * cache-changed broadcast.
    */
   private BroadcastReceiver _handleLikeListReceived = new BroadcastReceiver()
   {
      @Override
      public void onReceive(Context context, Intent intent)
      {
         DebugLog.log(TAG, "LikeListDebug:     LikeListFragment - _handleLikeListReceived()");
         if (getLifecycleActivity() == null
               || getLifecycleActivity().isFinishing()
               || isDetached() 
               || isRemoving())
         {
            return;
         }
         _refresher.setRefreshing(false);

         NavigationController.getInstance().hideProgressSpinner();
      }
   };

   
   /**
    * Listens to the error broadcast that is shared by all API requests.
    */
   private BroadcastReceiver _handleApiError = new BroadcastReceiver()
   {
      @Override
      public void onReceive(Context context, Intent intent)
      {
         DebugLog.log(TAG, "LikeListDebug:     LikeListFragment - _handleApiError()");
         if (getLifecycleActivity() == null
               || getLifecycleActivity().isFinishing()
               || isDetached() 
               || isRemoving())
         {
            return;
         }
         // Check if the API error is relevant for this fragment
         DataServiceGlobals$RequestIdentifier serializableRequestCode = (DataServiceGlobals$RequestIdentifier) intent.getSerializableExtra("FLIRTDS_NOTIF_Param_Data_Request_Code");
         // Errors from other requests are ignored, so their failures do not clear this list's
         // refresh indicator or the global spinner.
         if(serializableRequestCode != DataServiceGlobals$RequestIdentifier.LIKE_PROFILES_LIST)
         {
            return;
         }
         DebugLog.log(TAG, "LikeListDebug:     LikeListFragment - _handleApiError() error on loading users");
         if (_refresher != null)
         {
            _refresher.setRefreshing(false);
         }
         NavigationController.getInstance().hideProgressSpinner();
      }
   };

   /**
    * Attaches all relevant listeners to the fragments respective local broadcasts
    */
   private void _attachListeners()
   {
      DebugLog.log(TAG, "LikeListDebug:     LikeListFragment - _attachListeners()");

      // All three receivers go to the LocalBroadcastManager of the application context;
      // _detachListeners unregisters them on that same instance.
      LocalBroadcastManager.getInstance(MyApplication.g()).registerReceiver(_handleCachedLikeProfilesListChanged,
            new IntentFilter("NOTIF_CACHED_LIKE_PROFILES_LIST_CHANGED"));

      LocalBroadcastManager.getInstance(MyApplication.g()).registerReceiver(_handleLikeListReceived,
            new IntentFilter("NOTIF_API_GET_LIKE_PROFILES_LIST_REQUEST_FINISHED"));

      LocalBroadcastManager.getInstance(MyApplication.g()).registerReceiver(_handleApiError,
            new IntentFilter("NOTIF_API_REQUEST_ERROR"));

      // This is a static field on the container, so it holds one listener at a time; this one
      // replaces any earlier listener until _detachListeners clears it.
      ContactsContainerFragment.liveListFragmentListener = new ContactsContainerFragment.LiveListFragmentListener()
      {
         @Override
         public void onTabReselected2(int targetPosition)
         {
            // Reselecting the like tab scrolls the grid back to its first item.
            if (targetPosition == 1) // Called for Like List
            {
               DebugLog.log(TAG, "LikeListDebug:     LikeListFragment - onReSelectedFragmentTab()");
               if(_likesRecyclerView != null)
               {
                  _likesRecyclerView.scrollToPosition(0);
               }
            }
         }
      };
      
      // The refresh widget exists only once onCreateView has run, hence the null check.
      if(_refresher != null)
      {
         // Set a listener for the swipe to refresh widget
         _refresher.setOnRefreshListener(() ->
         {
            // A pull does nothing while no adapter is bound, for example while the first load is
            // still pending; with an adapter bound it reloads from offset 0.
            if(_usersListAdapter != null)
            {
               DebugLog.log(TAG, "LikeListDebug:     LikeListFragment - _refresher.setRefreshing(true)");
               _refresher.setRefreshing(true);
               _requestLikeProfiles(0);
            }
         });
      }
   }
   
   /**
    * Refreshes the shown list and, if there is no usable list of like profiles
    * available, requests a new one
    */
   private void _checkForListUpdate()
   {
      DebugLog.log(TAG, "ContactsDebug:     LikeListFragment - _checkForListUpdate()");
      // Also called from a receiver and from lifecycle callbacks, so it repeats the same guard
      // against a finishing activity or a departing fragment.
      if(getLifecycleActivity() == null 
         || getLifecycleActivity().isFinishing()
         || isDetached() 
         || isRemoving())
      {
         return;
      }

      // Notifies only when the recycler view is showing exactly this fragment's adapter.
      if(_likesRecyclerView != null 
            && _usersListAdapter != null
            && _likesRecyclerView.getAdapter() != null)
      {
         if (_usersListAdapter == _likesRecyclerView.getAdapter())
         {
            _usersListAdapter.notifyDataSetChanged();
            // Swipe-to-refresh stays enabled up to 30 items; with 30 items it is enabled, and with
            // 31 it is disabled.
            _refresher.setEnabled((_usersListAdapter.getItemCount() > 30) == false);
         }
      }

      // The cached list counts as usable only when it exists and is not flagged for refresh.
      if (UserListCache.getInstance().getList(_userListTypeIdentifier) != null
            && UserListCache.getInstance().needsRefresh(_userListTypeIdentifier) == false)
      {
         // The adapter and the overlay are set up only while the like-list page is in front;
         // otherwise a later call, such as the one in onResume, does it.
         if(_isFragmentCurrentForegroundPage() == true)
         {
            DebugLog.log(TAG, "ContactsDebug:     LikeListFragment - _checkForListUpdate() - list is not null and must not be refreshed()");

            // Initialize list adapter
            _initListAdapter();

            // An empty cached list keeps the teaser overlay shown; a non-empty one hides it.
            if(UserListCache.getInstance().getList(_userListTypeIdentifier).isEmpty())
            {
               _initTeaserView(true);
            }
            else
            {
               _initTeaserView(false);
            }
         }
      }
      else
      {
         // Request new list
         DebugLog.log(TAG, "ContactsDebug:     LikeListFragment - _checkForListUpdate() - list is null or must be refreshed()");
         // The teaser covers the grid while a new list loads, but only when this page is in front.
         if(_isFragmentCurrentForegroundPage() == true)
         {
            _initTeaserView(true);
         }
         if (_likesRecyclerView != null)
         {
            // Nulling adapter or it wont update layout
            _likesRecyclerView.setAdapter(null);
            _usersListAdapter = null;
         }
         // Always starts from offset 0 because the whole list is being reloaded.
         _requestLikeProfiles(0);
      }
   }
   
   
   /**
    * Detaches all previously attached listeners
    */
   private void _detachListeners()
   {
      DebugLog.log(TAG, "LikeListDebug:     LikeListFragment - _detachListeners()");

      LocalBroadcastManager.getInstance(MyApplication.g()).unregisterReceiver(_handleLikeListReceived);
      LocalBroadcastManager.getInstance(MyApplication.g()).unregisterReceiver(_handleCachedLikeProfilesListChanged);
      LocalBroadcastManager.getInstance(MyApplication.g()).unregisterReceiver(_handleApiError);
      
      // Clearing the static field stops the container from calling into this fragment while it is
      // paused.
      ContactsContainerFragment.liveListFragmentListener = null;

      if(_refresher != null)
      {
         // Remove listener for the refresh widget
         _refresher.setOnRefreshListener(null);
      }
      
   }
   
   
   /**
    * Creates the adapter once and reuses it, so the notifyDataSetChanged call in
    * _checkForListUpdate reaches the adapter that is actually bound; item actions go to
    * ViewUtils.onUserListAction.
    */
   private void _initListAdapter()
   {
      DebugLog.log(TAG, "LikeListDebug:     LikeListFragment - _initListAdapter()");
      
      // Initialize list adapter
      if(_usersListAdapter == null)
      {
         DebugLog.log(TAG, "LikeListDebug:     LikeListFragment - _initListAdapter() - _usersListAdapter == null");
         _usersListAdapter = new UserListAdapter(getContext(), _userListTypeIdentifier, ViewUtils::onUserListAction);
      }
      
      // Compares by identity, so it rebinds whenever a different adapter object, or none, is set.
      if (_likesRecyclerView.getAdapter() == null
            || _likesRecyclerView.getAdapter() != _usersListAdapter)
      {
         DebugLog.log(TAG, "LikeListDebug:     LikeListFragment - _initListAdapter() - _likesRecyclerView.getAdapter() == null");
         _likesRecyclerView.setAdapter(_usersListAdapter); // Might make an other adapter visible, although adapter is not visible as fragment is not current 
      }
   }
   
   
   /**
    * Loads a custom view as overlay over the view to block a lot of the
    * functionality in the view
    * 
    * @param makeVisbile shows the overlay if true, otherwise hides it
    */
   private void _initTeaserView(boolean makeVisbile)
   {
      // Button colors, texts and the match-game click listener are set again on every call,
      // whether the overlay is being shown or hidden.
      DebugLog.log(TAG, "LikeListDebug:     LikeListFragment - _initTeaserView()");

      if(getLifecycleActivity() == null 
            || getLifecycleActivity().isFinishing()
            || isDetached() 
            || isRemoving())
      {
         return;
      }
      
      if (_rootView == null)
      {
         // Might be case that we have no view to update
         return;
      }
      
      // let's find and prepare the teaser overlay view
      View teaserView = _rootView.findViewById(R.id.like_list_teaser_overlay);
      if (teaserView != null)
      {
         // Button Match Game
         ColorButton _teaserPlayMatchGameButton = teaserView.findViewById(R.id.teaser_play_matchgame_button);
         // ViewUtils.openMatchGame runs when the match-game button is clicked.
         _teaserPlayMatchGameButton.setOnClickListener(
            v -> ViewUtils.openMatchGame());
         int  matchGameButtonColor = ContextCompat.getColor(getLifecycleActivity(), R.color.lov_color_complementary_two);
         String matchGameButtonText  = getString(R.string.inactiveview_button_matchgame);
         _teaserPlayMatchGameButton.setColor(matchGameButtonColor);
         _teaserPlayMatchGameButton.setText(matchGameButtonText);
         
         // Button Radar
         ColorButton _teaserRadarButton = teaserView.findViewById(R.id.teaser_radar_button);
         int  radarButtonColor = ContextCompat.getColor(getLifecycleActivity(), R.color.lov_color_main_cta);
         String  radarButtonText  = getString(R.string.inactiveview_button_radar);
         _teaserRadarButton.setColor(radarButtonColor);
         _teaserRadarButton.setText(radarButtonText);

         // When shown, both buttons and the teaser text fade to full opacity over 250 ms after a
         // 2000 ms delay; the radar click listener is set only in this branch.
         if(makeVisbile == true)
         {
            // make the buttons and text appear in style
            _teaserPlayMatchGameButton.animate().alpha(1).setDuration(250).setStartDelay(2000);
            _teaserRadarButton.animate().alpha(1).setDuration(250).setStartDelay(2000);
            teaserView.findViewById(R.id.teaser_text).animate().alpha(1).setDuration(250).setStartDelay(2000);
            
            _teaserRadarButton.setOnClickListener(
                  v -> ViewUtils.openRadar());
            teaserView.setVisibility(View.VISIBLE);
         }
         else
         {
            // Hiding goes through _hideViewAnimated so the slide-out plays only once per
            // container.
            _hideViewAnimated(teaserView);
         }
      }
   }

   
   /**
    * True only when the navigation controller's current page is the like-list page of the contacts
    * container.
    */
   private boolean _isFragmentCurrentForegroundPage()
   {
      DebugLog.log(TAG, "ContactsDebug:     VisitorsListFragment - _isFragmentCurrentForegroundPage() - currentFragment = " + NavigationController.getInstance().getCurrentPage().name());
      return NavigationController.getInstance().getCurrentPage() == Identifiers.PageIdentifier.PAGE_CONTACTS_CONTAINER_LIKE_LIST;
   }
   
   
   /**
    * Requests a list of like profiles, starting at the given offset
    */
   private void _requestLikeProfiles(int fromRow)
   {
      // Offsets above 1010 are refused, which caps how far paging from the scroll listener can go.
      DebugLog.log(TAG, "ContactsDebug:     LikeListFragment - _requestLikeProfiles(offset = " + fromRow + ")");

      // The max size of the user list can be limited here
      if (fromRow > 1010)
      {
         return;
      }

      // The spinner shown here is hidden by the request-finished receiver or by the matching error
      // receiver.
      UserDataManager sharedDataManager = UserDataManager.getInstance();
      
      // Manually trigger the app global progress spinner
      NavigationController.getInstance().showProgressSpinner(false, false);
      // Requesting new list
      sharedDataManager.requestLikeProfilesList(30, fromRow);
   }


   /**
    * Hides the given view; the first time within the contacts container it slides out animated
    */
   void _hideViewAnimated(final View view)
   {
      DebugLog.log(TAG, "LikeListDebug:     LikeListFragment - _hideViewAnimated()");
      try
      {
         // A view that is already hidden is left alone, so the animation cannot play again on it.
         if (view.getVisibility() == View.VISIBLE)
         {
            // The slide-out plays only while the parent container's flag says no child teaser has
            // been animated away yet, and the flag is cleared as soon as the animation starts;
            // every later hide, or any hide outside that container, is immediate.
            if (getParentFragment() != null
                  && getParentFragment() instanceof ContactsContainerFragment
                  && ((ContactsContainerFragment) getParentFragment()).getChildFragmentsTeaserViewWasNeverAnimatedHidden())
            {
               Animation slideOut = AnimationUtils.loadAnimation(getLifecycleActivity(), R.anim.slide_out_bottom);
               slideOut.setDuration(1000);
               // The slide starts after 500 ms, lasts 1000 ms, and then sets the view to GONE so
               // it stops covering the list.
               slideOut.setStartOffset(500);
               slideOut.setAnimationListener(new Animation.AnimationListener()
               {
                  @Override
                  public void onAnimationEnd(Animation animation)
                  {
                     view.setVisibility(View.GONE);
                  }

                  @Override
                  public void onAnimationRepeat(Animation animation)
                  {
                  }

                  @Override
                  public void onAnimationStart(Animation animation)
                  {
                  }
               });
               view.startAnimation(slideOut);
               ((ContactsContainerFragment) getParentFragment()).setChildFragmentsTeaserViewWasNeverAnimatedHidden(false);
            }
            else
            {
               view.setVisibility(View.GONE);
            }
         }
      }
      catch (Exception e)
      {
         // Any exception during the animated path falls back to hiding the view at once.
         view.setVisibility(View.GONE);
      }
   }
   

   /**
    * Prepares the recyclerview, gets the data and inflate the teaser over view
    */
   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
   {
      DebugLog.log(TAG, "ContactsDebug:     LikeListFragment - onCreateView()");
      // The view is stored in _rootView before anything else, because _checkForListUpdate at the
      // end of this method reaches _initTeaserView, which looks up the overlay through it.
      _rootView = inflater.inflate(R.layout.fragment_like_list, container, false);
      
      _likesRecyclerView = (MyRecyclerView) _rootView.findViewById(R.id.like_list_recyclerview);
      
      // Disable change item animations, if they do not fit our data we don't want to animate them
      _likesRecyclerView.setItemAnimator(null);
      
      // Two columns, vertical
      MyGridLayoutManager layoutManager = new MyGridLayoutManager(getLifecycleActivity(), 2, RecyclerView.VERTICAL, false);
      
      // Uses the two-column vertical grid manager created just above.
      _likesRecyclerView.setLayoutManager(layoutManager);
      
      _likesRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener()
      {
         @Override
         public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy)
         {
            super.onScrolled(recyclerView, dx, dy);
            // When the list cannot scroll down any further, the bottom has been reached.
            if (!recyclerView.canScrollVertically(1))
            {
               // End of the list reached: reload or load the next page
               if (UserListCache.getInstance().needsRefresh(_userListTypeIdentifier) == true)
               {
                  // A stale cache is reloaded from the start instead of being extended.
                  _requestLikeProfiles(0);
               }
               else if (_usersListAdapter != null)
               {
                  // The next page starts at the current item count; for example, with 60 items
                  // loaded it requests from row 60, and past 1010 the request is refused.
                  _requestLikeProfiles(_usersListAdapter.getItemCount());
               }
            }
         }
      });
      
      // Swipe to Refresh
      _refresher = (SwipeRefreshLayout) _rootView.findViewById(R.id.like_list_swipe_to_refresh_widget);
      
      // Binds the cached list or starts a request as soon as the view exists.
      _checkForListUpdate();

      return _rootView;
   }
   
   @Override
   public void onPause()
   {
      DebugLog.log(TAG, "ContactsDebug:     LikeListFragment - onPause()");
      // Detaching here matches the attach in onResume, so no receiver or static listener outlives
      // the resumed state.
      _detachListeners();
      super.onPause();
   }

   
   @Override
   public void onResume()
   {
      DebugLog.log(TAG, "ContactsDebug:     LikeListFragment - onResume()");
      // Listeners are attached before _checkForListUpdate runs, so the broadcasts from any request
      // it starts are received.
      _attachListeners();
      super.onResume();
      
      // Redraws rows so that cache changes made while the fragment was paused show up.
      if (_usersListAdapter != null)
      {
         _usersListAdapter.notifyDataSetChanged();
      }
      _checkForListUpdate();
   }
   
   
   @Override
   public void onToolbarInitialization()
   {
      super.onToolbarInitialization();
      // The toolbar inherited from the base class may be null, and then the title is not set.
      if (toolbar != null)
      {
         String strTitle = getString(R.string.contacts_view_title);
         toolbar.setTitle(strTitle);
      }
   }
}
