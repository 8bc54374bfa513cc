/*
 * Keeps one container holder in a static field for the whole process; each setContainerHolder call
 * replaces the one before, and null clears it.
 */
package de.velvetec.flirtwiese.DataServices;

import com.google.android.gms.tagmanager.ContainerHolder;

/**
 * Keeps the Tag Manager container holder loaded at start-up for the whole app.
 */
public class ContainerHolderSingleton {

    private static ContainerHolder _containerHolder;

    private ContainerHolderSingleton() {
    }

    public static void setContainerHolder(ContainerHolder containerHolder) {
        _containerHolder = containerHolder;
    }
}
