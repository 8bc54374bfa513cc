/*
 * Supplies TextView cells for the wheels. getItemCount repeats the labels ROUNDS times, and
 * onBindViewHolder picks the label by position modulo their count, so any position shows
 * labels[position % n]. A cell's height is the RecyclerView's height divided by visibleCells once
 * that height is known.
 */
package com.example.myapp.Shared.SlotMachine;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The cells of a slot machine wheel: the given labels, repeated round after round so that the
 * wheel can turn several times before it stops. Each cell is as high as the wheel shows cells.
 */
class WheelAdapter extends RecyclerView.Adapter<WheelAdapter.CellHolder> {

    static final int ROUNDS = 50;

    private final String[] labels;
    private final int visibleCells;

    WheelAdapter(String[] labels, int visibleCells) {
        this.labels = labels;
        this.visibleCells = visibleCells;
    }

    @NonNull
    @Override
    public CellHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView cell = new TextView(parent.getContext());
        cell.setGravity(Gravity.CENTER);
        // Before the parent is laid out its height is 0, so cells created then wrap their text
        // instead.
        int height = parent.getHeight() > 0 ? parent.getHeight() / visibleCells : ViewGroup.LayoutParams.WRAP_CONTENT;
        cell.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        return new CellHolder(cell);
    }

    /**
     * e.g. 10 labels: position 33 shows labels[3]. With no labels getItemCount is 0, so nothing is
     * bound.
     */
    @Override
    public void onBindViewHolder(@NonNull CellHolder holder, int position) {
        ((TextView) holder.itemView).setText(labels[position % labels.length]);
    }

    @Override
    public int getItemCount() {
        // e.g. 10 digits give 500 positions.
        return labels.length * ROUNDS;
    }

    static class CellHolder extends RecyclerView.ViewHolder {
        CellHolder(@NonNull TextView itemView) {
            super(itemView);
        }
    }
}
