/*
 * Jackson target for the casino status: each JSON key binds through the matching setter, so the
 * underscore names such as max_win and free_game follow the JSON keys as written.
 */
package com.example.myapp.DataServices.DataAdapter.Responses;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.ResponseBase;

/**
 * Status of the casino game: the price of a game, the highest win, the heart numbers on the slot
 * items, and whether the next game is free.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CasinoGetStatusResponse extends ResponseBase {
    /**
     * A missing key leaves 0 here, as it does for max_win, so an absent value reads the same as a
     * real zero.
     */
    private int price;
    private int max_win;
    /**
     * The getter returns this same array, not a copy; it is null when the key is missing.
     */
    private int[] labels;
    private boolean free_game;

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getMax_win() {
        return max_win;
    }

    public void setMax_win(int max_win) {
        this.max_win = max_win;
    }

    public int[] getLabels() {
        return labels;
    }

    public void setLabels(int[] labels) {
        this.labels = labels;
    }

    public boolean isFree_game() {
        return free_game;
    }

    public void setFree_game(boolean free_game) {
        this.free_game = free_game;
    }
}
