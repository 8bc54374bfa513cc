/*
 * Shows a two-column grid of gifts and reports the chosen gift for one recipient profile to the
 * host activity. The gift list is read from the data service in onCreate, and the recipient comes
 * from the userProfile argument; onCreateView binds the list to the grid adapter. Choosing a gift
 * sends sendGift with the profile and the gift. While the fragment is resumed, a touch-down that
 * reaches the root view sends hideFragment. Callbacks go through IGiftFragmentCallback, which is
 * set only when the host implements it.
 */
package de.velvetec.flirtwiese.UserInterface.Gifts;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import de.velvetec.flirtwiese.Adapter.GiftGridViewAdapter;
import de.velvetec.flirtwiese.DataServices.AnalyticsTracker;
import de.velvetec.flirtwiese.DataServices.DataModel.Gift;
import de.velvetec.flirtwiese.DataServices.DataModel.UserProfile;
import de.velvetec.flirtwiese.DataServices.IFlirtDataService;
import de.velvetec.flirtwiese.R;
import de.velvetec.flirtwiese.UserInterface.Shared.LovidooFragmentBase;

import java.util.HashMap;

import net.talrelia.helper.HelperFactory;

public class GiftFragment extends LovidooFragmentBase implements GiftGridViewAdapter.IGiftGridItemCallback {

    /*
    ================================================================================================
    Static Parameters
    ================================================================================================
     */
    private static String fragmentName = "Gift Selection Screen";

    /*
    ================================================================================================
    Private Parameters
    ================================================================================================
     */
    private View _root;
    /**
     * Filled once in onCreate; onCreateView hands this array to the grid adapter.
     */
    private Gift[] _giftList;
    /**
     * Stays null when the host does not implement the interface; the touch handler checks for
     * this.
     */
    private IGiftFragmentCallback _callbackListener;
    /**
     * The recipient of a chosen gift; it must be set before onGiftSelected runs.
     */
    private UserProfile _sendGiftToUser;

    /*
    ================================================================================================
    Override and Event Handlers
    ================================================================================================
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IFlirtDataService flirtDataService = HelperFactory.getInstance().getService(IFlirtDataService.class);
        // Loaded in onCreate, which runs before onCreateView builds the adapter from this array.
        _giftList = flirtDataService.getGiftArray();
    }

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        // Missing arguments or a missing key leave the recipient as it was, which is null for a
        // new fragment.
        if (args != null && args.containsKey("userProfile")) {
            _sendGiftToUser = (UserProfile)args.getSerializable("userProfile");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The touch listener is attached on every resume and removed in onPause, so touch
        // dismissal works only while the fragment is resumed.
        _attachClickListener();

        AnalyticsTracker.instance().pushOpenScreenEvent(fragmentName);
    }

    @Override
    public void onPause() {
        super.onPause();
        _detachClickListener();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Hosts that do not implement the interface are accepted, and the callback then stays
        // null.
        if (activity instanceof IGiftFragmentCallback) {
            try {
                _callbackListener = (IGiftFragmentCallback)activity;
            } catch (ClassCastException e) {
                throw new ClassCastException(activity.toString() + " must implement IGiftFragmentCallback");
            }
        }
    }

    @Override
    public @Nullable View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        _root = inflater.inflate(R.layout.fragment_gift, container, false);

        GiftGridViewAdapter gridViewAdapter = new GiftGridViewAdapter(_giftList, getActivity(), this);
        GridView gridView = (GridView)_root.findViewById(R.id.giftContainerGridView);

        // The grid always has two columns, whatever the layout file says.
        gridView.setNumColumns(2);

        gridView.setAdapter(gridViewAdapter);


        return _root;
    }

    @Override
    public void onGiftSelected(Gift gift) {
        // Choosing a gift with no recipient throws an IllegalStateException instead of sending
        // anything.
        if (_sendGiftToUser == null)
            throw new IllegalStateException("You have to set an UserProfile to send a gift.");

        // The map carries both the profile and the gift under GiftFragmentArg keys.
        HashMap<GiftFragmentArg, Object> args = new HashMap<>();
        args.put(GiftFragmentArg.userProfile, _sendGiftToUser);
        args.put(GiftFragmentArg.gift, gift);
        _callbackListener.handleGiftFragmentCallback(GiftFragmentAction.sendGift, args);
    }

    /*
    ================================================================================================
    Methods
    ================================================================================================
     */
    private void _attachClickListener() {
        _root.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only the down event reacts, so one tap sends hideFragment once rather than once
                // per move or up event.
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN && _callbackListener != null) {
                    _callbackListener.handleGiftFragmentCallback(GiftFragmentAction.hideFragment, new HashMap<GiftFragmentArg, Object>());
                }
                // Returning true consumes the gesture at the root, so later events of the same
                // gesture also come to this listener.
                return true;
            }
        });
    }

    private void _detachClickListener() {
        // Clearing the listener in onPause stops hide requests while the fragment is not resumed.
        _root.setOnTouchListener(null);
    }
}
