/*
 * Lazily created singleton keeping a SparseArray of main-looper Handlers, each created on first
 * request for its key, with every method synchronized on the instance. Callers post through
 * getHandler(key) and cancel through removeAllCallbacks or release; after release, the next
 * getHandler for a key builds a new Handler.
 */
package com.example.myapp;

import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

/**
 * Hands out one main-thread Handler per key, so that the posts of one screen part can be dropped
 * together. removeAllCallbacks clears the pending posts of every handler; release also forgets the
 * handlers.
 */
public class HandlerProvider {

    private static HandlerProvider instance;

    /**
     * Keys for the casino and slot-machine parts; they are instance fields, so they are read
     * through getInstance().
     */
    public final int casinoStartPlayKey = 1;
    public final int leftWheelKey = 2;
    public final int middleWheelKey = 3;
    public final int rightWheelKey = 4;
    public final int spinButtonKey = 5;

    private final SparseArray<Handler> handlers = new SparseArray<>();

    public static synchronized HandlerProvider getInstance() {
        if (instance == null) {
            instance = new HandlerProvider();
        }
        return instance;
    }

    public synchronized Handler getHandler(int key) {
        Handler handler = handlers.get(key);
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
            handlers.put(key, handler);
        }
        return handler;
    }

    public synchronized void removeAllCallbacks() {
        for (int i = 0; i < handlers.size(); i++) {
            // A null token removes every pending callback and message of that handler.
            handlers.valueAt(i).removeCallbacksAndMessages(null);
        }
    }

    public synchronized void release() {
        removeAllCallbacks();
        handlers.clear();
    }
}
