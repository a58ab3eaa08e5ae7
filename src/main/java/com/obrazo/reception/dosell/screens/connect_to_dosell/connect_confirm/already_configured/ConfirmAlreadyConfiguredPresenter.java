/*
 * Reads the patient from the connected Dosell when the view attaches, maps it to display strings
 * and shows it. The two confirm methods then either move on through the router, or disconnect and
 * go back. The read stops at the first patient or at a disconnect, whichever comes first, and an
 * error caused by a Bluetooth disconnect is not shown to the user.
 */
package com.obrazo.reception.dosell.screens.connect_to_dosell.connect_confirm.already_configured;

import com.polidea.rxandroidble2.exceptions.BleDisconnectedException;
import com.obrazo.reception.R;
import com.obrazo.reception.dosell.common_interactor.DosellCommonInteractor;
import com.obrazo.reception.dosell.mappers.DosellInfoMapper;
import com.obrazo.reception.util.RxSchedulersAbs;
import com.welrirel.mvp_template.MVPBasePresenter;
import com.welrirel.mvp_template.MVPResourceManager;

/**
 * Shows the patient stored on the connected Dosell. "Yes" goes on, "no" drops the connection and
 * returns to the search.
 */
public class ConfirmAlreadyConfiguredPresenter<S extends ConfirmAlreadyConfiguredContract.ViewState>
        extends MVPBasePresenter<ConfirmAlreadyConfiguredContract.View, S, ConfirmAlreadyConfiguredContract.Router>
        implements ConfirmAlreadyConfiguredContract.Presenter<S> {

    /**
     * Turns patient data into view data that exposes the full name and birthday strings.
     */
    private final DosellInfoMapper dosellInfoMapper;
    private final MVPResourceManager resourceManager;
    private final RxSchedulersAbs rxSchedulers;
    private final DosellCommonInteractor commonInteractor;

    public ConfirmAlreadyConfiguredPresenter(S viewState, DosellInfoMapper dosellInfoMapper, MVPResourceManager resourceManager,
                                             RxSchedulersAbs rxSchedulers, DosellCommonInteractor commonInteractor) {
        super(viewState);
        this.dosellInfoMapper = dosellInfoMapper;
        this.resourceManager = resourceManager;
        this.rxSchedulers = rxSchedulers;
        this.commonInteractor = commonInteractor;
    }

    @Override
    public void attachView(ConfirmAlreadyConfiguredContract.View view) {
        super.attachView(view);
        // A new subscription starts on each attach. take(1) shows only the first patient, and
        // takeUntil stops waiting once the Dosell disconnects, so a lost connection ends the read
        // instead of leaving it pending.
        viewLiveCompositeDisposable.add(commonInteractor.getPatientObservable()
                .take(1)
                .takeUntil(commonInteractor.getDisconnectObservable())
                .map(dosellInfoMapper::getPatientViewData)
                .compose(rxSchedulers.getMainToMainTransformer())
                .subscribe(patient -> {
                    if (isViewAttached()) {
                        getView().showPatient(patient.getFullName(), patient.getBirthday());
                    }
                }, e -> {
                    // A BleDisconnectedException is dropped silently; any other failure shows the
                    // generic unexpected-error message.
                    if (isViewAttached() && !(e instanceof BleDisconnectedException)) {
                        getView().showError(resourceManager.getString(R.string.dialog_message_dosell_unexpected_error));
                    }
                }));
    }

    @Override
    public void confirmPositive() {
        if (isRouterAttached()) {
            getRouter().openNext();
        }
    }

    @Override
    public void confirmNegative() {
        if (isRouterAttached()) {
            // Disconnects before going back, so the previous screen starts without the rejected
            // Dosell still connected. With no router attached, neither step runs.
            commonInteractor.disconnect();
            getRouter().back();
        }
    }
}
