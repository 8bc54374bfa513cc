/*
 * Shows a bottom sheet with two choices, taking a picture or picking one from the gallery, and
 * reports the choice through a SourceCallback. newInstance stores the callback in a static field,
 * and onCreateDialog inflates the shared bottom sheet layout and wires both rows. Each tap calls
 * the callback and closes the sheet, and the sheet is also dismissed whenever the fragment pauses.
 */
package com.example.myapp;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialogFragment;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import de.velvetec.lovidoo.R;

import utils.ViewUtils;

public class ImageSourceMethodBottomSheetDialog extends AppCompatDialogFragment {

    public static String TAG = "ImageSourceMethodBottomSheetDialog";
    /**
     * Static, so it is shared by every instance: each newInstance call replaces the callback used
     * by any sheet already showing.
     */
    static SourceCallback _callback;

    public interface SourceCallback{
        void onTakePicture();
        void onChooseFromGallery();
    }

    public static ImageSourceMethodBottomSheetDialog newInstance(SourceCallback sourceCallback) {
        ImageSourceMethodBottomSheetDialog dialog = new ImageSourceMethodBottomSheetDialog();
        _callback = sourceCallback;
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // The layout and dialog are built on the activity returned by
        // MainActivity.getMainActivity, not on the fragment's own host from getActivity.
        final Activity activity = MainActivity.getMainActivity();
        View asm_bottomSheet = LayoutInflater.from(activity).inflate(
                R.layout.bottom_sheet_menu_layout, null, false);

        final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(activity, getTheme());
        bottomSheetDialog.setContentView(asm_bottomSheet);

        LinearLayout btn_take_picture = asm_bottomSheet.findViewById(R.id.linearLayout_FirstButton);
        LinearLayout btn_load_from_gallery = asm_bottomSheet.findViewById(R.id.linearLayout_SecondButton);

        ImageView take_picture_symbol = asm_bottomSheet.findViewById(R.id.imageViewBottomSheetFirstSymbol);
        ImageView load_from_gallery_symbol = asm_bottomSheet.findViewById(R.id.imageViewBottomSheetSecondSymbol);

        TextView btn_take_picture_text = asm_bottomSheet.findViewById(R.id.textViewBottomSheetFirstText);
        TextView btn_load_from_gallery_text = asm_bottomSheet.findViewById(R.id.textViewBottomSheetSecondText);

        take_picture_symbol.setImageBitmap(ViewUtils.loadBitmap(getResources(), R.drawable.ic_camera));
        load_from_gallery_symbol.setImageBitmap(ViewUtils.loadBitmap(getResources(), android.R.drawable.ic_menu_gallery));

        btn_take_picture_text.setText(R.string.myprofile_add_pic_prompt_take_pic_button);
        btn_load_from_gallery_text.setText(R.string.myprofile_add_pic_prompt_from_gallery_button);


        // Taps are ignored once the activity is finishing; otherwise the callback runs before the
        // sheet is dismissed.
        btn_take_picture.setOnClickListener(v -> {
            if(!activity.isFinishing()) {
                _callback.onTakePicture();
                bottomSheetDialog.dismiss();
            }
        });

        btn_load_from_gallery.setOnClickListener(v -> {
            if(!activity.isFinishing()) {
                _callback.onChooseFromGallery();
                bottomSheetDialog.dismiss();
            }
        });

        return bottomSheetDialog;


    }

    @Override
    public void onPause() {
        // Dismissing on pause means the sheet never survives the app going to the background or
        // another screen covering it.
        dismiss();
        super.onPause();
    }


}
