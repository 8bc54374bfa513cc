/*
 * Shows the app's settings screen as a vertical RecyclerView of cards, one card per entry in an
 * int array of card type ids whose order is the on-screen order. setArguments can shrink that
 * array to the single age-preference card, so it must run before onCreateView builds the first
 * adapter from it. The inner adapter maps each id to a view holder, using the parent's
 * SettingsActionHandler, which setParentFragmentActionHandler must supply before cards are
 * created. Local broadcasts registered in onResume, and two static flags that onResume reads once,
 * trigger card refreshes, a delayed full adapter rebuild after anonymous-account registration, or
 * the system location settings screen.
 */
package com.example.myapp.UserInterface.Settings.AppSettings;

import a0.FeatureFlags;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.myapp.AccountStore;
import com.example.myapp.DataServices.DataModel.UserProfile;
import com.example.myapp.HandlerProvider;
import com.example.myapp.MainActivity;
import com.example.myapp.MyApplication;
import com.example.myapp.NavigationController;
import com.example.myapp.UserInterface.Shared.MyFragmentBase;
import com.example.myapp.constants.Identifiers;

import settingscards.BirthdateViewHolder;
import settingscards.FullRegViewHolder;
import settingscards.InAppPurchaseViewHolder;
import settingscards.LookingForViewHolder;
import settingscards.MailPasswordViewHolder;
import settingscards.OtherViewHolder;
import settingscards.SettingsCardViewHolder;

import de.velvetec.lovidoo.R;

import utils.DebugLog;
import utils.ViewUtils;

import java.util.List;

import com.example.myapp.Analytics.ErrorReporter;

import data.UserDataManager;
import data.UserListCache;

/**
 * Implements SettingsChangeListener so the action handler can call back into onSettingsChanged
 * once setParentFragmentActionHandler has registered this fragment with it.
 */
public class AppSettingsFragment
        extends MyFragmentBase
        implements SettingsChangeListener {

	public static String TAG = "AppSettingsFragment";

	/**
	 * These ids serve both as entries in mDataSetTypes and as RecyclerView view types, so each
	 * must stay distinct for onCreateViewHolder and onBindViewHolder to pick the right card.
	 */
	public final static int APP_SETTINGS_LOOKING_FOR_AGE = 0;
	public final static int APP_SETTINGS_MAIL = 1;
	public final static int APP_SETTINGS_BIRTHDATE = 2;
	public final static int APP_SETTINGS_IN_APP_PURCHASE_AND_FACEBOOK = 3;
	public final static int APP_SETTINGS_OTHER = 4;
	public final static int APP_SETTINGS_FULL_REG = 5;

	/**
	 * One-shot request read by onResume, which resets it and calls notifyDataSetChanged on the
	 * current adapter.
	 */
	public static boolean REFRESH_RECYCLERVIEW = false;
	private View _rootView;
	private RecyclerView mRecyclerView;
	private boolean showAllFields = true;
	private SettingsActionHandler _actionHandler;
	/**
	 * Built in onCreateView and null before then; each new adapter receives the value current at
	 * its creation.
	 */
	private Runnable scrollToTopAction;
	/**
	 * Set while a delayed adapter rebuild is scheduled, so onPause can hide its progress indicator
	 * and onResume can do the rebuild at once if the delayed one did not run.
	 */
	private boolean _adapterRefreshPending;
	/**
	 * One-shot request read by onResume, which opens the system location settings only if location
	 * is still off and coarse location permission is granted.
	 */
	public static boolean AUTOSTART_LOCATION_SERVICES_SETTINGS_AFTER_LOCATION_PERMISSION_GRANT;
	/**
	 * Default order with five cards, the full-registration card first; the age-preference card
	 * appears only when setArguments reduces the array to it.
	 */
	private int[] mDataSetTypes = new int[]{
			APP_SETTINGS_FULL_REG,
			APP_SETTINGS_MAIL,
			APP_SETTINGS_BIRTHDATE,
			APP_SETTINGS_IN_APP_PURCHASE_AND_FACEBOOK,
			APP_SETTINGS_OTHER
	};

	/**
	 * After handing the response to the account store's registration handler, shows progress and
	 * rebuilds the adapter 2000 ms later, so the cards are created anew rather than rebound.
	 */
	private final BroadcastReceiver _registrationForAnonymousAccountResponseReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context,
		                      Intent responseIntent) {

			AccountStore.getInstance().registrationResponseHandler.handle(responseIntent);

			// _displayProgress ignores the two empty strings; only the boolean matters.
			_displayProgress(true, "", "");
			_adapterRefreshPending = true;
			// Posting to the main handler runs the rebuild on the UI thread; if the post is
			// cancelled first, the pending flag lets onResume perform the rebuild instead.
			HandlerProvider
					.getInstance()
					.getHandler(HandlerProvider.getInstance().mainHandlerKey)
					.postDelayed(() -> {refreshAdapter();}, 2000);
		}

		private void refreshAdapter()
		{
			try
			{
				// Clearing the flag first keeps onResume from rebuilding a second time.
				_adapterRefreshPending = false;
				_displayProgress(false, "", "");

				// A new adapter replaces the old holders; most card types bind only once, when
				// isBound is false, so new holders are what make them read fresh profile data.
				if (mRecyclerView != null && (mDataSetTypes != null))
					mRecyclerView.setAdapter(new AppSettingsAdapter(mDataSetTypes, scrollToTopAction));
			}
			catch (Exception ignored)
			{
			}
		}
	};

	private final BroadcastReceiver _handleFacebookRegistrationFinished = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context,
		                      Intent intent) {
			// Skips the refresh once the fragment is leaving or its activity is finishing.
			if (getLifecycleActivity() == null ||
					getLifecycleActivity().isFinishing() ||
					isRemoving() ||
					isDetached()) {
				return;
			}

			// The extra defaults to false, so an intent without it refreshes nothing.
			if (intent.getBooleanExtra("FLIRTDS_NOTIF_Param_Data_Extra", false)) {
				if (mRecyclerView != null && mRecyclerView.getAdapter() != null) {
					mRecyclerView.getAdapter().notifyDataSetChanged();
				}
			}
		}
	};

	/**
	 * If location is already on, refreshes the cards; otherwise marks on MainActivity that
	 * location settings were requested and starts the system location source settings screen for a
	 * result.
	 */
	private final BroadcastReceiver _handleLocationPermissionIsGranted = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context,
		                      Intent intent) {
			if (MainActivity.getInstance().getDeviceLocationManager().isLocationProviderEnabled()) {
				// Skipped while RecyclerView is laying out, where it rejects data-change
				// notifications; a skipped refresh is dropped, not retried.
				if (mRecyclerView != null && mRecyclerView.getAdapter() != null && !mRecyclerView.isInLayout() && !mRecyclerView.isComputingLayout()) {
					mRecyclerView.getAdapter().notifyDataSetChanged();
				}
			} else {
				MainActivity.getInstance().setLocationSettingsRequested(true);
				Intent settingsIntent = new Intent("android.settings.LOCATION_SOURCE_SETTINGS");
				settingsIntent.addFlags(0x14000000);
				MainActivity.getInstance().startActivityForResult(settingsIntent, 0x14E);
			}
		}
	};

	private final BroadcastReceiver _handleLocationProviderStateChanged = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context,
		                      Intent intent) {
			// Same layout guard as above; the provider state receiver only refreshes and never
			// opens settings.
			if (mRecyclerView != null && mRecyclerView.getAdapter() != null && !mRecyclerView.isInLayout() && !mRecyclerView.isComputingLayout()) {
				mRecyclerView.getAdapter().notifyDataSetChanged();
			}
		}
	};

	/**
	 * Only showProgress decides between NavigationController.showProgress(false) and hideProgress;
	 * pageID and actionID do not change the result.
	 */
	private void _displayProgress(boolean showProgress,
	                              String pageID,
	                              String actionID) {

		if (showProgress) {
			NavigationController.getInstance().showProgress(false);
		} else {
			NavigationController.getInstance().hideProgress();
		}
	}

	/**
	 * False when no current user is cached; otherwise true only when the user's email is not
	 * anonymous.
	 */
	private boolean allow_show_email_section() {
		if (UserListCache.getInstance().getCurrentUser() != null) {
			return !UserListCache.getInstance().getCurrentUser().isEmailAnonymous();
		}
		return false;
	}

	private void show_question_dialog() {
		AccountStore.getInstance().showQuestionDialog(_actionHandler);
	}

	public SettingsActionHandler getSettingsActionHandler() {
		return _actionHandler;
	}

	@Override
	public void onCreate(
			@Nullable
			Bundle savedInstanceState) {
		DebugLog.log(TAG, "settingsDebug:    AppSettingsFragment - onCreate()");
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
	                         ViewGroup container,
	                         Bundle savedInstanceState) {
		DebugLog.log(TAG, "settingsDebug:    AppSettingsFragment - onCreateView()");
		// Inflated without attaching to the container, as a fragment view must be, because the
		// fragment manager attaches it.
		_rootView = inflater.inflate(R.layout.fragment_app_settings, container, false);
		mRecyclerView = _rootView.findViewById(R.id.app_settings_recyclerlistview);
		// Cache size 10 is more than the five default cards, so for registered users every
		// offscreen card view can be kept and returned without rebinding.
		if (UserListCache.getInstance().getCurrentUser() != null) {
			if (UserListCache.getInstance().isRegisteredUser()) {
				mRecyclerView.setItemViewCacheSize(10);
			}
		}
		// scrolls the settings list back to the top
		scrollToTopAction = () -> {
			// Scrolls only when the list has items, the activity and context exist, the app is
			// visible with its UI initialized, and the layout manager is attached, idle and not in
			// a layout pass; otherwise the call does nothing.
			if (mRecyclerView != null && mRecyclerView.getAdapter() != null && mRecyclerView.getAdapter().getItemCount() > 0 && getLifecycleActivity() != null && MainActivity.getInstance().isAppVisible() && MainActivity.getInstance().isUiInitialized() && getContext() != null && mRecyclerView.getLayoutManager() != null && mRecyclerView.getLayoutManager().isAttachedToWindow() && !mRecyclerView.getLayoutManager().isSmoothScrolling() && !mRecyclerView.isInLayout() && !mRecyclerView.isComputingLayout()) {
				// When the root itself is a NestedScrollView, it is scrolled to the top over 2000
				// ms as well as the list.
				if (_rootView instanceof NestedScrollView) {
					((NestedScrollView) _rootView).smoothScrollTo(0, 0, 2000);
					mRecyclerView.smoothScrollToPosition(0);
				} else {
					mRecyclerView.smoothScrollToPosition(0);
				}
			}
		};
		LinearLayoutManager ll = new LinearLayoutManager(getLifecycleActivity());
		mRecyclerView.setLayoutManager(ll);
		// The adapter takes the array as it stands now, so a later setArguments call does not
		// change this adapter's cards.
		AppSettingsAdapter adapter = new AppSettingsAdapter(mDataSetTypes, scrollToTopAction);
		mRecyclerView.setAdapter(adapter);
		return _rootView;
	}

	@Override
	public void onDestroy() {
		// Failures here are reported rather than thrown, so _rootView is still cleared and
		// super.onDestroy still runs.
		try {
			if (getLifecycleActivity() != null) {
				LocalBroadcastManager.getInstance(MyApplication.getAppContext()).unregisterReceiver(_handleLocationProviderStateChanged);
			}
		} catch (Throwable throwable) {
			ErrorReporter.report(throwable);
		}
		_rootView = null;
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
		HandlerProvider.getInstance().removeAllCallbacks();
		// The delayed rebuild may never run after this, so its progress indicator is hidden here;
		// the flag stays set for onResume.
		if (_adapterRefreshPending) {
			_displayProgress(false, "", "");
		}
	}

	@SuppressLint("NotifyDataSetChanged")
	@Override
	public void onResume() {
		super.onResume();
		DebugLog.log(TAG, "settingsDebug:    AppSettingsFragment - onResume()");
		// Rebuilds immediately instead of waiting, as the receiver's refreshAdapter would have
		// done.
		if (_adapterRefreshPending) {
			_adapterRefreshPending = false;
			if (mRecyclerView != null) {
				mRecyclerView.setAdapter(new AppSettingsAdapter(mDataSetTypes, scrollToTopAction));
			}
		}
		// Unregistering these two before registering keeps a resume without a matching stop from
		// leaving a second registration, which would deliver each broadcast twice.
		LocalBroadcastManager.getInstance(MyApplication.getAppContext()).unregisterReceiver(_registrationForAnonymousAccountResponseReceiver);
		LocalBroadcastManager.getInstance(MyApplication.getAppContext()).unregisterReceiver(_handleLocationPermissionIsGranted);
		LocalBroadcastManager.getInstance(MyApplication.getAppContext()).registerReceiver(_registrationForAnonymousAccountResponseReceiver, new IntentFilter("NOTIF_Registration_For_Anonymous_Finished"));
		LocalBroadcastManager.getInstance(MyApplication.getAppContext()).registerReceiver(_handleFacebookRegistrationFinished, new IntentFilter("NOTIF_Registration_With_Facebook_Basic_Setup_Finished"));
		LocalBroadcastManager.getInstance(MyApplication.getAppContext()).registerReceiver(_handleLocationPermissionIsGranted, new IntentFilter("DEVICE_LOCATION_MANAGER_LOCATION_PERMISSION_IS_GRANTED"));
		LocalBroadcastManager.getInstance(MyApplication.getAppContext()).registerReceiver(_handleLocationProviderStateChanged, new IntentFilter("DEVICE_LOCATION_MANAGER_LOCATION_PROVIDER_STATE_CHANGED"));
		// Consumed once; checkSelfPermission returning 0 means the permission is granted.
		if (AUTOSTART_LOCATION_SERVICES_SETTINGS_AFTER_LOCATION_PERMISSION_GRANT) {
			AUTOSTART_LOCATION_SERVICES_SETTINGS_AFTER_LOCATION_PERMISSION_GRANT = false;
			if (!MainActivity.getInstance().getDeviceLocationManager().isLocationProviderEnabled()) {
				if (ContextCompat.checkSelfPermission(MyApplication.getAppContext(), "android.permission.ACCESS_COARSE_LOCATION") == 0) {
					Intent settingsIntent = new Intent("android.settings.LOCATION_SOURCE_SETTINGS");
					settingsIntent.addFlags(0x14000000);
					MainActivity.getInstance().startActivityForResult(settingsIntent, 0x14E);
				}
			}
		}
		// The flag is reset before the adapter check, so a request made while no adapter exists is
		// dropped.
		if (!(REFRESH_RECYCLERVIEW)) {
			return;
		}
		REFRESH_RECYCLERVIEW = false;
		RecyclerView recyclerView = mRecyclerView;
		if (recyclerView != null && recyclerView.getAdapter() != null) {
			REFRESH_RECYCLERVIEW = false;
			mRecyclerView.getAdapter().notifyDataSetChanged();
		}
	}

	@Override
	public void onSettingsChanged() {
		_actionHandler.notifySettingsChanged();
	}

	@Override
	public void onStop() {
		// The location provider receiver stays registered past onStop and is removed only in
		// onDestroy.
		LocalBroadcastManager.getInstance(MyApplication.getAppContext()).unregisterReceiver(_registrationForAnonymousAccountResponseReceiver);
		LocalBroadcastManager.getInstance(MyApplication.getAppContext()).unregisterReceiver(_handleFacebookRegistrationFinished);
		LocalBroadcastManager.getInstance(MyApplication.getAppContext()).unregisterReceiver(_handleLocationPermissionIsGranted);
		super.onStop();
	}

	@Override
	public void setArguments(Bundle args) {
		DebugLog.log(TAG, "settingsDebug:    AppSettingsFragment - setArguments()");
		super.setArguments(args);
		String key = Identifiers.ParameterKeysIdentifiers.param1.name();
		if (args != null && args.containsKey(key)) {
			showAllFields = args.getBoolean(key);
			if (!showAllFields) {
				DebugLog.log(TAG, "settingsDebug:    AppSettingsFragment - setArguments() - dont show all fields");
				mDataSetTypes = new int[]{APP_SETTINGS_LOOKING_FOR_AGE};
			}
		}
	}

	/**
	 * Stores the handler that card holders and click callbacks use and registers this fragment as
	 * its change listener; cards created before this call get no handler.
	 */
	public void setParentFragmentActionHandler(SettingsActionHandler clickListener) {
		_actionHandler = clickListener;
		_actionHandler.setChangeListener(this);
	}

	private class AppSettingsAdapter
			extends RecyclerView.Adapter<SettingsCardViewHolder> {

		/**
		 * Holds the array passed in, so each position's card type is fixed for this adapter's
		 * lifetime.
		 */
		private final int[] dataTypes;
		private Runnable scrollToTopAction;

		public AppSettingsAdapter(int[] dataTypes, Runnable scrollToTopAction) {
			this.dataTypes = dataTypes;
			this.scrollToTopAction = scrollToTopAction;
			notifyDataSetChanged();
		}

		/**
		 * Turns automatic redeem on through the feature flag and then lets ViewUtils react to it.
		 */
		private static void onRedeemAllowClick(View view) {
			FeatureFlags.getInstance().automaticRedeemAllowed = true;
			ViewUtils.onAutomaticRedeemAllowed();
		}

		private void onPurchaseDetailsClick(View view) {
			if (AppSettingsFragment.this._actionHandler != null) {
				AppSettingsFragment.this._actionHandler.showPurchaseDetails();
			}
		}

		private void onOtherPrimaryClick(View view) {
			if (AppSettingsFragment.this._actionHandler != null) {
				AppSettingsFragment.this._actionHandler.onOtherPrimaryAction();
			}
		}

		private void onOtherSecondaryClick(View view) {
			if (AppSettingsFragment.this._actionHandler != null) {
				// Passes the scroll action so the handler can bring the list back to the top after
				// its secondary action.
				AppSettingsFragment.this._actionHandler.onOtherSecondaryAction(scrollToTopAction);
			}
		}

		@Override
		public int getItemCount() {
			DebugLog.log(TAG, "settingsDebug:    AppSettingsFragment - AppSettingsAdapter - getItemCount() returns " + dataTypes.length);
			return dataTypes.length;
		}

		/**
		 * The array value is the view type; with the default array, position 0 gives
		 * APP_SETTINGS_FULL_REG (5) and position 2 gives APP_SETTINGS_BIRTHDATE (2).
		 */
		@Override
		public int getItemViewType(int position) {
			return dataTypes[position];
		}

		@Override
		public void onBindViewHolder(
				@NonNull
						SettingsCardViewHolder holder,
				int position) {
			// Delegates with a null payload so both bind paths share one implementation.
			this.onBindViewHolder(holder, position, null);
		}

		@Override
		public void onBindViewHolder(@NonNull SettingsCardViewHolder holder,
		                             int position,
		                             List<Object> payload) {

			DebugLog.log(TAG, "settingsDebug:    AppSettingsFragment - AppSettingsAdapter - onBindViewHolder()");
			// Most cards bind once and ignore later rebinds; the full-registration card updates
			// and the purchase card takes the current activity and refreshes when rebound. Unknown
			// types do nothing.
			int viewType = holder.getItemViewType();
			switch (viewType) {
				case APP_SETTINGS_BIRTHDATE:
					BirthdateViewHolder birthdayViewHolder = (BirthdateViewHolder) holder;
					if (!birthdayViewHolder.isBound()) {
						birthdayViewHolder.bind(null);
					}
					return;
				case APP_SETTINGS_FULL_REG:
					FullRegViewHolder fullRegViewHolder = (FullRegViewHolder) holder;
					if (!fullRegViewHolder.isBound()) {
						fullRegViewHolder.bind(null);
					} else {
						fullRegViewHolder.update(null);
					}
					return;
				case APP_SETTINGS_LOOKING_FOR_AGE:
					LookingForViewHolder lookingForViewHolder = (LookingForViewHolder) holder;
					if (!lookingForViewHolder.isBound()) {
						lookingForViewHolder.bind(null);
					}
					return;
				case APP_SETTINGS_MAIL:
					MailPasswordViewHolder mailPasswordViewHolder = (MailPasswordViewHolder) holder;
					if (!mailPasswordViewHolder.isBound()) {
						mailPasswordViewHolder.bind(null);
					}
					return;
				case APP_SETTINGS_IN_APP_PURCHASE_AND_FACEBOOK:
					InAppPurchaseViewHolder inAppPurchaseViewHolder = (InAppPurchaseViewHolder) holder;
					if (!inAppPurchaseViewHolder.isBound()) {
						inAppPurchaseViewHolder.bind(null);
					} else {
						inAppPurchaseViewHolder.setActivity(MainActivity.getInstance());
						inAppPurchaseViewHolder.refresh();
					}
					return;
				case APP_SETTINGS_OTHER:
					OtherViewHolder otherViewHolder = (OtherViewHolder) holder;
					if (!otherViewHolder.isBound()) {
						otherViewHolder.bind(null);
					}
					return;
				default:
					return;
			}
		}

		@Override
		public SettingsCardViewHolder onCreateViewHolder(
				@NonNull
						ViewGroup parent,
				int viewType) {

			// Stays null when the birthdate or mail card lacks a handler or profile, when the
			// age-preference card lacks a handler, or for an unknown type.
			SettingsCardViewHolder cardViewHolder = null;
			DebugLog.log(TAG, "settingsDebug:    AppSettingsFragment - AppSettingsAdapter - onCreateViewHolder()");
			LayoutInflater inflater = LayoutInflater.from(getLifecycleActivity());
			UserDataManager.getInstance();
			UserProfile profile = UserListCache.getInstance().getCurrentUser();
			switch (viewType) {
				case APP_SETTINGS_BIRTHDATE: {
					if (_actionHandler != null && profile != null) {
						View view = inflater.inflate(R.layout.lov_settings_card_birthdate, parent, false);
						cardViewHolder = new BirthdateViewHolder(view, profile.getBirthday(), _actionHandler.getBirthdateHandler());
					}
					break;
				}
				case APP_SETTINGS_FULL_REG: {
					View view = inflater.inflate(R.layout.lov_settings_card_full_reg, parent, false);
					cardViewHolder = new FullRegViewHolder(view);
					break;
				}
				case APP_SETTINGS_MAIL: {
					if (_actionHandler != null && profile != null) {
						View view = inflater.inflate(R.layout.lov_settings_card_mail_and_pw, parent, false);
						// The mail card also gets the list's layout manager besides the email and
						// its handler.
						cardViewHolder = new MailPasswordViewHolder(view, mRecyclerView.getLayoutManager(), profile.getEmail(), _actionHandler.getMailHandler());
					}
					break;
				}
				case APP_SETTINGS_IN_APP_PURCHASE_AND_FACEBOOK: {
					View.OnClickListener redeemListener = view -> {onRedeemAllowClick(view);};
					View.OnClickListener detailsListener = view -> {onPurchaseDetailsClick(view);};
					View view = inflater.inflate(R.layout.lov_settings_card_in_app_purchase_and_facebook, parent, false);
					TextView textView = view.findViewById(R.id.textView_automatic_redeem_button_text);
					// Each label is formatted with its own TextView's current text size, read
					// before setText.
					textView.setText(ViewUtils.formatText(getResources().getString(R.string.settings_tabview_app_setting_redeem_allow_label), textView.getTextSize()));
					textView = view.findViewById(R.id.textView_automatic_redeem_desc);
					textView.setText(ViewUtils.formatText(getResources().getString(R.string.settings_tabview_app_setting_redeem_text), textView.getTextSize()));
					// Unlike the other handler-based cards, this one is created even without a
					// handler and receives null.
					cardViewHolder = new InAppPurchaseViewHolder(view, _actionHandler != null ? _actionHandler.getInAppPurchaseHandler() : null, redeemListener, detailsListener);
					break;
				}
				case APP_SETTINGS_LOOKING_FOR_AGE: {
					if (_actionHandler != null) {
						View view = inflater.inflate(R.layout.lov_settings_card_lookingfor, parent, false);
						cardViewHolder = new LookingForViewHolder(view, _actionHandler.getLookingForHandler());
					}
					break;
				}
				case APP_SETTINGS_OTHER: {
					View.OnClickListener primaryListener = view -> {onOtherPrimaryClick(view);};
					View.OnClickListener secondaryListener = view -> {onOtherSecondaryClick(view);};
					View view = inflater.inflate(R.layout.lov_settings_card_other, parent, false);
					cardViewHolder = new OtherViewHolder(view, primaryListener, secondaryListener);
					break;
				}
			}
			return cardViewHolder;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
	}
}
