/*
 * Fixes which SDK environment the wrappers use; isHms() answers false on every call, which selects
 * GMS.
 */
package org.norvevik.g.utils;

/**
 * Tells which ads environment is active: HMS (Huawei Mobile Services) or GMS.
 */
public class GlobalEnvSetting {
    /**
     * This build has no Huawei Mobile Services, so GMS is always the active environment.
     */
    public static boolean isHms() {
        return false;
    }
}
