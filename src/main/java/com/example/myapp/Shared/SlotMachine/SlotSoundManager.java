/*
 * Keeps the slot machine's sound switch and game flags, and plays every sound as the bound view's
 * click effect. A sound plays only after loadSounds, with a bound view and sound enabled; release
 * undoes the first two. playSpinSound marks a game as running. stopSpinSound,
 * setGameFinished(true), resetSounds and release end it.
 */
package com.example.myapp.Shared.SlotMachine;

import android.view.SoundEffectConstants;
import android.view.View;

/**
 * The sounds of the slot machine, played as the system's click effect on the bound view while
 * sound is on. It also keeps whether a game runs (from the spin sound to its stop) and whether it
 * has finished.
 */
class SlotSoundManager {

    private View view;
    private boolean soundEnabled = true;
    private boolean loaded;
    private boolean gameRunning;
    private boolean gameFinished;
    private float playbackRate = 1f;

    /** The click effect of the system needs nothing loaded; afterwards the sounds can play. */
    void loadSounds() {
        loaded = true;
    }

    void bindView(View view) {
        this.view = view;
    }

    void setSoundEnabled(boolean enabled) {
        soundEnabled = enabled;
    }

    boolean isSoundEnabled() {
        return soundEnabled;
    }

    void setPlaybackRate(float rate) {
        playbackRate = rate;
    }

    boolean isGameRunning() {
        return gameRunning;
    }

    void setGameFinished(boolean finished) {
        gameFinished = finished;
        // Finishing also ends the running state; passing false only clears the finished flag.
        if (finished) {
            gameRunning = false;
        }
    }

    /**
     * Leaves the bound view, the loaded state and the sound switch as they are.
     */
    void resetSounds() {
        gameRunning = false;
        gameFinished = false;
        playbackRate = 1f;
    }

    void playSpinSound() {
        gameRunning = true;
        play();
    }

    void stopSpinSound() {
        gameRunning = false;
    }

    void playReelStopSoundLeft() {
        play();
    }

    void playReelStopSoundMiddle() {
        play();
    }

    void playReelStopSoundRight() {
        play();
    }

    void playNoMatchSound() {
        play();
    }

    void playOneZeroSound() {
        play();
    }

    void playTwoZerosSound() {
        play();
    }

    void playThreeZerosSound() {
        play();
    }

    void playThreeOnesSound() {
        play();
    }

    void playThreeTwosSound() {
        play();
    }

    void playThreeThreesSound() {
        play();
    }

    void playThreeFoursSound() {
        play();
    }

    void release() {
        view = null;
        loaded = false;
        gameRunning = false;
    }

    /**
     * All game sounds share this one effect; with anything missing the call is silent rather than
     * failing. The view also plays it only when its own sound effects and the system's touch
     * sounds are on.
     */
    private void play() {
        if (soundEnabled && loaded && view != null) {
            view.playSoundEffect(SoundEffectConstants.CLICK);
        }
    }
}
