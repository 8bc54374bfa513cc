/*
 * Shows promo tiles fullscreen in a grid whose column count is read from UserListCache.F().S() and
 * used by both the layout manager and the spacing decoration. onCreateView inflates the layout and
 * builds the adapter, attaching it only when it already has items. onResume registers a local
 * broadcast receiver that refreshes single changed tiles, and onPause unregisters it, so updates
 * arrive only while the fragment is resumed. A tile click checks the cached item's redeemed flag,
 * end date and start date in that order, showing a dialog or else asking UserDataManager to redeem
 * the voucher code.
 */
package com.example.myapp.UserInterface.Main;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.transition.Transition;

import com.example.myapp.DataServices.DataModel.PromoTileItem;
import com.example.myapp.MainActivity;
import com.example.myapp.MyApplication;
import com.example.myapp.NavigationController;
import com.example.myapp.UserInterface.Shared.FullRegCardController;
import com.example.myapp.UserInterface.Shared.MyFragmentBase;
import com.example.myapp.UserInterface.Shared.MyGridLayoutManager;

import de.velvetec.lovidoo.R;

import utils.DebugLog;
import utils.ViewUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import u.PromoTileItemsListAdapter;

import com.example.myapp.Analytics.AnalyticsTracker;

import data.UserDataManager;
import data.UserListCache;

import y.DialogHelper;

/**
 * Fullscreen Fragment to show the promo tile items
 */
public class PromoTileFullscreenFragment extends MyFragmentBase implements View.OnClickListener, PromoTileClickListener {

    public static final String TAG = "PromoTileFullscreenFragment";

    @NonNull
    private final static List<PromoTileItem> _promoTileItemsList = new ArrayList<>();

    protected View _rootView = null;

    private RecyclerView _contentRecyclerView;
    private PromoTileItemsListAdapter _promoTileItemsAdapter;
    private NestedScrollView _scrollview;
    private TextView _titleTextView, _subtitleTextView, _shortDescriptionTextView, _fullDescriptionTextView;
    private ImageButton _closeFragmentButton;

    private View _fullRegCardContainer;
    private FullRegCardController fullRegCard;

    private Transition transition;

    public static final String PROMO_TILE_CHANGED_ITEMS_POSITION = "PROMO_TILE_CHANGED_ITEMS_POSITION";
    /**
     * Reacts to NOTIF_CACHED_PROMO_TILE_ITEM_CHANGED broadcasts by redrawing just the tile at the
     * position carried in the intent extra.
     */
    private BroadcastReceiver _handlePromoTileItemWasMarkedAsRedeemed = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.hasExtra(PROMO_TILE_CHANGED_ITEMS_POSITION)) {
                int position = intent.getIntExtra(PROMO_TILE_CHANGED_ITEMS_POSITION, -1);
                // A missing extra reads as -1, and a position past the adapter count or the cached
                // promo tile array is ignored, so a stale index never reaches notifyItemChanged.
                if (position >= 0 && _promoTileItemsAdapter != null && _promoTileItemsAdapter.getItemCount() > position
                        && UserListCache.F().S().getPromoTileItems().length > position) {
                    _promoTileItemsAdapter.notifyItemChanged(position);
                }

            }
        }
    };

    /**
     * Called from onResume and undone by detachListeners in onPause; both use the application
     * context, so register and unregister go through the same LocalBroadcastManager instance.
     */
    private void attachListeners() {

        LocalBroadcastManager.getInstance(MyApplication.g()).registerReceiver(
                _handlePromoTileItemWasMarkedAsRedeemed, new IntentFilter("NOTIF_CACHED_PROMO_TILE_ITEM_CHANGED"));

        if (_closeFragmentButton != null) {
            _closeFragmentButton.setOnClickListener(this);
        }
    }

    private void detachListeners() {

        LocalBroadcastManager.getInstance(MyApplication.g()).unregisterReceiver(_handlePromoTileItemWasMarkedAsRedeemed);

        if (_closeFragmentButton != null) {
            _closeFragmentButton.setOnClickListener(null);
        }
    }

    @Override
    public void onClick(View v) {
        // close this fragment
        int viewId = v.getId();
        // Only the close button navigates; any other view passed here just gets the haptic
        // feedback below.
        if (viewId == R.id.promo_tile_fullscreen_fragment_imgbtn_close) {

            // if this was called while the keyboard is open
            if (MyFragmentBase.isKeyboardOpen) {

                // With the keyboard open, NavigationController.q().E() runs first and going back
                // is posted 150 ms later when MyApplication.g().l() is true, else 75 ms; the
                // posted code checks MainActivity.q0().z0() again before calling onBackPressed.
                NavigationController.q().E();

                // go back after a short delay
                new Handler(Looper.getMainLooper()).postDelayed(() -> {
                    if (MainActivity.q0().z0()) {
                        MainActivity.q0().onBackPressed();
                    }
                }, (MyApplication.g().l()) ? 150 : 75);

            } else {

                // Close the NavFragment
                MainActivity.q0().onBackPressed();
            }
        }

        // Runs for every clicked view, whether or not it was the close button.
        v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
    }

    /**
     * Delays the enter transition by 300 ms when MyApplication.g().l() is true, else 100 ms, then
     * inflates the layout and stores the views that the lifecycle methods below reuse.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // delay the enter transition
        postponeEnterTransition(MyApplication.g().l() ? 300 : 100, TimeUnit.MILLISECONDS);

        DebugLog.a(TAG, "promoTileDebug:    PromoTileFullscreenFragment - onCreateView");

        // Inflate the layout for this fragment
        _rootView = inflater.inflate(R.layout.fragment_promo_tile_fullscreen_raffle, container, false);

        // The shared element transition is kept in a field; here only whether it exists is logged.
        transition = (Transition) this.getSharedElementEnterTransition();
        if (transition != null) {
            DebugLog.a(TAG, "promoTileDebug:    PromoTileFullscreenFragment - onCreateView() - transition != null");

        } else {
            DebugLog.a(TAG, "promoTileDebug:    PromoTileFullscreenFragment - onCreateView() - transition == null");
        }

        _titleTextView = _rootView.findViewById(R.id.promo_tile_fullscreen_fragment_tv_title);
        _subtitleTextView = _rootView.findViewById(R.id.promo_tile_fullscreen_fragment_tv_subtitle);
        _shortDescriptionTextView = _rootView.findViewById(R.id.promo_tile_fullscreen_fragment_tv_description_teaser);
        _fullDescriptionTextView = _rootView.findViewById(R.id.promo_tile_fullscreen_fragment_tv_full_description);
        _closeFragmentButton = _rootView.findViewById(R.id.promo_tile_fullscreen_fragment_imgbtn_close);
        _scrollview = _rootView.findViewById(R.id.promo_tile_fullscreen_fragment_scrollview);

        // The scrollbar starts hidden; onResume shows it again after 350 ms and onStop hides it
        // once more.
        _scrollview.setVerticalScrollBarEnabled(false);


        _contentRecyclerView = _rootView.findViewById(R.id.promo_tile_fullscreen_fragment_rv_content);

        DebugLog.a(TAG, "promoTileDebug:    PromoTileFullscreenFragment - onCreateView() - initializing layoutManager with _contentColumns = " +
                UserListCache.F().S().getColumns());
        // The decoration is built with includeEdge false and the same column count as the grid
        // manager, so its spacing maths matches the real number of spans.
        if (_contentRecyclerView != null) {


            int spacingInPixels = getResources().getDimensionPixelSize(R.dimen.universal_margin_padding_medium_large);
            _contentRecyclerView.addItemDecoration(new GridSpacingItemDecoration(UserListCache.F().S().getColumns(),
                    spacingInPixels, false));
            MyGridLayoutManager layoutManager = new MyGridLayoutManager(getLifecycleActivity(),
                    UserListCache.F().S().getColumns(), RecyclerView.VERTICAL, false);

            _contentRecyclerView.setLayoutManager(layoutManager);
            _promoTileItemsAdapter = new PromoTileItemsListAdapter(getContext(), this);
            // The adapter field is set even when it has no items; the list is then hidden with
            // GONE instead of being attached empty.
            if (_promoTileItemsAdapter.getItemCount() > 0) {
                _contentRecyclerView.setAdapter(_promoTileItemsAdapter);
                _contentRecyclerView.setVisibility(View.VISIBLE);
            } else {
                _contentRecyclerView.setVisibility(View.GONE);
            }
        }

        // When ViewUtils.P0() is true, the scroll view and list draw on hardware layers.
        if (ViewUtils.P0()) {

            _scrollview.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            if (_contentRecyclerView != null) {
                _contentRecyclerView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            }
        }


        // The registration card controller is only created when the layout has the cl_full_reg
        // container; onResume checks fullRegCard for null before using it.
        _fullRegCardContainer = _rootView.findViewById(R.id.cl_full_reg);
        if (_fullRegCardContainer != null)
            fullRegCard = new FullRegCardController(_fullRegCardContainer, false, true);

        return _rootView;
    }

    @Override
    @SuppressLint("NotifyDataSetChanged")
    public void onResume() {
        super.onResume();
        // Skips all setup while the activity is finishing or the fragment is detached or being
        // removed, so no receiver is registered during teardown.
        if (getLifecycleActivity() != null && !getLifecycleActivity().isFinishing() && !isDetached() && !isRemoving()) {

            DebugLog.a(TAG, "promoTileDebug:    PromoTileFullscreenFragment - onResume()");

            attachListeners();
            if (_promoTileItemsAdapter != null) {
                _promoTileItemsAdapter.notifyDataSetChanged();
            }

            if (_scrollview != null) {

                // After 350 ms the scrollbar is shown and the view scrolled by one pixel; onStop
                // undoes this by hiding the scrollbar and scrolling back to the top.
                _scrollview.postDelayed(() -> {
                    _scrollview.setVerticalScrollBarEnabled(true);
                    _scrollview.scrollBy(0, 1);
                }, 350);
            }


            if (fullRegCard != null && _scrollview != null)
                fullRegCard.v(null, false);
        }
    }

    @Override
    public void onPause() {
        DebugLog.a(TAG, "promoTileDebug:    PromoTileFullscreenFragment - onPause()");
        detachListeners();

        super.onPause();
    }

    @Override
    public void onStop() {

        if (_scrollview != null) {
            _scrollview.setVerticalScrollBarEnabled(false);
            _scrollview.smoothScrollTo(0, 0);
        }

        super.onStop();
    }

    @Override
    public void onPromoTileItemClicked(int position) {

        DebugLog.a(TAG, "promoTileDebug:    PromoTileItemsListAdapter - onPromoTileItemClicked() - position = " + position);

        // The item is read from the cached promo tile array at the clicked position, only when
        // that position is below the array length.
        if (UserListCache.F().S().getPromoTileItems().length > 0 &&
                UserListCache.F().S().getPromoTileItems().length > position) {

            PromoTileItem item = UserListCache.F().S().getPromoTileItems()[position];

            DebugLog.a(TAG, "promoTileDebug:    PromoTileItemsListAdapter - onPromoTileItemClicked() - position = " +
                    position + " - startDate: " + item.getStartDateString() + " - endDate: " + item.getEndDateString() +
                    " - now: " + Calendar.getInstance().getTime());


            // Order matters: a redeemed tile reports expired even inside its date range, then the
            // end date is checked, then the start date. Example: start on the 1st, end on the
            // 10th, now the 5th and not redeemed falls through to redemption.
            if (item.getRedeemed()) {

                DebugLog.a(TAG, "promoTileDebug:    PromoTileItemsListAdapter - onPromoTileItemClicked() - position = " +
                        position + " - already redeemed");

                DialogHelper.t(null,
                        getString(R.string.promo_tile_expired_notification),
                        0, false).show();

            } else if (Calendar.getInstance().getTime().after(ViewUtils.Y(item.getEndDateString()))) {

                DebugLog.a(TAG, "promoTileDebug:    PromoTileItemsListAdapter - onPromoTileItemClicked() - position = " +
                        position + " - expired");

                DialogHelper.t(null,
                        getString(R.string.promo_tile_expired_notification),
                        0, false).show();

            } else if (Calendar.getInstance().getTime().before(ViewUtils.Y(item.getStartDateString()))) {

                DebugLog.a(TAG, "promoTileDebug:    PromoTileItemsListAdapter - onPromoTileItemClicked() - position = " +
                        position + " - not active yet");

                DialogHelper.t(null,
                        getString(R.string.promo_tile_unavailable_notification),
                        0, false).show();

            } else {

                // The analytics event is logged before the redemption request is sent with the
                // voucher code, position and item.
                AnalyticsTracker.g().x("EVENT_ID_TILE_PROMO_REDEEMED");
                UserDataManager.u0().e1(item.getVoucherCode(), position, item);
            }
        }
    }

    /**
     * Splits a fixed pixel spacing among grid columns so every gap between neighbouring items
     * equals spacing, with or without outer edges.
     */
    public static class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

        private int columns;
        private int spacing;
        private boolean includeEdge;

        public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {

            this.columns = spanCount;
            this.spacing = spacing;
            this.includeEdge = includeEdge;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

            // Column is the adapter position modulo the column count; all offsets use integer
            // division, so small spacings can round down.
            int adapterPosition = parent.getChildAdapterPosition(view);
            int column = adapterPosition % columns; // item column

            if (includeEdge) {

                // With edges, example columns 3 and spacing 30 gives left/right of 30/10, 20/20
                // and 10/30, so inner gaps and both outer edges are all 30.
                outRect.left = spacing - column * spacing / columns; // spacing - column * ((1f / spanCount) * spacing)

                outRect.right = (column + 1) * spacing / columns; // (column + 1) * ((1f / spanCount) * spacing)

                // Only the first row gets top spacing, while every item gets bottom spacing, so
                // rows stay spacing apart.
                if (adapterPosition < columns) { // top edge
                    outRect.top = spacing;
                }
                outRect.bottom = spacing; // item bottom
            } else {

                // Without edges, example columns 3 and spacing 30 gives left/right of 0/20, 10/10
                // and 20/0, so outer edges are 0 and each inner gap sums to 30.
                outRect.left = column * spacing / columns; // column * ((1f / spanCount) * spacing)
                outRect.right = spacing - (column + 1) * spacing / columns;
                // spacing - (column + 1) * ((1f /    spanCount) * spacing)

                if (adapterPosition >= columns) outRect.top = spacing; // item top
            }
        }
    }
}
