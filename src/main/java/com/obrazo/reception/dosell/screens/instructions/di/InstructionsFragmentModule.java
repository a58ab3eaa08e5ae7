/*
 * Carries the screen's video id and button flag from the fragment into a new presenter, with its
 * own view state, on every request.
 */
package com.obrazo.reception.dosell.screens.instructions.di;

import com.obrazo.reception.dosell.screens.instructions.InstructionsContract;
import com.obrazo.reception.dosell.screens.instructions.InstructionsPresenter;
import com.obrazo.reception.dosell.screens.instructions.InstructionsViewState;

import dagger.Module;
import dagger.Provides;

@Module
public class InstructionsFragmentModule {

    private final boolean withNextButton;
    private final int instructionsRaw;

    /**
     * The values are fixed at construction, so different arguments need a new module.
     */
    public InstructionsFragmentModule(boolean withNextButton, int instructionsRaw) {
        this.withNextButton = withNextButton;
        this.instructionsRaw = instructionsRaw;
    }

    @Provides
    public InstructionsContract.Presenter<InstructionsViewState> providePresenter() {
        return new InstructionsPresenter(new InstructionsViewState(withNextButton, instructionsRaw));
    }
}
