/*
 * Shows the VIP screen in one of three states: an active VIP with remaining time, a purchase still
 * pending confirmation, or a non-VIP offer with rotating teaser cards and subscription packages.
 * Product loading, purchase results and VIP state arrive as local broadcasts, and the receivers
 * that handle them are registered in onResume and unregistered in onStop. The pending flag in the
 * app settings links the states across visits: a purchase sets it, and a VIP state answer or
 * socket update clears it. Teaser rotation runs on a Handler every 3 seconds until onStop removes
 * it.
 */
package de.velvetec.flirtwiese.UserInterface.Premium;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorentzos.flingswipe.FlingCardListener;
import com.lorentzos.flingswipe.SwipeFlingAdapterView;

import de.velvetec.flirtwiese.Adapter.VipPackageListAdapter;
import de.velvetec.flirtwiese.Adapter.VipTeaserAdapter;
import de.velvetec.flirtwiese.DataServices.AnalyticsTracker;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.VipStateInfoResponse;
import de.velvetec.flirtwiese.DataServices.DataModel.InAppPurchaseDataItem;
import de.velvetec.flirtwiese.DataServices.DataModel.VipStateInfo;
import de.velvetec.flirtwiese.DataServices.IFlirtDataService;
import de.velvetec.flirtwiese.DataServices.InAppPurchaseManager;
import de.velvetec.flirtwiese.R;
import de.velvetec.flirtwiese.UserInterface.Shared.LovidooFragmentBase;
import de.velvetec.flirtwiese.Utils.IUtilsHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import net.talrelia.helper.HelperFactory;

/**
 * A simple {@link Fragment} subclass.
 */
public class VipStateFragment extends LovidooFragmentBase {

    /**
     * Inflated only once and reused if onCreateView runs again, so visibility changes made by the
     * receivers stay on the same view tree.
     */
    private View _rootView;

    //Analytics
    private static String fragmentName = "VIP Screen";

    public static final String TAG = VipStateFragment.class.getSimpleName();

    /**
     * The same list is passed to both loadProducts and getCachedProducts, so the packages that are
     * requested are the ones later read from the cache.
     */
    private List<String> _vipUpgradeIdentifierList = Arrays.asList(
      "de.velvetec.flirtwiese.vippackage.abo.01",
      "de.velvetec.flirtwiese.vippackage.abo.02",
      "de.velvetec.flirtwiese.vippackage.abo.03",
      "de.velvetec.flirtwiese.vippackage.abo.04"
    );

    public VipStateFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflation is skipped when a root view already exists, so the cached tree is returned
        // instead of a new one.
        if(_rootView == null){
            _rootView = inflater.inflate(R.layout.fragment_vip_state, container, false);
        }

        return _rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // All five receivers are registered before the state branch below, so a broadcast caused
        // by loadProducts or requestVipStateInformation in that branch already has a listener.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(_handleVipProductsLoaded,
                new IntentFilter("kInAppPurchaseManager_Notification_Products_Received"));

        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(_handleVipStateInfoSuccess,
                new IntentFilter("NOTIF_VipStateInformation_Finished"));

        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(_handleVipUpgradePurchased,
                new IntentFilter("kInAppPurchaseManager_Notification_Products_Purchased"));

        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(_handleSocketVipStateInfo,
                new IntentFilter("NOTIF_SOCKET_Vip_State_Recieved_Finished"));

        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(_handle_InAppPurchaseManager_Purchase_Canceled,
                new IntentFilter("kInAppPurchaseManager_Notification_Products_Failed_Purchase"));

        IFlirtDataService dataService = HelperFactory.getInstance().getService(IFlirtDataService.class);

        // A confirmed VIP no longer needs the pending flag, so it is cleared here; the remaining
        // time is shown later by _handleVipStateInfoSuccess when the state request finishes.
        if(dataService.getCurrentUser() != null && dataService.getCurrentUser().isVip()){
            RelativeLayout vipContainer = (RelativeLayout)_rootView.findViewById(R.id.vip_state_fragment_vip_container);
            vipContainer.setVisibility(View.VISIBLE);

            dataService.getAppSettings().setVipStatePending(false);
            //Fetch remaining VIP time from the service
            dataService.requestVipStateInformation();
        }
        else if(dataService.getAppSettings().isVipStatePending()){
            // Pending means a purchase was made but the user is not yet reported as VIP, so the
            // VIP container is shown with the pending text and no products or teasers are loaded.
            RelativeLayout vipContainer = (RelativeLayout)_rootView.findViewById(R.id.vip_state_fragment_vip_container);
            vipContainer.setVisibility(View.VISIBLE);

            TextView pendingTextView = (TextView)_rootView.findViewById(R.id.vip_state_fragment_vip_pending_textview);
            pendingTextView.setVisibility(View.VISIBLE);
        }
        else {
            // Neither VIP nor pending, so the offer view with teasers and packages is built.
            _enableNoVipView();
        }

        // Pushed on every resume, so returning to the screen counts as another open.
        AnalyticsTracker.instance().pushOpenScreenEvent(fragmentName);

    }

    /**
     * Reveals the no-VIP container, fills the swipe deck with teaser cards, requests the
     * subscription products, and starts the card rotation after 3000 ms; the product list itself
     * is filled later, when _handleVipProductsLoaded receives its broadcast.
     */
    private void _enableNoVipView(){
        RelativeLayout vipContainer = (RelativeLayout) _rootView.findViewById(R.id.vip_state_fragment_no_vip_container);
        vipContainer.setVisibility(View.VISIBLE);

        SwipeFlingAdapterView teaserListView = (SwipeFlingAdapterView)_rootView.findViewById(R.id.swipeAdapterView_teaser_card);

        // Returning false leaves the touch event unconsumed, so the swipe view still handles it
        // normally.
        teaserListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                return false;
            }
        });

        ArrayList<VipTeaserObject> teaserObjects = _getTeaserObjectList(getActivity());

        final VipTeaserAdapter adapter = new VipTeaserAdapter(getActivity(), teaserObjects);

        teaserListView.setAdapter(adapter);
        teaserListView.setFlingListener(_flingListener);

        // Results are not returned here; they arrive through the Products_Received broadcast.
        InAppPurchaseManager.getInstance().loadProducts(_vipUpgradeIdentifierList);

        //Rotate the teaser cards periodically
        _changeTeaserImageHandler.postDelayed(changeTeaserImage, 3000L);
    }

    /**
     * Builds the package list from the cached products and replaces the list adapter each time the
     * broadcast arrives; each product is copied into a new InAppPurchaseDataItem with a 1-based
     * position, so three cached products become items 1, 2 and 3.
     */
    private BroadcastReceiver _handleVipProductsLoaded = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            List<InAppPurchaseDataItem> products = InAppPurchaseManager.getInstance().getCachedProducts(_vipUpgradeIdentifierList);

            ArrayList<VipPackageListItem> vipUpgradeItems = new ArrayList<>();

            int i=0;
            for(InAppPurchaseDataItem product : products){

                // Incremented before use, so the first package gets position 1, not 0.
                i++;
                InAppPurchaseDataItem purchase = new InAppPurchaseDataItem(product.getTitle(), product.getDescription(),
                        product.getProductIdentifier(), product.getPrice(), product.getPriceString());
                VipPackageListItem upgradeItem = new VipPackageListItem(getActivity(), purchase, i);

                vipUpgradeItems.add(upgradeItem);
            }

            ListView vipPackageList = (ListView)_rootView.findViewById(R.id.vip_fragment_package_listview);
            // The buy callback hands the chosen package to buySubscription; the outcome comes back
            // as either the Products_Purchased or the Failed_Purchase broadcast.
            vipPackageList.setAdapter(new VipPackageListAdapter(getActivity(), vipUpgradeItems, new VipPackageListAdapter.IVipPackageListAdapterCallback() {
                @Override
                public void onVipPackageBuyDesired(InAppPurchaseDataItem selectedVipPackageListItem) {

                    //Start purchase
                    InAppPurchaseManager.getInstance().buySubscription(getActivity(), selectedVipPackageListItem);
                }
            }));

        }
    };

    /**
     * On a successful purchase, switches the screen to the VIP container with the pending text and
     * hides the offer; it also stores the pending flag so that a later onResume takes the pending
     * branch until the server reports VIP status.
     */
    private BroadcastReceiver _handleVipUpgradePurchased = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            RelativeLayout vipContainer = (RelativeLayout)_rootView.findViewById(R.id.vip_state_fragment_vip_container);
            vipContainer.setVisibility(View.VISIBLE);

            TextView pendingTextView = (TextView)_rootView.findViewById(R.id.vip_state_fragment_vip_pending_textview);
            pendingTextView.setVisibility(View.VISIBLE);

            RelativeLayout novipContainer = (RelativeLayout)_rootView.findViewById(R.id.vip_state_fragment_no_vip_container);
            novipContainer.setVisibility(View.GONE);

            IFlirtDataService flirtDataService = HelperFactory.getInstance().getService(IFlirtDataService.class);
            flirtDataService.getAppSettings().setVipStatePending(true);
        }
    };

    /**
     * Handles the answer to requestVipStateInformation: with no state info it falls back to the
     * offer view; otherwise it fills in the subscription length and the remaining time. In both
     * cases it then clears the pending flag.
     */
    private BroadcastReceiver _handleVipStateInfoSuccess = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            VipStateInfoResponse stateInfo = (VipStateInfoResponse)intent.getSerializableExtra("FLIRTDS_NOTIF_Param_Data");
            // Display Vip Remaintime

            if(stateInfo.getVipStateInfo() == null){
                _enableNoVipView();
            }
            else {
                VipStateInfo vipStateInfo = stateInfo.getVipStateInfo();

                int durationInMonths = vipStateInfo.getMonths();
                String strDuration = getString(R.string.lov_string_premium_member_months);
                // A duration of 1 uses the singular string; any other count, 0 included, uses the
                // plural format.
                if(durationInMonths == 1)
                    strDuration = getString(R.string.lov_string_premium_member_singlemonth);

                String info = String.format(strDuration, durationInMonths);
                TextView durationTextView = (TextView)_rootView.findViewById(R.id.vip_state_fragment_vip_duration_textview);
                durationTextView.setText(info);

                IUtilsHelper utilsHelper = HelperFactory.getInstance().getService(IUtilsHelper.class);
                Date expireDate = vipStateInfo.getExpireAt();
                int leftTime = utilsHelper.getLeftDaysForGivenDate(expireDate);
                // With one day or less left, hours are shown instead; for example, 1 day left
                // becomes the hour count from getLeftHoursForGivenDate, while 5 days left shows 5.
                // Only the number in the RemainView is changed, not its label.
                if(leftTime <=1)
                    leftTime = utilsHelper.getLeftHoursForGivenDate(expireDate);

                RemainView remainDaysView = (RemainView)_rootView.findViewById(R.id.vip_state_fragment_remrain_vipdays_view);
                TextView remainValueTextView = (TextView) remainDaysView.findViewById(R.id.remain_value_text_view);
                remainValueTextView.setText(String.valueOf(leftTime));
            }

            IFlirtDataService flirtDataService = HelperFactory.getInstance().getService(IFlirtDataService.class);
            // Cleared after either branch, so a missing state info also ends the pending state.
            flirtDataService.getAppSettings().setVipStatePending(false);
        }
    };

    /**
     * Reacts to a VIP state push from the socket by clearing the pending flag. A VIP user gets
     * fresh state info through _handleVipStateInfoSuccess; otherwise the products are reloaded,
     * which rebuilds the package list through _handleVipProductsLoaded.
     */
    private BroadcastReceiver _handleSocketVipStateInfo = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            IFlirtDataService dataService = HelperFactory.getInstance().getService(IFlirtDataService.class);
            dataService.getAppSettings().setVipStatePending(false);
            if(dataService.getCurrentUser().isVip()){

                dataService.requestVipStateInformation();
            }
            else {
                //Not VIP: offer the packages again
                InAppPurchaseManager.getInstance().loadProducts(_vipUpgradeIdentifierList);
            }
        }
    };

    private BroadcastReceiver _handle_InAppPurchaseManager_Purchase_Canceled = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Only records the failed or canceled purchase in analytics; the screen is left
            // unchanged.
            AnalyticsTracker.instance().trackVipUpgradeCanceled("");
        }
    };

    /**
     * Unregisters every receiver registered in onResume and removes all pending teaser rotations
     * before calling super.onStop, so no broadcast or timer touches the view while the fragment is
     * stopped.
     */
    @Override
    public void onStop() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(_handleVipProductsLoaded);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(_handleVipStateInfoSuccess);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(_handleVipUpgradePurchased);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(_handleSocketVipStateInfo);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(_handle_InAppPurchaseManager_Purchase_Canceled);
        _changeTeaserImageHandler.removeCallbacks(changeTeaserImage);
        super.onStop();
    }

    /**
     * Only removeFirstObjectInAdapter does work: after a card leaves the deck, through a user
     * swipe or the automatic selectLeft, the top card at index 0 is removed from the adapter. The
     * other callbacks are intentionally empty.
     */
    SwipeFlingAdapterView.onFlingListener _flingListener = new SwipeFlingAdapterView.onFlingListener() {
        @Override
        public void removeFirstObjectInAdapter() {

            // this is the simplest way to delete an object from the Adapter (/AdapterView)
            SwipeFlingAdapterView teaserListView = (SwipeFlingAdapterView)_rootView.findViewById(R.id.swipeAdapterView_teaser_card);
            VipTeaserAdapter adapter = (VipTeaserAdapter)teaserListView.getAdapter();
            adapter.removeCardFromStack(0);

        }

        @Override
        public void onLeftCardExit(Object dataObject) {
        }

        @Override
        public void onRightCardExit(Object dataObject) {
        }

        @Override
        public void onAdapterAboutToEmpty(int itemsInAdapter) {
        }

        @Override
        public void onScroll(float scrollProgressPercent) {

        }
    };

    /**
     * Shared by _enableNoVipView, the rotation runnable and onStop, so that removeCallbacks in
     * onStop can cancel what the others posted.
     */
    Handler _changeTeaserImageHandler = new Handler();
    /**
     * Swipes the top card off to the left, which makes the fling listener remove it, then re-posts
     * itself after 3000 ms; it keeps repeating until onStop removes it.
     */
    private Runnable changeTeaserImage = new Runnable() {
        @Override
        public void run() {
            SwipeFlingAdapterView teaserListView = (SwipeFlingAdapterView)_rootView.findViewById(R.id.swipeAdapterView_teaser_card);

            FlingCardListener cardListener = teaserListView.getTopCardListener();

            cardListener.selectLeft();

            _changeTeaserImageHandler.postDelayed(changeTeaserImage, 3000L);
        }
    };

    /**
     * Builds the seven teaser cards in a fixed order, each pairing a string resource with a
     * drawable taken from the given context; several cards share the same image.
     */
    private ArrayList<VipTeaserObject> _getTeaserObjectList(Context context){

        ArrayList<VipTeaserObject> returnValue = new ArrayList<>();
        returnValue.add(new VipTeaserObject(getString(R.string.lov_string_premium_teaser_text1), ContextCompat.getDrawable(context, R.drawable.teaser_searchresult)));
        returnValue.add(new VipTeaserObject(getString(R.string.lov_string_premium_teaser_text2), ContextCompat.getDrawable(context, R.drawable.teaser_invisible)));
        returnValue.add(new VipTeaserObject(getString(R.string.lov_string_premium_teaser_text3), ContextCompat.getDrawable(context, R.drawable.teaser_searchresult)));
        returnValue.add(new VipTeaserObject(getString(R.string.lov_string_premium_teaser_text4), ContextCompat.getDrawable(context, R.drawable.teaser_searchresult)));
        returnValue.add(new VipTeaserObject(getString(R.string.lov_string_premium_teaser_text5), ContextCompat.getDrawable(context, R.drawable.teaser_searchresult)));
        returnValue.add(new VipTeaserObject(getString(R.string.lov_string_premium_teaser_text6), ContextCompat.getDrawable(context, R.drawable.teaser_searchresult)));
        returnValue.add(new VipTeaserObject(getString(R.string.lov_string_premium_teaser_text7), ContextCompat.getDrawable(context, R.drawable.teaser_notification)));
        return returnValue;
    }
}
