/*
 * Drives one RecyclerView as a digit wheel. The constructor sets up a vertical list of
 * WheelAdapter cells, one visible at a time, and a scroll listener. scrollTo works out the forward
 * distance to the digit. It then either scrolls smoothly and leaves the listener to report the
 * digit when scrolling goes idle, or jumps and reports at once. targetDigit is -1 whenever no
 * report is pending.
 */
package com.example.myapp.Shared.SlotMachine;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * One digit wheel of the slot machine's counters (0 to 9), in the RecyclerView with the given id.
 * scrollTo turns it to a digit; when it rests there, the callback is told the digit. The start
 * delay (ms) staggers the wheels of a counter.
 */
class CounterWheelView {

    private static final String[] DIGITS = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9"};

    private final RecyclerView recyclerView;
    private final WheelCallbacks.IndexCallback callback;
    private final int startDelay;
    private int currentPosition;
    private int targetDigit = -1;

    CounterWheelView(View rootView, WheelCallbacks.IndexCallback callback, int recyclerViewId, int startDelay) {
        this.recyclerView = rootView.findViewById(recyclerViewId);
        this.callback = callback;
        this.startDelay = startDelay;
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        // One visible cell, so every cell is as high as the wheel itself.
        recyclerView.setAdapter(new WheelAdapter(DIGITS, 1));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView view, int newState) {
                // Only an animated scrollTo sets targetDigit, so idle events from other scrolls
                // report nothing; clearing it before the callback makes each stop report once.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && targetDigit >= 0) {
                    int digit = targetDigit;
                    targetDigit = -1;
                    CounterWheelView.this.callback.onIndexReached(digit);
                }
            }
        });
    }

    RecyclerView getRecyclerView() {
        return recyclerView;
    }

    int getCurrentPosition() {
        return currentPosition;
    }

    int getStartDelay() {
        return startDelay;
    }

    /**
     * Turns the wheel from the digit at currentPosition forward to the digit; animated, it scrolls
     * there, else it jumps there and tells the callback at once.
     */
    void scrollTo(int digit, int currentPosition, boolean animated) {
        // Forward steps modulo 10, e.g. digit 3 from position 27 (showing 7): (3 - 7 + 10) % 10 =
        // 6, new position 33. Asking for the digit already shown gives 0 steps.
        int steps = (digit - currentPosition % DIGITS.length + DIGITS.length) % DIGITS.length;
        this.currentPosition = currentPosition + steps;
        // With 0 steps no scroll starts and no idle event would come, so such a call reports at
        // once instead.
        if (animated && steps > 0) {
            targetDigit = digit;
            recyclerView.smoothScrollToPosition(this.currentPosition);
        } else {
            recyclerView.scrollToPosition(this.currentPosition);
            callback.onIndexReached(digit);
        }
    }
}
