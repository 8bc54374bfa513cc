/*
 * Shows the crop layout as its view and hides the container that holds the toolbar, so the screen
 * appears without one.
 */
package com.example.myapp.UserInterface.UserProfile.PhotoGallery;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.myapp.UserInterface.Shared.MyFragmentBase;

import de.velvetec.lovidoo.R;

public class CropFragment extends MyFragmentBase {

    public static final String TAG = "CropFragment";

    public static final String PARAM_SHAPE_MODI = "SHAPE_MODI";
    public static final String PARAM_IMAGE_ID = "IMAGE_ID";
    public static final String PARAM_IMAGE_URI = "IMAGE_URI";
    private View _rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Passes false for attachToRoot because the fragment framework adds the returned view to
        // the container itself.
        _rootView = inflater.inflate(R.layout.fragment_crop, container, false);
        return _rootView;
    }

    @Override
    public void onToolbarInitialization() {
        super.onToolbarInitialization();
        // With no toolbar, nothing is hidden.
        if (toolbar != null) {
            ViewGroup vg = ((ViewGroup) toolbar.getParent());
            // GONE, unlike INVISIBLE, also frees the space the toolbar's parent took in the
            // layout.
            vg.setVisibility(View.GONE);
        }
    }
}
