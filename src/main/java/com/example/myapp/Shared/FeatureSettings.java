package com.example.myapp.Shared;

/**
 * Switches for features of the later version. Sending images in the chat is on unless switched
 * off.
 */
public class FeatureSettings {

    private static FeatureSettings instance;

    private boolean imageMessagingEnabled = true;

    public static synchronized FeatureSettings getInstance() {
        if (instance == null) {
            instance = new FeatureSettings();
        }
        return instance;
    }

    public boolean isImageMessagingEnabled() {
        return imageMessagingEnabled;
    }
}
