/*
 * Each time a view attaches, pushes the view state's video id and button flag to it, so a
 * recreated view shows the same screen.
 */
package com.obrazo.reception.dosell.screens.instructions;

import com.welrirel.mvp_template.MVPBasePresenter;

/**
 * Plays the video held in the view state; "next" hands over to the router.
 */
public class InstructionsPresenter extends MVPBasePresenter<InstructionsContract.View, InstructionsViewState, InstructionsContract.Router>
        implements InstructionsContract.Presenter<InstructionsViewState> {

    public InstructionsPresenter(InstructionsViewState viewState) {
        super(viewState);
    }

    @Override
    public void attachView(InstructionsContract.View view) {
        super.attachView(view);
        getView().loadInstructions(getViewState().getInstructionsUri());
        getView().showNextButton(getViewState().isWithNextButton());
    }

    @Override
    public void next() {
        // A press after the router is detached is dropped instead of navigating.
        if (isRouterAttached()) {
            getRouter().forward();
        }
    }
}
