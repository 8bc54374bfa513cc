package net.talrelia.helper;

import android.content.Context;

/**
 * The contract for a Helper class that handles Context related questions and provides access to shared resources.
 */
public interface IContextHelper extends IInterfaceImplementation {

    /**
     * String resources access.
     * @param resourceId The resource identifier.
     * @return The string for given resource identifier.
     */
    String getString(int resourceId);

    /**
     * Getter for the Context.
     * @return The Android Context.
     */
    Context getContext();

    /**
     * Tests for data connectivity.
     * @return True if the device has data connection via mobile network or wifi, otherwise false.
     */
    boolean isNetworkAvaliable();
}
