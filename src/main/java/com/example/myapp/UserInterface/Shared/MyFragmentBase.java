/*
 * Base fragment that ties each screen to the single running MainActivity. It borrows the
 * activity's toolbar, app bar, window and background images, and it restyles them when a fragment
 * is created or resumed or rebuilds its menu. The page that NavigationController reports as its
 * target decides toolbar visibility, status bar color, system UI flags and app bar elevation.
 * onViewCreated detects the keyboard through window insets on the activity's content root and
 * cross-fades the activity background to this fragment's background image. Static fields hold
 * cached resource values and state shared by all instances, such as the keyboard flag and the last
 * applied UI flags.
 */
package com.example.myapp.UserInterface.Shared;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.animation.Animation;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.example.myapp.MainActivity;
import com.example.myapp.MyApplication;
import com.example.myapp.NavigationController;
import com.example.myapp.Shared.CenteredTitleToolbar;
import com.example.myapp.constants.Identifiers;

import de.velvetec.lovidoo.R;

import utils.DebugLog;
import utils.ViewUtils;
import data.UserDataManager;
import data.UserListCache;

public class MyFragmentBase extends Fragment {

    static public final String TAG = "MyFragmentBase";

    /**
     * Flags for pages with a visible toolbar: content is drawn behind the status bar and the light
     * status bar flag is absent.
     */
    static private int DARK_SYSTEM_UI_VISIBILITY = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
    /**
     * Same layout flags plus the light status bar flag; applied on login and registration pages,
     * whose status bar is transparent.
     */
    static public int LIGHT_SYSTEM_UI_VISIBILITY = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;

    /**
     * Zero means the gray app bar color has not been resolved yet; onToolbarInitialization fills
     * it on first use.
     */
    static private int DEFAULT_STATUSBAR_COLOR = 0;
    static private int TRANSLUCENT_STATUSBAR_COLOR = 0;

    /**
     * Toolbar elevation dimension, read on every onCreate; pages without app bar elevation use one
     * unit less.
     */
    static private float DEFAULT_ELEVATION;

    /**
     * Mirrors the flags last applied to the decor view by onToolbarInitialization.
     */
    static public int CURRENT_SYSTEM_UI_VISIBILITY = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;

    /**
     * Shared by every instance because the insets listener sits on the activity's single content
     * root; reset to false whenever the activity is not running or the fragment is leaving.
     */
    static public boolean isKeyboardOpen;

    protected CenteredTitleToolbar toolbar;
    private ImageView background;
    private View statusBarTopMargin;
    /**
     * Pixel threshold that the bottom window inset must exceed for the keyboard to count as open;
     * loaded in onViewCreated.
     */
    private int keyboardCheckHeight;

    /**
     * Hands the screen background from the activity to this fragment. If the user list cache has a
     * current entry, both activity images are blanked. Otherwise this fragment's drawable moves
     * onto the activity image, and the fragment view takes the activity's previous drawable at
     * alpha 0 so it stays hidden. With animateEntry true the swap is instant. With false the
     * underlay keeps the old drawable while the new one fades from 0 to 1 over 200 ms after a 200
     * ms delay. Nothing changes when the fragment has no background view.
     */
    public void animateBackground(boolean animateEntry) {
        if (MainActivity.getInstance().isRunning() && MainActivity.getInstance().backgroundImage != null && MainActivity.getInstance().backgroundUnderlay != null) {

            if(UserListCache.getInstance().getCurrentEntry() != null) {
                MainActivity.getInstance().backgroundImage.setImageDrawable(null);
                MainActivity.getInstance().backgroundImage.setAlpha(0f);
                MainActivity.getInstance().backgroundUnderlay.setImageDrawable(null);
                MainActivity.getInstance().backgroundUnderlay.setAlpha(0f);
            }
            else {
                if(background != null) {
                    Drawable activityBackgroundDrawable = MainActivity.getInstance().backgroundImage.getDrawable();
                    Drawable fragmentBackgroundDrawable = background.getDrawable();

                    background.setImageDrawable(activityBackgroundDrawable);
                    background.setAlpha(0.0f);

                    if (animateEntry) {
                        MainActivity.getInstance().backgroundImage.setImageDrawable(fragmentBackgroundDrawable);
                        MainActivity.getInstance().backgroundImage.setAlpha(1f);
                        MainActivity.getInstance().backgroundUnderlay.setImageDrawable(null);
                        MainActivity.getInstance().backgroundUnderlay.setAlpha(0f);

                    } else {
                        MainActivity.getInstance().backgroundUnderlay.setImageDrawable(activityBackgroundDrawable);
                        MainActivity.getInstance().backgroundUnderlay.setAlpha(1f);

                        MainActivity.getInstance().backgroundImage.setAlpha(0f);
                        MainActivity.getInstance().backgroundImage.setImageDrawable(fragmentBackgroundDrawable);
                        // The property animator starts by itself on the next frame, so no start()
                        // call is needed.
                        MainActivity.getInstance().backgroundImage.animate().alpha(1.0f)
                                .setStartDelay(200)
                                .setDuration(200);
                    }
                }
            }
        }
    }

    public ImageView getBackground() {
        return background;
    }

    /**
     * The hosting activity, or null while the fragment is not attached.
     */
    public FragmentActivity getLifecycleActivity() {
        return getActivity();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The toolbar is only borrowed while the activity is running; otherwise it stays null
        // until onToolbarInitialization picks it up.
        if (getLifecycleActivity() != null && MainActivity.getInstance() != null && MainActivity.getInstance().isRunning()) {
            this.toolbar = MainActivity.getInstance().toolbar;
            MainActivity.getInstance().onFragmentCreated();
        }
        DEFAULT_ELEVATION = MyApplication.getInstance().getResources().getDimension(R.dimen.elevation_toolbar);
    }

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
    }

    /**
     * Null means this fragment reports no child fragment tag.
     */
    public String getChildFragmentsTag() {
        return null;
    }

    @Nullable
    @Override
    public Animation onCreateAnimation(int transit, final boolean enter, int nextAnim) {
        // Fragment's own implementation may return null; then no listener is attached and null is
        // returned.
        Animation anim = super.onCreateAnimation(transit, enter, nextAnim);

        // Lift the view above its siblings while the enter animation runs, restore afterwards
        if (nextAnim != 0 && anim != null && (nextAnim == R.anim.slide_in_right ||
                nextAnim == R.anim.slide_in_left ||
                nextAnim == R.anim.fade_in)) {

            // The listener raises the view's Z by one on start and puts the saved value back 100
            // ms after the animation ends.
            anim.setAnimationListener(new Animation.AnimationListener() {

                // Captured on start so a view that already had a Z offset returns to that value
                // instead of 0.
                float savedTranslationZ = 0f;

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (getView() != null) {
                        // restoreTranslationZ checks getView() again because the view can be
                        // destroyed during the 100 ms delay.
                        getView().postDelayed(() -> restoreTranslationZ(), 100);
                    }
                }

                @Override
                public void onAnimationStart(Animation animation) {
                    if (getView() != null) {
                        savedTranslationZ = getView().getTranslationZ();
                        getView().setTranslationZ(savedTranslationZ + 1f);
                    }
                }

                private void restoreTranslationZ() {
                    if (getView() != null) {
                        getView().setTranslationZ(savedTranslationZ);
                    }
                }

            });
        }

        return anim;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Cleared before super so items from the previously shown page do not stay in the shared
        // toolbar menu.
        menu.clear();
        super.onCreateOptionsMenu(menu, inflater);
        DebugLog.d(CenteredTitleToolbar.LOG_TAG, "onCreateOptionsMenu");

        // All three menu callbacks run the same toolbar setup with the real menu, so whichever
        // fires last decides the style.
        onToolbarInitialization(menu);
    }

    /**
     * Not a Fragment override; it re-runs the toolbar setup for a menu supplied by the caller.
     */
    public void onCreateOptionsMenuFinished(Menu menu) {
        DebugLog.d(CenteredTitleToolbar.LOG_TAG, "onCreateOptionsMenuFinished");

        onToolbarInitialization(menu);
    }

    @Override
    public void onPrepareOptionsMenu(@NonNull Menu menu) {
        super.onPrepareOptionsMenu(menu);
        DebugLog.d(CenteredTitleToolbar.LOG_TAG, "onPrepareOptionsMenu");

        onToolbarInitialization(menu);
    }

    @Override
    public void onResume() {
        super.onResume();
        DebugLog.d(CenteredTitleToolbar.LOG_TAG, "onResume");
        // The data manager is resumed and the toolbar reset only while the fragment is attached,
        // not being removed, and its activity is not finishing.
        if (getLifecycleActivity() != null && !getLifecycleActivity().isFinishing() && !isDetached() && !isRemoving()) {
            {
                UserDataManager.getInstance().setSuspended(false);

                NavigationController.getInstance().setTransitionRunning(false);
                onToolbarInitialization();
            }

        }
        // Runs even when the guarded block above is skipped.
        UserDataManager.getInstance().checkPending();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        DebugLog.d(TAG, "viewLifecycleDebug:    YoomeeFragmentBase - onSaveInstanceState() - tag = " + this.getTag());
    }

    @Override
    public void onStop() {
        // NavigationController is told before the framework's own stop handling runs.
        NavigationController.getInstance().onFragmentStopped();
        super.onStop();
    }

    /**
     * Menu-less variant used on resume: initMenu receives null, and any subtitle left by an
     * earlier page is cleared.
     */
    public void onToolbarInitialization() {
        DebugLog.d(CenteredTitleToolbar.LOG_TAG, "onToolbarInitialization");
        onToolbarInitialization(null);
        if (this.toolbar != null) {
            this.toolbar.setSubtitle("");
        }
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        NavigationController.getInstance().setTransitionRunning(false);

        statusBarTopMargin = view.findViewById(R.id.status_bar_top_margin);
        if (statusBarTopMargin != null) {
            // Sizes the spacer to the status bar height, since the layout fullscreen flags draw
            // content under the status bar.
            statusBarTopMargin.getLayoutParams().height = MainActivity.getInstance().getStatusBarHeight();
        }

        keyboardCheckHeight = getResources().getDimensionPixelSize(R.dimen.keyboard_check_height);

        // Setting the listener replaces any earlier one on the shared root, so keyboard callbacks
        // go to the fragment whose view was created most recently.
        MainActivity.getInstance().contentRoot.setOnApplyWindowInsetsListener((view1, insets) -> {

            if (!MainActivity.getInstance().isRunning() || isDetached() || isRemoving()) {
                isKeyboardOpen = false;
            } else {
                // Example: with a threshold of 150 px, a bottom inset of 0 means closed and 900
                // means open. Only a change of state posts a callback, so repeated inset passes
                // with the keyboard up do nothing.
                boolean keyboardOpen = (insets.getSystemWindowInsetBottom() > keyboardCheckHeight);

                if (isKeyboardOpen != keyboardOpen) {
                    isKeyboardOpen = keyboardOpen;

                    // Handle the keyboard change on next cycle
                    view1.postDelayed(() -> {
                        // The activity and fragment state are checked again because either can
                        // change during the 20 ms delay.
                        if (MainActivity.getInstance().isRunning() && !isDetached() && !isRemoving()) {
                            if (keyboardOpen) {
                                onKeyboardOpen();
                            } else {
                                onKeyboardClosed();
                            }
                        }
                    }, 20);
                }

                DebugLog.d(TAG, "KEYBOARD CHECK insets.getSystemWindowInsetBottom() " + insets.getSystemWindowInsetBottom() + " keyboardCheckHeight: " + keyboardCheckHeight);
            }

            // Left, top and right insets become 0 while the bottom inset is passed on, so children
            // only pad for the bottom edge.
            return insets.replaceSystemWindowInsets(0, 0, 0, insets.getSystemWindowInsetBottom());
        });

        this.background = view.findViewById(R.id.fragment_background);
        // A newly created view always gets the cross-fade, not the instant swap.
        animateBackground(false);

        ViewUtils.onFragmentViewCreated();

        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Called on the main thread 20 ms after the bottom inset rises above keyboardCheckHeight; the
     * base version does nothing.
     */
    public void onKeyboardOpen() {
        // to be implemented as needed in all inheriting classes
    }

    /**
     * Counterpart called once the bottom inset falls back to or below the threshold.
     */
    public void onKeyboardClosed() {
        // to be implemented as needed in all inheriting classes
    }

    /**
     * Pushes a card container below the status bar spacer and the topper logo. Example: a spacer
     * height of 60 px with a ConstraintLayout top margin of 8 px gives 60 + 16 = 76. With a 100 px
     * logo height, the top padding becomes 176 and the other paddings stay the same. Skipped when
     * the layout has no spacer or the container is null.
     */
    public void setLogoCardPaddingTopMargin(View cardViewContainer) {
        if (statusBarTopMargin != null && cardViewContainer != null) {
            int statusBarMargins = statusBarTopMargin.getLayoutParams().height;
            if (statusBarTopMargin.getLayoutParams() instanceof ConstraintLayout.LayoutParams) {
                statusBarMargins += ((ConstraintLayout.LayoutParams) statusBarTopMargin.getLayoutParams()).topMargin * 2;
            }
            int topperLogoHeight = cardViewContainer.getResources().getDimensionPixelSize(R.dimen.lov_dimens_reg_flow_cardview_topper_logo_height_no_padding);
            int newPaddingTop = statusBarMargins + topperLogoHeight;
            cardViewContainer.setPadding(cardViewContainer.getPaddingLeft(), newPaddingTop, cardViewContainer.getPaddingRight(), cardViewContainer.getPaddingBottom());
        }
    }

    /**
     * Styles the toolbar for the page NavigationController is heading to, not for this fragment.
     * Three switches derive visibility, system UI flags and elevation. Example: PAGE_LOGIN hides
     * the toolbar container, sets a transparent status bar with the light flags and lowers
     * elevation by one. PAGE_CONTACTS_CONTAINER shows the bar in gray with the dark flags and full
     * elevation. The window and views change only while the activity is running.
     */
    public void onToolbarInitialization(Menu menu) {
        boolean loggedIn = MainActivity.getInstance().isRunning();

        // Borrows the activity toolbar here when onCreate could not.
        if (this.toolbar == null) {
            if (getLifecycleActivity() != null && loggedIn) {
                this.toolbar = MainActivity.getInstance().toolbar;
            }
        }

        // initMenu runs on the activity's toolbar even when this fragment holds no toolbar
        // reference.
        if (MainActivity.getInstance().toolbar != null) {
            MainActivity.getInstance().toolbar.initMenu(menu);
        }

        Identifiers.PageIdentifier whereToIdentifier = NavigationController.getInstance().getTargetPage();
        // With no target page, nothing below runs and the current style stays.
        if (whereToIdentifier != null) {

            boolean isVisible;
            int statusBarNextColor = 0;
            int systemUiNextVisibility = 0;
            boolean elevateAppBar = true;


            switch (whereToIdentifier) {
                case PAGE_INITIAL_APP_START:
                case PAGE_LOGIN:
                case PAGE_FORGOT_PASSWORD:
                case Page_PasswordReset:
                case PAGE_REGISTRATION_GENDER:
                case PAGE_REGISTRATION_AGE:
                case PAGE_REGISTRATION_LOCATION:
                case PAGE_REGISTRATION_USERNAME:
                case PAGE_REGISTRATION_LEGAL_CONSENT:
                case PAGE_REGISTRATION_FACEBOOK_OVERVIEW:
                    // Login, password and registration pages hide the toolbar.
                    isVisible = false;
                    break;

                // These two also hide the toolbar, but the next switch gives them the dark flags.
                case Page_BonusCredits:
                case Page_Special_Event:
                    isVisible = false;
                    break;

                default:
                    isVisible = true;
                    break;
            }

            switch (whereToIdentifier) {

                case PAGE_INITIAL_APP_START:
                case PAGE_LOGIN:
                case PAGE_FORGOT_PASSWORD:
                case Page_PasswordReset:
                case PAGE_REGISTRATION_GENDER:
                case PAGE_REGISTRATION_AGE:
                case PAGE_REGISTRATION_LOCATION:
                case PAGE_REGISTRATION_USERNAME:
                case PAGE_REGISTRATION_LEGAL_CONSENT:
                case PAGE_REGISTRATION_FACEBOOK_OVERVIEW:
                    systemUiNextVisibility = LIGHT_SYSTEM_UI_VISIBILITY;
                    break;

                default:
                    systemUiNextVisibility = DARK_SYSTEM_UI_VISIBILITY;
                    break;
            }


            // Only the contacts, chats and legal pages keep full elevation; the login and
            // registration cases fall through to default like every other page.
            switch (whereToIdentifier) {

                case PAGE_CONTACTS_CONTAINER:
                case PAGE_CONTACTS_CONTAINER_LIKE_ME_LIST:
                case PAGE_CONTACTS_CONTAINER_LIKE_LIST:
                case PAGE_CONTACTS_CONTAINER_VISITORS_LIST:

                case PAGE_CHATS_AND_MATCHES_CONTAINER:
                case PAGE_CHATS_AND_MATCHES_CONTAINER_CONVERSATIONS_LIST:
                case PAGE_CHATS_AND_MATCHES_CONTAINER_MATCHES_LIST:

                case PAGE_LEGAL_CONTAINER:
                case Page_Legal_Imprint:
                case Page_Legal_GeneralTerms:
                case Page_Legal_DataPrivacy:
                    elevateAppBar = true;
                    break;

                case PAGE_INITIAL_APP_START:
                case PAGE_LOGIN:
                case PAGE_FORGOT_PASSWORD:
                case Page_PasswordReset:
                case PAGE_REGISTRATION_GENDER:
                case PAGE_REGISTRATION_AGE:
                case PAGE_REGISTRATION_FACEBOOK_OVERVIEW:

                default:
                    elevateAppBar = false;
                    break;
            }

            if (isVisible) {
                // Zero doubles as the not-loaded marker, so the color is resolved once and reused
                // by all instances.
                if (DEFAULT_STATUSBAR_COLOR == 0) {
                    DEFAULT_STATUSBAR_COLOR = ContextCompat.getColor(MainActivity.getInstance(), R.color.lov_color_appbar_gray);
                }
                statusBarNextColor = DEFAULT_STATUSBAR_COLOR;
            } else {
                statusBarNextColor = Color.TRANSPARENT;
            }

            if (MainActivity.getInstance().isRunning()) {
                if (this.toolbar != null) {
                    ViewGroup parent = (ViewGroup) this.toolbar.getParent();
                    // The toolbar's parent is shown or hidden, not the toolbar itself, so GONE
                    // collapses the whole bar container.
                    parent.setVisibility(isVisible ? View.VISIBLE : View.GONE);
                }

                if (MainActivity.getInstance().getWindow() != null) {
                    MainActivity.getInstance().getWindow().setStatusBarColor(statusBarNextColor);
                    CURRENT_SYSTEM_UI_VISIBILITY = systemUiNextVisibility;
                    MainActivity.getInstance().getWindow().getDecorView().setSystemUiVisibility(systemUiNextVisibility);
                }

                if (MainActivity.getInstance().appBar != null) {
                    if (elevateAppBar) {
                        MainActivity.getInstance().appBar.setElevation(DEFAULT_ELEVATION);
                    } else {
                        // Pages without elevation get one unit below the default, not zero.
                        MainActivity.getInstance().appBar.setElevation(DEFAULT_ELEVATION - 1f);
                    }
                }
            }
        }
    }

}
