/*
 * Presents the fill-medication introduction. On every attach it sets the title and asks the view
 * to load the instruction video chosen by the interactor, and next() moves on through the router.
 */
package com.obrazo.reception.dosell.screens.fill_medication.instructions;

import com.obrazo.reception.R;
import com.obrazo.reception.dosell.screens.fill_medication.instructions.interactor.FillMedicationInstructionsInteractor;
import com.welrirel.mvp_template.MVPBasePresenter;
import com.welrirel.mvp_template.MVPResourceManager;

public class FillMedicationInstructionsPresenter<S extends FillMedicationInstructionsContract.ViewState>
        extends MVPBasePresenter<FillMedicationInstructionsContract.View, S, FillMedicationInstructionsContract.Router>
        implements FillMedicationInstructionsContract.Presenter<S> {

    private final MVPResourceManager resourceManager;
    private final FillMedicationInstructionsInteractor interactor;

    public FillMedicationInstructionsPresenter(S viewState, MVPResourceManager resourceManager,
                                               FillMedicationInstructionsInteractor interactor) {
        super(viewState);
        this.resourceManager = resourceManager;
        this.interactor = interactor;
    }

    @Override
    public void attachView(FillMedicationInstructionsContract.View view) {
        super.attachView(view);
        // Both calls run on each attach, so a recreated view gets its title and video again
        // without any saved state.
        getView().showTitle(resourceManager.getString(R.string.fill_medication));
        getView().loadInstructions(interactor.getInstructionsRaw());
    }

    @Override
    public void next() {
        // Does nothing while no router is attached, so a tap in that window is dropped.
        if (isRouterAttached()) {
            getRouter().openSelectOperation();
        }
    }
}
