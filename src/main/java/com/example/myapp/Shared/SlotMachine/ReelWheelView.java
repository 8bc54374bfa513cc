/*
 * Drives one RecyclerView as a reel of the given numbers, three cells high. spinTo adds
 * SPIN_ROUNDS full rounds to the forward distance to the target cell and scrolls there. The scroll
 * listener reports the index when the reel goes idle while rolling. Every reel built adds itself
 * to the static reels list, and resetAll silences and drops those reels between games.
 */
package com.example.myapp.Shared.SlotMachine;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * One reel of the slot machine, in the RecyclerView with the given id; its cells show the heart
 * numbers of the game. spinTo turns it some full rounds and stops it at a cell; while it turns it
 * is rolling, and at rest the callback is told the cell.
 */
class ReelWheelView {

    private static final int SPIN_ROUNDS = 3;
    /**
     * Shared by all instances; keeps every reel built since the last resetAll.
     */
    private static final List<ReelWheelView> reels = new ArrayList<>();

    private final RecyclerView recyclerView;
    private final WheelCallbacks.IndexCallback callback;
    private final int labelCount;
    private int currentPosition;
    private int targetIndex = -1;
    private boolean rolling;

    ReelWheelView(View rootView, WheelCallbacks.IndexCallback callback, int recyclerViewId, int[] heartNumbers) {
        this.recyclerView = rootView.findViewById(recyclerViewId);
        this.callback = callback;
        // Null numbers give an empty label array.
        String[] labels = new String[heartNumbers == null ? 0 : heartNumbers.length];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = String.valueOf(heartNumbers[i]);
        }
        // At least 1, so the modulo in spinTo never divides by zero when there are no numbers.
        this.labelCount = Math.max(labels.length, 1);
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        // With no numbers no adapter is set, and the reel shows nothing.
        if (labels.length > 0) {
            recyclerView.setAdapter(new WheelAdapter(labels, 3));
        }
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView view, int newState) {
                // Only a rolling reel reports; rolling is cleared first so one stop reports once.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && rolling) {
                    rolling = false;
                    int index = targetIndex;
                    targetIndex = -1;
                    ReelWheelView.this.callback.onIndexReached(index);
                }
            }
        });
        reels.add(this);
    }

    /** Forgets the reels of an earlier game; the reels built next are the current ones. */
    static void resetAll() {
        // Clearing rolling keeps an old reel's listener from reporting a later idle event.
        for (ReelWheelView reel : reels) {
            reel.rolling = false;
            reel.targetIndex = -1;
        }
        reels.clear();
    }

    RecyclerView getRecyclerView() {
        return recyclerView;
    }

    int getCurrentPosition() {
        return currentPosition;
    }

    boolean isRolling() {
        return rolling;
    }

    /**
     * Shows the cell with the index in the middle of the reel; offset is the number of cells
     * above it.
     */
    void scrollToPosition(int index, int offset) {
        currentPosition = index;
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        if (layoutManager != null) {
            // Puts the cell offset places above the index at the top, clamped at 0, e.g. index 12
            // with offset 1 shows 11, 12, 13 with 12 in the middle.
            layoutManager.scrollToPositionWithOffset(Math.max(index - offset, 0), 0);
        }
    }

    /** Turns the reel from currentPosition some rounds forward to the cell with the index. */
    void spinTo(int index, int currentPosition, boolean animated) {
        // e.g. 5 labels, from position 7 (cell 2) to index 4: (4 - 2 + 5) % 5 = 2, plus 3 * 5 =
        // 15, so 17 steps to position 24, which is cell 4. Even the cell already shown gets three
        // full rounds.
        int steps = (index - currentPosition % labelCount + labelCount) % labelCount + SPIN_ROUNDS * labelCount;
        this.currentPosition = currentPosition + steps;
        targetIndex = index;
        // Animated, the listener reports when scrolling goes idle; otherwise the reel jumps and
        // reports now.
        if (animated) {
            rolling = true;
            recyclerView.smoothScrollToPosition(this.currentPosition);
        } else {
            recyclerView.scrollToPosition(this.currentPosition);
            targetIndex = -1;
            callback.onIndexReached(index);
        }
    }
}
