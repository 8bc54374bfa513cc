/*
 * Shows a date picker dialog seeded from an initial date and optional min and max bounds, and
 * hands the chosen date to its target fragment. The initial date and bounds come from the fragment
 * arguments, or from saved state after recreation, and onSaveInstanceState writes them back under
 * the same keys. The result is a Date at local midnight delivered through the target fragment's
 * onActivityResult, so setTargetFragment must be called before the dialog is shown.
 */
package de.velvetec.flirtwiese.Shared;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.DatePicker;

import de.velvetec.flirtwiese.R;

import java.util.Calendar;
import java.util.Date;

public class DateDialogFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener
{
    /**
     * Argument and result keys; the values under them are java.util.Date stored as Serializable.
     */
    public static final String InitialDateKey = "initial_date";
    public static final String InitialMinDateKey = "initial_min_date";
    public static final String InitialMaxDateKey = "initial_max_date";
    public static final String ResultDateKey = "result_date";

    private Date _initialDate = null;
    private Date _initialMaxDate = null;
    private Date _initialMinDate = null;

    /**
     * Builds the picker for the stored initial date or today; the positive button is relabelled
     * but keeps the dialog itself as listener, so its built-in handling still passes the picked
     * date to onDateSet.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        Bundle initalData = this.getArguments();
        // Saved state replaces the arguments wholesale instead of merging; this works because
        // onSaveInstanceState stores every field that was set.
        if (savedInstanceState != null)
            initalData = savedInstanceState;

        _initializeMemberFromBundleArguments(initalData);

        // Use today's date as the default date

        final Calendar calendar = Calendar.getInstance();
        if (_initialDate == null) // if no initial value to choose
            calendar.setTime(new Date()); // today
        else
            calendar.setTime(_initialDate);
        // Calendar months are zero-based, which is what DatePickerDialog expects, so no conversion
        // is needed.
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int month = calendar.get(Calendar.MONTH);
        int year = calendar.get(Calendar.YEAR);
        // Create and return a DatePickerDialog using default theme
        final DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(),
                this, year, month, day);

        // setMaxDate and setMinDate take epoch milliseconds.
        if (_initialMaxDate != null)
        {
            datePickerDialog.getDatePicker().setMaxDate(_initialMaxDate.getTime());
        }

        if (_initialMinDate != null)
        {
            datePickerDialog.getDatePicker().setMinDate(_initialMinDate.getTime());
        }

        // label the positive button with the "done" text
        datePickerDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.IDS_DONE), datePickerDialog);

        return datePickerDialog;
    }


    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        if (_initialDate != null)
        {
            outState.putSerializable(InitialDateKey, _initialDate);
        }
        if (_initialMinDate != null)
        {
            outState.putSerializable(InitialMinDateKey, _initialMinDate);
        }
        if (_initialMaxDate != null)
        {
            outState.putSerializable(InitialMaxDateKey, _initialMaxDate);
        }
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState)
    {
        super.onViewStateRestored(savedInstanceState);
    }


    // pass the picked date to the target fragment
    @Override
    public void onDateSet(DatePicker view, int year, int month, int day)
    {
        // The date is built at local midnight, so the result carries no time of day.
        Date dateTobeResult = getDate(day, month, year);

        Intent intent = new Intent();
        intent.putExtra(ResultDateKey, dateTobeResult);
        // RESULT_FIRST_USER is passed as the result code, so the target must check for that value
        // rather than RESULT_OK; with no target fragment set, getTargetFragment returns null and
        // this call throws NullPointerException.
        getTargetFragment().onActivityResult(getTargetRequestCode(),
                Activity.RESULT_FIRST_USER, intent);
    }

    /**
     * Shifts the current moment by whole years and keeps the time of day; e.g. -18 gives the same
     * date 18 years back. Calendar.add clamps the day, so from 29 February the result is 28
     * February in a non-leap year.
     */
    public static Date dateFromNowWithDifferenceInYears(int differenceInYears)
    {
        Date currentDate = new Date();
        Calendar calendar = Calendar.getInstance();
        int currentDayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
        int currentMonth = calendar.get(Calendar.MONTH);

        calendar.add(Calendar.YEAR, differenceInYears);
        return calendar.getTime();
    }


    /**
     * Each field is overwritten only when its key is present; missing keys leave the field as it
     * was, which is null on a new instance.
     */
    private void _initializeMemberFromBundleArguments(Bundle arguments)
    {
        if (arguments != null)
        {
            if (arguments.containsKey(DateDialogFragment.InitialDateKey))
            {
                _initialDate = (Date) arguments.getSerializable(DateDialogFragment.InitialDateKey);
            }
            if (arguments.containsKey(DateDialogFragment.InitialMinDateKey))
            {
                _initialMinDate = (Date) arguments.getSerializable(DateDialogFragment.InitialMinDateKey);
            }
            if (arguments.containsKey(DateDialogFragment.InitialMaxDateKey))
            {
                _initialMaxDate = (Date) arguments.getSerializable(DateDialogFragment.InitialMaxDateKey);
            }
        }
    }

    private Date getDate(int day, int month, int year)
    {
        // Starts from the current moment, so every field not set from the picker is zeroed below
        // to reach midnight.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, day);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);


        return calendar.getTime();
    }
}
