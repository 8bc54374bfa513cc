/*
 * Lets the user pick a username during basic setup and passes it to the host through a callback.
 * onCreateView inflates the layout once and caches it, setting the username field's icon and hint
 * and the next button's text and color. onResume attaches the next-button listener and logs a
 * screen-open event, and onStop removes the listener again. On click, the entered length is
 * checked against the constant bounds. A valid name goes to the callback as a NAME_CHOOSED action
 * with a USERNAME entry, and an invalid one goes as a formatted failure message.
 */
package de.velvetec.flirtwiese.UserInterface.StartView.BasicSetup;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.velvetec.flirtwiese.DataServices.AnalyticsTracker;
import de.velvetec.flirtwiese.R;
import de.velvetec.flirtwiese.Shared.Constants;
import de.velvetec.flirtwiese.UserInterface.Shared.ColorButton;
import de.velvetec.flirtwiese.UserInterface.Shared.EditTextFieldControl;
import de.velvetec.flirtwiese.UserInterface.Shared.LovidooFragmentBase;

import java.util.HashMap;

/*
*
* Responsible for choosing a username.
*
* */

public class BasicSetupNameFragment extends LovidooFragmentBase {

    /**
     * Screen name pushed to the analytics tracker on every resume.
     */
    private static String fragmentName = "Basic Setup Name Screen";

    // Tag for log messages
    static public final String TAG = BasicSetupNameFragment.class.getSimpleName();

    /**
     * Definition der Schnittstelle für alle Zugriffe unseres fragments auf die übergeordnete Activity
     * Die Activity kann nur die hier definierten Funktionen aufrufen...
     */
    public interface IBasicSetupNameFragmentCallback {
        void handleBasicSetupNameAction(BasicSetupNameFragmentAction action, HashMap<BasicSetupNameArgs,String> args);
        void handleBasicSetupNameInputFailure(String message);
    }
    /**
     * Stays null until setCallback is called; while it is null, clicks on the next button do
     * nothing.
     */
    private IBasicSetupNameFragmentCallback _callback;
    /**
     * Cached inflated view, so the init helpers run only once per fragment instance even if
     * onCreateView is called again.
     */
    private View _rootView = null;

    public enum BasicSetupNameFragmentAction {NAME_CHOOSED}
    public enum BasicSetupNameArgs { USERNAME }

    /**
     * Only the first non-null callback is kept and later calls are ignored. Passing null leaves
     * the field empty, so a later call can still set it.
     */
    public void setCallback(IBasicSetupNameFragmentCallback callback){
        if(_callback == null){
            _callback = callback;
        }
    }

    // fragment constructor (no callback parameter!)
    public BasicSetupNameFragment() {
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {

        // checken, ob schon mit anderen savedinstance-Parametern ein rootview für uns erzeugt wurde...
        if(_rootView == null){
            // The last two arguments ensure LayoutParams are inflated
            // properly.
            // findViewById in this layout works only if we save a copy of the rootview
            _rootView = inflater.inflate(
                    R.layout.fragment_basic_setup_name, container, false);

            _initEditTextControlsForFragment(_rootView);
            _initButtonsForFragment(_rootView);
        }

        // The same cached view is returned on every call, keeping the controls configured once in
        // the first inflate.
        return _rootView;
    }

    /*
    standard lovidoo interface implementation
 */

    @Override
    public void onToolbarInitialization() {

        super.onToolbarInitialization();
        String title = getString(R.string.lov_string_basicsetup_name_title);
        toolbar.setTitle(title);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Füge dannach noch die an ausgewählten View objekten lauschenden Listener zu.
        View rootView = getView();
        // getView() may return null, in which case the helper attaches nothing.
        _attachListeners(rootView);

        //Tracker
        AnalyticsTracker.instance().pushOpenScreenEvent(fragmentName);
    }

    @Override
    public void onStop() {
        super.onStop();

        View rootView = getView();

        // Pairs with the attach in onResume, so a stopped fragment no longer forwards clicks to
        // the callback.
        _detachListeners(rootView);
    }

 /*
    Benutzerschnittstelle für das anzeigen von Usereingaben
 */

    private void _initEditTextControlsForFragment(View view) {

        Context context = getActivity().getApplicationContext();

        if ((view != null) && ((context != null)) ) {
            EditTextFieldControl usernameField =
                    (EditTextFieldControl) view.findViewById(R.id.basicsetup_name_fragment_username_control);

            Drawable usernamDrawable = ContextCompat.getDrawable(context, R.drawable.ic_user);
            usernameField.setIcon(usernamDrawable, -1);

            String hint = getString(R.string.lov_string_username);
            usernameField.setHint(hint);
        }
    }

    private void _initButtonsForFragment(View view) {

        Context context = getActivity().getApplicationContext();

        if ((view != null) && ((context != null)) ) {
            ColorButton loginButton = (ColorButton) view.findViewById(R.id.basicsetup_name_fragment_next_colorbutton);
            String loginButtonText = getString(R.string.lov_string_next_action);
            loginButton.setText(loginButtonText);
            int btnColor = ContextCompat.getColor(context, R.color.lov_color_main_cta);
            loginButton.setColor(btnColor);
        }
    }

    private void _attachListeners(View rootView) {

        // Without a view no listener is set, and the button stays inert until a later resume.
        if(rootView != null) {

            ColorButton nextButton = (ColorButton) rootView.findViewById(R.id.basicsetup_name_fragment_next_colorbutton);
            // Declared final so the anonymous listener can capture it.
            final EditTextFieldControl usernameField = (EditTextFieldControl) rootView.findViewById(R.id.basicsetup_name_fragment_username_control);

            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (_callback != null) {
                        // get input
                        if (usernameField != null) {
                            // The text is read at click time, so it reflects whatever the user
                            // typed after the listener was attached.
                            String username = usernameField.getEditTextField().getText().toString();
                            // Both bounds are inclusive: a name exactly kMinUsernameLenght long
                            // passes, and one character shorter fails.
                            if(_isUserNameValid(username)) {
                                HashMap<BasicSetupNameArgs, String> args = new HashMap<BasicSetupNameArgs, String>();
                                // The map always carries exactly one entry, keyed USERNAME.
                                args.put(BasicSetupNameArgs.USERNAME, username);
                                _callback.handleBasicSetupNameAction(BasicSetupNameFragmentAction.NAME_CHOOSED, args);
                            }
                            else {
                                // The same bounds as in _isUserNameValid fill the error message.
                                String errorString = String.format(getString(R.string.IDS_USER_PROFILE_USERNAME_TO_SHORT),Constants.kMinUsernameLenght, Constants.kMaxUsernameLenght);
                                // Only the message is reported; the field keeps the rejected text
                                // for the user to correct.
                                _callback.handleBasicSetupNameInputFailure(errorString);
                            }
                        }
                    }
                }
            };
            // setOnClickListener replaces any earlier listener, so repeated resumes do not stack
            // listeners.
            nextButton.setOnClickListener(listener);
        }
    }

    private void _detachListeners(View rootView) {
        if(rootView != null) {
            ColorButton nextButton = (ColorButton) rootView.findViewById(R.id.basicsetup_name_fragment_next_colorbutton);
            // Clearing the listener drops the anonymous class's reference to this fragment.
            nextButton.setOnClickListener(null);
        }
    }

    // Input Validation
    private boolean _isUserNameValid(String username){
        // The text is not trimmed, so leading and trailing spaces count toward the length.
        if (username.length() >= Constants.kMinUsernameLenght && username.length() <= Constants.kMaxUsernameLenght)
            return true;
        else
            return false;
    }
}
