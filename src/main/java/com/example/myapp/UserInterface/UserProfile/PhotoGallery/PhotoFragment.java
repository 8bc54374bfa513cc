/*
 * Shows one user's gallery images in a looping pager, with a blurred copy of the current image
 * behind it, and offers options for reporting, blocking, deleting or picking the profile image.
 * onResume reads the user slug and a starting image id from the arguments and takes the profile
 * from UserListCache, or requests it when it is not cached. handleUserLoaded then turns the
 * starting id into a page index, and _updateLoopViewPager installs a fresh adapter at that index.
 * Four local broadcast receivers, registered in onResume and unregistered in onPause, rebuild the
 * pager or toggle the block overlay when deletion, block or profile events arrive. The paths share
 * _loadedUser, _startId, _current_image_id and _startingWithProfileImage.
 */
package com.example.myapp.UserInterface.UserProfile.PhotoGallery;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.example.myapp.DataServices.DataModel.UserProfile;
import com.example.myapp.MainActivity;
import com.example.myapp.NavigationController;
import com.example.myapp.Notifications.NotificationArgs;
import com.example.myapp.PhotoFragmentBottomSheetDialog;
import com.example.myapp.UserInterface.Shared.MyFragmentBase;
import com.example.myapp.UserInterface.UserProfile.ShowProfile.UserProfileFragment;
import com.example.myapp.constants.Identifiers;
import com.getbase.floatingactionbutton.FloatingActionButton;
import com.imbryk.viewPager.LoopViewPager;

import de.velvetec.lovidoo.R;

import Log2.ImageLoader;
import utils.DebugLog;

import java.util.HashMap;

import gallery.GalleryPagerAdapter;

import data.UserListCache;

import data.UserDataManager;

import notifications.NotificationCenter;

/**
 * use to display imagePaths
 */
public class PhotoFragment extends MyFragmentBase {

	/**
	 * Log tag passed to DebugLog by the blurred-background loading code.
	 */
	public static final String TAG = "PhotoFragment";

	/**
	 * view to display
	 */
	private View _rootView;

	/**
	 * Found in _rootView by handleUserLoaded and by the delete receiver; stays null until then, so
	 * every menu callback checks it before use.
	 */
	private LoopViewPager loopViewPager = null;
	/**
	 * Image id to open on: first taken from the param2 argument, then overwritten in
	 * onPageScrolled, so a later rebuild in handleUserLoaded reopens on the image last scrolled
	 * to.
	 */
	private int _startId = 0;
	/**
	 * Slug of the shown user, read once from the param1 argument; the receivers compare broadcast
	 * slugs against it to ignore events about other users.
	 */
	private String _userSlug;

	/**
	 * Runs when an image deletion finishes: it rebuilds the pager one page back, or deletes the
	 * lone image when no pager is found, then leaves the screen if the gallery is now empty.
	 */
	private final BroadcastReceiver _handleDeleteUserProfileImage = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			if (_rootView != null) {
				loopViewPager = _rootView.findViewById(R.id.photo_fragment_loopviewpager);

				if (loopViewPager != null) {
					// Steps one page back without going negative: current item 3 gives index 2,
					// current item 0 gives index 1.
					int idxToSet = Math.abs(loopViewPager.getCurrentItem() - 1);

					_updateLoopViewPager(_userSlug, idxToSet);
				} else if (_loadedUser.getGallery() != null && _loadedUser.getGallery().length == 1) {
					int imageId = _loadedUser.getGallery()[0].getImageId();
					PhotoFragment.this.deletePhoto(imageId);
				}
			}

			// Runs after either branch above, so a null or empty gallery always pops this screen.
			if ((_loadedUser.getGallery() == null) ||
					(_loadedUser.getGallery() != null && _loadedUser.getGallery().length == 0)) {
				MainActivity.getInstance().onBackPressed();
			}

			// The navigation refresh runs on every delete broadcast, whether or not the pager was
			// rebuilt.
			NavigationController.getInstance().refresh();

		}
	};

	private final BroadcastReceiver _handleBlockRequestFinished = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			// Ignores the broadcast while the activity is missing or finishing or the fragment is
			// being removed, so no views of a dying fragment are touched.
			if (PhotoFragment.this.getLifecycleActivity() == null || getLifecycleActivity().isFinishing() || isRemoving()) {
				return;
			}

			// Acts only when the data extra is a String slug equal to _userSlug; the boolean extra
			// then selects block (true) or unblock (false), and without that extra nothing
			// changes.
			if (intent.hasExtra("FLIRTDS_NOTIF_Param_Data")
					&& intent.getSerializableExtra("FLIRTDS_NOTIF_Param_Data") instanceof String) {

				String userSlug = (String) intent.getSerializableExtra("FLIRTDS_NOTIF_Param_Data");
				if (_userSlug != null && _userSlug.equals(userSlug)) {
					if (intent.hasExtra("FLIRTDS_NOTIF_Param_Data_Extra")) {
						boolean blocking = intent.getBooleanExtra("FLIRTDS_NOTIF_Param_Data_Extra", false);

						if(blocking) {
							_appearBlockUserMode();
						} else {
							_disappearBlockUserMode();
						}
					}
				}
			}

		}
	};

	/**
	 * Shows the blocked background and the blocked container, and wires the unblock button to
	 * unBlockUser for _userSlug; does nothing without a root view or activity.
	 */
	private void _appearBlockUserMode() {
		if (_rootView != null) {
			final FragmentActivity activity = PhotoFragment.this.getLifecycleActivity();
			if (activity != null) {
				RelativeLayout blockContainerFragmented = _rootView.findViewById(R.id.user_profile_fragment_other_user_action_blocked_background_container);
				blockContainerFragmented.setVisibility(View.VISIBLE);
				// An empty click listener makes the background consume taps, so views underneath
				// cannot be used while blocked.
				blockContainerFragmented.setOnClickListener(v -> {
					// Do nothing on view, we only want a blocked container that doesn't allow any interaction
				});

				RelativeLayout blockContainer = _rootView.findViewById(R.id.user_profile_fragment_other_user_action_blocked_container);
				blockContainer.setVisibility(View.VISIBLE);

				FloatingActionButton UnBlockButton = _rootView.findViewById(R.id.user_profile_fragment_action_button_unblock);
				Drawable unBlockImage = ContextCompat.getDrawable(activity, R.drawable.ic_menu_password);
				if (unBlockImage != null) {
					// mutate gives this drawable its own state, so the white tint does not spread
					// to other uses of the same resource.
					unBlockImage.mutate();
					unBlockImage.setColorFilter(ContextCompat.getColor(activity, android.R.color.white), PorterDuff.Mode.SRC_ATOP);
					UnBlockButton.setIconDrawable(unBlockImage);
				}

				UnBlockButton.setOnClickListener(view -> PhotoFragment.this.unBlockUser(_userSlug));
			}
		}
	}

	/**
	 * Each receiver listens for one action on the activity's LocalBroadcastManager; must stay
	 * paired with _detachListeners, which onPause calls. Without an activity nothing is
	 * registered.
	 */
	private void _attachListeners() {
		if (PhotoFragment.this.getLifecycleActivity() == null) {
			return;
		}
		LocalBroadcastManager.getInstance(this.getLifecycleActivity()).registerReceiver(_handleDeleteUserProfileImage, new IntentFilter("NOTIF_API_Delete_UserProfile_Image_Finished"));
		LocalBroadcastManager.getInstance(this.getLifecycleActivity()).registerReceiver(_handleBlockRequestFinished, new IntentFilter("NOTIF_API_Block_Or_Unblock_User_Finished"));
		LocalBroadcastManager.getInstance(this.getLifecycleActivity()).registerReceiver(_handleUserProfileChanged, new IntentFilter("NOTIF_CACHED_FULL_DETAILS_USER_PROFILE_CHANGED"));
		LocalBroadcastManager.getInstance(this.getLifecycleActivity()).registerReceiver(_handleOwnUserDetailsUpdateFinished, new IntentFilter("NOTIF_API_POST_OWN_USER_PROFILE_DETAILS_UPDATE_REQUEST_FINISHED"));
	}

	/**
	 * Unregisters the same four receivers that _attachListeners registers; skipped when there is
	 * no activity.
	 */
	private void _detachListeners() {
		if (getLifecycleActivity() == null) {
			return;
		}
		LocalBroadcastManager.getInstance(this.getLifecycleActivity()).unregisterReceiver(_handleDeleteUserProfileImage);
		LocalBroadcastManager.getInstance(this.getLifecycleActivity()).unregisterReceiver(_handleBlockRequestFinished);
		LocalBroadcastManager.getInstance(this.getLifecycleActivity()).unregisterReceiver(_handleUserProfileChanged);
		LocalBroadcastManager.getInstance(this.getLifecycleActivity()).unregisterReceiver(_handleOwnUserDetailsUpdateFinished);
	}

	/**
	 * Hides both block containers and clears the background's click listener so taps reach the
	 * views beneath again.
	 */
	private void _disappearBlockUserMode() {
		if (_rootView != null) {
			RelativeLayout blockContainerFragmented = _rootView.findViewById(R.id.user_profile_fragment_other_user_action_blocked_background_container);
			blockContainerFragmented.setVisibility(View.GONE);

			blockContainerFragmented.setVisibility(View.GONE);
			blockContainerFragmented.setOnClickListener(null);

			RelativeLayout blockContainer = _rootView.findViewById(R.id.user_profile_fragment_other_user_action_blocked_container);
			blockContainer.setVisibility(View.GONE);
		}
	}

	/**
	 * -1 means no image chosen yet; the own-user options menu is only offered once this holds a
	 * real id, set by handleUserLoaded or onPageSelected.
	 */
	private int _current_image_id = -1;
	/**
	 * Set when the current image is the own user's profile image; the options code reads it to
	 * mark the menu as being for the profile image, then resets it to false.
	 */
	private boolean _startingWithProfileImage = false;

	/**
	 * Builds a new GalleryPagerAdapter from _loadedUser's gallery on every call and jumps to
	 * idxToSet; the page listener is only added when there is more than one page.
	 */
	private void _updateLoopViewPager(String userSlug, int idxToSet) {
		// Compares the current image id with the cached own user's profile image id; the flag is
		// only ever set to true here, never cleared.
		if (UserListCache.getInstance().getOwnUser() != null &&
				UserListCache.getInstance().getOwnUser().getProfileImage() != null &&
				_current_image_id == UserListCache.getInstance().getOwnUser().getProfileImage().getImageId()) {
			_startingWithProfileImage = true;
		}

		if (loopViewPager != null) {
			loopViewPager.setVisibility(View.VISIBLE);
			// Attach the gallery adapter to loopViewPager
			final GalleryPagerAdapter adapter = new GalleryPagerAdapter(getLifecycleActivity(), _loadedUser.getGallery());
			loopViewPager.setAdapter(adapter);
			loopViewPager.setCurrentItem(idxToSet);

			// With a single image no listener is added, so _startId and _current_image_id keep the
			// values handleUserLoaded gave them.
			if (loopViewPager.getAdapter() != null && loopViewPager.getAdapter().getCount() > 1) {
				loopViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
					@Override
					public void onPageScrollStateChanged(int state) {
					}

					@Override
					public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
						// Records the image id under the scroll position; onResume keeps this
						// value, so it decides the page shown after a rebuild.
						_startId = adapter.getImageIdAt(position);
					}

					@Override
					public void onPageSelected(int position) {

						// Positions at or beyond the gallery length are skipped, leaving
						// _current_image_id and the background unchanged.
						if (_loadedUser != null && _loadedUser.getGallery() != null && position < _loadedUser.getGallery().length) {
							_current_image_id = _loadedUser.getGallery()[position].getImageId();

							// Load bluredBg
							String imgUrl = _loadedUser.getGallery()[position].getUrl();

							if (imgUrl != null) {
								ImageView bluredBg = _rootView.findViewById(R.id.photo_fragment_blured_bg);
								int minImgWidth = ImageLoader.getInstance().getMinImageWidth(Identifiers.ImageWidthIdentifier.QUARTER_DISPLAY_WIDTH);

								DebugLog.log(PhotoFragment.TAG,"imageCacheDebug: " +
										"   PhotoFragment - onPageSelected() - minImgWidth (blurred BG) = " + minImgWidth);
								// Divides the screen width by 120 for loadBlurred; a
								// 1080-pixel-wide display gives 9.
								int defaultBitmapDivisor = getResources().getDisplayMetrics().widthPixels / 120;
								ImageLoader.getInstance().loadBlurred(imgUrl, minImgWidth, false, bluredBg, defaultBitmapDivisor);
							}

						}
					}
				});
			}
		}
	}

	/**
	 * Profile whose gallery is shown; filled from the cache in onResume and replaced by the
	 * profile receivers.
	 */
	private UserProfile _loadedUser;

	/**
	 * Needs both _loadedUser and _rootView. It searches the gallery for _startId: with ids [11,
	 * 42, 7] and _startId 42 the index is 1 and _current_image_id becomes 42. With no match the
	 * index stays 0, and neither the blurred background nor _current_image_id is touched.
	 */
	private void handleUserLoaded() {
		if ((_loadedUser != null) && (_rootView != null)) {
			if ((_loadedUser.getGallery() == null) || (_loadedUser.getGallery() != null &&
					_loadedUser.getGallery().length == 0)) {
				MainActivity.getInstance().onBackPressed();
			} else {
				loopViewPager = _rootView.findViewById(R.id.photo_fragment_loopviewpager);

				int idxToSet = 0;
				for (int i = 0; i < _loadedUser.getGallery().length; i++) {
					// Let it stop on this page
					if (_startId == _loadedUser.getGallery()[i].getImageId()) {
						idxToSet = i;
						_current_image_id = _startId;

						// Load bluredBg
						String imgUrl = _loadedUser.getGallery()[idxToSet].getUrl();

						if (imgUrl != null) {
							ImageView bluredBg = _rootView.findViewById(R.id.photo_fragment_blured_bg);
							int minImgWidth = ImageLoader.getInstance().getMinImageWidth(Identifiers.ImageWidthIdentifier.QUARTER_DISPLAY_WIDTH);

							DebugLog.log(TAG,"imageCacheDebug: " +
									"   PhotoFragment - handleUserLoaded() - minImgWidth (blurred BG) = " + minImgWidth);

							int defaultBitmapDivisor = getResources().getDisplayMetrics().widthPixels / 120;
							ImageLoader.getInstance().loadBlurred(imgUrl, minImgWidth, false, bluredBg, defaultBitmapDivisor);
						}
						// The first matching id wins; later duplicates are not checked.
						break;
					}
				}

				_updateLoopViewPager(_userSlug, idxToSet);
			}
		}
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Needed so onCreateOptionsMenu and onOptionsItemSelected are called for this fragment.
		setHasOptionsMenu(true);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.menu_photo, menu);

		// 0xFFFFFFFF is opaque white; mutate keeps the tint from changing the shared icon
		// drawable.
		Drawable icon = menu.findItem(R.id.menu_photo_menu).getIcon();
		icon.mutate();
		icon.setColorFilter(0xFFFFFFFF, PorterDuff.Mode.SRC_ATOP);

		onCreateOptionsMenuFinished(menu);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// Kept so the receivers and helpers can find child views later; attachToRoot is false
		// because the fragment manager adds the view itself.
		_rootView = inflater.inflate(R.layout.fragment_photo, container, false);
		return _rootView;
	}

	/**
	 * Needs a non-empty slug, an activity, an active MainActivity and a cached profile with a
	 * username; otherwise it returns without showing anything. The primary option reports the
	 * user, the secondary blocks them.
	 */
	public void makeBottomSheetDialogOtherUser() {

		if (_userSlug == null || _userSlug.isEmpty() || getLifecycleActivity() == null ||
				!MainActivity.getInstance().isActive()) {
			return;
		}

		UserProfile profile = UserListCache.getInstance().getUser(_userSlug);

		if (profile == null || profile.getUsername() == null || profile.getUsername().isEmpty()) {
			return;
		}

		PhotoFragmentBottomSheetDialog bottomSheetDialog = PhotoFragmentBottomSheetDialog.newInstance(new PhotoFragmentBottomSheetDialog.PhotoMenuCallback() {
			@Override
			public void onPrimaryOption() {
				showReportUser(_userSlug);
			}

			@Override
			public void onSecondaryOption() {
				blockUser(_userSlug);
			}
		}, UserProfileFragment.isCurrentLoggedInUser(_userSlug), false, profile.getUsername());

		if (!bottomSheetDialog.isVisible() && !bottomSheetDialog.isAdded()) {
			bottomSheetDialog.show(getLifecycleActivity().getSupportFragmentManager(), bottomSheetDialog.getTag());
		}
	}

	/**
	 * Passes the slug under the param1 key, the same key onResume reads.
	 */
	public void showReportUser(String userSlug) {
		Bundle params = new Bundle();
		params.putString(Identifiers.ParameterKeysIdentifiers.param1.name(), userSlug);
		NavigationController.getInstance().navigateTo(Identifiers.PageIdentifier.Page_ReportUser, params);
	}

	/**
	 * Delegates to UserDataManager; the outcome comes back through the block receiver, which shows
	 * or hides the overlay.
	 */
	public void blockUser(String userSlug) {
		UserDataManager.getInstance().blockUser(userSlug);
	}

	public void unBlockUser(String userSlug) {
		UserDataManager.getInstance().unblockUser(userSlug);
	}

	/**
	 * Options for the own user's image; both callbacks act on the pager's current item rather than
	 * on the imageId argument, which only decides whether the menu is marked as profile image.
	 */
	public void makeBottomSheetDialogSelfUser(int imageId) {

		if (!MainActivity.getInstance().isActive()) {
			return;
		}

		PhotoFragmentBottomSheetDialog.PhotoMenuCallback callback = new PhotoFragmentBottomSheetDialog.PhotoMenuCallback() {
			@Override
			public void onPrimaryOption() {
				if (loopViewPager != null) {
					int imgIdToDelete = 0;
					GalleryPagerAdapter adapter = (GalleryPagerAdapter) loopViewPager.getAdapter();
					if (adapter != null) {
						imgIdToDelete = adapter.getImageIdAt(loopViewPager.getCurrentItem());
						PhotoFragment.this.deletePhoto(imgIdToDelete);
					}

					else if (_loadedUser.getGallery() != null && _loadedUser.getGallery().length == 1) {
						int imageId = _loadedUser.getGallery()[0].getImageId();
						deletePhoto(imageId);
					}
				}
			}

			@Override
			public void onSecondaryOption() {
				if (loopViewPager != null) {
					// Busy state is cleared before the profile image request is made.
					NavigationController.getInstance().setBusy(false);

					int imgIdToSet = 0;
					GalleryPagerAdapter adapter = (GalleryPagerAdapter) loopViewPager.getAdapter();
					if (adapter != null) {
						imgIdToSet = adapter.getImageIdAt(loopViewPager.getCurrentItem());
						PhotoFragment.this.useImageAsProfileImage(imgIdToSet);
					}
					else if (_loadedUser.getGallery() != null && _loadedUser.getGallery().length == 1) {
						int imageId = _loadedUser.getGallery()[0].getImageId();
						useImageAsProfileImage(imageId);
					}
				}
			}
		};

		boolean isProfileImage = false;
		// The menu counts as profile image when imageId matches the profile image or the flag from
		// _updateLoopViewPager is set; the flag is consumed here.
		if (_loadedUser.getGallery() != null && (imageId == _loadedUser.getProfileImage().getImageId() || _startingWithProfileImage)) {
			_startingWithProfileImage = false;
			isProfileImage = true;
		}

		PhotoFragmentBottomSheetDialog bottomSheetDialog = PhotoFragmentBottomSheetDialog.newInstance(callback,
				UserProfileFragment.isCurrentLoggedInUser(_userSlug), isProfileImage, "");

		if (getLifecycleActivity() != null && !bottomSheetDialog.isVisible() && !bottomSheetDialog.isAdded()) {
			bottomSheetDialog.show(getLifecycleActivity().getSupportFragmentManager(), bottomSheetDialog.getTag());
		}
	}

	/**
	 * Does not delete at once: it posts a delete notification carrying the id and a success
	 * runnable, and only that runnable calls deleteImage and clears the busy state.
	 */
	public void deletePhoto(final int imageId) {

		Runnable onRequestSuccess = new Runnable() {
			@Override
			public void run() {
				UserDataManager.getInstance().deleteImage(imageId);
				NavigationController.getInstance().setBusy(false);

			}
		};

		HashMap<NotificationArgs, Object> params = NotificationCenter.getInstance().getHelper().createDeleteArgs(imageId, onRequestSuccess, null);
		NotificationCenter.getInstance().post(Identifiers.NotificationIdentifier.Notification_Delete_User_Image, params);
	}

	public void useImageAsProfileImage(int imageId) {
		// Ids of zero or below are ignored, including the 0 default the menu callbacks start from.
		if (imageId > 0) {
			UserDataManager.getInstance().setProfileImage(imageId);
		}
	}

	/**
	 * Handles the menu icon in two modes: report options for any user that is not the own user (or
	 * when the own user or its slug is unknown), and delete/profile options for the own user once
	 * an image is chosen. It always falls through to super.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {

			// item menu
			case R.id.menu_photo_menu: {

				if(UserListCache.getInstance().getOwnUser() == null
						|| UserListCache.getInstance().getOwnUser().getSlug() == null
						|| !UserListCache.getInstance().isOwnUser(_userSlug)) {

					Runnable onPrimary = () -> {
						if (loopViewPager != null) {
							loopViewPager.setPagingEnabled(true);
						}
						showReportUser(_userSlug);
					};

					Runnable onSecondary = () -> {
						if (loopViewPager != null) {
							loopViewPager.setPagingEnabled(true);
						}
					};

					// Paging is switched off while the options are open; every callback, including
					// cancel, switches it back on.
					if (loopViewPager != null) {
						loopViewPager.setPagingEnabled(false);
					}

					HashMap<NotificationArgs, Object> params =
							NotificationCenter.getInstance().getHelper().createReportArgs(onPrimary, onSecondary);
					NotificationCenter.getInstance().post(Identifiers.NotificationIdentifier.Unspecified, params);
					break;
				}

				// Without a chosen image (-1) no options are posted for the own user.
				if (_current_image_id != -1) {
					Runnable onPrimary = () -> {
						if (loopViewPager != null) {
							loopViewPager.setPagingEnabled(true);

							// Delete image
							int imgIdToDelete = 0;
							GalleryPagerAdapter adapter = (GalleryPagerAdapter) loopViewPager.getAdapter();
							if (adapter != null) {
								imgIdToDelete = adapter.getImageIdAt(loopViewPager.getCurrentItem());
								PhotoFragment.this.deletePhoto(imgIdToDelete);
							} else if (_loadedUser.getGallery() != null && _loadedUser.getGallery().length == 1) {
								int imageId = _loadedUser.getGallery()[0].getImageId();
								deletePhoto(imageId);
							}
						}
					};

					Runnable onSecondary = () -> {
						if (loopViewPager != null) {
							loopViewPager.setPagingEnabled(true);
							NavigationController.getInstance().setBusy(false);

							// Use as profilePhoto
							int imgIdToSet = 0;
							GalleryPagerAdapter adapter = (GalleryPagerAdapter) loopViewPager.getAdapter();
							if (adapter != null) {
								imgIdToSet = adapter.getImageIdAt(loopViewPager.getCurrentItem());
								useImageAsProfileImage(imgIdToSet);
							} else if (_loadedUser.getGallery() != null && _loadedUser.getGallery().length == 1) {
								int imageId = _loadedUser.getGallery()[0].getImageId();
								useImageAsProfileImage(imageId);
							}
						}
					};

					Runnable onCancel = () -> {
						if (loopViewPager != null) {
							loopViewPager.setPagingEnabled(true);
						}
					};

					// Inverse sense of isProfileImage in the bottom-sheet method: true means the
					// current image is not the profile image.
					boolean isNotProfileImage = true;

					// Consumes the _startingWithProfileImage flag just like the bottom-sheet
					// method does.
					if (_loadedUser.getGallery() != null && (_current_image_id == _loadedUser.getProfileImage().getImageId() || _startingWithProfileImage)) {
						isNotProfileImage = false;

						_startingWithProfileImage = false;
					}

					if (loopViewPager != null) {
						loopViewPager.setPagingEnabled(false);
					}

					HashMap<NotificationArgs, Object> params =
							NotificationCenter.getInstance().getHelper().createOptionsArgs(onPrimary, onSecondary, onCancel, isNotProfileImage);
					NotificationCenter.getInstance().post(Identifiers.NotificationIdentifier.Unspecified, params);
				}

				break;
			}
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onToolbarInitialization() {
		updateToolbarTitles();
	}

	/**
	 * Uses the toolbar from the base class; without a loaded user it requests the profile, and the
	 * profile-changed receiver calls this again once a matching profile is cached.
	 */
	private void updateToolbarTitles() {
		if(toolbar != null) {
			if(_loadedUser != null) {
				toolbar.setTitle(_loadedUser.getUsername());
			}
			else {
				UserDataManager.getInstance().requestUserProfile(_userSlug, false);
			}
		}
	}

	@Override
	public void onPause() {
		// Receivers are removed before the base pause runs, so no broadcast reaches a paused
		// fragment.
		_detachListeners();
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();

		// Without a cached own user nothing is registered or loaded.
		if (getLifecycleActivity() == null || getLifecycleActivity().isFinishing() || isDetached() || isRemoving()
				|| UserListCache.getInstance().getOwnUser() == null) {
			return;
		}

		_attachListeners();

		// Firstly set up variables
		if (_userSlug == null && getArguments() != null) {
			Bundle args = getArguments();

			if (args != null) {
				String param1Key = Identifiers.ParameterKeysIdentifiers.param1.name();
				// param1 counts only if it holds a String; param2 is read as an int.
				if (args.containsKey(param1Key) && args.getSerializable(param1Key) instanceof String) {
					_userSlug = args.getString(param1Key);
				}
				String param2Key = Identifiers.ParameterKeysIdentifiers.param2.name();
				if (args.containsKey(param2Key)) {
					_startId = args.getInt(param2Key);
				}
			}

		}

		// The own user comes from the cache's own-user slot, any other user from the user list.
		if (_loadedUser == null) {
			if (UserListCache.getInstance().isOwnUser(_userSlug)) {
				_loadedUser = UserListCache.getInstance().getOwnUser();
			} else {
				_loadedUser = UserListCache.getInstance().getUser(_userSlug);
			}
		}

		// When the profile is not cached it is requested and the busy state is cleared; the
		// profile-changed receiver finishes loading when it arrives.
		if (_loadedUser == null) {
			UserDataManager.getInstance().requestUserProfile(_userSlug, false);
			NavigationController.getInstance().setBusy(false);
		}
		else {
			handleUserLoaded();

			// Check if blocked
			if(UserListCache.getInstance().isBlocked(_userSlug)) {
				_appearBlockUserMode();
			}
		}

		onToolbarInitialization();
	}

	/**
	 * Reacts only while showing the own profile: a changed profile image URL reloads the whole
	 * profile, otherwise the cached own user is adopted and the title and pager are rebuilt.
	 */
	private BroadcastReceiver _handleOwnUserDetailsUpdateFinished = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if(PhotoFragment.this.getLifecycleActivity() == null || PhotoFragment.this.getLifecycleActivity().isFinishing()
					|| PhotoFragment.this.isRemoving()) {
				return;
			}

			// Abort if rootView is not bound anymore
			if (_rootView == null) {
				return;
			}

			if (_userSlug != null && UserListCache.getInstance().getOwnUser() != null && UserListCache.getInstance().isOwnUser(_userSlug)) {
				if (UserListCache.getInstance().getOwnUser().getProfileImageUrl() != null &&
						!UserListCache.getInstance().getOwnUser().getProfileImageUrl().equals(_loadedUser.getProfileImageUrl())) {

					// Profile image changed: reload the profile
					NavigationController.getInstance().reloadProfile();
				} else {
					_loadedUser = UserListCache.getInstance().getOwnUser();
					updateToolbarTitles();
					handleUserLoaded();
				}
			}
		}
	};

	/**
	 * For a non-empty slug equal to _userSlug, swaps in the cached profile and rebuilds the title
	 * and pager; a profile missing from the cache is ignored.
	 */
	private BroadcastReceiver _handleUserProfileChanged = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			if (PhotoFragment.this.getLifecycleActivity() == null || getLifecycleActivity().isFinishing() || isRemoving()) {
				return;
			}

			// Abort if rootView is not bound anymore
			if (_rootView == null) {
				return;
			}

			if (intent.hasExtra("FLIRTDS_NOTIF_Param_Data")
					&& intent.getSerializableExtra("FLIRTDS_NOTIF_Param_Data") instanceof String) {

				String userSlug = (String) intent.getSerializableExtra("FLIRTDS_NOTIF_Param_Data");

				if (userSlug != null && !userSlug.isEmpty()) {
					if (_userSlug.equals(userSlug)) {

						UserProfile profile = UserListCache.getInstance().getUser(userSlug);
						if (profile != null) {
							_loadedUser = profile;
							updateToolbarTitles();
							handleUserLoaded();
						}
					}
				}
			}
		}
	};

}
