/*
 * Single upload kind; renaming the constant changes the text sent to the server.
 */
package com.example.myapp.DataServices.DataModel.NumericIdentifier;

/**
 * Kind of a media upload; its name is sent to the server.
 */
public enum MediaUploadTypeIdentifier {
    profile_image
}
