/*
 * Shows a two-row photo menu whose meaning depends on whose photo it is. On the user's own profile
 * the rows delete the picture or make it the profile picture; otherwise they report the picture or
 * block its owner. newInstance stores the callback, the own-profile flag, the hide flag and the
 * user name in static fields, and onCreateDialog reads them to choose icons and texts and to set
 * the second row's visibility. Taps go to the generic onPrimaryOption and onSecondaryOption
 * callbacks. The sheet closes on every pause and on any resume after the first.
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

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.core.content.ContextCompat;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import de.velvetec.lovidoo.R;

import utils.ViewUtils;

public class PhotoFragmentBottomSheetDialog extends AppCompatDialogFragment {

    /**
     * Holds the second row between onCreateDialog and hideSecondOption; it is null before the
     * dialog is created.
     */
    private LinearLayout btn_action_two;

    public static String TAG = "PhotoFragmentBottomSheetDialog";
    /**
     * Static state shared by all instances; each newInstance call overwrites it for every sheet,
     * including one already created.
     */
    private static PhotoMenuCallback _callback;
    private static boolean _ownProfile = false;
    private static boolean _isHide2ndOptions = false;
    private static String _userName = "";
    private static boolean construction_token = false;

    public interface PhotoMenuCallback {
        void onPrimaryOption();

        void onSecondaryOption();
    }

    private void decorateTextView(Context context, TextView textView, int imgDrawable) {
        // Tint the drawable and set it as the left compound drawable
        int drawableColor = ContextCompat.getColor(context, R.color.lov_color_appbar_gray);
        Drawable d = ContextCompat.getDrawable(context, imgDrawable).mutate();
        d.setColorFilter(drawableColor, PorterDuff.Mode.SRC_ATOP);
        textView.setCompoundDrawablesWithIntrinsicBounds(d, null, null, null);
    }

    public static PhotoFragmentBottomSheetDialog newInstance(
            PhotoMenuCallback photoMenuCallback,
            boolean ownProfile,
            @NonNull boolean hide2ndOptions,
            String userName) {
        PhotoFragmentBottomSheetDialog photoMenuFragment = new PhotoFragmentBottomSheetDialog();
        _callback = photoMenuCallback;
        _ownProfile = ownProfile;
        _isHide2ndOptions = hide2ndOptions;
        _userName = userName;
        return photoMenuFragment;
    }

    /**
     * Before onCreateDialog has run the row is null and the call does nothing; afterwards it
     * overrides the visibility chosen from _isHide2ndOptions.
     */
    public void hideSecondOption(boolean hide)
    {
        if(btn_action_two!=null) {
            if (hide)
                btn_action_two.setVisibility(View.GONE);
            else
                btn_action_two.setVisibility(View.VISIBLE);
        }
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        final Activity activity = getActivity();
        View photo_menu_bottomSheet = LayoutInflater.from(activity).inflate(
                R.layout.bottom_sheet_menu_layout, null, false);

        final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(activity, getTheme());
        bottomSheetDialog.setContentView(photo_menu_bottomSheet);

        LinearLayout btn_first_option = photo_menu_bottomSheet.findViewById(R.id.linearLayout_FirstButton);
        btn_action_two = photo_menu_bottomSheet.findViewById(R.id.linearLayout_SecondButton);

        ImageView btn_first_symbol = photo_menu_bottomSheet.findViewById(R.id.imageViewBottomSheetFirstSymbol);
        ImageView btn_second_symbol = photo_menu_bottomSheet.findViewById(R.id.imageViewBottomSheetSecondSymbol);

        TextView btn_first_option_text = photo_menu_bottomSheet.findViewById(R.id.textViewBottomSheetFirstText);
        TextView btn_second_option_text = photo_menu_bottomSheet.findViewById(R.id.textViewBottomSheetSecondText);

        // The icons and texts change with the flag, but the same two callbacks fire either way, so
        // the callback must know which menu it opened.
        if(_ownProfile) {
            btn_first_symbol.setImageBitmap(ViewUtils.loadBitmap(getResources(), R.drawable.ic_delete_bin));
            btn_second_symbol.setImageBitmap(ViewUtils.loadBitmap(getResources(), R.drawable.ic_profile_picture));

            btn_first_option_text.setText(getString(R.string.myprofile_deletepic_prompt_deletepic_option));
            btn_second_option_text.setText(getString(R.string.myprofile_pic_options_prompt_make_profilepic_button));
        }
        else
        {
            btn_first_symbol.setImageBitmap(ViewUtils.loadBitmap(getResources(), R.drawable.ic_report));
            btn_second_symbol.setImageBitmap(ViewUtils.loadBitmap(getResources(), R.drawable.ic_block_sign));

            btn_first_option_text.setText(getString(R.string.profile_report_picture_prompt_report_picture_button));
            // Only the block text takes the user name as a format argument; the report-picture
            // text has no argument.
            btn_second_option_text.setText(getString(R.string.profile_block_or_report_promt_block_user_button, _userName));
        }


        // Taps are ignored while the activity is finishing; otherwise the callback runs before the
        // sheet is dismissed.
        btn_first_option.setOnClickListener(view -> {
            if (!activity.isFinishing()) {
                _callback.onPrimaryOption();
                bottomSheetDialog.dismiss();
            }
        });

        btn_action_two.setOnClickListener(view -> {
            if(!activity.isFinishing()) {
                _callback.onSecondaryOption();
                bottomSheetDialog.dismiss();
            }
        });

        // The initial visibility comes from the flag given to newInstance, and GONE also removes
        // the row's space from the layout.
        if(_isHide2ndOptions)
            btn_action_two.setVisibility(View.GONE);
        else
            btn_action_two.setVisibility(View.VISIBLE);

        return bottomSheetDialog;
    }

    @Override
    public void onDestroy() {
        // Clearing the shared token lets the next sheet's first resume be treated as its first
        // showing.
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
        // With the static token, a resume after the first, or a resume of a second sheet while
        // another is live, dismisses the sheet.
        super.onResume();
        if(construction_token)
            dismiss();
        else
            construction_token = true;
    }


}
