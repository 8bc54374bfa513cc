/*
 * A screen for reporting another user. It shows the user's name and picture, lets the user pick a
 * reason from a radio group and type a message, and hands the report to the host activity. The
 * user ID comes from the PARAM_USER_ID argument, and onCreateView loads the profile through
 * IFlirtDataService to fill the description and image. A radio listener updates _nothingChecked
 * and _reason. A local broadcast receiver goes back once the report finishes. The send menu item
 * checks the message, then the reason, before building the argument map.
 */
package de.velvetec.flirtwiese.UserInterface.ReportUser;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import de.hdodenhof.circleimageview.CircleImageView;
import de.velvetec.flirtwiese.DataServices.AnalyticsTracker;
import de.velvetec.flirtwiese.DataServices.DataModel.ImageDescription;
import de.velvetec.flirtwiese.DataServices.DataModel.NumericIdentifier.ReportUserReasonIdentifier;
import de.velvetec.flirtwiese.DataServices.DataModel.UserProfile;
import de.velvetec.flirtwiese.DataServices.IFlirtDataService;
import de.velvetec.flirtwiese.R;
import de.velvetec.flirtwiese.UserInterface.Shared.LovidooFragmentBase;
import de.velvetec.flirtwiese.Utils.IImageHelper;

import java.util.HashMap;

import net.talrelia.helper.HelperFactory;

public class ReportUserFragment extends LovidooFragmentBase {

    /**
     * The screen name pushed to analytics on every resume.
     */
    private static String fragmentName = "Report User Profile Screen";

    public static final String PARAM_USER_ID = "USER_ID";

    public static final String TAG = ReportUserFragment.class.getSimpleName();

    private View _rootView;

    /**
     * Set from the arguments in onCreateView. It stays 0 if the key is absent, and the send lookup
     * then uses 0.
     */
    private int _userId;

    /**
     * Set in onAttach; the host activity must implement the interface.
     */
    private IReportUserFragmentCallback _callback;

    /**
     * True until one of the three listed radio buttons is checked; the send check tests this flag
     * rather than _reason.
     */
    private boolean _nothingChecked = true;

    /**
     * Null until a reason is chosen; a checked ID outside the three cases leaves it unchanged.
     */
    private ReportUserReasonIdentifier _reason;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu is not called and the send item never appears.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_report, menu);

        MenuItem sendItem = menu.findItem(R.id.menu_report);

        Context context = getActivity();
        if (sendItem != null && context != null) {
            // mutate gives this icon its own drawable state, so the color filter does not tint
            // other users of the same icon resource.
            Drawable sendIcon = sendItem.getIcon().mutate();

            int color = ContextCompat.getColor(context, R.color.lov_color_complementary_two);
            sendIcon.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        }

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the send item is handled here; every item, including that one, still returns
        // super's result below.
        int id = item.getItemId();

        switch (id) {
            // handle the chosen action
            case R.id.menu_report:
                // Send the report when a message and a reason are given
                View view = getView();

                // getView is null when no view exists; the tap then does nothing.
                if (view != null) {
                    EditText additionalText = ((EditText) view.findViewById(R.id.report_user_fragment_additional_reason_edittext));
                    int additionalTextLength = additionalText.getText().length();

                    // The message is checked before the reason, so with both missing only the
                    // message prompt shows.
                    if (additionalTextLength == 0) {
                        Snackbar.make(this.getView(), "Bitte gib eine zusätzliche Nachricht an.", Snackbar.LENGTH_SHORT).show();
                    } else if (_nothingChecked) {
                        Snackbar.make(this.getView(), "Bitte wähle einen Grund", Snackbar.LENGTH_SHORT).show();
                    } else {
                        IFlirtDataService dataService = HelperFactory.getInstance().getService(IFlirtDataService.class);
                        // The profile is looked up again at send time. If the data service returns
                        // none for the ID, the tap does nothing and shows no message.
                        UserProfile userToReport = dataService.getUserProfileById(_userId);

                        if (userToReport != null) {

                            String additionalReportReasons = "";
                            additionalReportReasons = additionalText.getText().toString();

                            // The values are typed Object, so the receiver casts each: the reason
                            // identifier, the message string and the UserProfile.
                            HashMap<ReportUserArg, Object> args = new HashMap<>();
                            args.put(ReportUserArg.Reason, _reason);
                            args.put(ReportUserArg.Message, additionalReportReasons);
                            args.put(ReportUserArg.UserProfile, userToReport);

                            // Nothing here leaves the screen; that happens in
                            // _handleReportFinished when the finished broadcast arrives.
                            _callback.handleReportSendAction(ReportUserAction.ReportUser, args);
                        }
                    }
                }

                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated only the first time; later calls reuse the same view and refill its description
        // and image.
        if (_rootView == null) {
            _rootView = inflater.inflate(R.layout.fragment_report_user, container, false);
        }

        IFlirtDataService dataService = HelperFactory.getInstance().getService(IFlirtDataService.class);
        IImageHelper imageHelper = HelperFactory.getInstance().getService(IImageHelper.class);

        // Get UI-Elements
        TextView descriptionTextView = ((TextView) _rootView.findViewById(R.id.report_user_fragment_reportdescription_textview));
        CircleImageView circleImageView = ((CircleImageView) _rootView.findViewById(R.id.report_user_fragment_user_imageview));

        Bundle bundle = getArguments();
        // Without arguments or the ID key, _userId keeps its earlier value and the description and
        // image stay as in the layout.
        if (bundle != null) {
            if (bundle.containsKey(PARAM_USER_ID)) {
                _userId = getArguments().getInt(PARAM_USER_ID);

                _setDescriptionTextWithUserName(dataService, descriptionTextView, _userId);
                _setUserImageInImageView(circleImageView, dataService, imageHelper, _userId);
            }
        }

        return _rootView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            // The cast fails at attach time and is rethrown with a message naming the activity,
            // rather than failing later at send.
            _callback = (IReportUserFragmentCallback) activity;
        } catch (ClassCastException cce) {
            throw new ClassCastException(activity.toString() + " must implement IReportUserFragmentCallback");
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        View currentViewRoot = getView();
        // Listeners are attached on every start and removed in onStop.
        _attachListeners(currentViewRoot);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on each resume, so returning to the screen counts as another open event.
        AnalyticsTracker.instance().pushOpenScreenEvent(fragmentName);
    }

    @Override
    public void onStop() {
        // Listeners are removed before super.onStop while getView still returns the view.
        View currentViewRoot = getView();
        _detachListeners(currentViewRoot);

        super.onStop();
    }

    // ############################################################
    // ### Event-Related Methods
    // ############################################################

    private void _attachListeners(View parentView) {
        if (parentView != null) {
            RadioGroup radioGroup = (RadioGroup) parentView.findViewById(R.id.report_user_fragment_reasons_radiogroup);
            // A new listener is created on each start; its three cases map the radio buttons to
            // reason identifiers.
            RadioGroup.OnCheckedChangeListener reasonListener = new RadioGroup.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    switch (checkedId) {
                        case R.id.report_user_fragment_reason_fake_user:
                            _nothingChecked = false;
                            _reason = ReportUserReasonIdentifier.ReportUserReason_FakeProfile;
                            break;
                        case R.id.report_user_fragment_reason_spam:
                            _nothingChecked = false;
                            _reason = ReportUserReasonIdentifier.ReportUserReason_StalkingProfile;
                            break;
                        case R.id.report_user_fragment_reason_bad_behavior:
                            _nothingChecked = false;
                            _reason = ReportUserReasonIdentifier.ReportUserReason_ObjectionableMaterial;
                            break;
                    }
                }
            };
            // When nothing is checked, getCheckedRadioButtonId returns -1, which matches no case
            // and leaves the fields as they are.
            radioGroup.setOnCheckedChangeListener(reasonListener);
            // A reason restored before the listener was attached is picked up here.
            reasonListener.onCheckedChanged(radioGroup, radioGroup.getCheckedRadioButtonId());
        }

        // Registered on every start, with the same receiver field that _detachListeners later
        // unregisters.
        LocalBroadcastManager.getInstance(ReportUserFragment.this.getActivity()).registerReceiver(_handleReportFinished, new IntentFilter("NOTIF_Report_User_Finished"));
    }

    private void _detachListeners(View parentView) {
        if (parentView != null) {
            RadioGroup radioGroup = (RadioGroup) parentView.findViewById(R.id.report_user_fragment_reasons_radiogroup);
            radioGroup.setOnCheckedChangeListener(null);
        }

        // Unregisters the same receiver instance, so finished events arriving after onStop are not
        // handled.
        LocalBroadcastManager.getInstance(ReportUserFragment.this.getActivity()).unregisterReceiver(_handleReportFinished);
    }

    /*
        A simple BroadcastReceiver that catches report user finished events and navigates back
     */
    BroadcastReceiver _handleReportFinished = new BroadcastReceiver() {
        // Only active between onStart and onStop; it hands the finished event to the activity's
        // back handling.
        @Override
        public void onReceive(Context context, Intent intent) {
            ReportUserFragment.this.getActivity().onBackPressed();
        }
    };

    // ############################################################

    private void _setDescriptionTextWithUserName(IFlirtDataService dataService, TextView descriptionTextView, int userId) {
        // A profile the data service cannot find leaves the layout's description text in place.
        UserProfile userProfile = dataService.getUserProfileById(userId);

        if (userProfile != null) {
            // The string resource is a format whose first argument is the username.
            String descriptionString = String.format(getString(R.string.lov_string_rerport_description), userProfile.getUsername());

            if (descriptionTextView != null) {
                descriptionTextView.setText(descriptionString);
            }
        }
    }

    private void _setUserImageInImageView(CircleImageView circleImageView, IFlirtDataService dataService, IImageHelper imageHelper, int userId) {
        if (circleImageView != null) {
            UserProfile userProfile = dataService.getUserProfileById(userId);

            if (userProfile != null) {
                ImageDescription imageDescription = userProfile.getImageDescription();
                // Loads the profile's large square image URL into the circular view through the
                // image helper.
                imageHelper.displayImageInImageView(imageDescription.getImageSquareLargeURL(), circleImageView);
            }
        }
    }
}
