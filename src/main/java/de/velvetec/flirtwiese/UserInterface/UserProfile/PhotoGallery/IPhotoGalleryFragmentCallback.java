package de.velvetec.flirtwiese.UserInterface.UserProfile.PhotoGallery;

/**
 * Definition of callback interface of PhotoGalleryFragment.
 */
public interface IPhotoGalleryFragmentCallback
{
    /**
     * Defines the kind of action of capturing a new image.
     */
    enum DesiredCaptureAction
    {
        Camera,
        Gallery,
        /**
         * Count is not a capture source. Its ordinal, 2, equals the number of constants before it.
         */
        Count
    }

    /**
     * Callback for the desire the capture a new image or replace and old image.
     */
    void onCaptureImageDesired(int profileId, DesiredCaptureAction action);

    /**
     * Callback for the desire to view a single image
     */
    void onPhotoSingleViewDesired(int profileId, int imageId);

    /**
     * Callback for unblock action of a blocked user, who is in connection with this image.
     *
     * @param userId id of the related user.
     */
    void onUnBlockUserDesired(int userId);
}
