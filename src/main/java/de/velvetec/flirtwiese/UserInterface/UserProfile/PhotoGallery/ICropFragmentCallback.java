package de.velvetec.flirtwiese.UserInterface.UserProfile.PhotoGallery;

import android.net.Uri;

/**
 * Define the callbacks from the CropFragment.
 */
public interface ICropFragmentCallback
{
    /**
     * Called if the URI of the handed over image should be used as replace image in case of
     * the crop wizard has handed over an ID.
     */
    void onUseCroppedPhotoAsProfileImageDesired(Uri imageUri, int imageId);

    /**
     * Called if the URI of the handed over image should be used as new image.
     */
    void onUseCroppedPhotoDesired(Uri imageUri);

    /**
     * Called if the cropping of the image should be aborted.
     */
    void onAbortDesired();
}
