package com.example.myapp.UserInterface.Hearts.History;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.myapp.DataServices.DataAdapter.Responses.BalanceReportResponse;
import com.example.myapp.MyApplication;
import com.example.myapp.NavigationController;
import com.example.myapp.UserInterface.Shared.MyFragmentBase;

import de.velvetec.lovidoo.R;

import data.UserDataManager;
import data.UserListCache;

/**
 * Mini Fragment to show history of changes to the back hearts balance
 */
public class CreditsDetailedHistoryFragment extends MyFragmentBase {
    public static final String TAG = "CreditsDetailedHistoryFragment";
    private View _rootView;

    /**
     * Item count seen at the last bottom-of-list check. It is also the offset sent with the next
     * request for 30 entries.
     */
    int _currentOffset = 0;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        _rootView = inflater.inflate(R.layout.fragment_hearts_back, container, false);

        RecyclerView listView = (RecyclerView) _rootView.findViewById(R.id.hearts_fragment_back_hearts_history_recyclerlistview);

        int defaultPadding = MyApplication.g().getResources().getDimensionPixelSize(R.dimen.standard_spacing);
        listView.setPadding(defaultPadding,defaultPadding,defaultPadding,defaultPadding);
    
        listView.setLayoutManager(new LinearLayoutManager(getLifecycleActivity(), RecyclerView.VERTICAL, false));


        // ScrollListener to trigger loading of new items whenever the user reaches the bottom of the list
        listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView rv, int dx, int dy) {
                super.onScrolled(rv, dx, dy);

                // Example: with 60 rows loaded, the next request asks for 30 entries from offset
                // 60. With 45 rows the last page was short, so nothing more is requested. The
                // highest offset that passes all checks is 990, the last multiple of 30 not above
                // 1010.
                if (!rv.canScrollVertically(1) // if the end of list has been reached...
                    && rv.getAdapter() != null // ...and the adapter/list exists...
                    && UserListCache.F().R() != null // ...and a user is logged in...
                ) { // ...then:

                    // Determine next requested 'page offset' based on number of items currently loaded
                    _currentOffset = rv.getAdapter().getItemCount();

                    // Check conditions for requesting another 'page'/30 entries:
                    if (_currentOffset >= 30 // check if a "full first page" has been loaded already...
                        && _currentOffset % 30 == 0 // ...and use modulo calculation to check that the last page was full...
                        && _currentOffset <= 1010 // (hardcoded maximum)
                    ) {
                        // Trigger loading of next 'page'
                        UserDataManager.u0().U0(30, _currentOffset);

                        // Display the loading popup
                        NavigationController.q().e0(false);
                    }
                }
            }
        });

        return _rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        if (getLifecycleActivity() != null) {
            // Registered on resume but removed only on stop, so reports that arrive while paused
            // still reach the receiver.
            LocalBroadcastManager.getInstance(getLifecycleActivity()).unregisterReceiver(_handleBalanceReportLoaded);
            LocalBroadcastManager.getInstance(getLifecycleActivity()).registerReceiver(_handleBalanceReportLoaded,
                    new IntentFilter("NOTIF_API_Credits_Finished"));
        }

        // initialize adapter
        _initAdapter();

        // fetch data
        if (UserListCache.F().R() != null) {
            // First page is 30 entries from offset 0. Without a logged-in user nothing is
            // requested and the list stays empty.
            UserDataManager.u0().U0(30, 0);
        }
    }

    /**
     * Sets a new, empty adapter on every resume, so the list is rebuilt from the first page each
     * time instead of keeping the rows from before the pause.
     */
    private void _initAdapter() {
        // Get a handle to the RecyclerView.
        RecyclerView listView = (RecyclerView) _rootView.findViewById(R.id.hearts_fragment_back_hearts_history_recyclerlistview);

        // Create an adapter and supply the data to be displayed.
        CreditsHistoryAdapter adapter = new CreditsHistoryAdapter(getLifecycleActivity());

        // Connect the adapter with the RecyclerView.
        listView.setAdapter(adapter);
    }

    @Override
    public void onPause() {
        RecyclerView listView = (RecyclerView) _rootView.findViewById(R.id.hearts_fragment_back_hearts_history_recyclerlistview);
        if (listView!=null) {
            // With no adapter attached, a report that arrives before the next resume is dropped by
            // the null check in the receiver.
            listView.setAdapter(null);
        }

        super.onPause();
    }

    @Override
    public void onStop() {

        if (getLifecycleActivity() != null) {
            LocalBroadcastManager.getInstance(getLifecycleActivity()).unregisterReceiver(_handleBalanceReportLoaded);
        }

        super.onStop();
    }

    private final BroadcastReceiver _handleBalanceReportLoaded = new BroadcastReceiver() {
        // The loading popup is dismissed on every broadcast, including one without data, so a
        // response with no data does not leave it showing.
        @Override
        public void onReceive(Context context, Intent intent) {

            // only update if we got a valid response
            if (intent.hasExtra("FLIRTDS_NOTIF_Param_Data")) {

                 BalanceReportResponse result = (BalanceReportResponse) intent.getSerializableExtra("FLIRTDS_NOTIF_Param_Data");

                if (result!=null) {

                    // Get a handle to the RecyclerView.
                    RecyclerView listView = (RecyclerView) _rootView.findViewById(R.id.hearts_fragment_back_hearts_history_recyclerlistview);

                    // Null between onPause and onResume, because the adapter is detached on pause.
                    CreditsHistoryAdapter testAdapter = (CreditsHistoryAdapter) listView.getAdapter();

                    if (testAdapter != null) {
                        // Supply new data to adapter
                        testAdapter.o(result.getCredits());
                    }
                }
            }

            // dismiss the loading popup
            NavigationController.q().F();
        }
    };


    @Override
    public void onToolbarInitialization() {
        super.onToolbarInitialization();

        if (toolbar!=null) {
            toolbar.setTitle(getString(R.string.checkout_account_overview_view_title));
        }
    }
}
