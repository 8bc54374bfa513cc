/*
 * Stand-in for Google Tag Manager (com.google.android.gms.tagmanager), which no registry serves:
 * the result of loading a container; loading a local container always succeeds.
 */
package com.google.android.gms.tagmanager;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

public class ContainerHolder implements Result {
    private final Container _container;

    ContainerHolder(Container container) {
        _container = container;
    }

    public Container getContainer() {
        return _container;
    }

    @Override
    public Status getStatus() {
        return Status.RESULT_SUCCESS;
    }
}
