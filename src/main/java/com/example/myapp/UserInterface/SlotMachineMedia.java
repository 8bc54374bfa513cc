package com.example.myapp.UserInterface;

/**
 * Media of the slot machine screen.
 */
public class SlotMachineMedia {

    /**
     * Loads the slot machine media ahead of the first draw. Called off the main thread.
     */
    public static class MediaPreloader {

        /**
         * The slot machine draws from resources only, which Android loads on first use, so nothing
         * has to be loaded ahead here.
         */
        public static void preload() {
        }
    }
}
