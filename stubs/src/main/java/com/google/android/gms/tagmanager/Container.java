/*
 * Stand-in for Google Tag Manager (com.google.android.gms.tagmanager), which no registry serves:
 * a container, here only its id (it holds no tags or values).
 */
package com.google.android.gms.tagmanager;

public class Container {
    private final String _containerId;

    Container(String containerId) {
        _containerId = containerId;
    }

    public String getContainerId() {
        return _containerId;
    }
}
