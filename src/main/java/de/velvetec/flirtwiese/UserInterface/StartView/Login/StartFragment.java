package de.velvetec.flirtwiese.UserInterface.StartView.Login;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.velvetec.flirtwiese.DataServices.AnalyticsTracker;
import de.velvetec.flirtwiese.R;
import de.velvetec.flirtwiese.Shared.Constants;
import de.velvetec.flirtwiese.UserInterface.Shared.ColorButton;
import de.velvetec.flirtwiese.UserInterface.Shared.EditTextFieldControl;
import de.velvetec.flirtwiese.UserInterface.Shared.LovidooFragmentBase;

import java.util.HashMap;

import net.talrelia.LogWrapper;

/**
 * Displays the start screen to let the user login or register to the service.
 */
public class StartFragment extends LovidooFragmentBase implements View.OnClickListener
{
    /**
     * Log tag, used when the hosting activity cannot be cast to the callback interface.
     */
    public static final String TAG = StartFragment.class.getSimpleName();
    /**
     * Screen name sent to analytics on every onResume, so it counts each time the screen is shown,
     * not only the first.
     */
    private static String fragmentName = "Start Screen";

    /**
     * Actions reported to the hosting activity through IStartFragmentCallback. NEW_LOGIN_DESIRED
     * is only sent after _isNewLoginActionPossible accepts both input fields.
     */
    public enum StartFragmentAction
    {
        NEW_LOGIN_DESIRED,
        FacebookLoginDesired,
        AlreadyThere,
        GeneralTermsDesired,
        DataprivacyDesired
    }

    /**
     * Keys of the argument map passed with an action. Only the login and AlreadyThere actions fill
     * them; every other action gets an empty map.
     */
    public enum StartFragmentArgs
    {
        PASSWORD,
        EMAIL
    }


    /**
     * Set in onAttach from the hosting activity. It stays null if the activity does not implement
     * the interface, and then onClick ignores every click.
     */
    private IStartFragmentCallback _callback;
    // Flag for validation of registration password.
    // TODO: make this as registration input validation model ....
    private boolean _registrationPasswordValidated = false;

    protected View _rootView = null;
    // Capture the changes of data fields and validate this data for registration.
    // TODO: make this as registration input validation model ....
    private TextWatcher _passwordRegistrationTextWatcher = new TextWatcher()
    {
        @Override public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {
            // do nothing
        }

        @Override public void onTextChanged(CharSequence s, int start, int before, int count)
        {
            // do nothing
        }

        // The flag follows the whole current text, so deleting characters clears it again: 7
        // characters give false, 8 or more give true.
        @Override public void afterTextChanged(Editable s)
        {
            // atm. only check the length of the password
            if(s.length() >= Constants.kMinimalPasswordLenght)
            {
                _registrationPasswordValidated = true;
            }
            else
            {
                _registrationPasswordValidated = false;
            }
        }
    };


    /**
     * Callback iterface to handle different actions within this fragment.
     */
    public interface IStartFragmentCallback
    {
        /**
         * Handles a given action within this fragment.
         *
         * @param actionKind Define the kind of action.
         * @param dict A dictionary with some necessary arguments.
         */
        void handleStartFragmentAction(StartFragmentAction actionKind, HashMap<StartFragmentArgs, String> dict);


        /**
         * Handles failure in the mail input field.
         */
        void handleStartFragmentMailInputFailure();

        /**
         * Handles failure in the password input field.
         */
        void handleStartFragmentPasswordInputFailure();
    }
	
    /**
     * The root view is cached and inflated only once. When the fragment comes back, the same view
     * with its typed text is reused, and the buttons and fields are not set up again.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,  Bundle savedInstanceState)
    {
        if(_rootView == null)
        {
            // attachToRoot is false because the fragment manager adds the returned view to the
            // container itself.
            _rootView = inflater.inflate(R.layout.fragment_start, container, false);

            _initButtonsOfStartFragment(_rootView);

            // init the custom texteditfields
            _initEditTextFieldControlsOfStartFragment(_rootView);

            // register a dummy onclicklistener to prevent passthrough of the click to
            // lower layers
            _rootView.setOnClickListener(new View.OnClickListener()
                                         {
                                             @Override
                                             public void onClick(View v)
                                             {
                                                 // do nothing
                                             }
                                         }
            );
        }


        return _rootView;
    }
	
    /**
     * The hosting activity must implement IStartFragmentCallback. If it does not, the cast failure
     * is only logged and _callback stays null.
     */
    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);

        try
        {
            _callback = (IStartFragmentCallback)activity;
        }
        catch(java.lang.ClassCastException ex)
        {
            LogWrapper.e(TAG, "onAttachToFragment", ex);
        }
    }

    @Override
    public void onToolbarInitialization()
    {
        // The start screen is shown without the shared toolbar.
        toolbar.setVisibility(View.GONE);
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
    }

    /**
     * Listeners are added here and removed in onPause. Because of this pairing, clicks and the
     * password watcher are only active while the fragment is resumed, and the watcher is never
     * added twice to the field.
     */
    @Override
    public void onResume()
    {
        View view = getView();

        _registerListeners(view);

        AnalyticsTracker.instance().pushOpenScreenEvent(fragmentName);

        super.onResume();
    }

    @Override
    public void onPause()
    {
        View view = getView();

        _unregisterListeners(view);

        super.onPause();
    }

    @Override
    public void onStop()
    {
        super.onStop();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    /**
     * All clickable views share this listener and are told apart by their id. Nothing happens
     * while _callback is null.
     */
    @Override
    public void onClick(View v)
    {
        if(_callback != null)
        {
            // create an arguments dictionary to pass arguments of a start action to the
            // main activity
            HashMap<StartFragmentArgs, String> args = new HashMap<>();
            View rootView;

            switch(v.getId())
            {
                // callback for a login desire with the lovidoo mail account
                // --> TODO: atm only a LOGIN ... therefore this button is misleading!!!!!!
                case R.id.startfragment_login_colorbutton:
                    rootView = getView();

                    if(rootView != null)
                    {
                        // extract necessary data fields for the new login from the input fields
                        EditTextFieldControl mailEditTextFieldControl = (EditTextFieldControl) rootView.findViewById(R.id.startfragment_mail_control);
                        EditTextFieldControl passwordEditTextFieldControl = (EditTextFieldControl) rootView.findViewById(R.id.startfragment_password_control);

                        // This check may raise a failure callback. It also writes the trimmed mail
                        // back into its field, so the mail read below is already trimmed.
                        if (_isNewLoginActionPossible(mailEditTextFieldControl, passwordEditTextFieldControl))
                        {
                            if (mailEditTextFieldControl != null && passwordEditTextFieldControl != null)
                            {
                                String mail = mailEditTextFieldControl.getEditTextField().getText().toString();
                                String password = passwordEditTextFieldControl.getEditTextField().getText().toString();

                                args.put(StartFragmentArgs.EMAIL, mail);
                                args.put(StartFragmentArgs.PASSWORD, password);
                                _callback.handleStartFragmentAction(StartFragmentAction.NEW_LOGIN_DESIRED, args);
                            }
                        }
                    }

                    break;

                // callback for "already there" action with the mail/password data from the input
                // fields
                case R.id.startfragment_already_there_textview:

                    // The AlreadyThere action is not validated. It is sent with whatever the
                    // fields hold, including empty strings, and with an empty map if a control is
                    // not found.
                    rootView = getView();

                    // extract necessary data fields for "already there" from the input fields
                    EditTextFieldControl mailEditTextFieldControl = (EditTextFieldControl) rootView.findViewById(R.id.startfragment_mail_control);
                    EditTextFieldControl passwordEditTextFieldControl = (EditTextFieldControl) rootView.findViewById(R.id.startfragment_password_control);

                    if (mailEditTextFieldControl != null && passwordEditTextFieldControl != null)
                    {
                        String mail = mailEditTextFieldControl.getEditTextField().getText().toString();
                        String password = passwordEditTextFieldControl.getEditTextField().getText().toString();

                        args.put(StartFragmentArgs.EMAIL, mail);
                        args.put(StartFragmentArgs.PASSWORD, password);
                    }

                    // call the callback for the handling of the action with an argumnt dictionary
                    _callback.handleStartFragmentAction(StartFragmentAction.AlreadyThere, args);

                    break;

                // The three actions below need no input and always receive the empty map.
                case R.id.startfragment_generalterms_textview:
                    _callback.handleStartFragmentAction(StartFragmentAction.GeneralTermsDesired, args);
                    break;

                case R.id.startfragment_dataprivacy_textview:
                    _callback.handleStartFragmentAction(StartFragmentAction.DataprivacyDesired, args);
                    break;

                case R.id.startfragment_facebooklogin_colorbutton:
                    _callback.handleStartFragmentAction(StartFragmentAction.FacebookLoginDesired, args);
                    break;

                default:
                    break;
            }
        }
    }


    /**
     * TODO: replace this functionality via an input validation model
     *
     * Checks the inputfields for new login or new registration and returns true if both
     * mail and password are filled. The mail input is trimmed.
     * In case of a failure the method calls a specific failure callback
     *
     * @param mailEditTextFieldControl given mail control field
     * @param passwordEditTextFieldControl current password control field
     *
     * @return true in case both fields are filled
     */
    private boolean _isNewLoginActionPossible(EditTextFieldControl mailEditTextFieldControl, EditTextFieldControl passwordEditTextFieldControl)
    {
        // At most one failure callback is made per call, and the mail takes precedence: if both
        // fields are empty, only the mail failure is reported. The password is not trimmed, so a
        // password of only spaces counts as filled.
        boolean returnValue = false;
        boolean mailFilled = false;
        boolean passwordFilled = false;

        // If either control is missing, this returns false without making any failure callback.
        if(mailEditTextFieldControl != null && passwordEditTextFieldControl != null)
        {
            // check first of all if a mail is given
            if (mailEditTextFieldControl.getEditTextField().getText().length() > 0)
            {
                mailFilled = true;
                // trim potential spaces of mail inputs
                String emailInput = mailEditTextFieldControl.getEditTextField().getText().toString();
                // Writing the trimmed text back means the caller later reads the trimmed value
                // from the field itself.
                mailEditTextFieldControl.getEditTextField().setText(emailInput.trim());

                // then check password
                if (passwordEditTextFieldControl.getEditTextField().getText().length() > 0)
                {
                    passwordFilled = true;
                    returnValue = true;
                }
            }

            // in case of failure call failure callback
            if(!mailFilled)
            {
                // _callback is used without a null check here; the only caller, onClick, checks it
                // first.
                _callback.handleStartFragmentMailInputFailure();
            }
            else if(!passwordFilled)
            {
                _callback.handleStartFragmentPasswordInputFailure();
            }
        }

        return returnValue;
    }

    private void _initButtonsOfStartFragment(View rootView)
    {
        // getActivity() must be non-null here. That holds while onCreateView runs, which is the
        // only place this is called from.
        Context context = getActivity().getApplicationContext();

        // Gray is the fallback when no context is available to resolve the theme color.
        int buttonColorCTA = Color.GRAY;

        if(context != null)
        {
            buttonColorCTA = ContextCompat.getColor(context, R.color.lov_color_main_cta);
        }

        ColorButton newLoginButton = (ColorButton)rootView.findViewById(R.id.startfragment_login_colorbutton);
        String description = getString(R.string.lov_string_new_login_action);
        newLoginButton.setText(description);
        newLoginButton.setColor(buttonColorCTA);

        // Set color of button to the facebook button background color
        int backgroundColor = Color.GRAY;

        if(context != null)
        {
            backgroundColor = ContextCompat.getColor(context, R.color.com_facebook_button_background_color);
        }

        ColorButton facebookLoginButton = (ColorButton)rootView.findViewById(R.id.startfragment_facebooklogin_colorbutton);
        description = getString(R.string.lov_string_facebook_login);
        facebookLoginButton.setText(description);
        facebookLoginButton.setColor(backgroundColor);

        // Set icon of button to the facebook logo in white;
        // the base color is done by the ColorButton
        Drawable drawable = ContextCompat.getDrawable(context, R.drawable.ic_action_facebook);
        facebookLoginButton.setIcon(drawable, Color.WHITE);

    }

    /**
     * Sets icon, hint and input type for the mail and password controls. Called once, when the
     * cached root view is first inflated.
     */
    private void _initEditTextFieldControlsOfStartFragment(View rootView)
    {
        Context context = getActivity().getApplicationContext();

        // init the email textbox
        EditTextFieldControl mailEditTextFieldControl = (EditTextFieldControl) rootView.findViewById(R.id.startfragment_mail_control);
        Drawable drawable = ContextCompat.getDrawable(context, R.drawable.ic_menu_email);
        mailEditTextFieldControl.setIcon(drawable, Color.WHITE);
        //Change Input Type of edittext
        mailEditTextFieldControl.getEditTextField().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        String hint = getString(R.string.lov_string_email);
        mailEditTextFieldControl.setHint(hint);

        // init the password textbox
        EditTextFieldControl passwordEditTextFieldControl = (EditTextFieldControl)rootView.findViewById(R.id.startfragment_password_control);
        drawable = ContextCompat.getDrawable(context, R.drawable.ic_menu_password);
        passwordEditTextFieldControl.setIcon(drawable, Color.WHITE);
        hint = getString(R.string.lov_string_password);
        passwordEditTextFieldControl.setHint(hint);
        // Masks the password input through the control.
        passwordEditTextFieldControl.setEditTextFieldAsPasswordField();

    }

    /**
     * Register the local listeners.
     *
     * @param rootView The root view of this fragment
     */
    private void _registerListeners(View rootView)
    {
        if(rootView != null)
        {
            // register click listeners
            TextView alreadyThereText = (TextView)rootView.findViewById(R.id.startfragment_already_there_textview);
            alreadyThereText.setOnClickListener(this);

            TextView generalTerms = (TextView)rootView.findViewById(R.id.startfragment_generalterms_textview);
            generalTerms.setOnClickListener(this);

            TextView dataPrivacy = (TextView)rootView.findViewById(R.id.startfragment_dataprivacy_textview);
            dataPrivacy.setOnClickListener(this);

            ColorButton facebookLoginButton = (ColorButton)rootView.findViewById(R.id.startfragment_facebooklogin_colorbutton);
            facebookLoginButton.setOnClickListener(this);

            ColorButton loginButton = (ColorButton)rootView.findViewById(R.id.startfragment_login_colorbutton);
            loginButton.setOnClickListener(this);

            EditTextFieldControl passwordEditTextFieldControl = (EditTextFieldControl)rootView.findViewById(R.id.startfragment_password_control);
            // The watcher is a field, so _unregisterListeners can remove this exact instance. A
            // new watcher object here could never be removed.
            passwordEditTextFieldControl.getEditTextField().addTextChangedListener(_passwordRegistrationTextWatcher);
        }
    }

    /**
     * Deregister the local listeners.
     *
     * @param rootView The root view of this fragment
     */
    private void _unregisterListeners(View rootView)
    {
        if(rootView != null)
        {
            // unregister click listeners
            TextView alreadyThereText = (TextView)rootView.findViewById(R.id.startfragment_already_there_textview);
            alreadyThereText.setOnClickListener(null);

            TextView generalTerms = (TextView)rootView.findViewById(R.id.startfragment_generalterms_textview);
            generalTerms.setOnClickListener(null);

            TextView dataPrivacy = (TextView)rootView.findViewById(R.id.startfragment_dataprivacy_textview);
            dataPrivacy.setOnClickListener(null);

            ColorButton facebookLoginButton = (ColorButton)rootView.findViewById(R.id.startfragment_facebooklogin_colorbutton);
            facebookLoginButton.setOnClickListener(null);

            ColorButton loginButton = (ColorButton)rootView.findViewById(R.id.startfragment_login_colorbutton);
            loginButton.setOnClickListener(null);

            EditTextFieldControl passwordEditTextFieldControl = (EditTextFieldControl)rootView.findViewById(R.id.startfragment_password_control);
            // Removes the same watcher instance added in _registerListeners.
            passwordEditTextFieldControl.getEditTextField().removeTextChangedListener(_passwordRegistrationTextWatcher);
        }
    }
}
