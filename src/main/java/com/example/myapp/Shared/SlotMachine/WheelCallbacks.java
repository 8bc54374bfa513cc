/*
 * Declares the one callback through which CounterWheelView and ReelWheelView report the index
 * where a wheel stopped.
 */
package com.example.myapp.Shared.SlotMachine;

/**
 * Callbacks of the slot machine wheels.
 */
public interface WheelCallbacks {

    /** Told the index at which a wheel has come to rest. */
    interface IndexCallback {
        void onIndexReached(int index);
    }
}
