/*
 * Shows a form for reporting one user: a radio group picks the reason, a text field takes the
 * explanation, and the reported user's profile image is shown at the top. onResume reads the
 * target's slug from the fragment arguments, takes the profile from the user cache or requests it,
 * and then attaches the radio listener and a local broadcast receiver; onPause detaches both, so
 * they are active only while the fragment is resumed. The receiver fills in the image once a
 * changed profile for the same slug is in the cache. Sending, from the menu item or the keyboard's
 * send action, first checks that a reason is picked and text is entered, then hands the report to
 * the user data manager, posts a confirmation and navigates back.
 */
package com.example.myapp.UserInterface.ReportUser;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.ScrollView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.example.myapp.DataServices.DataModel.NumericIdentifier.ReportUserReasonIdentifier;
import com.example.myapp.DataServices.DataModel.UserProfile;
import com.example.myapp.DataServices.DataModel.userProfile.UserProfileImage;
import com.example.myapp.MainActivity;
import com.example.myapp.MyApplication;
import com.example.myapp.NavigationController;
import com.example.myapp.Notifications.NotificationArgs;
import com.example.myapp.UserInterface.Shared.MyFragmentBase;
import com.example.myapp.constants.Identifiers;
import com.example.myapp.constants.Identifiers.ImageWidthIdentifier;
import com.example.myapp.constants.Identifiers.NotificationIdentifier;
import com.example.myapp.constants.Identifiers.ParameterKeysIdentifiers;

import de.hdodenhof.circleimageview.CircleImageView;
import de.velvetec.lovidoo.R;

import utils.DebugLog;
import Log2.ImageLoader;

import java.util.HashMap;

import data.UserDataManager;
import data.UserListCache;

import notifications.NotificationCenter;

public class ReportUserFragment extends MyFragmentBase
{
    public static final String TAG = "ReportUserFragment";

    private ViewGroup _rootView;
    
    /**
     * Slug of the user being reported, read from the param1 argument in onResume; it keys the
     * cache lookup, the broadcast match and the report itself.
     */
    private String _userToReportSlug;
    /**
     * Cached profile of that user, set from the cache in onResume or by the receiver; it only
     * feeds the image view.
     */
    private UserProfile _userToReport;
    /**
     * Meaningful only while _nothingChecked is false, since the radio listener always sets the two
     * together.
     */
    private ReportUserReasonIdentifier _reason;
    private CircleImageView _userToReportImageView;
    private EditText additionalText;
    /**
     * Starts true so nothing is sent before a reason is picked; the listener only ever sets it to
     * false, so clearing the radio group does not set it back.
     */
    private boolean _nothingChecked = true;

    /**
     * Called from onResume after the profile lookup and paired with _detachListeners in onPause.
     */
    private void _attachListeners()
    {
        LocalBroadcastManager.getInstance(MyApplication.getAppContext()).registerReceiver(_handleUserProfileChanged, new IntentFilter("NOTIF_CACHED_FULL_DETAILS_USER_PROFILE_CHANGED"));

        if (_rootView != null) {
            RadioGroup reasons = _rootView.findViewById(R.id.report_user_fragment_reasons_radiogroup);
            RadioGroup.OnCheckedChangeListener reasonListener = (rg, selectedReportId) ->
            {
                // An id that matches none of the five buttons, such as -1 when nothing is checked,
                // leaves both fields unchanged.
                switch(selectedReportId){
                    case R.id.report_user_fragment_reason_1: _nothingChecked = false; _reason = ReportUserReasonIdentifier.REPORT_CONTENT;      break;
                    case R.id.report_user_fragment_reason_2: _nothingChecked = false; _reason = ReportUserReasonIdentifier.REPORT_FAKE;         break;
                    case R.id.report_user_fragment_reason_3: _nothingChecked = false; _reason = ReportUserReasonIdentifier.REPORT_SPAM;         break;
                    case R.id.report_user_fragment_reason_4: _nothingChecked = false; _reason = ReportUserReasonIdentifier.REPORT_PICTURE;      break;
                    case R.id.report_user_fragment_reason_5: _nothingChecked = false; _reason = ReportUserReasonIdentifier.REPORT_OTHER_REASON; break;
                }
            };
            reasons.setOnCheckedChangeListener(reasonListener);
            // A reason restored before the listener was attached is picked up here.
            reasonListener.onCheckedChanged(reasons, reasons.getCheckedRadioButtonId());
        }
    }

    /**
     * Undoes both registrations of _attachListeners; a selection made while paused is read back by
     * the direct listener call on the next attach.
     */
    private void _detachListeners()
    {
        LocalBroadcastManager.getInstance(MyApplication.getAppContext()).unregisterReceiver(_handleUserProfileChanged);

        if (_rootView != null) {
            RadioGroup reasons = _rootView.findViewById(R.id.report_user_fragment_reasons_radiogroup);
            reasons.setOnCheckedChangeListener(null);
        }
    }

    /**
     * Checks in a fixed order and stops at the first failure: no reason posts one message, empty
     * text posts another, and only with both present and a known slug is the report sent. Example:
     * reason 2 picked and text "abc" leads to reportUser(REPORT_FAKE, "abc", slug). Nothing at all
     * happens once the view is gone.
     */
    private void sendReport()
    {
        if( getView() != null )
        {
            if(_nothingChecked)
            {
                HashMap<NotificationArgs, Object> args = NotificationCenter.getInstance().getMessageFactory().createNoReasonArgs();
                NotificationCenter.getInstance().postNotification(Identifiers.NotificationIdentifier.Unspecified, args);
            }
            else if (additionalText.getText().length() == 0)
            {
                HashMap<NotificationArgs, Object> args = NotificationCenter.getInstance().getMessageFactory().createEmptyTextArgs();
                NotificationCenter.getInstance().postNotification(Identifiers.NotificationIdentifier.Unspecified, args);
            }
            else if (_userToReportSlug != null)
            {
                String additionalReason = additionalText.getText().toString();
                reportUser(_reason, additionalReason, _userToReportSlug);
            }
        }
    }

    /**
     * Acts only while the activity is alive and not finishing, the fragment is not being removed,
     * the view exists, and the broadcast carries a String slug equal to the one being reported.
     */
    private BroadcastReceiver _handleUserProfileChanged = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            if (getLifecycleActivity() != null &&
                    !getLifecycleActivity().isFinishing() &&
                    !isRemoving() &&
                    (_rootView != null) &&
                    (intent.hasExtra("FLIRTDS_NOTIF_Param_Data")) &&
                    (intent.getSerializableExtra("FLIRTDS_NOTIF_Param_Data") instanceof String))
            {
                String userSlug = (String) intent.getSerializableExtra("FLIRTDS_NOTIF_Param_Data");

                if (_userToReportSlug != null && !_userToReportSlug.isEmpty() && _userToReportSlug.equals(userSlug)) 
                {
                    UserProfile user = UserListCache.getInstance().getUserProfile(_userToReportSlug);

                    // A change notice without a cached profile starts a fresh request instead of
                    // touching the current image.
                    if (user == null) UserDataManager.getInstance().requestUserProfile(_userToReportSlug, false);
                    else
                    {
                        _userToReport = user;
                        updateUserToReportImageView();
                    }
                }
            }
        }
    };

    /**
     * Loads the image at the loader's minimum width for half the display width, showing a
     * placeholder color meanwhile; calls made before both the view and the profile exist are
     * skipped.
     */
    private void updateUserToReportImageView()
    {
        if (_userToReportImageView != null && _userToReport != null)
        {
            UserProfileImage userImage = _userToReport.getProfileImage();
            int imgWidth = ImageLoader.getInstance().getMinImageWidth(Identifiers.ImageWidthIdentifier.HALF_DISPLAY_WIDTH);
            DebugLog.log(TAG, "imageCacheDebug:    ReportUserFragment" + " - _setUserImageInImageView()" + " - minImgWidth = " + imgWidth);

            ImageLoader.getInstance().loadImage(userImage.getUrl(), imgWidth, true, _userToReportImageView, R.color.lov_color_redesign_deactivated);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Without this the report menu item is never created.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_report, menu);

        // mutate() gives this item its own drawable state, so the tint does not reach other users
        // of the same icon resource.
        MenuItem imprint = menu.findItem(R.id.menu_report);
        FragmentActivity activity = getLifecycleActivity();
        if( imprint != null && activity != null)
        {
            imprint.getIcon().mutate().setColorFilter(ContextCompat.getColor(activity, R.color.lov_color_complementary_two), PorterDuff.Mode.SRC_ATOP);
        }

        onCreateOptionsMenuFinished(menu);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        _rootView = (ViewGroup) inflater.inflate(R.layout.fragment_report_user, container, false);

        additionalText = _rootView.findViewById(R.id.report_user_fragment_additional_reason_edittext);
        _userToReportImageView = _rootView.findViewById(R.id.report_user_fragment_user_imageview);

        if (MainActivity.getInstance().isMainLayoutVisible() && MainActivity.getInstance().contentView != null)
        {
            // the first child is at least 1.1 times as high as the main content view
            View parent = _rootView.getChildAt(0);
            // The cast truncates: a content view 987 pixels high gives 1085.7, so a minimum height
            // of 1085.
            parent.setMinimumHeight((int) ( MainActivity.getInstance().contentView.getHeight() * 1.1 ) );
        }

        return _rootView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Sending does not consume the event; the base class result is still returned.
        if (item.getItemId() == R.id.menu_report) 
        {
            sendReport();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause()
    {
        // The receiver and the radio listener stop before super.onPause, and the text field loses
        // the three listeners set in onResume.
        _detachListeners();

        additionalText.setOnEditorActionListener(null);
        additionalText.setOnClickListener(null);
        additionalText.setOnFocusChangeListener(null);

        if(getLifecycleActivity() != null)
        {
            // Restores resize mode, undoing the pan mode set in onResume.
            getLifecycleActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }

        super.onPause();
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // The slug is read only once; later resumes keep the first value.
        if (_userToReportSlug == null)
        {
            Bundle args = getArguments();
            // The value must exist and be a String; otherwise the slug stays null.
            if ((args != null) && args.containsKey(Identifiers.ParameterKeysIdentifiers.param1.name()) &&
                    (args.getSerializable(Identifiers.ParameterKeysIdentifiers.param1.name()) instanceof String))
            {
                _userToReportSlug = getArguments().getString(Identifiers.ParameterKeysIdentifiers.param1.name());
            }
        }

        // Until the profile is known, each resume tries the cache again and requests it if absent.
        if (_userToReport == null)
        {
            UserProfile user = UserListCache.getInstance().getUserProfile(_userToReportSlug);
            if (user == null)
            {
                UserDataManager.getInstance().requestUserProfile(_userToReportSlug, false);
            }
            else
            {
                _userToReport = user;
                updateUserToReportImageView();
            }
        }
        _attachListeners();

        // The text field setup runs only while the activity is alive and the fragment is neither
        // detached nor being removed.
        if(getLifecycleActivity() != null && !getLifecycleActivity().isFinishing() && !isDetached() && !isRemoving())
        {
            // Together with the raw text input type and no horizontal scrolling, the text can wrap
            // while the keyboard offers a send action.
            additionalText.setImeOptions(EditorInfo.IME_ACTION_SEND);
            additionalText.setRawInputType(InputType.TYPE_CLASS_TEXT);
            additionalText.setHorizontallyScrolling(false);
            additionalText.setOnEditorActionListener((v, actionId, event) ->
            {
                DebugLog.log(TAG, "actionId: " + actionId);
                if (actionId == EditorInfo.IME_ACTION_SEND)
                    sendReport();

                // Returning true consumes every editor action, not just send.
                return true;
            });

            // Scrolls the root down so the field's container starts at the top, but never scrolls
            // up; example: container top 600 with scroll 200 sets scroll to 600, while scroll 700
            // is left as is. Only applies when the root is a ScrollView.
            additionalText.setOnClickListener(v ->
            {
                if (_rootView != null && _rootView instanceof ScrollView)
                {
                    int top = ((View) additionalText.getParent()).getTop();
                    int scrolled = _rootView.getScrollY();
                    if (scrolled < top)
                        _rootView.setScrollY(top);
                }
            });

            // Same scroll rule as the click listener, applied when the field gains focus.
            additionalText.setOnFocusChangeListener((v, hasFocus) ->
            {
                if (hasFocus)
                    if (_rootView != null && _rootView instanceof ScrollView)
                    {
                        int top = ((View) additionalText.getParent()).getTop();
                        int scrolled = _rootView.getScrollY();
                        if (scrolled < top)
                            _rootView.setScrollY(top);
                    }
            });

            if(getLifecycleActivity() != null)
            {
                // Pan mode keeps the layout size fixed while the keyboard is up and shifts the
                // window instead.
                getLifecycleActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
            }
        }
    }

    /**
     * Confirmation and navigation follow the send call directly, with no check of its outcome.
     */
    public void reportUser(ReportUserReasonIdentifier reason, String additionalReason, String userSlug)
    {
        UserDataManager.getInstance().sendUserReport(userSlug, reason, additionalReason);

        HashMap<NotificationArgs, Object> args = NotificationCenter.getInstance().getMessageFactory().createReportSentArgs();
        NotificationCenter.getInstance().postNotification(Identifiers.NotificationIdentifier.Notification_Message, args);

        NavigationController.getInstance().navigateBack();
    }
}
