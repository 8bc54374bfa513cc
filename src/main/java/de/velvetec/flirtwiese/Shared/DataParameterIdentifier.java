/*
 * Holds string keys for values passed between screens; being abstract, it cannot be instantiated
 * directly.
 */
package de.velvetec.flirtwiese.Shared;

public abstract class DataParameterIdentifier
{
    public static final String PARAM_IDENTIFIER_CROPPED_IMAGE = "CROPPED_IMAGE";
    public static final String PARAM_IDENTIFIER_CROP_SHAPE_MODE = "CROP_SHAPE_MODE";
    /**
     * The key's value is "POP_BACKSTACK", not the constant's name, so anything reading it by
     * literal must use that string.
     */
    public static final String PARAM_ADD_TO_BACKSTACK = "POP_BACKSTACK";
    public static final String PARAM_SHOW_INTERNAL_TAB = "SHOW_INTERNAL_TAB";
    public static final String PARAM_FROM_NAVIGATION_STATE = "FROM_NAVIGATION_STATE";
    public static final String PARAM_LAST_SEEN_HEART_PACKAGE = "LAST_SEEN_HEART_PACKAGE";
    public static final String PARAM_USER_ID = "USER_ID";
    public static final String PARAM_USER_SLUG = "USER_SLUG";
    public static final String PARAM_IMAGE_URI = "IMAGE_URI";
    public static final String PARAM_IMAGE_ID = "IMAGE_ID";
}
