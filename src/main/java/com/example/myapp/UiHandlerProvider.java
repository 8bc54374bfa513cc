package com.example.myapp;

/**
 * The keyed main-thread handlers of the chat screen; works like HandlerProvider, with its own keys
 * and handlers.
 */
public class UiHandlerProvider extends HandlerProvider {

    private static UiHandlerProvider instance;

    public final int mainThread = 11;
    public final int listHandlerId = 12;
    public final int defaultHandlerId = 13;
    public final int delayedHandlerId = 14;

    public static synchronized UiHandlerProvider getInstance() {
        if (instance == null) {
            instance = new UiHandlerProvider();
        }
        return instance;
    }
}
