/*
 * Shows a compact card for one UserProfile and reports the user's choice back to the host
 * activity. The profile comes from the fragment arguments, or from saved state after recreation.
 * onCreateView fills the heading, picture, name with age, looked-for text, zip code, and gender
 * and online icons from it. While the fragment is resumed, a touch on the card asks the host to
 * dismiss it and the show button asks it to open the full profile. Both requests go through
 * IUserProfileQuickViewCallback, which onAttach takes from the activity.
 */
package de.velvetec.flirtwiese.UserInterface.UserProfile.QuickView;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import de.velvetec.flirtwiese.DataServices.AnalyticsTracker;
import de.velvetec.flirtwiese.DataServices.DataModel.NumericIdentifier.GenderIdentifier;
import de.velvetec.flirtwiese.DataServices.DataModel.UserProfile;
import de.velvetec.flirtwiese.DataServices.EnumToStringMapper;
import de.velvetec.flirtwiese.R;
import de.velvetec.flirtwiese.UserInterface.Shared.LovidooFragmentBase;
import de.velvetec.flirtwiese.Utils.IImageHelper;
import de.velvetec.flirtwiese.Utils.IUserHelper;

import java.util.HashMap;

import net.talrelia.LogWrapper;
import net.talrelia.helper.HelperFactory;

/**
 * This class presents a simple fragment that allows executing actions for an UserProfile.
 * The UserProfile that needs to be processed can be provided with arguments.
 */
public class UserProfileQuickView extends LovidooFragmentBase {

    // Used for tracking and logging
    private static String fragmentName = "User Profile Quick View Screen";
    private static String TAG = UserProfileQuickView.class.getSimpleName();

    /**
     * Key used both in the arguments Bundle and in saved state. A Serializable UserProfile must be
     * stored here before the view is created.
     */
    public static String UserProfileArgumentKey = "userProfile";

    /**
     * Null when the activity does not implement the interface, or after detach. Every sender
     * checks it, so actions are then silently dropped.
     */
    private IUserProfileQuickViewCallback _callbackListener = null;

    /**
     * Set in onCreateView. The listener helpers dereference it, so they rely on the view existing
     * by the time onResume runs.
     */
    private View _root = null;

    //arguments
    private UserProfile _userProfile;
    
    @Override
    public void setArguments(Bundle bundle) {
        super.setArguments(bundle);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public @Nullable View onCreateView(LayoutInflater inflater, ViewGroup container,
                                       Bundle savedInstanceState) {
        // Saved state takes precedence, so a recreated fragment uses the profile written by
        // onSaveInstanceState instead of re-reading the arguments.
        if (savedInstanceState != null) {
            _userProfile = (UserProfile)savedInstanceState.getSerializable(UserProfileArgumentKey);
        }
        else {
            if (this.getArguments().containsKey(UserProfileArgumentKey)) {
                _userProfile = (UserProfile) this.getArguments().getSerializable(UserProfileArgumentKey);
            }
        }

        // Reached when neither source supplied a profile, for example arguments without this key.
        // No view is built without one.
        if (_userProfile == null) {
            throw new IllegalStateException("You have to submit an UserProfile with arguments and key \'userProfile\'");
        }

        // attachToRoot is false because the container only supplies layout parameters; the
        // fragment manager adds the view itself.
        _root = inflater.inflate(R.layout.fragment_user_profile_quick_view, container, false);

        TextView titleTextView = (TextView)_root.findViewById(R.id.userProfileQuickViewHeadingTextView);

        titleTextView.setText(_userProfile.getUsername());

        String userProfileImageUrl =  _userProfile.getImageDescription().getImageSquareLargeURL();
        ImageView userProfileQuickViewUserPictureImageView = (ImageView)_root.findViewById(R.id.userProfileQuickViewUserPictureImageView);

        // The image helper comes from the shared service factory and loads the large square
        // picture URL into the view.
        IImageHelper imageHelper = HelperFactory.getInstance().getService(IImageHelper.class);
        imageHelper.displayImageInImageView(userProfileImageUrl, userProfileQuickViewUserPictureImageView);

        TextView userProfileQuickViewNameWithAgeTextView = (TextView)_root.findViewById(R.id.userProfileQuickViewNameWithAgeTextView);
        userProfileQuickViewNameWithAgeTextView.setText(getString(R.string.IDS_QUICK_USER_PROFILE_USERNAME_WITH_AGE, _userProfile.getUsername(), _userProfile.getAge()));

        // Turns the profile's looking-for identifier into a localized word, which then fills the
        // looks-for format string.
        String looksForString = EnumToStringMapper.getStringForIdentifier(_userProfile.getLookingForIdentifier(), getActivity());
        TextView userProfileQuickViewSearchForTextView = (TextView)_root.findViewById(R.id.userProfileQuickViewSearchForTextView);
        userProfileQuickViewSearchForTextView.setText(getString(R.string.IDS_USER_PROFILE_OVERVIEW_LOOKS_FOR, looksForString ));

        TextView userProfileQuickViewZipTextView = (TextView)_root.findViewById(R.id.userProfileQuickViewZipTextView);
        userProfileQuickViewZipTextView.setText(getString(R.string.IDS_USER_PROFILE_ZIPCODE, _userProfile.getZip()));

        ImageView onlineIdentificatorImageView = (ImageView)_root.findViewById(R.id.userProfileQuickViewOnlineIdenticator);
        ImageView genderIdentifierImageView =  (ImageView)_root.findViewById(R.id.userProfileQuickViewGenderIdenticator);

        // Only Female changes the icon. Any other value keeps whatever image the layout declares.
        if (_userProfile.getGenderIdentifier() == GenderIdentifier.Female) {
            genderIdentifierImageView.setImageResource(R.drawable.icon_female);
        }

        IUserHelper userHelper = HelperFactory.getInstance().getService(IUserHelper.class);
        // The online icon is set only when the helper reports the user online; otherwise the
        // layout's default remains.
        if(userHelper.isOnline(_userProfile)){
            onlineIdentificatorImageView.setImageResource(R.drawable.icon_indicator_online);
        }

        return _root;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        LogWrapper.d(TAG, "onSaveInstanceState");

        super.onSaveInstanceState(outState);

        // Written under the same key that onCreateView reads, which is what makes the restore path
        // find the profile.
        outState.putSerializable(UserProfileArgumentKey, _userProfile);
    }

    //Callback implementation for reacting on needed actions
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // An activity that does not implement the interface is still accepted. The card then
        // shows, but its taps do nothing.
        if(activity instanceof  IUserProfileQuickViewCallback){
            try {
                _callbackListener = (IUserProfileQuickViewCallback) activity;

            } catch (ClassCastException e) {
                throw new ClassCastException(activity.toString()
                        + " must implement IUserProfileQuickViewCallback");
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the reference stops the card from calling into an activity it no longer belongs
        // to.
        _callbackListener = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Listeners exist only between onResume and onPause, so taps while paused are never
        // forwarded.
        _attachClickListener();
        AnalyticsTracker.instance().pushOpenScreenEvent(fragmentName);
    }

    @Override
    public void onPause() {
        super.onPause();
        _detachClickListener();
    }

    /// internal helpers
    private void _attachClickListener(){
        _root.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
              // Only ACTION_DOWN triggers the callback, so one gesture sends a single dismiss even
              // though its move and up events also arrive here.
              if (event.getActionMasked() == MotionEvent.ACTION_DOWN && _callbackListener != null) {
                  _callbackListener.handleUserProfileQuickViewActionCallback(UserProfileQuickViewAction.dismissQuickView, new HashMap<UserProfileQuickViewArgs, Object>());
              }
              // Returning true consumes every event that reaches the root, so the rest of the
              // gesture keeps coming to this listener.
              return true;
            }
        });

        _root.findViewById(R.id.userProfileQuickViewShowButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

              HashMap<UserProfileQuickViewArgs, Object> args = new HashMap<>();
              // The full profile travels under the userProfile key, so the host can open it
              // without another lookup.
              args.put(UserProfileQuickViewArgs.userProfile, _userProfile);

              if (_callbackListener != null) {
                  _callbackListener.handleUserProfileQuickViewActionCallback(UserProfileQuickViewAction.showUserProfile, args);
              }
            }

        });
    }

    private void _detachClickListener(){
        // Mirrors _attachClickListener, so a paused card sends nothing.
        _root.findViewById(R.id.userProfileQuickViewShowButton).setOnClickListener(null);
        _root.setOnTouchListener(null);
    }

}
