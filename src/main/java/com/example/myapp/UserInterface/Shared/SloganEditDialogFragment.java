/*
 * Shows a full-screen dialog that lets the user pick one of the predefined slogans from a string
 * resource, ask for a self-made slogan, delete the current slogan or cancel. The dialog never
 * changes the slogan itself: each choice goes through dismissDelayed, which closes the dialog and
 * then runs the matching SloganEditCallback method on the main thread. The nested adapter owns the
 * list rows and reports taps through its own SloganSelectionListener, which onCreateDialog turns
 * into callback calls. onDestroy reports the end of the dialog to the same callback, so a host
 * sees a choice event (if any) and a dismissal event.
 */
package com.example.myapp.UserInterface.Shared;

import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.myapp.MainActivity;
import com.example.myapp.MyApplication;

import de.velvetec.lovidoo.R;

import data.UserListCache;
import utils.DebugLog;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * setCallback must be called before the user taps anything; with no callback set, every button
 * still closes the dialog but nothing is reported.
 */
public class SloganEditDialogFragment extends DialogFragment {

    public static final String TAG = "SloganEditDialogFragment";
    /**
     * Read only when a delayed action or onDestroy runs, so the callback set at that moment is the
     * one that gets called.
     */
    private SloganEditCallback _callback;

    public SloganEditDialogFragment() {
    }

    /**
     * Waits 150 ms on the main looper before dismissing, then posts the callback as a separate
     * message so it runs after dismiss() has returned. If MainActivity reports that it is not
     * active when the delay ends, neither the dismissal nor the callback happens.
     */
    private void dismissDelayed(Runnable callback) {
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(() -> {
            if(MainActivity.getInstance().isActive()) {
                dismiss();
                if (callback != null) {
                    // hand over the callback or action to the handler so it'll be executed on the main thread
                    handler.post(callback);
                }
            }
        }, 150);
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);

        // FullScreenDialog is an app style resource applied to the AlertDialog window.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.FullScreenDialog);

        View sloganEditDialogView = getActivity().getLayoutInflater().inflate(R.layout.lov_slogan_edit_dialog, null);

        // A null inflate result leaves the dialog with no custom view; the block at the later
        // check is skipped as well, so no buttons or list are wired.
        if(sloganEditDialogView != null) {
            builder.setView(sloganEditDialogView);
        }

        Dialog ret = builder.create();

        if(sloganEditDialogView != null) {

            // predefined slogans
            RecyclerView predefinedSlogansRecyclerview = sloganEditDialogView.findViewById(R.id.slogan_edit_fragment_rv_predefined_slogans);
            // Whatever array is defined for R.array.slogan becomes the list rows in order.
            String[] predefinedSlogans = getResources().getStringArray(R.array.slogan);

            DebugLog.log(TAG, "sloganDebug:    SloganEditDialogFragment - onCreateDialog");

            // With no RecyclerView or an empty array, no adapter is set, so even the self-made
            // entry row is not shown.
            if(predefinedSlogansRecyclerview != null && predefinedSlogans.length > 0) {
                DebugLog.log(TAG, "sloganDebug:    SloganEditDialogFragment - onCreateDialog - predefinedSlogansRecyclerview != null && predefinedSlogans.length = " + predefinedSlogans.length);

                predefinedSlogansRecyclerview.setLayoutManager(new LinearLayoutManager(getContext()));

                SloganRecyclerAdapter adapter = new SloganRecyclerAdapter(getContext(), predefinedSlogans);

                adapter.setSelectionListener(new SloganRecyclerAdapter.SloganSelectionListener() {
                    @Override
                    public void onSloganChosen(String slogan) {
                        // the dialog closes first, then the chosen slogan is handed to the callback
                        dismissDelayed((() -> {
                            if(_callback != null){
                                _callback.onSaveSloganDesired(slogan);
                            }
                        }));

                    }
                    @Override
                    public void onSelfmadeSloganChosen() {
                        // The self-made entry carries no text; the callback only signals that the
                        // host should ask for one.
                        dismissDelayed((() -> {
                            if(_callback != null){
                                _callback.onSelfmadeSloganDesired();
                            }
                        }));

                    }
                });
                predefinedSlogansRecyclerview.setAdapter(adapter);
            }

            // delete btn
            Button deleteBtn = sloganEditDialogView.findViewById(R.id.slogan_edit_fragment_btn_delete);

            // The delete button is greyed out and gets no click listener when the current user's
            // slogan is null, empty or a single space. If there is no current user at all, the
            // condition is false and the button stays active.
            if(UserListCache.getInstance().getCurrentUser() != null && (UserListCache.getInstance().getCurrentUser().getSlogan() == null || UserListCache.getInstance().getCurrentUser().getSlogan().isEmpty() || UserListCache.getInstance().getCurrentUser().getSlogan().equals(" "))) {
                deleteBtn.setEnabled(false);
                deleteBtn.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(deleteBtn.getContext(), R.color.lov_color_redesign_deactivated)));
            } else {
                deleteBtn.setOnClickListener(view -> {
                    dismissDelayed((() -> {
                        if (_callback != null) {
                            _callback.onDeleteSlogan();
                        }
                    }));

                });
            }

            // cancel btn
            Button cancelBtn = sloganEditDialogView.findViewById(R.id.slogan_edit_fragment_btn_cancel);
            cancelBtn.setOnClickListener(view -> {
                // No callback is passed, so cancel only closes the dialog; the host still gets
                // onSloganDialogDismissed from onDestroy.
                dismissDelayed(null);
            });
        }

        // The transparent window background lets the inflated layout draw its own shape instead of
        // the default dialog frame.
        ret.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // A tap outside the dialog does not close it, so the buttons or list rows are the way to
        // close it by touch.
        ret.setCanceledOnTouchOutside(false);
        return ret;
    }

    @Override
    public void onDestroy() {
        // Runs on every destruction, including after a slogan was chosen, so the host cannot tell
        // from this call alone whether a choice was made.
        if(_callback != null){
            _callback.onSloganDialogDismissed();
        }

        super.onDestroy();
    }

    public void setCallback(SloganEditCallback callback) {
        _callback = callback;
    }


    // interfaces
    public interface SloganEditCallback {
        /**
         * onSloganDialogDismissed comes from onDestroy; the other three come from the delete
         * button, the self-made row and a predefined row.
         */
        void onSloganDialogDismissed();
        void onDeleteSlogan();
        void onSelfmadeSloganDesired();
        void onSaveSloganDesired(String slogan);
    }


    // classes
    private static class SloganRecyclerAdapter extends RecyclerView.Adapter<SloganRecyclerAdapter.SloganViewHolder> {
        private final LayoutInflater inflater;
        /**
         * Holds the predefined slogans followed by one extra manual-entry label; list rows map
         * onto it with an offset of one for the header.
         */
        private final ArrayList<String> slogans;
        private SloganSelectionListener selectionListener;
        /**
         * Tint of the slogan text as inflated from the layout, kept so recycled rows can be reset
         * after showing the last-row accent tint.
         */
        private ColorStateList defaultTintList;

        SloganRecyclerAdapter(Context context, String[] slogans) {
            this.inflater = LayoutInflater.from(context);
            // Copied into an ArrayList because the array-backed list from Arrays.asList cannot
            // grow and the manual entry is added next.
            this.slogans = new ArrayList<>(Arrays.asList(slogans));
            // The manual entry is always the last element, which is what makes the last row the
            // self-made choice.
            this.slogans.add(MyApplication.getInstance().getString(R.string.slogan_manual_entry));
        }

        public interface SloganSelectionListener {
            void onSloganChosen(String slogan);
            void onSelfmadeSloganChosen();
        }

        @Override
        public void onBindViewHolder(SloganViewHolder holder, int position) {
            // set the data into the views
            if(position == 0) {
                // Row 0 is a header only; its slogan text is hidden, so it cannot be tapped.
                holder.header.setVisibility(View.VISIBLE);
                holder.sloganText.setVisibility(View.GONE);
            } else {
                holder.header.setVisibility(View.GONE);
                // Rows are shifted by one for the header: with 3 predefined slogans the list holds
                // 4 strings, row 1 shows index 0 and row 4 shows index 3, the manual entry.
                String slogan = slogans.get(position-1);
                holder.sloganText.setText(slogan);
                holder.sloganText.setVisibility(View.VISIBLE);
            }

            // Captured before the last-row tint is applied below, so even if the first bound row
            // is the last one the saved value is the layout default.
            if (defaultTintList == null) {
                defaultTintList = holder.sloganText.getBackgroundTintList();
            }

            // Only the last row, the manual entry, shows the divider and the accent tint; every
            // other row is reset because a recycled view may still carry them.
            if (position == getItemCount() - 1) {
                holder.divider.setVisibility(View.VISIBLE);
                holder.sloganText.setBackgroundTintList(ColorStateList.valueOf(MyApplication.getInstance().getColor(R.color.lov_color_redesign_accent_two)));
            } else {
                holder.divider.setVisibility(View.GONE);
                holder.sloganText.setBackgroundTintList(defaultTintList);
            }
        }

        // inflates the row layout from xml when needed
        @NonNull
        @Override
        public SloganViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.view_holder_user_slogan_item, parent, false);
            return new SloganViewHolder(view);
        }

        void setSelectionListener(SloganSelectionListener selectionListener) {
            this.selectionListener = selectionListener;
        }

        // total number of rows
        @Override
        public int getItemCount() {
            // One more than the string list for the header row, so with 3 predefined slogans the
            // count is 5 and the last position is 4.
            return slogans.size()+1;
        }

        // stores and recycles views as they are scrolled off screen
        public class SloganViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            private TextView sloganText;
            private TextView header;
            private View divider;

            SloganViewHolder(View itemView) {
                super(itemView);
                divider = itemView.findViewById(R.id.slogan_divider);
                header = itemView.findViewById(R.id.slogan_edit_fragment_tv_header);
                sloganText = itemView.findViewById((R.id.view_holder_user_slogan_item_tv));
                // Only the slogan text is clickable, not the whole row, so header rows with hidden
                // text produce no clicks.
                sloganText.setOnClickListener(this);
            }

            @Override
            public void onClick(View view) {

                DebugLog.log(TAG, "sloganDebug:    SloganEditDialogFragment - SloganRecyclerViewAdapter - onClick() - position = " + getBindingAdapterPosition() + " ; getItemCount() = " + getItemCount());

                if(selectionListener != null) {
                    // The last row is recognised by position, not by text, so the manual-entry
                    // label never reaches onSloganChosen.
                    if(getBindingAdapterPosition() == getItemCount()-1) {
                        selectionListener.onSelfmadeSloganChosen();
                    } else if(view.getId() == R.id.view_holder_user_slogan_item_tv){
                        // The displayed text is passed on as the chosen slogan, so the callback
                        // receives exactly the string from the resource array.
                        if(sloganText.getText() != null) {
                            selectionListener.onSloganChosen(sloganText.getText().toString());
                        }
                    }

                }
            }
        }
    }
}
