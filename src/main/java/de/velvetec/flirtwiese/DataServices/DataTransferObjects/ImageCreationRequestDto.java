/*
 * Holds the inputs for creating an image: the owning profile id, the Uri of the local image, and
 * whether the new image should become the profile image.
 */
package de.velvetec.flirtwiese.DataServices.DataTransferObjects;

import android.net.Uri;

public class ImageCreationRequestDto {

    /**
     * Default 0 until setprofileId is called.
     */
    private int profileId;
    /**
     * Null until set, since no constructor fills it.
     */
    private Uri localImagePath;
    /**
     * Defaults to false, so a new image is not used for the profile unless this is set.
     */
    private boolean useForProfile;

    public int getprofileId() {
        return profileId;
    }

    public void setprofileId(int profileId) {
        this.profileId = profileId;
    }

    public Uri getLocalImagePath() {
        return localImagePath;
    }

    public void setLocalImagePath(Uri localImagePath) {
        this.localImagePath = localImagePath;
    }

    public boolean isUseForProfile() {
        return useForProfile;
    }

    public void setUseForProfile(boolean useForProfile) {
        this.useForProfile = useForProfile;
    }
}
