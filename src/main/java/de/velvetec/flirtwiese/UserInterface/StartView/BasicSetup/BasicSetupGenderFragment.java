/*
 * Shows two colour buttons for choosing female or male and reports the choice to a registered
 * callback. The layout is inflated and styled once, then cached. The fragment itself is the click
 * listener: it is attached to both buttons in onResume and removed in onStop. A click is matched
 * by view id to an action value plus a GenderIdentifier, and nothing is reported while no callback
 * is set.
 */
package de.velvetec.flirtwiese.UserInterface.StartView.BasicSetup;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.velvetec.flirtwiese.DataServices.AnalyticsTracker;
import de.velvetec.flirtwiese.DataServices.DataModel.NumericIdentifier.GenderIdentifier;
import de.velvetec.flirtwiese.R;
import de.velvetec.flirtwiese.UserInterface.Shared.ColorButton;
import de.velvetec.flirtwiese.UserInterface.Shared.LovidooFragmentBase;

public class BasicSetupGenderFragment extends LovidooFragmentBase implements View.OnClickListener {

    public static final String TAG = BasicSetupGenderFragment.class.getSimpleName();

    /**
     * Screen name pushed to AnalyticsTracker on each resume.
     */
    private static String fragmentName = "Basic Setup Gender Screen";

    /**
     * Cached layout reused by later onCreateView calls.
     */
    private View _rootView;

    private IBasicSetupGenderFragmentCallback _callback;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate and style the buttons only on first creation; later calls return the same view.
        if (_rootView == null) {
            _rootView = inflater.inflate(R.layout.fragment_basic_setup_gender, container, false);
            this._initButtonsForFragment(_rootView);

            // An empty listener makes the root clickable, so taps on its blank areas stop here
            // instead of reaching views beneath.
            _rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }

        return _rootView;
    }


    @Override
    public void onResume() {
        super.onResume();

        // Registers the fragment on both buttons each time it resumes, after the base resume; this
        // pairs with the removal in onStop.
        View view = this.getView();
        this._attachListeners(view);

        AnalyticsTracker.instance().pushOpenScreenEvent(BasicSetupGenderFragment.fragmentName);
    }

    @Override
    public void onStop() {

        super.onStop();

        // Clears both button listeners, so a stopped fragment no longer reacts to the buttons.
        View view = this.getView();
        this._detachListeners(view);
    }

    @Override
    public void onToolbarInitialization() {
        super.onToolbarInitialization();

        toolbar.setVisibility(View.VISIBLE);

        String titleText = this.getString(R.string.lov_string_basicsetup_gender_title);

        toolbar.setTitle(titleText);
    }

    //
    // view.onClickListener callbacks
    //

    @Override
    public void onClick(View v) {

        // Clicks are ignored while no callback is set. The view id selects both the action and the
        // GenderIdentifier; any other id falls through the switch unreported.
        if (_callback != null) {

            int viewId = v.getId();
            switch (viewId) {

                case R.id.basicsetupfragment_male_colorbutton:
                    _callback.handleBasicSetupGenderAction(BasicSetupGenderFragmentAction.MALE_CHOOSED, GenderIdentifier.Male);
                    break;

                case R.id.basicsetupfragment_female_colorbutton:
                    _callback.handleBasicSetupGenderAction(BasicSetupGenderFragmentAction.FEMALE_CHOOSED, GenderIdentifier.Female);
                    break;
            }
        }
    }

    /**
     * Action value passed with the gender so the callback can tell which button was pressed.
     */
    public enum BasicSetupGenderFragmentAction {

        FEMALE_CHOOSED,
        MALE_CHOOSED,
    }

    /**
     * Stores the callback only while none is set; once one is stored, later calls are ignored.
     */
    public void setCallback(IBasicSetupGenderFragmentCallback callback) {

        if (_callback == null) {

            _callback = callback;
        }
    }

    //
    // member
    //

    private void _initButtonsForFragment(View rootView) {

        // The female button gets the main call-to-action colour and the male button the
        // complementary colour, each with its own string resource as label.
        Context context = this.getActivity().getApplicationContext();

        if (context != null && rootView != null) {

            int backgroundColor = ContextCompat.getColor(context, R.color.lov_color_main_cta);

            ColorButton button = (ColorButton) rootView.findViewById(R.id.basicsetupfragment_female_colorbutton);
            button.setColor(backgroundColor);
            String valueString = this.getString(R.string.lov_string_basicsetup_gender_female);
            button.setText(valueString);

            backgroundColor = ContextCompat.getColor(context, R.color.lov_color_complementary_two);

            button = (ColorButton) rootView.findViewById(R.id.basicsetupfragment_male_colorbutton);
            button.setColor(backgroundColor);
            valueString = this.getString(R.string.lov_string_basicsetup_gender_male);
            button.setText(valueString);
        }
    }

    /**
     * Registers this fragment on both buttons; onClick tells them apart by id.
     */
    private void _attachListeners(View view) {

        ColorButton button = (ColorButton) view.findViewById(R.id.basicsetupfragment_female_colorbutton);
        button.setOnClickListener(this);

        button = (ColorButton) view.findViewById(R.id.basicsetupfragment_male_colorbutton);
        button.setOnClickListener(this);
    }

    private void _detachListeners(View view) {

        ColorButton button = (ColorButton) view.findViewById(R.id.basicsetupfragment_female_colorbutton);
        button.setOnClickListener(null);

        button = (ColorButton) view.findViewById(R.id.basicsetupfragment_male_colorbutton);
        button.setOnClickListener(null);
    }

    //
    // inner types
    //

    public interface IBasicSetupGenderFragmentCallback {

        /**
         * Receives the chosen action together with the matching gender value.
         */
        void handleBasicSetupGenderAction(BasicSetupGenderFragmentAction action, GenderIdentifier genderIdentifier);
    }
}
