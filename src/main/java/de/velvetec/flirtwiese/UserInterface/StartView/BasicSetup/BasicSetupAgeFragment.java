/*
 * Shows the age step of the basic setup. The user drags an arc control, a text view shows the
 * value clamped to the allowed user age range, and the submit button passes that number to a
 * callback as AGE_CHOOSED. The view is inflated and initialised once and then reused on later
 * onCreateView calls. Listeners are attached in onResume and removed in onStop, so the arc and the
 * button react only between those two calls. The callback must be set before the button is tapped,
 * or the tap is dropped.
 */
package de.velvetec.flirtwiese.UserInterface.StartView.BasicSetup;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.triggertrap.seekarc.SeekArc;

import de.velvetec.flirtwiese.DataServices.AnalyticsTracker;
import de.velvetec.flirtwiese.R;
import de.velvetec.flirtwiese.Shared.Constants;
import de.velvetec.flirtwiese.UserInterface.Shared.ColorButton;
import de.velvetec.flirtwiese.UserInterface.Shared.LovidooFragmentBase;

public class BasicSetupAgeFragment extends LovidooFragmentBase implements View.OnClickListener {
    static public enum BasicSetupAgeFragmentAction {
        AGE_CHOOSED
    }

    public interface IBasicSetupAgeFragmentCallback {
        void handleBasicSetupAgeAction(BasicSetupAgeFragmentAction fragmentAction, int age);
    }

    //////////////////////
    //// Inner members
    //////////////////////
    public static final String TAG = BasicSetupAgeFragment.class.getSimpleName();
    /**
     * Screen name sent to the analytics tracker on every resume.
     */
    private static String fragmentName = "Basic Setup Age Screen";

    private IBasicSetupAgeFragmentCallback _callback;

    private View _rootView;

    public BasicSetupAgeFragment() {
        super();
    }

    public void setCallback(IBasicSetupAgeFragmentCallback callback) {
        // Only the first non-null callback is kept; later calls, including calls with null, are
        // ignored.
        if(_callback == null) {
            _callback = callback;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reusing the cached root view keeps the arc position and the text when the view is
        // recreated, and the setup below runs only once.
        if (_rootView == null) {
            _rootView = inflater.inflate(de.velvetec.flirtwiese.R.layout.fragment_basic_setup_age, container, false);
            this._initButtonsForFragment(_rootView);
            this._initSeekArcForFragment(_rootView);

            _rootView.setOnClickListener(new View.OnClickListener() {
                // helps to prevent touch events from reaching below views
                @Override
                public void onClick(View v) {

                }
            });
        }
        return _rootView;
    }

    @Override
    public void onToolbarInitialization() {
        super.onToolbarInitialization();
        String title = getString(R.string.lov_string_basicsetup_age_title);

        this.toolbar.setVisibility(View.VISIBLE);
        this.toolbar.setTitle(title);
    }

    @Override
    public void onResume() {
        View view = this.getView();
        // Listeners are attached before super.onResume. The open-screen event is pushed on every
        // resume, not just the first.
        this._attachListeners(view);

        AnalyticsTracker.instance().pushOpenScreenEvent(fragmentName);
        super.onResume();
    }

    @Override
    public void onStop() {
        View view = this.getView();
        // Undoes _attachListeners so the arc and the button stop reporting after the fragment
        // stops; onResume attaches them again.
        this._detachListeners(view);

        super.onStop();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.basicsetupagefragment_submit_colorbutton: {
                View fragmentView = getView();
                if (fragmentView != null) {
                    TextView tx = (TextView) fragmentView.findViewById(R.id.basicsetupagefragment_yearsvalue_textview);
                    if (tx != null) {
                        // The age is read back from the text view, not from the arc, so it is the
                        // clamped value. This class writes that text as a decimal number, so
                        // Integer.valueOf can parse it.
                        int age = Integer.valueOf(tx.getText().toString());
                        if (_callback != null) {
                            _callback.handleBasicSetupAgeAction(BasicSetupAgeFragmentAction.AGE_CHOOSED, age);
                        }
                    }
                }
                break;
            }
            default:
                break;
        }
    }

    private void _attachListeners(View view) {
        if (view != null) {
            SeekArc seekArc = (SeekArc) view.findViewById(R.id.basicsetupagefragment_seekArc);
            TextView textView = (TextView) view.findViewById(R.id.basicsetupagefragment_yearsvalue_textview);

            seekArc.setOnSeekArcChangeListener(new SeekArc.OnSeekArcChangeListener() {
                @Override
                public void onProgressChanged(SeekArc seekArc, int i, boolean b) {
                    // Clamps the raw progress into the range from kMinUserAge to kMaxUserAge, so
                    // out-of-range positions show the nearest bound.
                    i = Math.max(Constants.kMinUserAge, Math.min(i, Constants.kMaxUserAge));
                    String progressText = String.valueOf(i);
                    textView.setText(progressText);
                }

                @Override
                public void onStartTrackingTouch(SeekArc seekArc) {

                }

                @Override
                public void onStopTrackingTouch(SeekArc seekArc) {

                }
            });

            ColorButton countUpButton = (ColorButton) view.findViewById(R.id.basicsetupagefragment_submit_colorbutton);
            countUpButton.setOnClickListener(this);
        }
    }

    private void _detachListeners(View view) {
        if (view != null) {
            SeekArc seekArc = (SeekArc) view.findViewById(R.id.basicsetupagefragment_seekArc);

            if (seekArc != null) {
                seekArc.setOnSeekArcChangeListener(null);
            }

            ColorButton countUpButton = (ColorButton) view.findViewById(R.id.basicsetupagefragment_submit_colorbutton);
            countUpButton.setOnClickListener(null);
        }
    }

    private void _initSeekArcForFragment(View view) {
        SeekArc mSeekArc = (SeekArc) view.findViewById(R.id.basicsetupagefragment_seekArc);
        TextView tx = (TextView) view.findViewById(R.id.basicsetupagefragment_yearsvalue_textview);

        if (mSeekArc != null) {
            final int maxAge = Constants.kMaxUserAge;
            final int minAge = Constants.kMinUserAge;
            // The arc runs from 0 to maxAge + minAge, while the displayed value is clamped. For
            // example, bounds of 18 and 60 give an arc range of 0 to 78, where progress 10 shows
            // 18 and progress 70 shows 60.
            mSeekArc.setMax(maxAge + minAge);

            // Starts from whatever progress the arc already has, clamps it into the age range and
            // writes it back, so the arc and the text agree before the first drag.
            int defAge = mSeekArc.getProgress();
            defAge = Math.max(minAge, Math.min(defAge, maxAge));

            mSeekArc.setProgress(defAge);

            if (tx != null) {
                tx.setText(String.valueOf(defAge));
            }
        }
    }

    private void _initButtonsForFragment(View view) {
        // Needs the fragment to be attached to an activity; this runs from onCreateView, where it
        // is.
        Context applicationContext = getActivity().getApplicationContext();
        if (null != applicationContext && null != view) {
            ColorButton nextButton = (ColorButton) view.findViewById(R.id.basicsetupagefragment_submit_colorbutton);

            int submitButtonColor = ContextCompat.getColor(applicationContext, R.color.lov_color_main_cta);
            String submitButtonText = getString(R.string.lov_string_next_action);

            nextButton.setText(submitButtonText);
            nextButton.setColor(submitButtonColor);
        }
    }
}
