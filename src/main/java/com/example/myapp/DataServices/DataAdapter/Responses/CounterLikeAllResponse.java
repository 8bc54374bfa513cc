/*
 * Jackson target for the like counters: the setters bind the keys counterAllLike, counterAllLikeMe
 * and counterAllMatches, and unknown keys are skipped.
 */
package com.example.myapp.DataServices.DataAdapter.Responses;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.ResponseBase;

/**
 * Counters of all likes: profiles the own profile likes, profiles that like it, and matches.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CounterLikeAllResponse extends ResponseBase {
    /**
     * All three default to 0, so an answer that lacks a key reads as a zero count rather than
     * failing.
     */
    private int counterAllLike;
    private int counterAllLikeMe;
    private int counterAllMatches;

    public int getCounterAllLike() {
        return counterAllLike;
    }

    public void setCounterAllLike(int counterAllLike) {
        this.counterAllLike = counterAllLike;
    }

    public int getCounterAllLikeMe() {
        return counterAllLikeMe;
    }

    public void setCounterAllLikeMe(int counterAllLikeMe) {
        this.counterAllLikeMe = counterAllLikeMe;
    }

    public int getCounterAllMatches() {
        return counterAllMatches;
    }

    public void setCounterAllMatches(int counterAllMatches) {
        this.counterAllMatches = counterAllMatches;
    }
}
