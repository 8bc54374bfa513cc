/*
 * Shows a modal dialog where the user picks which genders they are looking for and an age range
 * from 18 to 99, and passes the choice to a callback on Save. onCreateDialog reads starting values
 * from a LookingForSettingsDto in the arguments. It then inflates the layout and seeds the two
 * SeekArc controls and the two gender check boxes, and only after that attaches their listeners.
 * The listeners keep the boolean gender fields in step with the check boxes and keep the from-age
 * no higher than the until-age. On Save the result is rebuilt from those fields and from the age
 * text views, not from the arcs.
 */
package de.velvetec.flirtwiese.UserInterface.Shared;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.triggertrap.seekarc.SeekArc;

import de.velvetec.flirtwiese.DataServices.DataModel.NumericIdentifier.LookingForIdentifier;
import de.velvetec.flirtwiese.DataServices.DataTransferObjects.LookingForSettingsDto;
import de.velvetec.flirtwiese.R;

public class LookingForSettingsDialogFragment extends DialogFragment
{
	public static final String TAG = LookingForSettingsDialogFragment.class.getSimpleName();

	/**
	 * Argument key under which callers store a LookingForSettingsDto; onCreateDialog casts
	 * whatever is stored there to that type.
	 */
	public static final String PARAM_LOOKING_FOR_DATA_IDENTIFIER = "LOOKING_FOR_DATA_IDENTIFIER";

	/**
	 * Receives the chosen settings when Save is pressed; Save builds nothing while no callback has
	 * been registered through setCallback.
	 */
	public interface ILookingForSettingsDialogCallback
	{
		void onSaveDesiredForLookingForSettings(LookingForSettingsDto lookingForDesired);
	}

	/**
	 * Mirrors of the two check boxes, written by _initGenderCheckBoxes and the check box listeners
	 * and read when Save builds the gender.
	 */
	private boolean _femaleChecked = false;

	private boolean _maleChecked = false;

	/**
	 * Starting ages from the arguments; they stay 0 when no DTO is given, which _initSeekArcs then
	 * raises to 18.
	 */
	private int _desiredMinAge;

	private int _desiredMaxAge;

	/**
	 * Starting gender; null when no DTO is given, in which case the check boxes keep their layout
	 * state.
	 */
	private LookingForIdentifier _desiredGender;

	private ILookingForSettingsDialogCallback _callback = null;

	@NonNull
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		super.onCreateDialog(savedInstanceState).requestWindowFeature(Window.FEATURE_NO_TITLE);

		Bundle b = getArguments();
		if (b != null && b.containsKey(PARAM_LOOKING_FOR_DATA_IDENTIFIER))
		{
			// Bundle.get returns an Object, so this cast throws ClassCastException if a different
			// type was stored under the key.
			LookingForSettingsDto lookingForDto = (LookingForSettingsDto) b.get(PARAM_LOOKING_FOR_DATA_IDENTIFIER);
			if (lookingForDto != null)
			{
				_desiredGender = lookingForDto.getLookingForGender();
				_desiredMinAge = lookingForDto.getMinAge();
				_desiredMaxAge = lookingForDto.getMaxAge();
			}
		}

		final Activity activity = this.getActivity();
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		LayoutInflater inflater = this.getActivity().getLayoutInflater();

		if (inflater != null)
		{
			final View view = inflater.inflate(R.layout.lov_settings_looking_for, null);

			if (view != null)
			{
				builder.setView(view);
				builder.setPositiveButton(getString(R.string.lov_string_save), new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int whichButton)
					{
						if (_callback != null)
						{
							LookingForSettingsDto lookingForDesired = new LookingForSettingsDto();

							if (view != null)
							{
								// Male wins over female when only one is true, both true overrides
								// to Both, and NotStated remains only when neither field is true,
								// e.g. when no starting gender was given and the boxes were never
								// touched.
								LookingForIdentifier desiredGender = LookingForIdentifier.NotStated;
								if (_maleChecked)
								{
									desiredGender = LookingForIdentifier.Him;
								}
								else if (_femaleChecked)
								{
									desiredGender = LookingForIdentifier.Her;
								}

								if (_maleChecked && _femaleChecked)
								{
									desiredGender = LookingForIdentifier.Both;
								}

								lookingForDesired.setLookingForGender(desiredGender);

								TextView lookingFor_FromValue_TextView = ((TextView) view.findViewById(R.id.settings_looking_for_age_from_textview));
								TextView lookingFor_UntilValue_TextView = ((TextView) view.findViewById(R.id.settings_looking_for_age_until_textview));

								// Ages come from the text views, which the arc listeners keep
								// clamped to 18..99, so a from arc resting at 110 still saves as
								// 99.
								int desiredMinAge = Integer.parseInt(lookingFor_FromValue_TextView.getText().toString());
								int desiredMaxAge = Integer.parseInt(lookingFor_UntilValue_TextView.getText()
										.toString());
								lookingForDesired.setMinAge(desiredMinAge);
								lookingForDesired.setMaxAge(desiredMaxAge);

								_callback.onSaveDesiredForLookingForSettings(lookingForDesired);
							}
						}
					}
				}).setNegativeButton(getString(R.string.lov_string_cancel), new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int whichButton)
					{
						dialog.dismiss();
					}
				});
			}

			// Initial values are set before the listeners are attached, so these programmatic
			// changes run no listener code and do not push the arcs against each other.
			_initSeekArcs(view, _desiredMinAge, _desiredMaxAge);

			_initGenderCheckBoxes(view, _desiredGender);

			_attachSeekArcListeners(view);

			_attachCheckBoxListeners(view);
		}

		Dialog dialog = builder.create();
		// Touching outside does not dismiss, so the dialog closes only through its buttons or the
		// back key.
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}

	public void setCallback(ILookingForSettingsDialogCallback callback)
	{
		_callback = callback;
	}

	/**
	 * Sets both boxes and their mirror fields for Him, Her or Both; any other value, such as
	 * NotStated, leaves boxes and fields as they are.
	 */
	private void _initGenderCheckBoxes(View view, LookingForIdentifier desiredGender)
	{
		if (view != null && desiredGender != null)
		{
			CheckBox femaleCheckBox = ((CheckBox) view.findViewById(R.id.settings_looking_for_female_checkbox));
			CheckBox maleCheckBox = ((CheckBox) view.findViewById(R.id.settings_looking_for_male_checkbox));

			switch (desiredGender)
			{
				case Him:
					maleCheckBox.setChecked(true);
					femaleCheckBox.setChecked(false);

					_maleChecked = true;
					_femaleChecked = false;
					break;
				case Her:
					maleCheckBox.setChecked(false);
					femaleCheckBox.setChecked(true);

					_maleChecked = false;
					_femaleChecked = true;
					break;
				case Both:
					maleCheckBox.setChecked(true);
					femaleCheckBox.setChecked(true);

					_maleChecked = true;
					_femaleChecked = true;
					break;
			}
		}
	}

	private void _attachCheckBoxListeners(View view)
	{
		if (view != null)
		{
			final CheckBox femaleCheckBox = ((CheckBox) view.findViewById(R.id.settings_looking_for_female_checkbox));
			final CheckBox maleCheckBox = ((CheckBox) view.findViewById(R.id.settings_looking_for_male_checkbox));

			femaleCheckBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener()
			{
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
				{
					// Unchecking the last checked box re-checks the other one, so the user can
					// never end with neither; that box's own listener then sets its field.
					_femaleChecked = isChecked;

					if (!_femaleChecked && !_maleChecked)
					{
						// do not allow false state. one must be always checked.
						maleCheckBox.setChecked(true);
					}
				}
			});

			maleCheckBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener()
			{
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
				{
					_maleChecked = isChecked;

					if (!_femaleChecked && !_maleChecked)
					{
						// do not allow false state. one must be always checked.
						femaleCheckBox.setChecked(true);
					}
				}
			});
		}
	}

	/**
	 * Both arcs get a maximum of 117 while the shown values are clamped to 18..99; a starting min
	 * of 0 shows as 18 and a max of 120 shows as 99.
	 */
	private void _initSeekArcs(View view, int desiredMinAge, int desiredMaxAge)
	{
		// init seekbars
		SeekArc lookingFor_FromAge_SeekArc = ((SeekArc) view.findViewById(R.id.settings_looking_for_age_from_seekarc));
		SeekArc lookingFor_UntilAge_SeekArc = ((SeekArc) view.findViewById(R.id.settings_looking_for_age_until_seekarc));
		TextView lookingFor_FromValue_TextView = ((TextView) view.findViewById(R.id.settings_looking_for_age_from_textview));
		TextView lookingFor_UntilValue_TextView = ((TextView) view.findViewById(R.id.settings_looking_for_age_until_textview));

		int value = 99;
		lookingFor_FromAge_SeekArc.setMax(value + 18);

		value = desiredMinAge;
		value = Math.max(18, Math.min(value, 99));
		lookingFor_FromAge_SeekArc.setProgress(value);
		if (lookingFor_FromValue_TextView != null)
		{
			lookingFor_FromValue_TextView.setText(String.valueOf(value));
		}

		value = 99;
		lookingFor_UntilAge_SeekArc.setMax(value + 18);

		value = desiredMaxAge;
		value = Math.max(18, Math.min(value, 99));
		lookingFor_UntilAge_SeekArc.setProgress(value);
		if (lookingFor_FromValue_TextView != null)
		{
			lookingFor_UntilValue_TextView.setText(String.valueOf(value));
		}
	}

	private void _attachSeekArcListeners(View view)
	{
		if (view != null)
		{
			// attach classes to our seekbars for the selection of the age
			final SeekArc lookingFor_FromAge_SeekArc = ((SeekArc) view.findViewById(R.id.settings_looking_for_age_from_seekarc));
			final SeekArc lookingFor_UntilAge_SeekArc = ((SeekArc) view.findViewById(R.id.settings_looking_for_age_until_seekarc));
			final TextView lookingFor_FromValue_TextView = ((TextView) view.findViewById(R.id.settings_looking_for_age_from_textview));
			final TextView lookingFor_UntilValue_TextView = ((TextView) view
					.findViewById(R.id.settings_looking_for_age_until_textview));

			lookingFor_FromAge_SeekArc.setOnSeekArcChangeListener(new SeekArc.OnSeekArcChangeListener()
			{
				@Override
				public void onProgressChanged(SeekArc seekArc, int progress, boolean fromUser)
				{
					int value = Math.max(18, Math.min(progress, 99));
					lookingFor_FromValue_TextView.setText(String.valueOf(value));

					// Dragging the from-age above the until-age pushes the until arc up with it,
					// e.g. from 40 against until 35 moves until to 40; above 99 the until arc is
					// left alone.
					if (progress > lookingFor_UntilAge_SeekArc.getProgress() && progress <= 99)
					{
						lookingFor_UntilAge_SeekArc.setProgress(progress);
					}
				}

				@Override
				public void onStartTrackingTouch(SeekArc seekArc)
				{
				}

				@Override
				public void onStopTrackingTouch(SeekArc seekArc)
				{
					// The arc itself can rest anywhere from 0 to 117, so on release it is snapped
					// into 18..99, e.g. 110 becomes 99 and 5 becomes 18.
					int progress = seekArc.getProgress();
					if (progress > 99 || progress < 18)
					{
						progress = Math.max(18, Math.min(seekArc.getProgress(), 99));
						seekArc.setProgress(progress);
					}
				}
			});

			lookingFor_UntilAge_SeekArc.setOnSeekArcChangeListener(new SeekArc.OnSeekArcChangeListener()
			{
				@Override
				public void onProgressChanged(SeekArc seekArc, int progress, boolean fromUser)
				{
					int value = Math.max(18, Math.min(progress, 99));
					lookingFor_UntilValue_TextView.setText(String.valueOf(value));

					// Counterpart of the from-arc rule: moving until to or below from pulls from
					// down to the same value, but never below 18.
					if (progress <= lookingFor_FromAge_SeekArc.getProgress() && progress >= 18)
					{
						lookingFor_FromAge_SeekArc.setProgress(progress);
					}
				}

				@Override
				public void onStartTrackingTouch(SeekArc seekArc)
				{
				}

				@Override
				public void onStopTrackingTouch(SeekArc seekArc)
				{
					// Same release clamp as the from arc.
					int progress = seekArc.getProgress();
					if (progress > 99 || progress < 18)
					{
						progress = Math.max(18, Math.min(seekArc.getProgress(), 99));
						seekArc.setProgress(progress);
					}
				}
			});
		}
	}
}
