/*
 * Lets the user pick the day and month of a birthday on two circular SeekArc sliders and passes
 * the result to a registered callback. The layout is inflated once and cached. onResume wires the
 * slider listeners and the next button, and onStop removes the slider listeners. When the month
 * arc is released, the fragment asks the callback how many days that month has and shrinks the day
 * arc to that limit. Both day listeners then clamp against the updated _currentMaxDaysOfMonth.
 * Pressing next reads both arcs' progress and reports month, then day.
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
import de.velvetec.flirtwiese.UserInterface.Shared.ColorButton;
import de.velvetec.flirtwiese.UserInterface.Shared.LovidooFragmentBase;

public class BasicSetupBirthdayFragment extends LovidooFragmentBase {

    public static final String TAG = BasicSetupBirthdayFragment.class.getSimpleName();

    /**
     * Screen name sent to AnalyticsTracker each time the fragment resumes.
     */
    private static String fragmentName = "Basic Setup Birthday Screen";


    /**
     * Cached inflated layout. onCreateView returns this same instance on later calls, so setup
     * runs only once per fragment instance.
     */
    private View _rootView = null;
    /**
     * Upper bound for the day arc. It starts at 31 and is replaced by the callback's answer
     * whenever a month is released, and both day listeners clamp against it.
     */
    private int _currentMaxDaysOfMonth = 31;
    /**
     * These bounds clamp arc progress into 1.._currentMaxDaysOfMonth for days and 1..12 for
     * months; for example, a reported progress of 0 becomes 1.
     */
    private int _minDaysOfMonth = 1;
    private int _minMonthCount = 1;
    private int _maxMonthCount = 12;

    private IBasicSetupBirthdayFragmentCallback _callback;

    /**
     * Stores the callback only while none is stored yet; once a callback is set, later calls are
     * ignored.
     */
    public void setCallback(IBasicSetupBirthdayFragmentCallback callback) {
        if (_callback == null) {
            _callback = callback;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate and initialise only on the first call; afterwards the cached view is returned
        // unchanged.
        if (_rootView == null) {
            _rootView = inflater.inflate(R.layout.fragment_basic_setup_birthday, container, false);

            _initSeekArcsForFragment(_rootView);
            _initButtonsForFragment(_rootView);

            // An empty listener still makes the root clickable, so taps on its blank areas are
            // consumed here instead of reaching views underneath.
            _rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }


        return _rootView;
    }


    /**
     * Runs the base toolbar setup first, then shows the toolbar with the birthday title.
     */
    @Override
    public void onToolbarInitialization() {
        super.onToolbarInitialization();

        String titleText = this.getString(R.string.lov_string_basicsetup_birthday_title);
        toolbar.setVisibility(View.VISIBLE);
        toolbar.setTitle(titleText);
    }

    @Override
    public void onResume() {

        // Listeners are attached on every resume because onStop clears the arc listeners. getView
        // may return null, and _attachListeners then does nothing.
        View view = this.getView();
        this._attachListeners(view);


        AnalyticsTracker.instance().pushOpenScreenEvent(BasicSetupBirthdayFragment.fragmentName);

        super.onResume();
    }

    @Override
    public void onStop() {

        // Clears the arc listeners attached in onResume; the next button's listener is simply
        // replaced on the next resume.
        View view = this.getView();
        this._detachListeners(view);

        super.onStop();
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
    }

    //
    // member
    //

    private void _attachListeners(View view) {

        // Does nothing without a view. Each arc and its label are captured as finals so the
        // anonymous listeners can reach them; the month listener also uses the day arc.
        if (view != null) {

            final SeekArc daySeekArc = (SeekArc) view.findViewById(R.id.basicsetup_birthdayfragment_day_seekarc);
            final TextView dayValueTextView = (TextView) view.findViewById(R.id.basicsetup_birthdayfragment_day_value_textview);

            if (daySeekArc != null) {
                daySeekArc.setOnSeekArcChangeListener(new SeekArc.OnSeekArcChangeListener() {
                    @Override
                    public void onProgressChanged(SeekArc seekArc, int i, boolean b) {

                        // Clamps for display only: a progress of 0 shows as "1.". The arc itself
                        // is corrected when the touch is released.
                        int progress = Math.max(_minDaysOfMonth, Math.min(i, _currentMaxDaysOfMonth));

                        if (dayValueTextView != null) {
                            dayValueTextView.setText(String.valueOf(progress) + ".");
                        }
                    }

                    @Override
                    public void onStartTrackingTouch(SeekArc seekArc) {

                    }

                    @Override
                    public void onStopTrackingTouch(SeekArc seekArc) {

                        // On release, an out-of-range position is pulled back into
                        // 1.._currentMaxDaysOfMonth, so the stored progress matches the label.
                        int progress = seekArc.getProgress();

                        if (progress > _currentMaxDaysOfMonth || progress < _minDaysOfMonth) {

                            progress = Math.max(_minDaysOfMonth, Math.min(progress, _currentMaxDaysOfMonth));
                            seekArc.setProgress(progress);
                        }
                    }
                });
            }


            final SeekArc monthSeekArc = (SeekArc) view.findViewById(R.id.basicsetup_birthdayfragment_month_seekarc);
            final TextView monthValueTextView = (TextView) view.findViewById(R.id.basicsetup_birthdayfragment_month_value_textview);

            if (monthSeekArc != null) {
                monthSeekArc.setOnSeekArcChangeListener(new SeekArc.OnSeekArcChangeListener() {
                    @Override
                    public void onProgressChanged(SeekArc seekArc, int i, boolean b) {

                        // Same display clamp for months, into 1..12.
                        int progress = Math.max(_minMonthCount, Math.min(i, _maxMonthCount));

                        if (monthValueTextView != null) {
                            monthValueTextView.setText(String.valueOf(progress) + ".");
                        }
                    }

                    @Override
                    public void onStartTrackingTouch(SeekArc seekArc) {

                    }

                    @Override
                    public void onStopTrackingTouch(SeekArc seekArc) {

                        // The month is corrected before it is passed on, so the callback below
                        // receives a value from 1 to 12.
                        int progress = seekArc.getProgress();

                        if (progress > _maxMonthCount || progress < _minMonthCount) {

                            progress = Math.max(_minMonthCount, Math.min(progress, _maxMonthCount));
                            seekArc.setProgress(progress);
                        }

                        // the selected month limits the number of days on the day seek arc
                        if (_callback != null ) {
                            // Example: if the callback returns 30 and the day arc sits at 31, the
                            // day is first lowered to 30 and the arc's max is then set to 30.
                            // Without a callback, the day limit stays as it was.
                            _currentMaxDaysOfMonth =_callback.handleSelectionAndGetDaysOfMonth(progress);

                            if (daySeekArc.getProgress()  > _currentMaxDaysOfMonth) {

                                daySeekArc.setProgress(_currentMaxDaysOfMonth);
                            }

                            daySeekArc.setMax(_currentMaxDaysOfMonth);
                        }

                    }
                });
            }


            // The next button looks both arcs up again through getView at click time, so it
            // reports their current progress in the (month, day) order of the interface.
            ColorButton nextButton = (ColorButton) view.findViewById(R.id.basicsetup_birthdayfragment_next_colobutton);
            nextButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (_callback != null ) {

                        SeekArc daySeekArc = (SeekArc) BasicSetupBirthdayFragment.this.getView().findViewById(R.id.basicsetup_birthdayfragment_day_seekarc);
                        int day = daySeekArc.getProgress();

                        SeekArc monthSeekArc = (SeekArc) BasicSetupBirthdayFragment.this.getView().findViewById(R.id.basicsetup_birthdayfragment_month_seekarc);
                        int month = monthSeekArc.getProgress();

                        _callback.handleBirthdaySelected(month, day);
                    }
                }
            });
        }
    }


    /**
     * Removes only the two arc listeners; the next button is left as is.
     */
    private void _detachListeners(View view) {

        if (view != null) {

            SeekArc daySeekArc = (SeekArc) view.findViewById(R.id.basicsetup_birthdayfragment_day_seekarc);
            daySeekArc.setOnSeekArcChangeListener(null);

            SeekArc monthSeekArc = (SeekArc) view.findViewById(R.id.basicsetup_birthdayfragment_month_seekarc);
            monthSeekArc.setOnSeekArcChangeListener(null);
        }
    }


    /**
     * Sets the starting ranges: the day arc gets max 31 and the month arc max 12, both at position
     * 1 with matching "1." labels. Runs once per inflation.
     */
    private void _initSeekArcsForFragment(View rootView) {

        final SeekArc daySeekArc = (SeekArc) rootView.findViewById(R.id.basicsetup_birthdayfragment_day_seekarc);
        final TextView dayTextView = (TextView) rootView.findViewById(R.id.basicsetup_birthdayfragment_day_value_textview);

        if (daySeekArc != null) {

            daySeekArc.setMax(31);
            daySeekArc.setProgress(_minDaysOfMonth);
            if (dayTextView != null) {

                dayTextView.setText(String.valueOf(_minDaysOfMonth) + ".");
            }
        }

        final SeekArc monthSeekArc = (SeekArc) rootView.findViewById(R.id.basicsetup_birthdayfragment_month_seekarc);
        final TextView monthTextView = (TextView) rootView.findViewById(R.id.basicsetup_birthdayfragment_month_value_textview);

        if (monthSeekArc != null) {
            monthSeekArc.setMax(12);
            monthSeekArc.setProgress(_minMonthCount);
            if (monthTextView != null) {
                monthTextView.setText(String.valueOf(_minMonthCount) + ".");
            }
        }
    }

    private void _initButtonsForFragment(View view) {

        // Colours are resolved through the hosting activity's application context. The button gets
        // the shared next label and the main call-to-action colour.
        Context context = this.getActivity().getApplicationContext();

        if (view != null && context != null) {

            ColorButton nextButton = (ColorButton) view.findViewById(R.id.basicsetup_birthdayfragment_next_colobutton);
            String valueString = this.getString(R.string.lov_string_next_action);
            nextButton.setText(valueString);
            int backgroundColor = ContextCompat.getColor(context, R.color.lov_color_main_cta);
            nextButton.setColor(backgroundColor);
        }
    }

    //
    // inner types
    //

    public interface IBasicSetupBirthdayFragmentCallback {

        /**
         * Called by the next button with the arcs' month and day progress.
         */
        void handleBirthdaySelected(int month, int day);

        /**
         * Given a month from 1 to 12, returns the day count that becomes the day arc's maximum.
         */
        int handleSelectionAndGetDaysOfMonth(int monthCount);
    }
}
