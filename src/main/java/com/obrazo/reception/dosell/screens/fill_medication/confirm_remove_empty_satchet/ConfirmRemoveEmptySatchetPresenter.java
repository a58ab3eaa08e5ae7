/*
 * Fills the confirmation screen according to the operation type kept in the view state, and turns
 * the two confirm buttons into navigation. attachView picks the string resources and the video,
 * then pushes them to the view. The positive answer forwards the same operation type to the
 * router, and the negative answer asks the router to go back.
 */
package com.obrazo.reception.dosell.screens.fill_medication.confirm_remove_empty_satchet;

import com.obrazo.reception.R;
import com.welrirel.mvp_template.MVPBasePresenter;
import com.welrirel.mvp_template.MVPResourceManager;

public class ConfirmRemoveEmptySatchetPresenter<S extends ConfirmRemoveEmptySatchetContract.ViewState>
        extends MVPBasePresenter<ConfirmRemoveEmptySatchetContract.View, S, ConfirmRemoveEmptySatchetContract.Router>
        implements ConfirmRemoveEmptySatchetContract.Presenter<S> {

    /**
     * Used only to resolve string resource ids into text for the view.
     */
    private MVPResourceManager resourceManager;

    public ConfirmRemoveEmptySatchetPresenter(S viewState, MVPResourceManager resourceManager) {
        super(viewState);
        this.resourceManager = resourceManager;
    }

    @Override
    public void attachView(ConfirmRemoveEmptySatchetContract.View view) {
        super.attachView(view);

        String title = null;
        String infoDescription = null;
        String confirmDescription = null;
        // The default video applies to cases 0 and 2 and to any unmatched type. Only case 1
        // replaces it.
        int videoInstructionsResId = R.raw.remove_first_satchet;

        // The type comes from the view state rather than from the view, so it is the value the
        // fragment put there in createViewState.
        final int medicalOperationType = getViewState().getMedicalOperationType();

        // 0 = insert new strip, 1 = splice strip, 2 = reload strip
        switch (medicalOperationType) {
            // Cases 0 and 2 share both descriptions and differ only in the title.
            case 0:
                title = resourceManager.getString(R.string.insert_new_strip);
                infoDescription = resourceManager.getString(R.string.confirm_title_remove_first_satchet);
                confirmDescription = resourceManager.getString(R.string.confirm_description_remove_first_satchet);
                break;
            case 1:
                title = resourceManager.getString(R.string.splice_current_strip);
                infoDescription = resourceManager.getString(R.string.confirm_title_remove_empty_satchet_for_splicing);
                confirmDescription = resourceManager.getString(R.string.confirm_description_remove_empty_satchet_for_splicing);
                videoInstructionsResId = R.raw.splice_strip;
                break;
            case 2:
                title = resourceManager.getString(R.string.reloading_strip);
                infoDescription = resourceManager.getString(R.string.confirm_title_remove_first_satchet);
                confirmDescription = resourceManager.getString(R.string.confirm_description_remove_first_satchet);
                break;
        }

        // A type outside 0 to 2 leaves title, infoDescription and confirmDescription null, and
        // those nulls are still passed to the view along with the default video.
        getView().loadInstructions(videoInstructionsResId);
        getView().showTitle(title);
        getView().showInfoDescription(infoDescription);
        getView().showConfirmDescription(confirmDescription);
    }

    @Override
    public void confirmPositive() {
        // Taps made while no router is attached are ignored rather than failing.
        if (isRouterAttached()) {
            // The operation type is passed unchanged, so the load-strip screen receives the same
            // value this screen was opened with.
            this.getRouter().openLoadStrip(this.getViewState().getMedicalOperationType());
        }
    }

    @Override
    public void confirmNegative() {
        if (isRouterAttached()) {
            this.getRouter().back();
        }

    }
}
