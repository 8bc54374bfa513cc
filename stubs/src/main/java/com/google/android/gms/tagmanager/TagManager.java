/*
 * Stand-in for Google Tag Manager (com.google.android.gms.tagmanager), which no registry serves.
 * Nothing is sent anywhere: containers are empty local ones, and the data layer keeps the
 * pushed events in memory.
 */
package com.google.android.gms.tagmanager;

import android.content.Context;

import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.PendingResults;

public class TagManager {
    private static TagManager _instance;
    private final DataLayer _dataLayer = new DataLayer();

    private TagManager() {
    }

    public static synchronized TagManager getInstance(Context context) {
        if (_instance == null) {
            _instance = new TagManager();
        }
        return _instance;
    }

    public DataLayer getDataLayer() {
        return _dataLayer;
    }

    /**
     * Does nothing, unlike the real call, which sets the library's logging level.
     */
    public void setVerboseLoggingEnabled(boolean enabled) {
    }

    /** Answers at once with an empty container of that id; defaultContainerResourceId is unused. */
    public PendingResult<ContainerHolder> loadContainerPreferNonDefault(String containerId, int defaultContainerResourceId) {
        return PendingResults.immediatePendingResult(new ContainerHolder(new Container(containerId)));
    }
}
