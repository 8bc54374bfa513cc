/*
 * Lets the user set a new password for a reset token. The token comes from the fragment arguments
 * under ResetPasswordTokenArg and is carried across recreation through the saved instance state.
 * One TextWatcher on both password fields recomputes _resetPasswordValidated through
 * Utils.checkPasswordWhileChanging after every edit. On a submit tap, onClick sends the new
 * password and the token to the activity when the flag is set; otherwise it reports a length or
 * mismatch error through handleResetPasswordInputFailure. The submit listener exists only between
 * onResume and onStop.
 */
package de.velvetec.flirtwiese.UserInterface.StartView.Login;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import de.velvetec.flirtwiese.DataServices.AnalyticsTracker;
import de.velvetec.flirtwiese.R;
import de.velvetec.flirtwiese.Shared.Constants;
import de.velvetec.flirtwiese.UserInterface.Shared.ColorButton;
import de.velvetec.flirtwiese.UserInterface.Shared.EditTextFieldControl;
import de.velvetec.flirtwiese.UserInterface.Shared.LovidooFragmentBase;
import de.velvetec.flirtwiese.Utils.Utils;

public class ResetPasswordFragment extends LovidooFragmentBase implements View.OnClickListener
{
    /**
     * This key is used both for the fragment arguments and for the saved instance state.
     */
    public static final String ResetPasswordTokenArg = "token";

    private static String fragmentName = "Reset Password Screen";

    // region Constructor

    public ResetPasswordFragment() {
    }

    // endregion


    // region LifeCycle

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // After recreation the saved state takes precedence over the arguments, so the token read
        // at first creation is kept.
        if (savedInstanceState != null)
        {
            _resetPasswordToken = savedInstanceState.getString(ResetPasswordTokenArg);
        }
        else
        {
            // The arguments bundle must be present on first creation; a missing key yields an
            // empty token.
            _resetPasswordToken = getArguments().getString(ResetPasswordTokenArg, "");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View root = inflater.inflate(R.layout.fragment_reset_password, container, false);
        Context context = getActivity().getApplicationContext();

        EditTextFieldControl newpasswordControl = (EditTextFieldControl) root.findViewById(R.id.reset_password_fragment_newpassword_control);
        EditTextFieldControl newpasswordRepeatControl = (EditTextFieldControl) root.findViewById(R.id.reset_password_fragment_newpassword_repeat_control);

        String newPasswordHintText = this.getString(R.string.lov_string_reset_password_new_password);
        newpasswordControl.setHint(newPasswordHintText);
        newpasswordControl.setEditTextFieldAsPasswordField();

        String repeatPasswordHintText = this.getString(R.string.lov_string_reset_password_new_password_repeat);
        newpasswordRepeatControl.setHint(repeatPasswordHintText);
        newpasswordRepeatControl.setEditTextFieldAsPasswordField();

        Drawable drawable = ContextCompat.getDrawable(context, R.drawable.ic_menu_password1);
        newpasswordControl.setIcon(drawable, Color.WHITE);

        drawable = ContextCompat.getDrawable(context, R.drawable.ic_menu_re_enter_pincode);
        newpasswordRepeatControl.setIcon(drawable, Color.WHITE);

        // Both fields share one watcher, so editing either one revalidates the pair.
        newpasswordControl.getEditTextField().addTextChangedListener(_resetPasswordTextWatcher);
        newpasswordRepeatControl.getEditTextField().addTextChangedListener(_resetPasswordTextWatcher);

        ColorButton submitButton = (ColorButton) root.findViewById(R.id.reset_password_fragment_submit_colorbutton);
        String saveText = this.getString(R.string.lov_string_reset_password_save);
        submitButton.setText(saveText);
        int color = ContextCompat.getColor(context, R.color.lov_color_main_cta);
        submitButton.setColor(color);


        // The fields are stored so the watcher and onClick can read them without looking them up
        // again.
        _passwordEditText = newpasswordControl.getEditTextField();
        _repeatPasswordEditText = newpasswordRepeatControl.getEditTextField();

        // just for blocking clicks outside the fragment
        root.setOnClickListener(new View.OnClickListener()
        {
            // Empty on purpose: having a listener makes the root clickable so it absorbs taps.
            @Override
            public void onClick(View v)
            {
                // do nothing, but don't delete
            }
        });

        return root;
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);

        try
        {
            _callback = (IResetPasswordFragmentCallback) activity;
        }
        catch (ClassCastException e)
        {
            // The failure is rethrown rather than logged, so a host activity that lacks
            // IResetPasswordFragmentCallback fails at attach time.
            throw new ClassCastException(activity.toString() + " must implement ResetPasswordFragment");
        }
    }

    @Override
    public void onResume()
    {
        // The base class runs first, and then the submit listener is attached.
        super.onResume();

        View view = this.getView();

        _attachClickListeners(view);

        AnalyticsTracker.instance().pushOpenScreenEvent(fragmentName);
    }

    @Override
    public void onStop()
    {
        View view = this.getView();
        // Removes the listener added in onResume, so submit taps are only handled while the
        // fragment is resumed.
        _detachClickListeners(view);

        super.onStop();
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);

        // The token is saved so that onCreate can restore it after the fragment is recreated.
        outState.putString(ResetPasswordTokenArg, _resetPasswordToken);
    }

    // endregion


    // region Callbacks

    public interface IResetPasswordFragmentCallback
    {
        public void onResetPassword(String password, String token);
        public void handleResetPasswordInputFailure(String title, String textInput);
    }


    // endregion


    // region Clicklistener

    @Override
    public void onClick(View view)
    {
        // check which button was pressed
        switch (view.getId())
        {
            case R.id.reset_password_fragment_submit_colorbutton:

                // The flag is false until the watcher has run once, so tapping submit before any
                // edit always takes the error path.
                if (_resetPasswordValidated == true)
                {
                    if (_callback != null && _passwordEditText != null)
                    {
                        // Only the first field's text is sent; whether the repeat matches is taken
                        // from the flag, not rechecked here.
                        String strPassword = _passwordEditText.getText().toString();
                        _callback.onResetPassword(strPassword, _resetPasswordToken);
                    }
                }
                else // password validation failed
                {
                    String message = "";

                    if (_passwordEditText != null)
                    {
                        // check password length
                        if (_passwordEditText.length() < Constants.kMinimalPasswordLenght)
                        {
                            message = this.getString(R.string.IDS_USER_PROFILE_PASSWORD_LENGTH_INVALID);
                        }

                        // check if new password matches repeated password
                        else if (_resetPasswordValidated == false)
                        {
                            message = this.getString(R.string.IDS_USER_PROFILE_PASSWORDS_DO_NOT_MATCH);
                        }

                        // Both errors share the generic error title.
                        String title = this.getString(R.string.IDS_ERROR_TITLE);

                        _callback.handleResetPasswordInputFailure(title, message);
                    }
                }
                break;

            default:
                break;
        }
    }



    // endregion


    // region Helper Methods

    private void _attachClickListeners(View view)
    {
        // get references to the buttons
        if(view != null)
        {
            ColorButton button = (ColorButton) view.findViewById(R.id.reset_password_fragment_submit_colorbutton);
            // This fragment's onClick becomes the submit button's listener.
            button.setOnClickListener(this);
        }
    }

    private void _detachClickListeners(View view)
    {
        // get references to the buttons
        if(view != null)
        {
            ColorButton button = (ColorButton) view.findViewById(R.id.reset_password_fragment_submit_colorbutton);
            // The listener is cleared so no taps are delivered after onStop.
            button.setOnClickListener(null);
        }
    }

    // endregion


    // region Members

    private IResetPasswordFragmentCallback _callback;

    /**
     * Written only by the TextWatcher and read by onClick; a Java boolean field starts as false.
     */
    private boolean _resetPasswordValidated;

    private EditText _passwordEditText;
    private EditText _repeatPasswordEditText;
    /**
     * Set in onCreate from the saved state or the arguments, written out in onSaveInstanceState,
     * and sent along with the new password.
     */
    private String _resetPasswordToken;

    // endregion


    // region Input Validation Listener
    private TextWatcher _resetPasswordTextWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {

            // Recomputed after every change to either field. The helper receives both fields and
            // the three border drawables so it can restyle them, and its boolean result becomes
            // the flag.
            _resetPasswordValidated = Utils.checkPasswordWhileChanging(getActivity(), _passwordEditText, _repeatPasswordEditText, R.drawable.edit_text_black_border_style, R.drawable.password_right_edit_text_black_border_style, R.drawable.password_wrong_edit_text_black_border_style);
        }
    };

    // endregion

}
