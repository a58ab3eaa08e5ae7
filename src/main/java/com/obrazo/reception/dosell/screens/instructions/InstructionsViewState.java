/*
 * Holds the raw video id and next-button flag for the instructions screen, and writes them to a
 * bundle so they survive recreation.
 */
package com.obrazo.reception.dosell.screens.instructions;

import android.os.Bundle;

import com.welrirel.mvp_template.MVPBaseViewState;

public class InstructionsViewState extends MVPBaseViewState implements InstructionsContract.ViewState {

    private static final String KEY_INSTRUCTIONS_RAW = InstructionsViewState.class.getCanonicalName() + ".extra.KEY_INSTRUCTIONS_RAW";
    private static final String KEY_WITH_NEXT_BUTTON = InstructionsViewState.class.getCanonicalName() + ".extra.KEY_WITH_NEXT_BUTTON";

    private int instructionsRaw;
    private boolean withNextButton;

    public InstructionsViewState(boolean withNextButton, int instructionsRaw) {
        this.withNextButton = withNextButton;
        this.instructionsRaw = instructionsRaw;
    }

    /**
     * Returns the raw resource id; the helper turns it into a URI only when it plays the video.
     */
    @Override
    public int getInstructionsUri() {
        return instructionsRaw;
    }

    public boolean isWithNextButton() {
        return withNextButton;
    }

    @Override
    public void saveState(Bundle outState) {
        outState.putInt(KEY_INSTRUCTIONS_RAW, instructionsRaw);
        outState.putBoolean(KEY_WITH_NEXT_BUTTON, withNextButton);
    }

    @Override
    public void restoreState(Bundle savedState) {
        if (savedState != null) {
            // Saved values win. A bundle missing a key keeps the constructor's value instead of
            // resetting it to 0 or false, and a null bundle leaves both values untouched.
            instructionsRaw = savedState.getInt(KEY_INSTRUCTIONS_RAW, instructionsRaw);
            withNextButton = savedState.getBoolean(KEY_WITH_NEXT_BUTTON, withNextButton);
        }
    }
}
