/*
 * Shows a confirmation screen before a Facebook-based login. onCreateView inflates the layout,
 * tints the compound drawables of four text rows white and styles the confirm button. onResume
 * adds the button's click listener and onStop removes it. The host activity is cast to the
 * callback in onAttach and released in onDetach, and a tap on the confirm button is forwarded to
 * it as onFacebookLoginConfirm. Each resume also pushes an open-screen analytics event under
 * fragmentName.
 */
package de.velvetec.flirtwiese.UserInterface.StartView.Login;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.velvetec.flirtwiese.DataServices.AnalyticsTracker;
import de.velvetec.flirtwiese.R;
import de.velvetec.flirtwiese.UserInterface.Shared.ColorButton;
import de.velvetec.flirtwiese.UserInterface.Shared.LovidooFragmentBase;
import de.velvetec.flirtwiese.Utils.IImageHelper;

import net.talrelia.LogWrapper;
import net.talrelia.helper.HelperFactory;

public class FacebookLoginFragment extends LovidooFragmentBase implements View.OnClickListener
{
    /**
     * Log tag; it is used when the host activity does not implement the callback interface.
     */
    public static String TAG = FacebookLoginFragment.class.getSimpleName();
    /**
     * Screen name sent with the open-screen analytics event in onResume.
     */
    private static String fragmentName = "Facebook Login Screen";


    // region Constructor

    public FacebookLoginFragment() {
    }

    // endregion


    // region Callbacks

    public interface IFacebookLoginFragmentCallback
    {
        /**
         * Called from onClick when the confirm button is tapped; the activity decides what
         * follows.
         */
        public void onFacebookLoginConfirm();
    }

    // endregion


    // region Member

    private IFacebookLoginFragmentCallback _callback;

    // endregion


    // region LifeCycle

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);

        // If the activity does not implement the interface, the cast failure is only logged and
        // _callback stays null.
        try
        {
            _callback = (IFacebookLoginFragmentCallback) activity;
        }
        catch (ClassCastException ex)
        {
            LogWrapper.e(TAG, "onAttachToFragment", ex);
        }
    }

    @Override
    public void onDetach()
    {
        // Cleared before detaching so the fragment keeps no reference to an activity it has left.
        _callback = null;
        super.onDetach();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // attachToRoot is false: the container only supplies layout parameters, and the fragment
        // manager adds the view itself.
        View rootView = inflater.inflate(R.layout.fragment_facebook_login, container, false);

        // load all TextViews
        TextView postTextView = (TextView) rootView.findViewById(R.id.facebook_login_fragment_post_textview);
        // Each of the four rows gets the same treatment: all its compound drawables are tinted
        // white.
        _updateTextView(postTextView);

        TextView nameTextView = (TextView) rootView.findViewById(R.id.facebook_login_fragment_name_textview);
        _updateTextView(nameTextView);

        TextView birthdayTextView = (TextView) rootView.findViewById(R.id.facebook_login_fragment_birthday_textview);
        _updateTextView(birthdayTextView);

        TextView hometownTextView = (TextView) rootView.findViewById(R.id.facebook_login_fragment_hometown_textview);
        _updateTextView(hometownTextView);

        // load and config confirm button
        ColorButton confirmButton = (ColorButton) rootView.findViewById(R.id.facebook_login_fragment_submit_colorbutton);
        // The colour is resolved through the application context; getActivity() must be non-null
        // here, which holds while the view is being created.
        int color = ContextCompat.getColor(getActivity().getApplicationContext(), R.color.lov_color_main_cta);
        String confirmText = getString(R.string.lov_string_confirm_action);
        confirmButton.setColor(color);
        confirmButton.setText(confirmText);

        // just for blocking clicks outside the fragment
        rootView.setOnClickListener(new View.OnClickListener()
        {
            // Left empty on purpose: having any listener makes the root clickable, so it absorbs
            // taps instead of passing them to views underneath.
            @Override
            public void onClick(View v)
            {
                // do nothing
            }
        });

        return rootView;
    }

    @Override
    public void onResume()
    {
        View view = getView();
        // getView() is null if no view was created, and then no listener is set.
        if(view != null)
        {
            ColorButton confirmButton = (ColorButton) view.findViewById(R.id.facebook_login_fragment_submit_colorbutton);
            // Adding the listener here and removing it in onStop means taps are only handled
            // between onResume and onStop.
            confirmButton.setOnClickListener(this);
        }

        // Runs on every resume, so coming back to this screen logs another open event.
        AnalyticsTracker.instance().pushOpenScreenEvent(fragmentName);

        super.onResume();
    }

    @Override
    public void onStop()
    {
        View view = getView();
        if(view != null)
        {
            ColorButton confirmButton = (ColorButton) view.findViewById(R.id.facebook_login_fragment_submit_colorbutton);
            confirmButton.setOnClickListener(null);
        }

        super.onStop();
    }

    // endregion


    // region Setup ActionBar

    @Override
    public void onToolbarInitialization()
    {
        // toolbar comes from the base class; only a GONE toolbar is made visible, and an INVISIBLE
        // one is left as it is.
        if (toolbar.getVisibility() == View.GONE)
        {
            toolbar.setVisibility(View.VISIBLE);
        }

        String titleText = getString(R.string.lov_string_facebook_login);

        toolbar.setTitle(titleText);
    }

    // endregion


    // region View.OnClickListener implementation

    @Override
    public void onClick(View v)
    {
        // Only the confirm button is handled; clicks from any other view fall through to default
        // and do nothing.
        switch(v.getId())
        {
            case R.id.facebook_login_fragment_submit_colorbutton:
                _callback.onFacebookLoginConfirm();
                break;

            default:
                break;
        }
    }

    // endregion

    // region Helpers

    private void _updateTextView(TextView textView)
    {
        // The array always has four slots, in the order left, top, right and bottom; a slot with
        // no drawable set holds null.
        Drawable[] drawables = textView.getCompoundDrawables();

        // The image helper is looked up in the HelperFactory service registry on each call.
        IImageHelper imageHelper = HelperFactory.getInstance().getService(IImageHelper.class);
        for(Drawable currentDrawable : drawables)
        {
            imageHelper.colorDrawable(currentDrawable, Color.WHITE);
        }
    }

    // endregion
}
