/*
 * Attaches to an EditText and, after every edit, trims the text and sets one of three states:
 * empty, invalid or valid. setState updates the optional indicator animation and the
 * TextInputLayout's error flag. It then calls the listener's field callbacks and general
 * callbacks, and always ends with the two state-changed calls. initialize must be called to start
 * watching; reset and setState can also be called directly.
 */
package com.example.myapp.UserInterface.Shared;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Validates one input field of the settings screen while the user types and reports its state to a
 * listener. States: 0 empty, 1 being edited, 2 invalid, 3 valid. The indicator animation is shown
 * for a valid field only.
 */
public class FieldValidator {

    /**
     * Any other value passed to setState, such as 1, hides the indicator, clears the error flag
     * and only triggers the two state-changed callbacks.
     */
    private static final int STATE_EMPTY = 0;
    private static final int STATE_INVALID = 2;
    private static final int STATE_VALID = 3;

    /**
     * Callbacks of a validator; a listener overrides the ones it needs.
     */
    public interface FieldValidatorListener {
        default void onValidationStarted() {
        }

        default void onValidationSucceeded() {
        }

        default void onValidationFailed() {
        }

        default void onValidationCleared() {
        }

        default void onValidationStateChanged() {
        }

        default void onFieldStateChanged(int fieldSpecifier) {
        }

        default void onFieldError(int fieldSpecifier) {
        }

        default void onFieldValid(int fieldSpecifier) {
        }

        default void onFieldCleared(int fieldSpecifier) {
        }

        default void onFieldUpdated(int fieldSpecifier) {
        }
    }

    private final EditText field;
    private final LottieAnimationView indicator;
    /**
     * Passed back in every field callback, so one listener can tell apart several fields.
     */
    private final int fieldSpecifier;
    private final TextInputLayout inputLayout;
    private final FieldValidatorListener listener;

    private int state = STATE_EMPTY;
    private int focusState;

    public FieldValidator(EditText field, @Nullable LottieAnimationView indicator, int fieldSpecifier,
                          @Nullable TextInputLayout inputLayout, FieldValidatorListener listener) {
        this.field = field;
        this.indicator = indicator;
        this.fieldSpecifier = fieldSpecifier;
        this.inputLayout = inputLayout;
        this.listener = listener;
    }

    /**
     * Trims the text; null becomes "".
     */
    public static String normalize(@Nullable String text) {
        // e.g. "  ab " gives "ab", and whitespace alone gives "".
        return text == null ? "" : text.trim();
    }

    /**
     * Validates the field on every text change.
     */
    public void initialize() {
        // Each call adds another watcher, so calling it twice runs every check twice.
        field.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Order for each edit: updated, started, then the callbacks from setState.
                listener.onFieldUpdated(fieldSpecifier);
                listener.onValidationStarted();
                String text = normalize(s.toString());
                if (text.isEmpty()) {
                    setState(STATE_EMPTY);
                } else {
                    // isValid only tests for non-empty trimmed text, so here a non-empty text is
                    // always valid unless a subclass overrides isValid.
                    setState(isValid(text) ? STATE_VALID : STATE_INVALID);
                }
            }
        });
    }

    public boolean isValid(@Nullable String text) {
        return !normalize(text).isEmpty();
    }

    public void reset() {
        setState(STATE_EMPTY);
    }

    public void setState(int state) {
        this.state = state;
        if (indicator != null) {
            // INVISIBLE keeps the indicator's space in the layout, so the field does not shift.
            indicator.setVisibility(state == STATE_VALID ? View.VISIBLE : View.INVISIBLE);
        }
        if (inputLayout != null) {
            // Only turns the error area on or off; no error text is set here.
            inputLayout.setErrorEnabled(state == STATE_INVALID);
        }
        switch (state) {
            case STATE_EMPTY:
                listener.onFieldCleared(fieldSpecifier);
                listener.onValidationCleared();
                break;
            case STATE_INVALID:
                listener.onFieldError(fieldSpecifier);
                listener.onValidationFailed();
                break;
            case STATE_VALID:
                listener.onFieldValid(fieldSpecifier);
                listener.onValidationSucceeded();
                break;
            default:
                break;
        }
        // Sent for every call, even when the state is the same as before.
        listener.onFieldStateChanged(fieldSpecifier);
        listener.onValidationStateChanged();
    }

    public int getState() {
        return state;
    }

    public int getValidationState() {
        return state;
    }

    public void setFocusState(int focusState) {
        this.focusState = focusState;
    }

    @Nullable
    public String getText() {
        // Returns the raw text, not trimmed; pass it through normalize before comparing.
        return field.getText() == null ? null : field.getText().toString();
    }
}
