package com.example.myapp;

/**
 * Flags about the device. A low-end device (little memory) gets lighter effects.
 */
public final class DeviceFlags {

    public static boolean lowEndDevice = false;

    private DeviceFlags() {
    }
}
