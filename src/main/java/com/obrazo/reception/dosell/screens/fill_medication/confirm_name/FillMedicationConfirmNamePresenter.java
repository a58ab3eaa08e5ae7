/*
 * Reads the patient of the connected Dosell when a view attaches, maps it for display and keeps
 * the result in patientViewData, which gates the step forward. While loading, progress is shown.
 * Errors other than a BLE disconnection show an error dialog. Yes opens the instructions, no goes
 * back, and the error dialog's button ends the workflow, disconnects and finishes.
 */
package com.obrazo.reception.dosell.screens.fill_medication.confirm_name;

import com.polidea.rxandroidble2.exceptions.BleDisconnectedException;
import com.obrazo.reception.R;
import com.obrazo.reception.dosell.common_interactor.DosellCommonInteractor;
import com.obrazo.reception.dosell.common_interactor.DosellWorkflowInteractor;
import com.obrazo.reception.dosell.dto.PatientViewData;
import com.obrazo.reception.dosell.mappers.DosellInfoMapper;
import com.obrazo.reception.util.RxSchedulersAbs;
import com.welrirel.mvp_template.MVPBasePresenter;
import com.welrirel.mvp_template.MVPResourceManager;

/**
 * Reads the patient from the Dosell and asks the user to confirm it before anything is loaded.
 */
public class FillMedicationConfirmNamePresenter<S extends FillMedicationConfirmNameContract.ViewState>
        extends MVPBasePresenter<FillMedicationConfirmNameContract.View, S, FillMedicationConfirmNameContract.Router>
        implements FillMedicationConfirmNameContract.Presenter<S> {

    private final DosellInfoMapper dosellInfoMapper;
    private final MVPResourceManager resourceManager;
    private final RxSchedulersAbs rxSchedulers;
    private final DosellCommonInteractor commonInteractor;
    private final DosellWorkflowInteractor dosellWorkflowInteractor;

    /**
     * Null until the first read succeeds; both the reuse in attachView and confirmPositive depend
     * on it.
     */
    private PatientViewData patientViewData;

    public FillMedicationConfirmNamePresenter(S viewState,
                                              DosellInfoMapper dosellInfoMapper,
                                              MVPResourceManager resourceManager,
                                              RxSchedulersAbs rxSchedulers,
                                              DosellCommonInteractor commonInteractor,
                                              DosellWorkflowInteractor dosellWorkflowInteractor) {
        super(viewState);
        this.dosellInfoMapper = dosellInfoMapper;
        this.resourceManager = resourceManager;
        this.rxSchedulers = rxSchedulers;
        this.commonInteractor = commonInteractor;
        this.dosellWorkflowInteractor = dosellWorkflowInteractor;
    }

    @Override
    public void attachView(FillMedicationConfirmNameContract.View view) {
        super.attachView(view);
        // Read once per presenter; a recreated view is shown the patient that was already read.
        if (patientViewData != null) {
            getView().showPatient(patientViewData.getFullName(), patientViewData.getBirthday());
            return;
        }
        // The chain takes at most one patient value and ends early if the disconnect stream emits
        // first. In that case it completes without data, patientViewData stays null and the next
        // attach reads again.
        viewLiveCompositeDisposable.add(commonInteractor.getPatientObservable()
                .take(1)
                .takeUntil(commonInteractor.getDisconnectObservable())
                .map(dosellInfoMapper::getPatientViewData)
                .compose(rxSchedulers.getMainToMainTransformer())
                .doOnSubscribe(d -> {
                    // Progress appears on subscription and is removed by the doFinally below,
                    // which runs on completion, error and disposal alike, so every outcome clears
                    // it.
                    if (isViewAttached()) {
                        getView().showProgress(resourceManager.getString(R.string.loading_progress));
                    }
                })
                .doFinally(() -> {
                    if (isViewAttached()) {
                        getView().hideProgress();
                    }
                })
                .subscribe(data -> {
                    // The data is stored even when no view is attached, so a later attach shows it
                    // without a new read.
                    patientViewData = data;
                    if (isViewAttached()) {
                        getView().showPatient(data.getFullName(), data.getBirthday());
                    }
                }, e -> {
                    // A BleDisconnectedException is not reported as an error; progress is still
                    // hidden by doFinally.
                    if (isViewAttached() && !(e instanceof BleDisconnectedException)) {
                        getView().showError(resourceManager.getString(R.string.dialog_message_dosell_unexpected_error));
                    }
                }));
    }

    @Override
    public void confirmPositive() {
        // Yes does nothing until the patient has been read, so the user cannot move on from an
        // empty screen.
        if (patientViewData != null && isRouterAttached()) {
            getRouter().openInstructions();
        }
    }

    @Override
    public void confirmNegative() {
        if (isRouterAttached()) {
            getRouter().back();
        }
    }

    @Override
    public void pressedErrorDialogPositiveButton() {
        if (isRouterAttached()) {
            // The workflow is first flagged to finish, then the connection is dropped, then the
            // flow closes; all three are skipped when no router is attached.
            dosellWorkflowInteractor.needFinishDosellWorkflowNow(true);
            commonInteractor.disconnect();
            getRouter().finish();
        }
    }
}
