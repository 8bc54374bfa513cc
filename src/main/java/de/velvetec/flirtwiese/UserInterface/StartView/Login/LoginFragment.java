/*
 * Drives the login screen. The view is inflated once and cached, its buttons and two input fields
 * are styled, and the fields can be prefilled from the fragment arguments. Listeners for the login
 * button, the Facebook button and the reset-password text are added in onResume and removed in
 * onStop. onClick turns each tap into a call on the ILoginFragmentCallback captured in onAttach. A
 * login sends LOGIN with EMAIL and PASSWORD once both fields are non-empty. The Facebook button
 * sends FACEBOOKLOGIN with an empty map. A reset request sends REQUEST_PASSWORD with EMAIL once
 * the address passes DataValidation. Bad input goes to one of the input-failure methods instead.
 */
package de.velvetec.flirtwiese.UserInterface.StartView.Login;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.velvetec.flirtwiese.DataServices.AnalyticsTracker;
import de.velvetec.flirtwiese.R;
import de.velvetec.flirtwiese.UserInterface.Shared.ColorButton;
import de.velvetec.flirtwiese.UserInterface.Shared.EditTextFieldControl;
import de.velvetec.flirtwiese.UserInterface.Shared.LovidooFragmentBase;

import java.util.HashMap;

import net.talrelia.DataValidation;
import net.talrelia.LogWrapper;

public class LoginFragment extends LovidooFragmentBase implements View.OnClickListener
{
    /**
     * Log tag; it is used when the host activity does not implement ILoginFragmentCallback.
     */
    public static String TAG = LoginFragment.class.getSimpleName();
    private static String fragmentName = "Login Screen";

    /**
     * Cached root view. Later onCreateView calls return this same view, so setup runs once and
     * text the user typed is kept.
     */
    private View _rootView = null;

    /**
     * Argument keys read in _initEditTextFieldControlsOfLoginFragment; a caller stores strings
     * under them to prefill the two fields.
     */
    public static final String PARAM_FILLED_EMAIL = "FILLED_EMAIL";
    public static final String PARAM_FILLED_PW = "FILLED_PW";


    // region Constructor

    public LoginFragment() {
    }

    // endregion


    // region LifeCycle

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Only the first call inflates and configures the view. The arguments are therefore
        // applied once, and later calls do not overwrite the fields.
        if(_rootView == null)
        {
            _rootView = inflater.inflate(R.layout.fragment_login, container, false);

            _initButtonsOfLoginFragment(_rootView);
            _initEditTextFieldControlsOfLoginFragment(_rootView, getArguments());

            // just for blocking clicks outside the fragment
            _rootView.setOnClickListener(new View.OnClickListener()
            {
                // Empty on purpose: having a listener makes the root clickable so it swallows
                // taps.
                @Override
                public void onClick(View v)
                {
                    // do nothing, but don't delete
                }
            });
        }

        return _rootView;
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);

        try
        {
            // A failed cast is only logged, so _callback can be null; the LOGIN and FACEBOOKLOGIN
            // branches of onClick check for that before calling it.
            _callback = (ILoginFragmentCallback)activity;
        }
        catch (ClassCastException ex)
        {
            LogWrapper.e(TAG, "onAttachToFragment", ex);
        }
    }

    @Override
    public void onToolbarInitialization()
    {
        toolbar.setTitle("Login");
        // Visibility is set every time, whatever state the toolbar was in before.
        toolbar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
    }

    @Override
    public void onResume()
    {
        View rootView = getView();

        // With a null root view the helper registers nothing.
        _registerClickListeners(rootView);

        // Runs on every resume, so each return to this screen counts as an open event.
        AnalyticsTracker.instance().pushOpenScreenEvent(fragmentName);

        super.onResume();
    }

    @Override
    public void onStop()
    {
        View rootView = getView();

        // Pairs with the registration in onResume, so taps are only handled between onResume and
        // onStop.
        _unregisterClickListeners(rootView);

        super.onStop();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    // endregion


    // region Clicklisteners

    @Override
    public void onClick(View v)
    {
        // Dispatches on the id of the tapped view; any other id does nothing.
        switch(v.getId())
        {
            case R.id.loginfragment_login_colorbutton:
                View view = getView();
                if(view != null)
                {
                    // Both controls are looked up at click time, so the values sent are whatever
                    // the fields hold at that moment.
                    EditTextFieldControl mailOrUsernameControl = (EditTextFieldControl)view.findViewById(R.id.loginfragment_mail_username_control);
                    EditTextFieldControl passwordControl= (EditTextFieldControl)view.findViewById(R.id.loginfragment_password_control);

                    // _isLoginPossible fills this map as an output parameter; it stays empty when
                    // the method returns false.
                    HashMap<LoginFragmentArg, String> args = new HashMap<LoginFragmentArg, String>();
                    boolean isLoginPossible = _isLoginPossible(mailOrUsernameControl, passwordControl, args);

                    if(!isLoginPossible)
                    {
                        if (_callback != null)
                        {
                            // Either field being empty is reported through the mail-input failure
                            // method, including the case where only the password is missing.
                            String message = getString(R.string.IDS_LOGIN_BUTTON_EMPTY_NOTE);
                            String title = getString(R.string.IDS_ERROR_TITLE);
                            _callback.handleLoginFragmentMailInputFailure(title, message);
                        }
                    }
                    else if (_callback != null) // login is possible
                    {
                        // inform the activity about login action with all collected parameters
                        _callback.handleLoginFragmentAction(LoginFragmentAction.LOGIN, args);
                    }
                }
                break;

            case R.id.loginfragment_facebooklogin_colorbutton:
                if (_callback != null)
                {
                    // inform the activity about facebook login action
                    HashMap<LoginFragmentArg, String> args = new HashMap<LoginFragmentArg, String>();
                    _callback.handleLoginFragmentAction(LoginFragmentAction.FACEBOOKLOGIN, args);
                }
                break;

            case R.id.loginfragment_reset_password_textview:

                // check username edittext
                View fragmentView = getView();
                if (fragmentView != null)
                {
                    EditTextFieldControl mailOrUsernameControl = (EditTextFieldControl)fragmentView.findViewById(R.id.loginfragment_mail_username_control);
                    if (mailOrUsernameControl != null)
                    {
                        // The text is read as typed. Only _isLoginPossible trims it, by writing
                        // back into the field, so it has been trimmed only if a login attempt ran
                        // first.
                        String email = mailOrUsernameControl.getEditTextField().getText().toString();
                        boolean isEmailValid = DataValidation.IsEmailValid(email);

                        // Only input that DataValidation accepts as an email address starts the
                        // request; anything else shows the missing-username message instead.
                        if (isEmailValid == true)
                        {
                            // collect parameters for the activity
                            HashMap<LoginFragmentArg, String> args = new HashMap<LoginFragmentArg, String>();
                            args.put(LoginFragmentArg.EMAIL, email);

                            // inform the activity about password reset action with all collected parameters
                            if (_callback != null)
                            {
                                _callback.handleLoginFragmentAction(LoginFragmentAction.REQUEST_PASSWORD, args);
                            }
                        }
                        else
                        {
                            // Invalid addresses go to the password-input failure method, with the
                            // "oops" title and a note that the username is missing.
                            _callback.handleLoginFragmentPasswordInputFailure(getString(R.string.IDS_OOPS), getString(R.string.IDS_LOGIN_PASSWORD_RESET_USERNAME_MSSING));
                        }
                    }
                }
                break;

            default:
                break;
        }
    }

    // endregion


    // region Helper

    private boolean _isLoginPossible(EditTextFieldControl mailOrUsernameControl, EditTextFieldControl passwordControl, HashMap<LoginFragmentArg, String> args)
    {
        boolean returnValue = false;

        if (mailOrUsernameControl != null && passwordControl != null)
        {
            Editable email = mailOrUsernameControl.getEditTextField().getText();
            Editable password = passwordControl.getEditTextField().getText();

            // trim whitespaces from left and right
            String mailString = email.toString();
            // The trimmed text is written back, so the field shows exactly what is sent.
            mailOrUsernameControl.getEditTextField().setText(mailString.trim());
            // The text is read again because setText replaces the field's content; the earlier
            // Editable reference may still hold the untrimmed text.
            email = mailOrUsernameControl.getEditTextField().getText();

            // Email or Username (and PW) can not be empty
            if (email != null && password != null && email.length() > 0 && password.length() > 0)
            {
                args.put(LoginFragmentArg.EMAIL, email.toString());
                args.put(LoginFragmentArg.PASSWORD, password.toString());
                returnValue = true;
            }
        }

        return returnValue;
    }

    private void _initButtonsOfLoginFragment(View rootView)
    {
        // getActivity() must be non-null here; this method is only called from onCreateView, while
        // the fragment is attached.
        Context context = getActivity().getApplicationContext();
        // Gray is the fallback colour for both buttons when no context is available.
        int color = Color.GRAY;

        if (context != null)
        {
            color = ContextCompat.getColor(context, R.color.lov_color_complementary_two);
        }

        // "Login" button of Login screen
        ColorButton loginButton = (ColorButton) rootView.findViewById(R.id.loginfragment_login_colorbutton);
        String loginText = getString(R.string.lov_string_login_action);
        loginButton.setText(loginText);
        loginButton.setColor(color);

        // "Facebook login" button of Login screen
        if (context != null)
        {
            // The same colour variable is reused, so without a context the Facebook button also
            // stays gray.
            color = ContextCompat.getColor(context, R.color.com_facebook_button_background_color);
        }

        ColorButton facebookLogin = (ColorButton) rootView.findViewById(R.id.loginfragment_facebooklogin_colorbutton);
        String facebookText = getString(R.string.lov_string_facebook_login);
        facebookLogin.setText(facebookText);
        facebookLogin.setColor(color);
        // The Facebook icon is drawn in white on the button.
        Drawable drawable = ContextCompat.getDrawable(context, R.drawable.ic_action_facebook);
        facebookLogin.setIcon(drawable, Color.WHITE);
    }

    private void _initEditTextFieldControlsOfLoginFragment(View rootView, Bundle args)
    {
        Context context = getActivity().getApplicationContext();

        // Empty strings are the defaults, so keys that are missing leave both fields blank.
        String mailToFill = "";
        String pwToFill = "";

        if (args != null)
        {
            if (args.containsKey(LoginFragment.PARAM_FILLED_EMAIL))
            {
                mailToFill = args.getString(LoginFragment.PARAM_FILLED_EMAIL);
            }

            if (args.containsKey(LoginFragment.PARAM_FILLED_PW))
            {
                pwToFill = args.getString(LoginFragment.PARAM_FILLED_PW);
            }
        }

        // Mail or Username input field
        EditTextFieldControl mailOrUsernameEditTextFieldControl = (EditTextFieldControl) rootView.findViewById(R.id.loginfragment_mail_username_control);
        Drawable drawable = ContextCompat.getDrawable(context, R.drawable.ic_user);
        mailOrUsernameEditTextFieldControl.setIcon(drawable, Color.WHITE);
        String mailHintText = getString(R.string.lov_string_email_or_username);
        mailOrUsernameEditTextFieldControl.setHint(mailHintText);
        // The prefilled address is set as given; trimming happens only when the login button is
        // tapped.
        mailOrUsernameEditTextFieldControl.setText(mailToFill);

        // Password input field
        EditTextFieldControl passwordEditTextFieldControl = (EditTextFieldControl) rootView.findViewById(R.id.loginfragment_password_control);
        drawable = ContextCompat.getDrawable(context, R.drawable.ic_menu_password);
        passwordEditTextFieldControl.setIcon(drawable, Color.WHITE);
        String passwordHintText = getString(R.string.lov_string_password);
        passwordEditTextFieldControl.setHint(passwordHintText);
        // The field is switched to password input before the stored password is filled in.
        passwordEditTextFieldControl.setEditTextFieldAsPasswordField();
        passwordEditTextFieldControl.setText(pwToFill);
    }

    /**
     * All three clickable views share this fragment as their listener, and onClick tells them
     * apart by id.
     */
    private void _registerClickListeners(View rootView)
    {
        if(rootView != null)
        {
            ColorButton loginButton = (ColorButton) rootView.findViewById(R.id.loginfragment_login_colorbutton);
            loginButton.setOnClickListener(this);

            ColorButton facebookLoginButton = (ColorButton) rootView.findViewById(R.id.loginfragment_facebooklogin_colorbutton);
            facebookLoginButton.setOnClickListener(this);

            TextView resetPasswordTextView = (TextView) rootView.findViewById(R.id.loginfragment_reset_password_textview);
            resetPasswordTextView.setOnClickListener(this);
        }
    }

    /**
     * Removes every listener set in _registerClickListeners, so no tap reaches onClick after
     * onStop.
     */
    private void _unregisterClickListeners(View rootView)
    {
        if(rootView != null)
        {
            ColorButton loginButton = (ColorButton) rootView.findViewById(R.id.loginfragment_login_colorbutton);
            loginButton.setOnClickListener(null);

            ColorButton facebookLoginButton = (ColorButton) rootView.findViewById(R.id.loginfragment_facebooklogin_colorbutton);
            facebookLoginButton.setOnClickListener(null);

            TextView resetPasswordTextView = (TextView) rootView.findViewById(R.id.loginfragment_reset_password_textview);
            resetPasswordTextView.setOnClickListener(null);
        }
    }


    /**
     * Set in onAttach and read by every branch of onClick.
     */
    private ILoginFragmentCallback _callback;

    // endregion

}
