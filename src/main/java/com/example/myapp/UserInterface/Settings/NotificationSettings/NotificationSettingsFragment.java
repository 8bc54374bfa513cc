/*
 * Shows a vertical list of notification setting cards, built from an int array of view types that
 * currently holds one entry, the mail-push card. onCreateView inflates the layout and keeps the
 * RecyclerView, and each onResume installs a new LinearLayoutManager and adapter. onDestroy
 * detaches the adapter again. The parent calls setParentFragmentActionHandler, which registers
 * this fragment as a listener. Change events then arrive in onSettingsChanged and are passed back
 * to that handler. The handler must also be set before the adapter creates its rows, or no card is
 * built.
 */
package com.example.myapp.UserInterface.Settings.NotificationSettings;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.myapp.UserInterface.Settings.AppSettings.SettingsActionHandler;
import com.example.myapp.UserInterface.Settings.AppSettings.SettingsChangeListener;
import com.example.myapp.UserInterface.Shared.MyFragmentBase;

import viewholders.MailPushSettingsCardViewHolder;
import viewholders.SettingsCardViewHolder;

import de.velvetec.lovidoo.R;

import utils.DebugLog;

@SuppressLint("LongLogTag")
public class NotificationSettingsFragment extends MyFragmentBase implements SettingsChangeListener {

    public static String TAG = "NotificationSettingsFragment:";
    /**
     * View type for the mail-push card; getItemViewType returns it and onCreateViewHolder checks
     * for it.
     */
    public final static int NOTIFICATION_SETTINGS_MAIL_PUSH = 0;
    private static String fragmentName = "Notification Settings Screen";
    /**
     * Each entry is one row and its value is that row's view type, so this one-entry array gives a
     * one-row list.
     */
    private int[] mDatasetTypes = new int[]{NOTIFICATION_SETTINGS_MAIL_PUSH};

    private RecyclerView _recyclerView;
    private View _rootView;

    private SettingsActionHandler _actionHandler;

    /**
     * Needs onCreateView to have run, because it searches _rootView. The cast assumes the list's
     * parent is a RelativeLayout. Left, top and right margins are reset to 0.
     */
    private void _setSettingsRecyclerViewBottomMargin(int bottomMargin){

        final RecyclerView settingsRecyclerView = _rootView.findViewById(R.id.notification_settings_recyclerlistview);
        final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) settingsRecyclerView.getLayoutParams();
        layoutParams.setMargins(0, 0, 0, bottomMargin);
        settingsRecyclerView.setLayoutParams(layoutParams);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        DebugLog.log(TAG, "onCreateView#  called");

        _rootView = inflater.inflate(R.layout.fragment_notification_settings, container, false);
        _recyclerView = _rootView.findViewById(R.id.notification_settings_recyclerlistview);

        return _rootView;
    }

    @Override
    public void onDestroy() {

        DebugLog.log(TAG, "onDestroy#  called");

        // Detaching the adapter lets the list release its view holders; the null check covers a
        // fragment whose view was never created.
        if (null != _recyclerView) {
            _recyclerView.setAdapter(null);
            _recyclerView = null;
        }

        super.onDestroy();
    }


    @Override
    public void onResume() {

        super.onResume();

        DebugLog.log(TAG, "onResume#  called");

        if (_recyclerView != null){
            // Runs on every resume, so each return to this screen replaces the layout manager and
            // adapter and rebuilds the rows from the array.
            final RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getLifecycleActivity());
            _recyclerView.setLayoutManager(layoutManager);

            NotificationSettingsAdapter adapter = new NotificationSettingsAdapter(mDatasetTypes);
            _recyclerView.setAdapter(adapter);
        }
    }

    @Override
    public void onSettingsChanged() {
        // Requires setParentFragmentActionHandler to have been called first, since _actionHandler
        // is dereferenced without a check.
        _actionHandler.notifySettingsChanged();
    }

    @Override
    public void onStop() {
        DebugLog.log(TAG, "onStop#  called");
        super.onStop();
    }

    public void setParentFragmentActionHandler(SettingsActionHandler handler){
        _actionHandler = handler;
        // Registering makes the handler the source of onSettingsChanged calls for this fragment.
        _actionHandler.addSettingsChangeListener(this);
    }


    private class NotificationSettingsAdapter extends RecyclerView.Adapter<SettingsCardViewHolder> {

        private int[] datasetTypes;

        public NotificationSettingsAdapter(int[] datasetTypesArg) {
            datasetTypes = datasetTypesArg;
            notifyDataSetChanged();
        }


        /**
         * creates the settings card view holder for the given view type;
         * returns null if no action handler has been set yet
         */

        @Override
        public SettingsCardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            SettingsCardViewHolder cardViewHolder = null;

            LayoutInflater layoutInflater = LayoutInflater.from(getLifecycleActivity());

            // Only type 0 gets a holder, and only when _actionHandler exists; the card takes its
            // action handler from it.
            if (viewType == NOTIFICATION_SETTINGS_MAIL_PUSH) {
                View notificationSettingsView = layoutInflater.inflate(R.layout.lov_settings_card_notification_mail_push, parent, false);
                if (_actionHandler != null) {
                    cardViewHolder = new MailPushSettingsCardViewHolder(notificationSettingsView, _actionHandler.getCardActionHandler());
                    // The card is bound once at creation, and onBindViewHolder binds it again.
                    cardViewHolder.bind(null);

                }
            }

            return cardViewHolder;
        }

        /**
         * this method is called, whenever a ViewHolder is initialized or updated.
         */
        @Override
        public void onBindViewHolder(final SettingsCardViewHolder holder, int position) {

            DebugLog.log(TAG, "onBindViewHolder# called - holder will be init or updated");

            // The adapter holds no per-row data, so every bind passes null and the position is not
            // used.
            holder.bind(null);
        }


        @Override
        public int getItemViewType(int position) {
            // The position indexes the array directly; position 0 gives 0, the mail-push type.
            return datasetTypes[position];
        }


        @Override
        public int getItemCount() {
            // A null array gives an empty list rather than an exception.
            return datasetTypes != null ? datasetTypes.length : 0;
        }
    }
}
