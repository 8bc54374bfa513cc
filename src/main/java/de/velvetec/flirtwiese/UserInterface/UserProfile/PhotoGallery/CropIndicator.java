package de.velvetec.flirtwiese.UserInterface.UserProfile.PhotoGallery;

import java.io.Serializable;

/*
 * Provide the possible kind of crop modi
 */
public enum CropIndicator implements Serializable
{
    Unspecified, // should be used as default
    Circle,
    CircleWithAspectRatio,
    /**
     * These names are matched by CropIndicator.valueOf on the fragment argument, so renaming a
     * constant changes which argument strings are accepted.
     */
    Recangle,
    RecangleWithAspectRatio
}
