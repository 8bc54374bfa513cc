/*
 * Jackson target for one sticker group: the setters bind name, credits and is_owned, the last
 * through isIs_owned and setIs_owned, and unknown keys are skipped.
 */
package com.example.myapp.DataServices.DataAdapter.Responses;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.ResponseBase;

/**
 * A sticker group: its name, its price in credits and whether the own profile owns it.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class StickerGroupGetGsonResponse extends ResponseBase {
    private String name;
    /**
     * A missing price key leaves 0 and a missing ownership key leaves false, so an incomplete
     * entry looks free and not owned.
     */
    private int credits;
    private boolean is_owned;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCredits() {
        return credits;
    }

    public void setCredits(int credits) {
        this.credits = credits;
    }

    public boolean isIs_owned() {
        return is_owned;
    }

    public void setIs_owned(boolean is_owned) {
        this.is_owned = is_owned;
    }
}
