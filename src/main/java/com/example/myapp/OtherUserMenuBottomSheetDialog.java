/*
 * Shows a bottom sheet for acting on another user, with a report row and a block row whose labels
 * include the user's name, and passes the choice on through a UserMenuCallback. newInstance fills
 * static fields with the callback and name, and onCreateDialog reads them when it builds the sheet
 * from the shared layout. A static construction_token is set on the first resume and cleared on
 * destroy, so any later resume dismisses the sheet. Every pause dismisses it as well.
 */
package com.example.myapp;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.core.content.ContextCompat;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import de.velvetec.lovidoo.R;

import utils.ViewUtils;

public class OtherUserMenuBottomSheetDialog extends AppCompatDialogFragment {

    /**
     * Second row, kept as a field because it is assigned in onCreateDialog; it stays null until
     * the dialog has been created.
     */
    private LinearLayout btn_action_two;

    public static String TAG = "OtherUserMenuBottomSheetDialog";
    /**
     * The callback, name and token are static, so all instances share them and the most recent
     * newInstance call decides what every open sheet uses.
     */
    private static UserMenuCallback _callback;
    private static String _userName = "";
    private static boolean construction_token = false;

    public interface UserMenuCallback{
        void onReportUser();
        void onBlockUser();

    }

    private void decorateTextView(Context context, TextView textView, int imgDrawable) {
        // Tint the drawable and set it as the left compound drawable
        int drawableColor = ContextCompat.getColor(context, R.color.lov_color_appbar_gray);
        Drawable d = ContextCompat.getDrawable(context, imgDrawable).mutate();
        d.setColorFilter(drawableColor, PorterDuff.Mode.SRC_ATOP);
        textView.setCompoundDrawablesWithIntrinsicBounds(d, null, null, null);
    }


    public static OtherUserMenuBottomSheetDialog newInstance(UserMenuCallback userMenuCallback, String userName) {
        OtherUserMenuBottomSheetDialog userMenuFragment = new OtherUserMenuBottomSheetDialog();
        _callback = userMenuCallback;
        _userName = userName;
        return userMenuFragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {


        final Activity activity = getActivity();
        View user_menu_bottomSheet = LayoutInflater.from(activity).inflate(
                R.layout.bottom_sheet_menu_layout, null, false);

        final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(activity, getTheme());
        bottomSheetDialog.setContentView(user_menu_bottomSheet);

        LinearLayout btn_report_user = user_menu_bottomSheet.findViewById(R.id.linearLayout_FirstButton);
        btn_action_two = user_menu_bottomSheet.findViewById(R.id.linearLayout_SecondButton);

        ImageView report_user_symbol = user_menu_bottomSheet.findViewById(R.id.imageViewBottomSheetFirstSymbol);
        ImageView block_user_symbol = user_menu_bottomSheet.findViewById(R.id.imageViewBottomSheetSecondSymbol);

        TextView btn_report_user_text = user_menu_bottomSheet.findViewById(R.id.textViewBottomSheetFirstText);
        TextView btn_block_user_text = user_menu_bottomSheet.findViewById(R.id.textViewBottomSheetSecondText);

        report_user_symbol.setImageBitmap(ViewUtils.loadBitmap(getResources(), R.drawable.ic_report));
        block_user_symbol.setImageBitmap(ViewUtils.loadBitmap(getResources(), R.drawable.ic_block_sign));

        // The user name is passed as a format argument to the string resource; with the default
        // empty name the placeholder is filled with nothing.
        btn_report_user_text.setText(getString(R.string.profile_block_or_report_prompt_report_user_button, _userName));
        btn_block_user_text.setText(getString(R.string.profile_block_or_report_promt_block_user_button, _userName));


        // Taps are ignored while the activity is finishing; otherwise the callback fires first and
        // the sheet is dismissed afterwards.
        btn_report_user.setOnClickListener(view -> {
            if (!activity.isFinishing()) {
                _callback.onReportUser();
                bottomSheetDialog.dismiss();
            }
        });

        btn_action_two.setOnClickListener(view -> {
            if(!activity.isFinishing()) {
                _callback.onBlockUser();
                bottomSheetDialog.dismiss();
            }
        });

        return bottomSheetDialog;

    }

    @Override
    public void onDestroy() {
        // Clearing the shared token here lets the next sheet's first resume count as its first
        // showing instead of dismissing it.
        construction_token = false;
        super.onDestroy();
    }


    @Override
    public void onPause() {
        dismiss();
        super.onPause();
    }

    // The first resume marks the dialog as shown; any later resume dismisses it.
    @Override
    public void onResume() {
        super.onResume();
        // Because the token is static, a second sheet resumed while another is live finds it
        // already true and is dismissed at once.
        if(construction_token)
            dismiss();
         else
            construction_token = true;
    }







}
