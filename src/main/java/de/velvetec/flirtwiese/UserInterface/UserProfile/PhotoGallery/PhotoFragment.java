/*
 * Shows one user's photos full screen, as a single zoomable image or a looping pager, with a
 * bottom sheet whose actions are delete and use-as-profile-image for the viewer's own gallery, and
 * report and block for anyone else's. Actions are not carried out here; they are passed as a
 * PhotoFragmentAction with an image or profile id to a host activity that implements
 * IPhotoFragmentCallback. onCreateView reads the arguments and builds the sheet, onResume
 * registers local broadcast receivers, finds the start page and fills the pager, and onStop
 * unregisters them. Broadcasts then refresh the pager, close the progress dialog or toggle a block
 * overlay.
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
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.getbase.floatingactionbutton.FloatingActionButton;
import com.imbryk.viewPager.LoopViewPager;

import de.velvetec.flirtwiese.Adapter.PhotoGalleryPagerAdapter;
import de.velvetec.flirtwiese.DataServices.DataModel.ImageDescription;
import de.velvetec.flirtwiese.DataServices.DataModel.UserProfile;
import de.velvetec.flirtwiese.DataServices.FlirtDataServices;
import de.velvetec.flirtwiese.DataServices.IFlirtDataService;
import de.velvetec.flirtwiese.FwViewManager;
import de.velvetec.flirtwiese.R;
import de.velvetec.flirtwiese.UserInterface.Shared.LovidooFragmentBase;
import de.velvetec.flirtwiese.Utils.IImageHelper;

import net.talrelia.helper.HelperFactory;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * The toolbar field and the onToolbarInitialization hook come from LovidooFragmentBase; the fields
 * below keep their values while the view is rebuilt.
 */
public class PhotoFragment extends LovidooFragmentBase {

    /**
     * Bundle key for the int profile id whose gallery is shown; it is read on every onCreateView.
     */
    public static final String PARAM_USER_ID = "USER_ID";
    /**
     * Bundle key for the int image id to open first; if no image in the gallery has this id, the
     * pager starts at index 0.
     */
    public static final String PARAM_IMAGE_ID = "IMAGE_ID";

    public static final String TAG = PhotoFragment.class.getSimpleName();
    private static String fragmentName = "Photo Screen";

    // ****************************
    // photo fragment callback
    public interface IPhotoFragmentCallback {
        /**
         * parameter is an image id for DeleteDesired and UseAsProfileImageDesired, and the shown
         * user's profile id for ReportDesired, BlockDesired and UnblockDesired.
         */
        void handlePhotoFragmentActionCallback(PhotoFragmentAction action, int parameter);
    }

    public enum PhotoFragmentAction{
        DeleteDesired,
        UseAsProfileImageDesired,
        ReportDesired,
        BlockDesired,
        UnblockDesired,
    }

    // data state
    private IPhotoFragmentCallback _callback;
    /**
     * Inflated only while still null, so a later onCreateView hands back the same view tree
     * instead of a new one.
     */
    private View _rootView;

    private int _userId;
    /**
     * Image id to open on, not a pager index; it starts from the argument and is overwritten while
     * the user scrolls, so the next onResume reopens on the image last scrolled to.
     */
    private int _startId = 0;
    private BottomSheetBehavior<View> _bottomSheetBehavior;
    /**
     * Mirrors whether the block overlay is showing; set by _appearBlockUserMode and cleared by
     * _disappearBlockUserMode.
     */
    private boolean _userIsBlocked;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this the framework never calls onCreateOptionsMenu, so the menu item that
        // toggles the bottom sheet would not appear.
        setHasOptionsMenu(true);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            // A host that does not implement the callback leaves _callback null; every action in
            // this fragment checks for null first, so with such a host the action buttons do
            // nothing.
            _callback = (IPhotoFragmentCallback) activity;
        } catch( ClassCastException ex) {
            // do nothing
        }
    }

    @Override
    public void onDetach() {
        if (_callback != null)
            _callback = null;

        super.onDetach();
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (_rootView == null) {
            _rootView = inflater.inflate(R.layout.fragment_photo, container, false);
        }

        // read arguments
        if (getArguments() != null){
            Bundle bundle = getArguments();

            // Missing keys keep the earlier values, so a bundle without an image id leaves
            // _startId at 0 on first show and the search in onResume falls back to index 0 unless
            // an image has id 0.
            if (bundle.containsKey(PARAM_USER_ID)){
                _userId = bundle.getInt(PARAM_USER_ID);
            }
            if (bundle.containsKey(PARAM_IMAGE_ID)){
                _startId = bundle.getInt(PARAM_IMAGE_ID);
            }
        }

        // ***************************
        // bottom sheet options init
        IFlirtDataService ds = HelperFactory.getInstance().getService(IFlirtDataService.class);

        // Must run after _userId is read, because the choice between own-gallery and other-user
        // options compares it with the logged-in profile id.
        _initBottomSheetOptionsForUser(_userId, ds, _rootView, this.getActivity());

        // set bottom sheet behavior
        View bottomSheet = _rootView.findViewById( R.id.bottom_sheet );
        // Kept so the menu item can switch the sheet between expanded and collapsed.
        _bottomSheetBehavior = BottomSheetBehavior.from( bottomSheet );

        return _rootView;
    }

    @Override
    public void onToolbarInitialization() {
        super.onToolbarInitialization();

        // ***************************
        // toolbar
        toolbar.setVisibility(View.VISIBLE);

        IFlirtDataService ds = HelperFactory.getInstance().getService(IFlirtDataService.class);
        // The profile is looked up again each time; its username becomes the toolbar title.
        UserProfile currentUser = ds.getUserProfileById(_userId);

        // set toolbar title
        toolbar.setTitle(currentUser.getUsername());
    }

    @Override
    public void onResume() {
        super.onResume();

        // attach broadcast listener
        _detachListeners();
        // Unregistering first keeps each receiver registered once, even if onResume runs again
        // before onStop; LocalBroadcastManager ignores unregistering a receiver that is not
        // registered.
        _attachListeners();

        IFlirtDataService ds = HelperFactory.getInstance().getService(IFlirtDataService.class);

        if (_rootView != null) {
            LoopViewPager viewPager = (LoopViewPager) _rootView.findViewById(R.id.photo_fragment_loopviewpager);

            // default index value
            int startIndex = 0;

            // initialize gallery view pager
            // search for image index
            ImageDescription[] images = ds.getImagesForUserProfile(_userId);
            // search index
            for (int i = 0; i< images.length; i++) {
                ImageDescription iterationImage = images[i];
                // Linear search turns the image id in _startId into an array index; if nothing
                // matches, startIndex stays 0. For example, ids 12, 40, 7 with _startId 40 give
                // startIndex 1.
                if (_startId == iterationImage.getImageId()) {
                    startIndex = i;
                    break;
                }
            }

            // Besides filling the pager, this also asks the data service for more images.
            _updateLoopViewPager(_userId, ds, viewPager, startIndex);
        }

        // *********************
        // show block overlay if the user is blocked
        if (ds.isUserBlocked(_userId)){
            // This only turns the overlay on; it is removed through the block-request broadcast.
            _appearBlockUserMode();
        }

        // Sets the toolbar title again on every resume, from the profile for the current _userId.
        onToolbarInitialization();
    }

    @Override
    public void onStop() {

        // detach listeners
        _detachListeners();

        // With the receivers gone while stopped, broadcasts sent in that time are missed, and the
        // pager is only rebuilt on the next onResume.
        super.onStop();
    }


    // ***********************
    // options menu create
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Inflate the menu; this adds items to the action bar if it is present.
        inflater.inflate(R.menu.menu_photo, menu);

        MenuItem menuItemCross = menu.findItem(R.id.menu_photo_menu);
        // mutate() gives this icon its own drawable state, so the white tint does not spread to
        // other uses of the same resource.
        Drawable drawable = menuItemCross.getIcon().mutate();
        drawable.setColorFilter(0xffffffff, PorterDuff.Mode.SRC_ATOP);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.menu_photo_menu:
                // The sheet behavior only exists after onCreateView; before that the item just
                // falls through to super.
                if (_bottomSheetBehavior != null){
                    if (_bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED){
                        _bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                    }
                    else{
                        _bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                    }
                    LoopViewPager viewPager = (LoopViewPager) _rootView.findViewById(R.id.photo_fragment_loopviewpager);
                    // Makes the pager measure and lay out again after the sheet changes state.
                    viewPager.requestLayout();
                }
                break;
            default:
                break;
        }
        // super is called for every item, including the sheet toggle, so the base class still sees
        // each selection.
        return super.onOptionsItemSelected(item);
    }

    // ******************
    // PRIVATE FUNCTIONS

    private void _initBottomSheetOptionsForUser(int userId, IFlirtDataService ds, View rootView, Context context){
        if (rootView != null && context != null) {
            TextView firstTextView = (TextView) rootView.findViewById(R.id.photo_fragment_action_one_text_view);
            TextView secondTextView = (TextView) rootView.findViewById(R.id.photo_fragment_action_two_text_view);
            // Click handlers read this pager's adapter and visibility only when clicked, so later
            // refreshes of the pager are taken into account.
            LoopViewPager viewPager = (LoopViewPager) _rootView.findViewById(R.id.photo_fragment_loopviewpager);

            // get self id
            int selfUserId = ds.getCurrentUser().getProfileId();

            // options for own or other user's gallery
            if (selfUserId == userId) {
                _initBottomSheetOptionsForSelfUser(context, firstTextView, secondTextView, viewPager);
            } else {
                _initBottomSheetOptionsForOtherUser(context, firstTextView, secondTextView,viewPager);
            }
        }
    }

    /**
     * A null pager adapter or a hidden pager means single-image mode, because _updateLoopViewPager only sets an
     * adapter when there are two or more images. In that case the click falls back to the one
     * image in the data service.
     */
    private void _initBottomSheetOptionsForSelfUser(Context context, TextView firstTextView, TextView secondTextView, final LoopViewPager viewPager){

        // set icons
        // delete icon
        int grayColor = ContextCompat.getColor(context, R.color.lov_color_light_gray);
        // Drawables are mutated before tinting so the gray filter stays on these copies only.
        Drawable drawableDelete = ContextCompat.getDrawable(context, R.drawable.ic_menu_delete1).mutate();
        Drawable drawableUse = ContextCompat.getDrawable(context, R.drawable.ic_menu_name).mutate();

        drawableDelete.setColorFilter(grayColor, PorterDuff.Mode.SRC_ATOP);
        drawableUse.setColorFilter(grayColor, PorterDuff.Mode.SRC_ATOP);

        // strings for lbl
        String strDeleteLabel = getString(R.string.lov_string_gallery_delete);
        String strUseLabel = getString(R.string.lov_string_gallery_use);

        // set text
        firstTextView.setText(strDeleteLabel);
        secondTextView.setText(strUseLabel);

        // set icons
        firstTextView.setCompoundDrawablesWithIntrinsicBounds(drawableDelete, null, null, null);
        secondTextView.setCompoundDrawablesWithIntrinsicBounds(drawableUse, null, null, null);

        // set onclick for delete
        firstTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewPager != null) {
                    // try to load image
                    PhotoGalleryPagerAdapter adapter = (PhotoGalleryPagerAdapter) viewPager.getAdapter();
                    if (adapter != null && viewPager.getVisibility() == View.VISIBLE) {
                        // get current image
                        int currentViewPagerPosition = viewPager.getCurrentItem();
                        // LoopViewPager's current item is mapped by the adapter to an image id, so
                        // the host receives the id of the image on screen, not its position.
                        int currentImageId = adapter.getItemIdForPosition(currentViewPagerPosition);

                        if (_callback != null) {
                            _callback.handlePhotoFragmentActionCallback(PhotoFragmentAction.DeleteDesired, currentImageId);
                        }
                    } else {
                        // single image
                        IFlirtDataService ds = HelperFactory.getInstance().getService(IFlirtDataService.class);
                        ImageDescription[] images = ds.getImagesForUserProfile(_userId);
                        // With no pager adapter or a hidden pager and anything other than exactly
                        // one image, no action is sent.
                        if (images != null && images.length == 1) {
                            int currentImageId = images[0].getImageId();

                            if (_callback != null) {
                                _callback.handlePhotoFragmentActionCallback(PhotoFragmentAction.DeleteDesired, currentImageId);
                            }
                        }
                    }
                }
            }
        });

        // set onclick for use as user profile image
        secondTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewPager != null) {
                    // try to load image
                    PhotoGalleryPagerAdapter adapter = (PhotoGalleryPagerAdapter) viewPager.getAdapter();
                    if (adapter != null && viewPager.getVisibility() == View.VISIBLE){
                        // get current image
                        int currentViewPagerPosition = viewPager.getCurrentItem();
                        // Same lookup as for delete: the page on screen is turned into its image
                        // id.
                        int currentImageId = adapter.getItemIdForPosition(currentViewPagerPosition);

                        if (_callback != null) {
                            _callback.handlePhotoFragmentActionCallback(PhotoFragmentAction.UseAsProfileImageDesired, currentImageId);
                        }
                    } else {
                        // single image
                        IFlirtDataService ds = HelperFactory.getInstance().getService(IFlirtDataService.class);
                        ImageDescription[] images = ds.getImagesForUserProfile(_userId);
                        if (images != null && images.length == 1) {
                            // The single-image fallback matches the delete handler, using the only
                            // image's id.
                            int currentImageId = images[0].getImageId();

                            if (_callback != null) {
                                _callback.handlePhotoFragmentActionCallback(PhotoFragmentAction.UseAsProfileImageDesired, currentImageId);
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Report and block send the shown profile id rather than an image id, so they behave the same
     * in single-image and pager mode.
     */
    private void _initBottomSheetOptionsForOtherUser(Context context, TextView firstTextView, TextView secondTextView, final LoopViewPager viewPager){

        // set icons
        // report and block icons
        int grayColor = ContextCompat.getColor(context, R.color.lov_color_light_gray);
        Drawable drawableReport = ContextCompat.getDrawable(context, R.drawable.ic_action_bell).mutate();
        Drawable drawableBlock = ContextCompat.getDrawable(context, R.drawable.ic_block_black_48dp).mutate();

        drawableReport.setColorFilter(grayColor, PorterDuff.Mode.SRC_ATOP);
        drawableBlock.setColorFilter(grayColor, PorterDuff.Mode.SRC_ATOP);

        IFlirtDataService ds = HelperFactory.getInstance().getService(IFlirtDataService.class);
        // The profile is needed here only for the username in the block label.
        UserProfile currentUser = ds.getUserProfileById(_userId);

        // strings for lbl
        String strReportLabel = getString(R.string.lov_string_gallery_report);
        // The block label is formatted with the shown user's name.
        String strBlockLabel = getString(R.string.lov_string_userprofile_menu_block_user,  currentUser.getUsername());

        // set text
        firstTextView.setText(strReportLabel);
        secondTextView.setText(strBlockLabel);

        // set icons
        firstTextView.setCompoundDrawablesWithIntrinsicBounds(drawableReport, null, null, null);
        secondTextView.setCompoundDrawablesWithIntrinsicBounds(drawableBlock, null, null, null);

        // set onclick for report
        firstTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (_callback != null) {
                    _callback.handlePhotoFragmentActionCallback(PhotoFragmentAction.ReportDesired, _userId);
                }
            }
        });

        // set onclick for block user
        secondTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (_callback != null) {
                    _callback.handlePhotoFragmentActionCallback(PhotoFragmentAction.BlockDesired, _userId);
                }
            }
        });
    }

    /**
     * Each filter action must match the sender's action string exactly; a sender using a different
     * string never reaches the receiver. All four receivers are fragment fields, so
     * _detachListeners can remove the same instances.
     */
    private void _attachListeners(){

        // delete result
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(_handleDeleteUserProfileImage,
                new IntentFilter("NOTIF_API_Delete_UserProfile_Image_Finished"));

        // image update handler
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(_handleUserProfileImageUpdated,
                new IntentFilter("NOTIF_API_Update_UserProfile_Image_Finished"));


        // image received
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(_handleUserImagesReceived,
                new IntentFilter("NOTIF_API_Images_Request_Finished"));

        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(_handleBlockRequestFinished,
                new IntentFilter("NOTIF_Bock_Block_User_Finished"));

    }

    /**
     * Called from both onResume and onStop, so it must tolerate receivers that were never
     * registered.
     */
    private void _detachListeners(){
        // detach listeners
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(_handleDeleteUserProfileImage);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(_handleUserProfileImageUpdated);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(_handleUserImagesReceived);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(_handleBlockRequestFinished);
    }

    /**
     * Shows the block overlay over the gallery and wires its unblock button; the views come from
     * _rootView, so nothing happens before the view exists.
     */
    private void _appearBlockUserMode(){
        _userIsBlocked = true;

        if (_rootView != null) {
            RelativeLayout darkLayout = (RelativeLayout) _rootView.findViewById(R.id.user_profile_fragment_other_user_action_blocked_background_container);
            darkLayout.setVisibility(View.VISIBLE);
            // The empty click listener makes the dark background consume taps, so they don't reach
            // the gallery or bottom sheet below it.
            darkLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // do... nothing
                }
            });

            RelativeLayout layout = (RelativeLayout) _rootView.findViewById(R.id.user_profile_fragment_other_user_action_blocked_container);
            layout.setVisibility(View.VISIBLE);

            FloatingActionButton blockButton = (FloatingActionButton) _rootView.findViewById(R.id.user_profile_fragment_action_button_unblock);

            // White tint on a mutated copy of the icon, so other uses of the resource keep their
            // color.
            Drawable drawable = ContextCompat.getDrawable(getActivity(), R.drawable.ic_menu_password).mutate();
            drawable.setColorFilter(ContextCompat.getColor(getActivity(), android.R.color.white), PorterDuff.Mode.SRC_ATOP);

            blockButton.setIconDrawable(drawable);

            blockButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // unblock user
                    if (_callback != null) {
                        // Unblocking is only requested; the overlay stays until a block-request
                        // broadcast reports false.
                        _callback.handlePhotoFragmentActionCallback(PhotoFragmentAction.UnblockDesired, _userId);
                    }
                }
            });
        }
    }

    /**
     * Reverses _appearBlockUserMode by hiding both overlay layers and dropping the background's
     * click listener.
     */
    private void _disappearBlockUserMode(){
        _userIsBlocked = false;
        if (_rootView != null) {
            RelativeLayout backgroundLayout = (RelativeLayout) _rootView.findViewById(R.id.user_profile_fragment_other_user_action_blocked_background_container);
            backgroundLayout.setVisibility(View.GONE);
            backgroundLayout.setOnClickListener(null);
            RelativeLayout layout = (RelativeLayout) _rootView.findViewById(R.id.user_profile_fragment_other_user_action_blocked_container);
            layout.setVisibility(View.GONE);
        }
    }

    // ******************
    // EVENT HANDLER

    // api broadcast handler
    private BroadcastReceiver _handleUserProfileImageUpdated = new BroadcastReceiver() {
        // Only closes the progress dialog; the pager is not rebuilt after an image update.
        @Override
        public void onReceive(Context context, Intent intent) {
            // dismiss progress dialog
            FwViewManager.dismissProgressDialog();
        }
    };

    private BroadcastReceiver _handleUserImagesReceived = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            IFlirtDataService ds = HelperFactory.getInstance().getService(IFlirtDataService.class);

            ImageDescription[] imageDescriptions = ds.getImagesForUserProfile(_userId);

            // if available images count changed
            if (intent != null) {
                // The extra is checked with instanceof first, so an intent without it or with
                // another type is ignored.
                if (intent.getSerializableExtra("FLIRTDS_NOTIF_Param_Data_Extra") instanceof FlirtDataServices.ImageHandlingIdentifier) {
                    FlirtDataServices.ImageHandlingIdentifier imageState = (FlirtDataServices.ImageHandlingIdentifier)intent.getSerializableExtra("FLIRTDS_NOTIF_Param_Data_Extra");

                    // Only RequestedAndMoreImagesPossible rebuilds the pager; any other state
                    // leaves it as is. The current pager index is passed on, so the visible page
                    // stays at the same position in the new adapter.
                    if (imageState == FlirtDataServices.ImageHandlingIdentifier.RequestedAndMoreImagesPossible) {
                        if (imageDescriptions != null) {
                            // update view pager
                            LoopViewPager viewPager = (LoopViewPager) _rootView.findViewById(R.id.photo_fragment_loopviewpager);
                            _updateLoopViewPager(_userId, ds, viewPager, viewPager.getCurrentItem());
                        }
                    }
                }
            }
        }
    };


    BroadcastReceiver _handleDeleteUserProfileImage = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (_rootView != null) {
                // get all images
                IFlirtDataService ds = HelperFactory.getInstance().getService(IFlirtDataService.class);

                // get view pager
                LoopViewPager viewPager = (LoopViewPager)_rootView.findViewById(R.id.photo_fragment_loopviewpager);

                ImageDescription[] imageDescriptions = ds.getImagesForUserProfile(_userId);

                // update view pager
                if (viewPager != null) {
                    int currentSelection = viewPager.getCurrentItem();

                    // Steps back one page after a delete, while position 0 becomes 1 instead of
                    // -1: 3 gives 2, 1 gives 0, 0 gives 1.
                    int newSelection = Math.abs(currentSelection - 1);

                    // If fewer than two images remain, _updateLoopViewPager switches to
                    // single-image mode or, with none, leaves the screen.
                    _updateLoopViewPager(_userId, ds, viewPager, newSelection);

                } else if (imageDescriptions != null && imageDescriptions.length == 1) {
                    // delete last image

                    int imageId = imageDescriptions[0].getImageId();

                    // Reached only when no pager view is found; with exactly one image left, the
                    // host is asked to delete that image.
                    if (_callback != null) {
                        _callback.handlePhotoFragmentActionCallback(PhotoFragmentAction.DeleteDesired, imageId);
                    }
                }
            }

            // The dialog is dismissed in every case, including when the view no longer exists.
            FwViewManager.dismissProgressDialog();
        }
    };

    private BroadcastReceiver _handleBlockRequestFinished = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The extra is expected to be a Boolean: true shows the block overlay and false
            // removes it.
            boolean value = (Boolean)intent.getSerializableExtra("FLIRTDS_NOTIF_Param_Data_Extra");

            if (value){
                _appearBlockUserMode();
            } else {
                _disappearBlockUserMode();
            }
        }
    };

    /**
     * Rebuilds the gallery from the data service's current images for userId. With none it leaves
     * through onBackPressed, with one it shows a zoomable ImageView and hides the pager, and with
     * two or more it installs a fresh adapter at position, which is a pager index, not an image
     * id.
     */
    private void _updateLoopViewPager(int userId, IFlirtDataService ds, LoopViewPager viewPager, int position) {
        // update view pager
        ImageDescription[] imageDescriptions = ds.getImagesForUserProfile(userId);

        ImageView singleImageView = (ImageView) _rootView.findViewById(R.id.photo_fragment_single_image);

        if (imageDescriptions.length == 0) {
            // no images left
            getActivity().onBackPressed();

        } else if (imageDescriptions.length == 1) {
            // show single image
            singleImageView.setVisibility(View.VISIBLE);
            viewPager.setVisibility(View.GONE);

            // PhotoViewAttacher adds pinch zoom to the ImageView; calling update() once the image
            // has loaded lets it recompute its scaling for the new drawable.
            final PhotoViewAttacher _imageViewAttacher = new PhotoViewAttacher(singleImageView);

            IImageHelper imageHelper = HelperFactory.getInstance().getService(IImageHelper.class);

            imageHelper.displayImageInImageView(imageDescriptions[0].getImageFullUrl(),
                    singleImageView,
                    null,
                    new IImageHelper.IOnImageLoadedHandler() {
                        @Override
                        public void imageLoadedSuccessfully() {
                            _imageViewAttacher.update();
                        }
                    });

        } else  {
            if (viewPager != null) {
                singleImageView.setVisibility(View.GONE);
                viewPager.setVisibility(View.VISIBLE);

                // A new adapter is built on every refresh, so the pager always shows the latest
                // image array.
                final PhotoGalleryPagerAdapter galleryPagerAdapter = new PhotoGalleryPagerAdapter(getActivity(), imageDescriptions);

                viewPager.setAdapter(galleryPagerAdapter);
                viewPager.setCurrentItem(position);

                if (viewPager.getAdapter().getCount() > 1) {
                    viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                        // While a page scroll is in progress, _startId follows the image id at the
                        // current position, so onResume can reopen on it after the fragment
                        // returns.
                        @Override
                        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                            // save image id for load next images
                            // update startId only when paging is in progress
                            _startId = galleryPagerAdapter.getItemIdForPosition(position);
                        }

                        @Override
                        public void onPageSelected(int position) {
                            // nothing to do

                        }

                        @Override
                        public void onPageScrollStateChanged(int state) {
                            // nothing to do
                        }
                    });
                }

                // if there is no image left
                if (viewPager.getAdapter().getCount() == 0) {
                    getActivity().onBackPressed();
                }
            }
        }

        // This runs in every branch, even right after onBackPressed for an empty gallery.
        Log.d(TAG, "REQUEST FOR IMAGES");

        // request for more images
        ds.requestImagesForUserProfile(_userId, 15, imageDescriptions.length);
    }
}
