/*
 * Shows an image in a cropping view set up from the fragment arguments; when the user confirms, it
 * crops the image asynchronously, stores the result through an image helper and reports the new
 * URI to the hosting activity. onAttach casts the activity to the callback interface. onCreateView
 * reads the shape mode, image URI and optional image id, then _initCropView loads the bitmap and
 * installs the completion listener. onResume attaches the abort and use click handlers, onStop
 * removes them, and onDetach clears the callback. The crop shape chosen from the arguments also
 * decides which callback receives the cropped image.
 */
package de.velvetec.flirtwiese.UserInterface.UserProfile.PhotoGallery;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.theartofdev.edmodo.cropper.CropImageView;

import de.velvetec.flirtwiese.R;
import de.velvetec.flirtwiese.UserInterface.Shared.LovidooFragmentBase;
import de.velvetec.flirtwiese.Utils.IImageHelper;

import net.talrelia.helper.HelperFactory;

public class CropFragment extends LovidooFragmentBase
{
    public static final String TAG = CropFragment.class.getSimpleName();

    public static final String PARAM_IMAGE_URI = "IMAGE_URI";
    public static final String PARAM_IMAGE_ID = "IMAGE_ID";
    public static final String PARAM_SHAPE_MODI = "SHAPE_MODI";

    /**
     * Index of the photo to replace, read from PARAM_IMAGE_ID when present and otherwise left at
     * 0; only the oval-crop callback receives it.
     */
    private int _imageId;

    /**
     * Inflated only on the first onCreateView and returned again on later calls, while the crop
     * view inside it is set up again on each call.
     */
    private View _rootView;

    private ICropFragmentCallback _callback;

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);

        try
        {
            // If the activity does not implement ICropFragmentCallback, the exception is swallowed
            // and _callback stays null, so abort and crop results are silently ignored.
            _callback = (ICropFragmentCallback) activity;
        }
        catch(java.lang.ClassCastException ex)
        {

        }
    }

    @Override
    public void onDetach()
    {
        // Cleared before detaching so an asynchronous crop that completes afterwards hits the null
        // check instead of calling into the departed activity.
        _callback = null;
        super.onDetach();
    }

    @Override
    public void onToolbarInitialization()
    {
        super.onToolbarInitialization();

        toolbar.setVisibility(View.GONE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        if(_rootView == null)
        {
            _rootView = inflater.inflate(R.layout.fragment_crop, container, false);
        }

        // init the crop view
        CropImageView cropView = (CropImageView)_rootView.findViewById(R.id.crop_fragment_imageview);

        Bundle args = getArguments();

        if(args != null)
        {
            // Without PARAM_SHAPE_MODI nothing is configured and no image is loaded, even when an
            // image URI is given.
            if (args.containsKey(PARAM_SHAPE_MODI))
            {
                boolean aspectRatio = false;
                CropImageView.CropShape cropShape = CropImageView.CropShape.RECTANGLE;
                // valueOf throws when the stored string is null or does not exactly match one of
                // the CropIndicator names.
                CropIndicator cropIndicator = CropIndicator.valueOf(getArguments().getString(PARAM_SHAPE_MODI));

                switch(cropIndicator)
                {
                    case Circle:
                        aspectRatio = false;
                        cropShape = CropImageView.CropShape.OVAL;
                        break;

                    case CircleWithAspectRatio:
                        aspectRatio = true;
                        cropShape = CropImageView.CropShape.OVAL;
                        break;

                    case Recangle:
                        aspectRatio = false;
                        cropShape = CropImageView.CropShape.RECTANGLE;
                        break;

                    case RecangleWithAspectRatio:
                        aspectRatio = true;
                        cropShape = CropImageView.CropShape.RECTANGLE;
                        break;

                    // fall throughs
                    case Unspecified:
                    // Unspecified keeps the defaults: a rectangle without a fixed aspect ratio,
                    // which later routes the result to onUseCroppedPhotoDesired.
                    default:
                        break;
                }


                // check if there is an image URI given
                if (getArguments().containsKey(PARAM_IMAGE_URI))
                {
                    // When no URI is given, _initCropView is never called, so the crop view stays
                    // empty and no completion listener is set.
                    Uri imageUri = (Uri) getArguments().getParcelable(PARAM_IMAGE_URI);

                    // extract the index if the crop wizzard is requested to replace a photo
                    if (getArguments().containsKey(PARAM_IMAGE_ID))
                    {
                        _imageId = getArguments().getInt(PARAM_IMAGE_ID);
                    }

                    // init the crop view manually
                    _initCropView(cropView, cropShape, imageUri, aspectRatio);
                }
            }
        }

        return _rootView;
    }

    @Override
    public void onResume()
    {
        super.onResume();

        View view = getView();
        _attachListeners(view);
    }

    @Override
    public void onStop()
    {
        View view = getView();
        // Removed in onStop to pair with the attach in onResume; between pause and stop the
        // handlers are still live.
        _detachListeners(view);

        super.onStop();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    private void _initCropView(CropImageView cropView, final CropImageView.CropShape cropShape, Uri imageUri, boolean aspectRatio)
    {
        if(cropView != null)
        {
            if(imageUri != null)
            {
                cropView.setCropShape(cropShape);
                cropView.setFixedAspectRatio(aspectRatio);
                // decodeFile treats the URI's path component as a local file path and yields null
                // when the file cannot be decoded, leaving the view without an image.
                cropView.setImageBitmap(BitmapFactory.decodeFile(imageUri.getPath()));

                cropView.setOnGetCroppedImageCompleteListener(new CropImageView.OnGetCroppedImageCompleteListener()
                {
                    @Override
                    public void onGetCroppedImageComplete(CropImageView view, Bitmap bitmap, Exception error)
                    {
                        // A failed crop or missing bitmap ends here without notifying the
                        // callback, so the user gets no result and no error.
                        if(error != null || bitmap == null)
                        {
                            return;
                        }
                        IImageHelper imageHelper = HelperFactory.getInstance().getService(IImageHelper.class);
                        Uri croppedImageUri = imageHelper.handleBitmapAndGetUri(bitmap);

                        if(_callback != null)
                        {
                            // For example, CircleWithAspectRatio maps to OVAL, so the URI goes to
                            // onUseCroppedPhotoAsProfileImageDesired together with _imageId;
                            // Recangle maps to RECTANGLE and goes to onUseCroppedPhotoDesired
                            // without an id.
                            switch(cropShape)
                            {
                                case OVAL:
                                    _callback.onUseCroppedPhotoAsProfileImageDesired(croppedImageUri, _imageId);
                                    break;

                                case RECTANGLE:
                                    _callback.onUseCroppedPhotoDesired(croppedImageUri);
                                    break;

                                // fall throughs
                                default:
                                    break;
                            }

                        }
                    }
                });
            }
        }
    }

    private void _attachListeners(View view)
    {
        if(view != null)
        {
            final CropImageView cropView = (CropImageView)view.findViewById(R.id.crop_fragment_imageview);

            TextView abort = (TextView)view.findViewById(R.id.crop_fragment_abort_textview);
            abort.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if(_callback != null)
                    {
                        _callback.onAbortDesired();
                    }
                }
            });

            TextView use = (TextView)view.findViewById(R.id.crop_fragment_use_textview);
            use.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {

                    // Only starts the crop; the result arrives in the completion listener
                    // installed by _initCropView, so nothing is reported if that listener was
                    // never set.
                    cropView.getCroppedImageAsync();
                }
            });
        }
    }

    private void _detachListeners(View view)
    {
        if(view != null)
        {
            TextView abort = (TextView)view.findViewById(R.id.crop_fragment_abort_textview);
            abort.setOnClickListener(null);

            TextView use = (TextView)view.findViewById(R.id.crop_fragment_use_textview);
            use.setOnClickListener(null);
        }
    }
}
