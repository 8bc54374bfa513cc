/*
 * Builds and drives the navigation drawer menu. The constructor wires the drawer toggle and fills
 * a RecyclerView adapter with five items, each identified by a NavigationItemsIds ordinal.
 * Selecting an item closes the drawer and only records an action; the owner must later call
 * executeCurrentActionToDo to deliver it to the callback. updateNavigationController lets the
 * owner check an item from outside and also records that action. The open state is not observed
 * here; the owner reports it through updateDrawerState.
 */
package de.velvetec.flirtwiese.Controller;

import android.content.Context;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import de.hdodenhof.circleimageview.CircleImageView;
import de.velvetec.flirtwiese.R;
import de.velvetec.flirtwiese.UserInterface.Shared.NavigationDrawer.NavigationItemDescription;
import de.velvetec.flirtwiese.UserInterface.Shared.NavigationDrawer.NavigationViewAdapter;
import de.velvetec.flirtwiese.Utils.IImageHelper;

import net.talrelia.helper.HelperFactory;
import net.talrelia.helper.IContextHelper;

public class NavigationDrawerController implements NavigationViewAdapter.NavigationViewItemSelectedListener {

    // BEGIN: Identifiers
    private final int BLUR_RADIUS = 25;
    /**
     * Actions reported to the callback. Unspecified is the starting value used when a selection is
     * mapped to an action.
     */
    public enum NavigationDrawerControllerAction {
        Unspecified,
        Main,
        Contacts,
        Feed,
        MatchGame,
        Radar,
        Logout
    }

    /**
     * The ordinals double as adapter item ids, so reordering these constants changes which id each
     * menu item carries.
     */
    public enum NavigationItemsIds {
        Main,
        Contacts,
        Feed,
        MatchGame,
        Radar,
        Logout;

        /**
         * Scans all constants for a matching ordinal. It returns null when none matches, for
         * example for 6 or -1.
         */
        public static NavigationItemsIds fromOrdinal(int ordinal)
        {
            NavigationItemsIds[] allIds = NavigationItemsIds.values();

            NavigationItemsIds returnValue = null;

            for (NavigationItemsIds navigationItemsId: allIds)
            {
                if (navigationItemsId.ordinal() == ordinal)
                {
                    returnValue = navigationItemsId;
                }
            }
            return returnValue;
        }
    }

    public interface INavigationDrawerControllerCallback {
        void onNavigationDesired(NavigationDrawerControllerAction desiredAction);
    }
    // END: Identifiers

    // BEGIN: Helper Variables
    private INavigationDrawerControllerCallback _callback = null;
    /**
     * The pending action. It is not cleared after execution, so calling executeCurrentActionToDo
     * twice repeats the same action.
     */
    private NavigationDrawerControllerAction _action;
    private NavigationView _navigationView = null;
    private DrawerLayout _drawerLayout = null;
    private NavigationViewAdapter _navigationViewAdapter;
    /**
     * Only mirrors the value last passed to updateDrawerState.
     */
    private boolean _isOpen = false;
    // END: Helper Variables

    public NavigationDrawerController(NavigationView navigationView, DrawerLayout drawerLayout, ActionBarDrawerToggle drawerToggle, INavigationDrawerControllerCallback callback, int lockmode) {
        _navigationView = navigationView;
        _drawerLayout = drawerLayout;
        _callback = callback;

        // The toggle listens to the drawer so that the action bar icon follows open and close.
        _drawerLayout.addDrawerListener(drawerToggle); // Set the Actionbarview to listen to the drawer :)
        _drawerLayout.setDrawerLockMode(lockmode);

        //calling sync state is necessary or else your hamburger icon wont show up
        drawerToggle.syncState();

        IContextHelper contextHelper = HelperFactory.getInstance().getService(IContextHelper.class);

        RecyclerView itemRecyclerView = (RecyclerView) _navigationView.findViewById(R.id.navigationdrawer_item_container);
        // The layout manager needs a context, which comes from the helper service rather than from
        // the navigation view.
        LinearLayoutManager layoutManager = new LinearLayoutManager(contextHelper.getContext(), LinearLayoutManager.VERTICAL, false);
        itemRecyclerView.setLayoutManager(layoutManager);

        _navigationViewAdapter = new NavigationViewAdapter();

        // Logout has an id in NavigationItemsIds but no menu item is added for it here.
        _navigationViewAdapter.addNavigationItemDescription(new NavigationItemDescription(NavigationItemsIds.Main.ordinal(), contextHelper.getString(R.string.lov_string_navigation_menu_main), R.drawable.ic_user));
        _navigationViewAdapter.addNavigationItemDescription(new NavigationItemDescription(NavigationItemsIds.Contacts.ordinal(), contextHelper.getString(R.string.lov_string_navigation_menu_contacts), R.drawable.ic_menu_chat));

        _navigationViewAdapter.addNavigationItemDescription(new NavigationItemDescription(NavigationItemsIds.Feed.ordinal(), contextHelper.getString(R.string.lov_string_navigation_menu_feed), R.drawable.ic_menu_user_groups));
        _navigationViewAdapter.addNavigationItemDescription(new NavigationItemDescription(NavigationItemsIds.MatchGame.ordinal(), contextHelper.getString(R.string.lov_string_navigation_menu_match_game), R.drawable.ic_menu_wedding));
        _navigationViewAdapter.addNavigationItemDescription(new NavigationItemDescription(NavigationItemsIds.Radar.ordinal(), contextHelper.getString(R.string.lov_string_navigation_menu_radar), R.drawable.ic_compass));

        itemRecyclerView.setAdapter(_navigationViewAdapter);
        // Selections from the adapter come back to onNavigationItemSelected.
        _navigationViewAdapter.setNavigationViewItemSelectedListener(this);
        // Main starts out as the checked item.
        _navigationViewAdapter.setItemChecked(NavigationItemsIds.Main.ordinal());
    }

    public void forceCloseDrawer()
    {
        if (_drawerLayout != null)
        {
            // Closes the drawer without touching the pending action.
            _drawerLayout.closeDrawers();
        }
    }

    public void updateDrawerState(boolean isOpen)
    {
        // The owner must call this from its own drawer listener for isOpen() to be correct.
        _isOpen = isOpen;
    }

    public boolean isOpen()
    {
        return _isOpen;
    }

    public void updateLockModeOfDrawerLayout(int lockMode)
    {
        if (_drawerLayout != null)
        {
            _drawerLayout.setDrawerLockMode(lockMode);
        }
    }

    /*
    * Shows the data of the current user in the header of the navigation menu
    * @param profileImagePath path of the corresponding profile picture
    * @param firstname name of the affected user
    */
    public void updateNavigationControllerWithUserData(String profileImagePath, String firstname) {

        IContextHelper contextHelper = HelperFactory.getInstance().getService(IContextHelper.class);
        Context context = contextHelper.getContext();

        // update title
        TextView headerTitleTextView = (TextView) _navigationView.findViewById(R.id.navigationdrawer_header_title_textview);
        // The title is set even when no image path is given.
        headerTitleTextView.setText(firstname);

        // Without an image path or context, the header's images are left unchanged.
        if (profileImagePath != null && context != null) {
            // get reference to useful views
            ImageView backgroundViewOfHeader = (ImageView) _navigationView.findViewById(R.id.navigationdrawer_header_background_imageview);
            CircleImageView userCircleImageView = (CircleImageView) _navigationView.findViewById(R.id.navigationdrawer_header_user_circleimageview);

            IImageHelper imageManager = HelperFactory.getInstance().getService(IImageHelper.class);

            // update circle image(avatar)
            imageManager.displayImageInImageView(profileImagePath, userCircleImageView);

            // update background image
            imageManager.displayImageInImageViewWithBlurredEffect(profileImagePath, backgroundViewOfHeader, this.BLUR_RADIUS);
        }
    }

    /*
    * Sets the active menu item according to the given action
    * @param externallyRequiredAction action whose menu item is checked
    */
    public void updateNavigationController(NavigationDrawerControllerAction externallyRequiredAction) {

        // Unspecified and Logout fall through to 0, the ordinal of Main. So
        // updateNavigationController(Logout) checks Main while still storing Logout as the action.
        int idToUse = 0;

        switch (externallyRequiredAction) {
            case Main:
                idToUse = NavigationItemsIds.Main.ordinal();
                break;
            case Feed:
                idToUse = NavigationItemsIds.Feed.ordinal();
                break;
            case Contacts:
                idToUse = NavigationItemsIds.Contacts.ordinal();
                break;
            case MatchGame:
                idToUse = NavigationItemsIds.MatchGame.ordinal();
                break;
            case Radar:
                idToUse = NavigationItemsIds.Radar.ordinal();
                break;
        }

        // Setting the action from outside means a later executeCurrentActionToDo navigates to it.
        _action = externallyRequiredAction;

        _navigationViewAdapter.setItemChecked(idToUse);
        // The adapter is redrawn so that the checked state becomes visible.
        _navigationViewAdapter.notifyDataSetChanged();
    }

    @Override
    public void onNavigationItemSelected(NavigationItemDescription selectedItemDescription) {

        NavigationDrawerControllerAction actionToDo = NavigationDrawerControllerAction.Unspecified;

        // The drawer closes before the action is mapped, and no navigation happens here.
        _drawerLayout.closeDrawers();

        NavigationItemsIds navigationItemsIds = NavigationItemsIds.fromOrdinal(selectedItemDescription.getId());

        switch (navigationItemsIds) {
            case Main:
                actionToDo = NavigationDrawerControllerAction.Main;
                break;
            case Contacts:
                actionToDo = NavigationDrawerControllerAction.Contacts;
                break;
            case Feed:
                actionToDo = NavigationDrawerControllerAction.Feed;
                break;
            case MatchGame:
                actionToDo = NavigationDrawerControllerAction.MatchGame;
                break;
            case Radar:
                actionToDo = NavigationDrawerControllerAction.Radar;
                break;
            case Logout:
                actionToDo = NavigationDrawerControllerAction.Logout;
                break;
        }

        // Only stored; the callback is invoked when the owner calls executeCurrentActionToDo.
        _action = actionToDo;
    }

    public void addNavigationItemDecorationOnNavigationItem(NavigationItemsIds navigationItemIds, int decorationResId)
    {
        // Decorations are keyed by the item's ordinal, which is the same id used when the items
        // were added.
        _navigationViewAdapter.addNavigationItemDecorationOnNavigationItem(navigationItemIds.ordinal(), decorationResId);
        _navigationViewAdapter.notifyDataSetChanged();
    }

    public void removeNavigationItemDecorationOnNavigationItem(NavigationItemsIds navigationItemIds, int decorationResId)
    {
        _navigationViewAdapter.removeNavigationItemDecorationOnNavigationItem(navigationItemIds.ordinal(), decorationResId);
        _navigationViewAdapter.notifyDataSetChanged();
    }

    public void executeCurrentActionToDo()
    {
        // Does nothing before any action is set. An Unspecified action is not null and is still
        // passed on.
        if (_callback != null && _action != null)
        {
            _callback.onNavigationDesired(_action);
        }
    }
}
