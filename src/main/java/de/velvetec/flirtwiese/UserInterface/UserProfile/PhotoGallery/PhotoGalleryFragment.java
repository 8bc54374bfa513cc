/*
 * Shows a user's photos in a two-column grid and pages in more as the user scrolls. The fragment
 * asks the data service for the next batch, and a local broadcast reports when that batch has
 * finished. The `_isRequesting` flag keeps only one request in flight: a scroll sets it and the
 * broadcast clears it. A second broadcast switches a blocked-user overlay on or off. Receivers and
 * the floating button listeners are attached in `onResume` and removed in `onPause`/`onStop`. The
 * camera and gallery buttons are shown only on the logged-in user's own gallery.
 */
package de.velvetec.flirtwiese.UserInterface.UserProfile.PhotoGallery;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.getbase.floatingactionbutton.FloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionsMenu;

import de.velvetec.flirtwiese.Adapter.PhotoGalleryAdapter;
import de.velvetec.flirtwiese.DataServices.AnalyticsTracker;
import de.velvetec.flirtwiese.DataServices.DataModel.ImageDescription;
import de.velvetec.flirtwiese.DataServices.DataModel.UserProfile;
import de.velvetec.flirtwiese.DataServices.FlirtDataServices;
import de.velvetec.flirtwiese.DataServices.IFlirtDataService;
import de.velvetec.flirtwiese.R;
import de.velvetec.flirtwiese.UserInterface.Shared.LovidooFragmentBase;

import net.talrelia.helper.HelperFactory;

/**
 * Fragment for one user's gallery; the user id comes from the `PARAM_USER_ID` argument, and the
 * host activity receives navigation, capture and unblock requests.
 */
public class PhotoGalleryFragment extends LovidooFragmentBase {

    /**
     * Null when the host activity does not implement the callback interface; click handlers check
     * for null before using it.
     */
    private IPhotoGalleryFragmentCallback _callback;
    private int _userId;
    private View _rootView;
    private boolean _userIsBlocked;
    /**
     * Set true only between `onResume` and `onPause`, so taps on grid cells are ignored while the
     * fragment is not in the foreground.
     */
    private boolean _itemsClickable = false;
    /**
     * Last paging state reported by the image broadcast; scrolling stops requesting once it is
     * `RequestedAndNoMoreImagesPossible` or `Uploaded`.
     */
    private FlirtDataServices.ImageHandlingIdentifier _imageHandlingIdentifier = FlirtDataServices.ImageHandlingIdentifier.Unspecified;
    /**
     * True while a page request is in flight; cleared only when the image broadcast arrives.
     */
    private boolean _isRequesting = false;

    public final static String PARAM_USER_ID = "USER_ID";
    private static String fragmentName = "Photo Gallery Screen";

    public static final String TAG = PhotoGalleryFragment.class.getSimpleName();

    @Override
    public void onAttach(Activity activity) {
        // A failed cast is swallowed, which leaves `_callback` null.
        super.onAttach(activity);
        try {
            _callback = (IPhotoGalleryFragmentCallback) activity;
        } catch (ClassCastException ex) {
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout
        if (_rootView == null) {
            // The inflated view is kept and reused when the view is created again, so the grid and
            // its adapter are set up on a view that may already hold them.
            _rootView = inflater.inflate(R.layout.fragment_photogallery, container, false);
        }

        final IFlirtDataService dataService = HelperFactory.getInstance().getService(IFlirtDataService.class);
        Bundle arguments = getArguments();

        // Without the user id argument, the grid, adapter and action buttons are not set up at
        // all.
        if (arguments != null && arguments.containsKey(PARAM_USER_ID)) {
            _userId = arguments.getInt(PARAM_USER_ID);
            // Seeds the adapter with the images the data service already holds for this user.
            final ImageDescription[] images = dataService.getImagesForUserProfile(_userId);

            final RecyclerView photoListView = (RecyclerView) _rootView.findViewById(R.id.photo_gallery_fragment_photo_list);
            GridLayoutManager glm = new GridLayoutManager(getActivity(), 2, GridLayoutManager.VERTICAL, false);
            photoListView.setLayoutManager(glm);

            // Both sides are half the screen width, which gives square cells that fill two
            // columns, e.g. 1080 px wide gives 540×540 cells.
            int width = getActivity().getResources().getDisplayMetrics().widthPixels / 2;
            int height = getActivity().getResources().getDisplayMetrics().widthPixels / 2;

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
            // Margins of 2 px on the sides and 1 px above and below separate neighbouring cells.
            layoutParams.setMargins(2, 1, 2, 1);
            PhotoGalleryAdapter adapter = new PhotoGalleryAdapter(getActivity(), images, layoutParams, new PhotoGalleryAdapter.IPhotoGalleryCallback() {
                @Override
                public void onPhotoGalleryClicked(int id) {
                    // The click reaches the activity only while resumed and only if the host
                    // implements the callback.
                    if (_callback != null && _itemsClickable) {
                        _callback.onPhotoSingleViewDesired(_userId, id);
                    }
                }
            });
            photoListView.setAdapter(adapter);
            photoListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // request more unless the data service already told us that there are no more images to be had
                    if (_imageHandlingIdentifier != FlirtDataServices.ImageHandlingIdentifier.RequestedAndNoMoreImagesPossible && _imageHandlingIdentifier != FlirtDataServices.ImageHandlingIdentifier.Uploaded) {
                        // The guard stops every small scroll movement from sending another request
                        // while one is still pending.
                        if (!_isRequesting) {
                            // load more images
                            int offset = photoListView.getAdapter().getItemCount();
                            Log.d(TAG, "requestImagesForUserProfile: " + offset);
                            _isRequesting = true;
                            dataService.requestImagesForUserProfile(_userId, 15, offset);
                        }
                    }
                }

                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                }
            });

            RelativeLayout actionContainer = (RelativeLayout) _rootView.findViewById(R.id.photo_gallery_fragment_action_container);
            // Decides whether the upload buttons are shown for this user.
            _initUserActions(dataService, _userId, actionContainer);
        }
        return _rootView;
    }

    @Override
    public void onToolbarInitialization() {
        super.onToolbarInitialization();

        toolbar.setVisibility(View.VISIBLE);
        IFlirtDataService dataService = HelperFactory.getInstance().getService(IFlirtDataService.class);
        // Sets the toolbar title to the gallery owner's user name, looked up by `_userId`.
        UserProfile currentUser = dataService.getUserProfileById(_userId);
        toolbar.setTitle(currentUser.getUsername());

    }

    @Override
    public void onResume() {
        Log.d("PHOTOGALLERYFRAGMENT", "onResume");
        super.onResume();
        // Re-enables grid clicks, which `onPause` disables.
        _itemsClickable = true;


        // Both receivers are registered on every resume and unregistered in `onPause`, so
        // broadcasts are only handled in the foreground.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(_handleUserImagesReceived, new IntentFilter("NOTIF_API_Images_Request_Finished"));
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(_handleBlockRequestFinished, new IntentFilter("NOTIF_Bock_Block_User_Finished"));
        View view = getView();
        // Floating button listeners are attached here and removed in `onStop`.
        _attachListeners(view);

        IFlirtDataService dataService = HelperFactory.getInstance().getService(IFlirtDataService.class);
        ImageDescription[] imageDescriptions = dataService.getImagesForUserProfile(_userId);
        // no images left - leave the gallery
        if (imageDescriptions.length == 0) {
            getActivity().onBackPressed();
        }

        // Restores the blocked overlay on resume if the data service reports the user as blocked.
        if (dataService.isUserBlocked(_userId))
            _appearBlockUserMode();
        AnalyticsTracker.instance().pushOpenScreenEvent(fragmentName);
        onToolbarInitialization();
    }

    @Override
    public void onPause() {
        _itemsClickable = false;
        Log.d("PHOTOGALLERYFRAGMENT", "onPause");
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(_handleUserImagesReceived);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(_handleBlockRequestFinished);
        super.onPause();
    }

    @Override
    public void onStop() {
        Log.d("PHOTOGALLERYFRAGMENT", "onStop");
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(_handleUserImagesReceived);
        View view = getView();
        _detachListeners(view);
        super.onStop();
    }

    /**
     * Looks up the floating action menu and, if it exists, wires its camera and gallery buttons.
     */
    private void _attachListeners(View rootView) {
        if (rootView != null) {
            final FloatingActionsMenu actionsMenu = (FloatingActionsMenu) rootView.findViewById(R.id.photo_gallery_fragment_action_menu);
            _initClickActionsForFloatingActionMenu(rootView, actionsMenu);
        }
    }

    /**
     * Clears the listeners set by `_attachListeners` so they stop firing once the fragment is
     * stopped.
     */
    private void _detachListeners(View rootView) {
        if (rootView != null) {
            final FloatingActionButton floatingActionButtonCamera = (FloatingActionButton) rootView.findViewById(R.id.photo_gallery_fragment_action_button_camera);
            floatingActionButtonCamera.setOnClickListener(null);

            final FloatingActionButton floatingActionButtonGallery = (FloatingActionButton) rootView.findViewById(R.id.photo_gallery_fragment_action_button_gallery);
            floatingActionButtonGallery.setOnClickListener(null);
        }
    }

    private void _initUserActions(IFlirtDataService dataService, int userId, RelativeLayout actionContainer) {
        // Shows the container only when the gallery belongs to the logged-in profile and hides it
        // otherwise; a missing container is left untouched.
        if (actionContainer != null && userId == dataService.getCurrentUser().getProfileId()) {
            actionContainer.setVisibility(RelativeLayout.VISIBLE);
        } else if (actionContainer != null && userId != dataService.getCurrentUser().getProfileId()) {
            actionContainer.setVisibility(RelativeLayout.GONE);
        }
    }

    /**
     * Each button asks the host to capture an image for `_userId` from its source, then collapses
     * the menu.
     */
    private void _initClickActionsForFloatingActionMenu(View rootView, final FloatingActionsMenu actionsMenu) {
        if (actionsMenu != null) {
            final FloatingActionButton floatingActionButtonCamera = (FloatingActionButton) rootView.findViewById(R.id.photo_gallery_fragment_action_button_camera);
            if (floatingActionButtonCamera != null) {
                floatingActionButtonCamera.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (_callback != null)
                            _callback.onCaptureImageDesired(_userId, IPhotoGalleryFragmentCallback.DesiredCaptureAction.Camera);
                        actionsMenu.collapse();
                    }
                });
            }
            final FloatingActionButton floatingActionButtonGallery = (FloatingActionButton) rootView.findViewById(R.id.photo_gallery_fragment_action_button_gallery);
            if (floatingActionButtonGallery != null) {
                floatingActionButtonGallery.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (_callback != null)
                            _callback.onCaptureImageDesired(_userId, IPhotoGalleryFragmentCallback.DesiredCaptureAction.Gallery);
                        actionsMenu.collapse();
                    }
                });
            }
        }
    }

    /**
     * Shows the blocked overlay and an unblock button; the unblock request goes to the host
     * activity.
     */
    private void _appearBlockUserMode() {
        _userIsBlocked = true;
        if (_rootView != null) {
            RelativeLayout backgroundContainer = (RelativeLayout) _rootView.findViewById(R.id.user_profile_fragment_other_user_action_blocked_background_container);
            backgroundContainer.setVisibility(RelativeLayout.VISIBLE);
            // The empty listener makes the overlay clickable, so taps stop there instead of
            // reaching the grid below.
            backgroundContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });
            RelativeLayout container = (RelativeLayout) _rootView.findViewById(R.id.user_profile_fragment_other_user_action_blocked_container);
            container.setVisibility(RelativeLayout.VISIBLE);
            FloatingActionButton btnUnblock = (FloatingActionButton) _rootView.findViewById(R.id.user_profile_fragment_action_button_unblock);
            // `mutate` gives this drawable its own state, so the white tint does not carry over to
            // other users of the same icon resource.
            Drawable icon = ContextCompat.getDrawable(getActivity(), R.drawable.ic_menu_password).mutate();
            icon.setColorFilter(ContextCompat.getColor(getActivity(), android.R.color.white), PorterDuff.Mode.SRC_ATOP);
            btnUnblock.setIconDrawable(icon);
            btnUnblock.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    _callback.onUnBlockUserDesired(_userId);
                }
            });
        }
    }

    /**
     * Hides the blocked overlay and removes its click listener, so taps reach the grid again.
     */
    private void _disappearBlockUserMode() {
        _userIsBlocked = false;
        if (_rootView != null) {
            RelativeLayout backgroundContainer = (RelativeLayout) _rootView.findViewById(R.id.user_profile_fragment_other_user_action_blocked_background_container);
            backgroundContainer.setVisibility(RelativeLayout.GONE);
            backgroundContainer.setOnClickListener(null);
            RelativeLayout container = (RelativeLayout) _rootView.findViewById(R.id.user_profile_fragment_other_user_action_blocked_container);
            container.setVisibility(RelativeLayout.GONE);
        }
    }

    /**
     * Receive the notification that an image request has finished
     */
    private BroadcastReceiver _handleUserImagesReceived = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The adapter is only refreshed while a view exists; the paging state and request flag
            // below are updated either way.
            if (_rootView != null) {
                IFlirtDataService dataService = HelperFactory.getInstance().getService(IFlirtDataService.class);

                // The broadcast extra holds the paging state that the scroll listener checks
                // before requesting more.
                _imageHandlingIdentifier = (FlirtDataServices.ImageHandlingIdentifier) intent.getSerializableExtra("FLIRTDS_NOTIF_Param_Data_Extra");
                final ImageDescription[] images = dataService.getImagesForUserProfile(_userId);

                if (images != null) {
                    final RecyclerView photoListView = (RecyclerView) _rootView.findViewById(R.id.photo_gallery_fragment_photo_list);

                    if (photoListView != null) {
                        PhotoGalleryAdapter adapter = (PhotoGalleryAdapter) photoListView.getAdapter();
                        if (adapter != null) {
                            // Passes the data service's full image list for this user to the
                            // adapter.
                            adapter.addMoreImages(images);
                        }
                    }
                }
            }

            // Stores the state only when the extra is present and is an `ImageHandlingIdentifier`.
            if (intent.hasExtra("FLIRTDS_NOTIF_Param_Data_Extra") && intent.getSerializableExtra("FLIRTDS_NOTIF_Param_Data_Extra") instanceof FlirtDataServices.ImageHandlingIdentifier) {
                _imageHandlingIdentifier = (FlirtDataServices.ImageHandlingIdentifier) intent.getSerializableExtra("FLIRTDS_NOTIF_Param_Data_Extra");
            }

            // Clears the in-flight flag, so the next scroll can request the following page.
            _isRequesting = false;
        }
    };

    private BroadcastReceiver _handleBlockRequestFinished = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The extra holds the new blocked state: true shows the overlay, false hides it.
            Boolean isBlocked = (Boolean) intent.getSerializableExtra("FLIRTDS_NOTIF_Param_Data_Extra");

            if (isBlocked)
                _appearBlockUserMode();
            else
                _disappearBlockUserMode();
        }
    };
}
