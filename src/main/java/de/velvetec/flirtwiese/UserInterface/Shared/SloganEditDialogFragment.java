/*
 * Lets the user edit a slogan in a modal dialog pre-filled from the fragment arguments. Save reads
 * the edit text and passes it to onSaveSloganDesired, while Cancel dismisses. onActivityCreated
 * asks for the soft keyboard to be shown. onDestroy reports onSloganDialogDismissed whenever the
 * fragment is destroyed, whichever way the dialog closed.
 */
package de.velvetec.flirtwiese.UserInterface.Shared;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import de.velvetec.flirtwiese.R;

public class SloganEditDialogFragment extends DialogFragment
{
	public static final String TAG = SloganEditDialogFragment.class.getSimpleName();

	/**
	 * Argument key holding the String to pre-fill; when it is missing or null the edit text keeps
	 * its layout content.
	 */
	public static final String PARAM_SLOGAN_IDENTIFIER = "SLOGAN_IDENTIFIER";

	public interface ISloganEditDialogCallback
	{
		void onSaveSloganDesired(String slogan);

		void onSloganDialogDismissed();
	}

	/**
	 * Holds the pre-filled slogan and, after Save, the text that was passed to the callback.
	 */
	private String _editaableSlogan;
	private ISloganEditDialogCallback _callback;

	public void setCallback(ISloganEditDialogCallback callback)
	{
		_callback = callback;
	}

	@NonNull
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		super.onCreateDialog(savedInstanceState);

		Activity activity = this.getActivity();
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		View view = this.getActivity().getLayoutInflater().inflate(R.layout.lov_slogan_edit_dialog, null);

		if (view != null)
		{
			final EditText editText = (EditText) view.findViewById(R.id.slogan_edit_fragment_edit_text);

			if (editText != null)
			{
				Bundle bundle = getArguments();
				if (bundle != null && bundle.containsKey(PARAM_SLOGAN_IDENTIFIER))
				{
					_editaableSlogan = bundle.getString(PARAM_SLOGAN_IDENTIFIER);

					if (_editaableSlogan != null)
					{
						String preFillText = _editaableSlogan;
						editText.setText(preFillText);
						// Puts the cursor after the existing text so typing continues the slogan.
						editText.setSelection(preFillText.length());
					}
				}
			}

			builder.setPositiveButton(getString(R.string.lov_string_save), new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					// Without a callback Save just closes the dialog and the typed text is
					// dropped.
					if (_callback != null)
					{
						_editaableSlogan = editText.getText().toString();
						_callback.onSaveSloganDesired(_editaableSlogan);
					}
				}
			});

			builder.setNegativeButton(getString(R.string.lov_string_cancel), new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					dismiss();
				}
			});

			builder.setView(view);
		}

		// Create the AlertDialog object and return it
		Dialog sloganEdtDialog = builder.create();
		sloganEdtDialog.setCanceledOnTouchOutside(false);
		return sloganEdtDialog;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		// Runs after onCreateDialog has built the dialog, so getDialog returns it here; the
		// keyboard is requested to be visible when the window shows.
		getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
	}

	@Override
	public void onDestroy()
	{
		// Called on every destruction, including after Save, whose onSaveSloganDesired call from
		// the click comes first, so this call alone does not mean the edit was cancelled.
		if (_callback != null)
		{
			_callback.onSloganDialogDismissed();
		}
		super.onDestroy();
	}
}
