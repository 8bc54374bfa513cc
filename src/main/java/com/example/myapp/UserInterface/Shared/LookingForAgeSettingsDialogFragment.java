/*
 * A dialog for choosing a search age range with two arc sliders and a search gender with two
 * toggle buttons. It passes the choice to a callback on save. onCreateDialog takes the starting
 * ages from the arguments bundle and the gender from the current user. It then inflates the
 * layout, wires the buttons and sets the arcs before attaching their listeners. The listeners
 * clamp the lower arc to 18..94 and the upper to 23..99, and push the other arc to keep a gap of
 * at least 5. The age text views are shared state: the listeners write them and save parses them
 * back. Save calls the callback only when something differs from the stored user values, then
 * dismisses the dialog after a short delay.
 */
package com.example.myapp.UserInterface.Shared;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.example.myapp.DataServices.DataModel.NumericIdentifier.SearchGenderIdentifier;
import com.example.myapp.DataServices.DataTransferObjects.LookingForAgeSettingsDto;
import com.example.myapp.MainActivity;
import com.example.myapp.MyApplication;
import com.example.myapp.Shared.SeekArc;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import de.velvetec.lovidoo.R;

import data.UserDataManager;

public class LookingForAgeSettingsDialogFragment extends DialogFragment implements Button.OnClickListener {

    public static final String TAG = "LookingForAgeSettingsDialogFragment";

    /**
     * Receives one DTO holding the gender and the min and max ages, sent only when the saved
     * values differ from the current user's.
     */
    public interface SettingsSaveCallback {
        void onSaveDesiredForLookingForSettings(LookingForAgeSettingsDto lookingForSettingsData);
    }

    /**
     * Bundle key whose value must be a LookingForAgeSettingsDto; onCreateDialog casts it without a
     * type check.
     */
    public static final String PARAM_LOOKING_FOR_DATA_IDENTIFIER = "LOOKING_FOR_DATA_IDENTIFIER";

    private TextView fromAgeTextView;
    private TextView toAgeTextView;
    private Button saveButton;
    private Button searchGenderFemaleButton;
    private Button searchGenderMaleButton;

    /**
     * Both stay 0 when no arguments are given; _initSeekArcs then turns 0/0 into 18/23.
     */
    private int _desiredMinAge;
    private int _desiredMaxAge;

    private SettingsSaveCallback _callback = null;
    private Dialog lookingForSettingsDialog;

    private SearchGenderIdentifier searchGenderIdentifier;
    /**
     * Gender as loaded from the user or last saved; save compares against it to decide whether the
     * callback fires.
     */
    private SearchGenderIdentifier oldSearchGenderIdentifier;

    /**
     * Set once save starts the delayed dismiss, so further save taps do nothing while the dialog
     * is still visible.
     */
    private boolean isDismissingDialog;

    private void _attachSeekArcListeners(final View rootView) {

        if (rootView != null) {

            final SeekArc fromSeekArc = rootView.findViewById(R.id.settings_looking_for_age_from_seekarc);
            final SeekArc untilSeekArc = rootView.findViewById(R.id.settings_looking_for_age_until_seekarc);

            final TextView fromTextView = rootView.findViewById(R.id.settings_looking_for_age_from_textview);
            final TextView untilTextView = rootView.findViewById(R.id.settings_looking_for_age_until_textview);


            SeekArc.SeekArcChangeListener fromSeekArcChangeListener = new SeekArc.SeekArcChangeListener() {

                @Override
                public void onStartTrackingTouch(SeekArc seekArc) {
                    int progress = seekArc.getProgress();
                    // A drag that starts on an out-of-range value first snaps it into 18..94, e.g.
                    // 10 becomes 18.
                    if (progress > 94 || progress < 18) {
                        seekArc.setProgress(Math.max(18, Math.min(seekArc.getProgress(), 94)));
                    }
                    seekArc.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);

                }

                @Override
                public void onStopTrackingTouch(SeekArc seekArc) {

                    seekArc.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                }

                @Override
                public void onProgressChanged(SeekArc seekArc, int progress, boolean fromUser) {

                    // clamp to the allowed age range
                    int inProgress = Math.max(18, Math.min(progress, 94));
                    int untilProgress = untilSeekArc.getProgress();

                    // The label shows the clamped value, not the raw progress. Save reads this
                    // label, so the clamped value is what gets saved.
                    fromTextView.setText(String.valueOf(inProgress));

                    // The gap is checked on the raw progress. Example: from moves to 40 while
                    // until is 42; 42 - 40 = 2 < 5, so until is set to 45, clamped to 23..99.
                    if (untilProgress - progress < 5) {

                        inProgress += 5;
                        untilSeekArc.setProgress(Math.max(23, Math.min(inProgress, 99)));
                    }
                }
            };

            // Mirrors the lower arc's listener. It keeps this arc in 23..99 and pushes the lower
            // arc down to hold the 5-year gap.
            untilSeekArc.setOnSeekArcChangeListener(new SeekArc.SeekArcChangeListener() {
                @Override
                public void onStartTrackingTouch(SeekArc seekArc) {
                    int progress = seekArc.getProgress();
                    if (progress > 99 || progress < 23) {
                        seekArc.setProgress(Math.max(23, Math.min(seekArc.getProgress(), 99)));
                    }
                    seekArc.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                }

                @Override
                public void onStopTrackingTouch(SeekArc seekArc) {

                    seekArc.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                }


                @Override
                public void onProgressChanged(SeekArc seekArc, int progress, boolean fromUser) {

                    int outProgress = Math.max(23, Math.min(progress, 99));
                    int inProgress = fromSeekArc.getProgress();

                    untilTextView.setText(String.valueOf(outProgress));

                    // Example: until moves to 30 while from is 28; 30 - 28 = 2 < 5, so from
                    // becomes 25, clamped to 18..94.
                    if (progress - inProgress < 5) {
                        outProgress -= 5;
                        fromSeekArc.setProgress(Math.max(18, Math.min(outProgress, 94)));
                    }
                }
            });

            fromSeekArc.setOnSeekArcChangeListener(fromSeekArcChangeListener);
        }
    }

    /**
     * Sets the initial positions and labels and widens a range narrower than 5. Example: 0/0 gives
     * inMin = max(0 - 99, 18) = 18, still a gap under 5, so outMax = 23. For 30/32, inMin becomes
     * 18 and 32 - 18 = 14 is enough, so outMax stays 32.
     */
    private void _initSeekArcs(final View rootView, int inMin, int outMax) {

        if ((outMax - inMin) < 5) {
            inMin = Math.max(outMax - 99, 18);

            if ((outMax - inMin) < 5)
                outMax = inMin + 5;
        }

        final SeekArc fromSeekArc = rootView.findViewById(R.id.settings_looking_for_age_from_seekarc);
        final SeekArc untilSeekArc = rootView.findViewById(R.id.settings_looking_for_age_until_seekarc);

        final TextView fromTextView = rootView.findViewById(R.id.settings_looking_for_age_from_textview);
        final TextView untilTextView = rootView.findViewById(R.id.settings_looking_for_age_until_textview);

        // Both arcs get a maximum of 117. The values here are clamped to 18..99, a wider ceiling
        // for the lower arc than its listener's 94.
        fromSeekArc.setMax(117);
        int valueIn = Math.max(18, Math.min(inMin, 99));
        fromSeekArc.setProgress(valueIn);
        if (fromTextView != null)
            fromTextView.setText(String.valueOf(valueIn));

        untilSeekArc.setMax(117);
        int valueOut = Math.max(18, Math.min(outMax, 99));
        untilSeekArc.setProgress(valueOut);
        if (fromTextView != null) {
            untilTextView.setText(String.valueOf(valueOut));
        }
    }


    /**
     * Highlights the selected gender or genders. A null gender leaves both buttons as they are.
     * Needs the button fields filled first, as onCreateDialog does.
     */
    private void updateButtons(){
        if(searchGenderIdentifier != null)
        {
            switch (searchGenderIdentifier) {

                case MALE:
                    searchGenderFemaleButton.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.button_background_rounded_corners_gray_with_accent_border, null));
                    searchGenderFemaleButton.setTextColor(getResources().getColor(R.color.lov_color_redesign_normal_text_deactivated, null));
                    searchGenderMaleButton.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.button_background_rounded_corners_gray_with_complementary_border, null));
                    searchGenderMaleButton.setTextColor(getResources().getColor(R.color.lov_color_redesign_normal_text_dark, null));
                    break;
                case FEMALE:
                    searchGenderFemaleButton.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.button_background_rounded_corners_gray_with_complementary_border, null));
                    searchGenderFemaleButton.setTextColor(getResources().getColor(R.color.lov_color_redesign_normal_text_dark, null));
                    searchGenderMaleButton.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.button_background_rounded_corners_gray_with_accent_border, null));
                    searchGenderMaleButton.setTextColor(getResources().getColor(R.color.lov_color_redesign_normal_text_deactivated, null));
                    break;
                case BOTH:
                    searchGenderFemaleButton.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.button_background_rounded_corners_gray_with_complementary_border, null));
                    searchGenderFemaleButton.setTextColor(getResources().getColor(R.color.lov_color_redesign_normal_text_dark, null));
                    searchGenderMaleButton.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.button_background_rounded_corners_gray_with_complementary_border, null));
                    searchGenderMaleButton.setTextColor(getResources().getColor(R.color.lov_color_redesign_normal_text_dark, null));
                    break;
            }
        }
    }



    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.settings_looking_for_btn_save) {
            // Without a callback or a chosen gender, save does nothing and the dialog stays open.
            if (_callback != null && this.searchGenderIdentifier != null) {
                if(!this.isDismissingDialog) {

                    LookingForAgeSettingsDto lookingForAgeSettingsDto = new LookingForAgeSettingsDto(searchGenderIdentifier);
                    // Both labels contain digit strings written by _initSeekArcs or the arc
                    // listeners, which is what parseInt needs.
                    int min = Integer.parseInt(fromAgeTextView.getText().toString());
                    int max = Integer.parseInt(toAgeTextView.getText().toString());
                    // Fires when there is no current user, the gender changed, or either age
                    // differs from the user's stored search ages.
                    if(UserDataManager.getInstance().getCurrentUser() == null ||
                            this.searchGenderIdentifier != oldSearchGenderIdentifier ||
                            min != UserDataManager.getInstance().getCurrentUser().getSearch_age_from() ||
                            max != UserDataManager.getInstance().getCurrentUser().getSearch_age_to()) {

                        // Makes the saved gender the new baseline for later change checks.
                        this.oldSearchGenderIdentifier = this.searchGenderIdentifier;
                        lookingForAgeSettingsDto.setMinAge(min);
                        lookingForAgeSettingsDto.setMaxAge(max);

                        _callback.onSaveDesiredForLookingForSettings(lookingForAgeSettingsDto);
                    }

                    // Dismisses on the main looper after 180 ms, with the flag blocking repeat
                    // saves in the meantime. The runnable checks again that the activity is in the
                    // foreground, the dialog is showing and the fragment is neither detached nor
                    // being removed, since any of these may change during the delay.
                    if (lookingForSettingsDialog != null && lookingForSettingsDialog.isShowing()) {
                        this.isDismissingDialog = true;
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (MainActivity.getInstance().isForeground() && lookingForSettingsDialog != null && lookingForSettingsDialog.isShowing())
                                    if (!isDetached() && !isRemoving())
                                        lookingForSettingsDialog.dismiss();
                            }
                        }, 180);
                    }
                }
            }
        } else {
            // Female button: MALE becomes BOTH and BOTH becomes MALE. FEMALE has no case and stays
            // FEMALE, so at least one gender always remains selected.
            if(v.getId() == R.id.settings_looking_for_btn_search_gender_female){
                if(searchGenderIdentifier == null)
                    searchGenderIdentifier = SearchGenderIdentifier.FEMALE;
                else {
                    switch (searchGenderIdentifier) {
                        case MALE:
                            searchGenderIdentifier = SearchGenderIdentifier.BOTH;
                            break;
                        case BOTH:
                            searchGenderIdentifier = SearchGenderIdentifier.MALE;
                            break;
                    }
                }
            } else if(v.getId() == R.id.settings_looking_for_btn_search_gender_male){
                // Male button mirrors the female one: FEMALE becomes BOTH, BOTH becomes FEMALE,
                // and MALE stays unchanged.
                if(searchGenderIdentifier == null)
                    searchGenderIdentifier = SearchGenderIdentifier.MALE;
                else {
                    switch (searchGenderIdentifier) {
                        case FEMALE:
                            searchGenderIdentifier = SearchGenderIdentifier.BOTH;
                            break;
                        case BOTH:
                            searchGenderIdentifier = SearchGenderIdentifier.FEMALE;
                            break;
                    }
                }
            }
            // Repaints the buttons after any click that is not save.
            updateButtons();
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        Bundle args = getArguments();

        if (args != null && args.containsKey(PARAM_LOOKING_FOR_DATA_IDENTIFIER)) {

            // The cast relies on the caller storing a LookingForAgeSettingsDto under this key.
            LookingForAgeSettingsDto desiredAgeSettingsData = (LookingForAgeSettingsDto) args.get(PARAM_LOOKING_FOR_DATA_IDENTIFIER);

            if (desiredAgeSettingsData != null) {

                _desiredMinAge = desiredAgeSettingsData.getMinAge();
                _desiredMaxAge = desiredAgeSettingsData.getMaxAge();
            }
        }

        FragmentActivity activity = getLifecycleActivity();

        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(activity, R.style.Theme_MaterialComponents_Dialog_Alert);
        builder.setBackground(ContextCompat.getDrawable(MyApplication.getAppContext(), R.drawable.background_card_settings));
        LayoutInflater layoutInflater = getLifecycleActivity().getLayoutInflater();

        if (layoutInflater != null) {
            View view = layoutInflater.inflate(R.layout.lov_settings_looking_for_dialog, null);
            if (view != null) {
                fromAgeTextView = view.findViewById(R.id.settings_looking_for_age_from_textview);
                toAgeTextView = view.findViewById(R.id.settings_looking_for_age_until_textview);
                saveButton = view.findViewById(R.id.settings_looking_for_btn_save);
                searchGenderFemaleButton = view.findViewById(R.id.settings_looking_for_btn_search_gender_female);
                searchGenderMaleButton = view.findViewById(R.id.settings_looking_for_btn_search_gender_male);

                // The user's gender is only loaded when none is set yet, so a gender already
                // chosen on this instance is kept. Loading it also sets the baseline for the
                // change check.
                if(searchGenderIdentifier == null && UserDataManager.getInstance().getCurrentUser() != null && UserDataManager.getInstance().getCurrentUser().getSearch_gender() != null)
                    this.searchGenderIdentifier = oldSearchGenderIdentifier = UserDataManager.getInstance().getCurrentUser().getSearch_gender();

                saveButton.setOnClickListener(this);
                searchGenderFemaleButton.setOnClickListener(this);
                searchGenderMaleButton.setOnClickListener(this);
                updateButtons();

                builder.setView(view);
            }

            // The arcs are positioned before any listener is attached, so these initial values do
            // not push the other arc.
            _initSeekArcs(view, _desiredMinAge, _desiredMaxAge);

            _attachSeekArcListeners(view);
        }

        // The builder's dialog is kept in lookingForSettingsDialog, which onClick uses for
        // isShowing and dismiss.
        dialog = lookingForSettingsDialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);

        dialog.getWindow().setDimAmount(0.5f);

        return dialog;
    }


    /**
     * Must be set before the user saves; with no callback, save does nothing.
     */
    public void setCallback(SettingsSaveCallback callback){
        _callback = callback;
    }
}
