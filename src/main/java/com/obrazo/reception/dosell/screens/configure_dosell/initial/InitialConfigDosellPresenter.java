/*
 * Drives the first configuration of a new Dosell. The confirm button is enabled only while the
 * mapper accepts the names, and the birthday is picked into the view state. confirm builds the
 * patient and sends it to the device through the interactor. That call stops on disconnect and
 * shows progress while it runs. It opens the Dosell menu on success and shows a generic error on
 * failure. Acknowledging that error ends the whole Dosell workflow and disconnects.
 */
package com.obrazo.reception.dosell.screens.configure_dosell.initial;

import com.polidea.rxandroidble2.exceptions.BleDisconnectedException;
import com.obrazo.reception.R;
import com.obrazo.reception.dosell.common_interactor.DosellCommonInteractor;
import com.obrazo.reception.dosell.common_interactor.DosellWorkflowInteractor;
import com.obrazo.reception.dosell.mappers.DosellInfoMapper;
import com.obrazo.reception.dosell.repository.dto.PatientData;
import com.obrazo.reception.dosell.screens.configure_dosell.initial.interactor.InitialConfigDosellInteractor;
import com.obrazo.reception.util.RxSchedulersAbs;
import com.welrirel.mvp_template.MVPBasePresenter;
import com.welrirel.mvp_template.MVPResourceManager;

import java.util.Calendar;
import java.util.TimeZone;

public class InitialConfigDosellPresenter<S extends InitialConfigDosellContract.ViewState>
        extends MVPBasePresenter<InitialConfigDosellContract.View, S, InitialConfigDosellContract.Router>
        implements InitialConfigDosellContract.Presenter<S> {

    private final DosellInfoMapper dosellInfoMapper;
    private final MVPResourceManager resourceManager;
    private final RxSchedulersAbs rxSchedulers;
    private final DosellWorkflowInteractor dosellWorkflowInteractor;
    private final DosellCommonInteractor commonInteractor;
    private final InitialConfigDosellInteractor interactor;

    public InitialConfigDosellPresenter(S viewState, DosellInfoMapper dosellInfoMapper, MVPResourceManager resourceManager,
                                        RxSchedulersAbs rxSchedulers, DosellWorkflowInteractor dosellWorkflowInteractor,
                                        DosellCommonInteractor commonInteractor, InitialConfigDosellInteractor interactor) {
        super(viewState);
        this.dosellInfoMapper = dosellInfoMapper;
        this.resourceManager = resourceManager;
        this.rxSchedulers = rxSchedulers;
        this.dosellWorkflowInteractor = dosellWorkflowInteractor;
        this.commonInteractor = commonInteractor;
        this.interactor = interactor;
    }

    @Override
    public void attachView(InitialConfigDosellContract.View view) {
        super.attachView(view);
        // Runs on each attach, so the field shows the date kept in the view state after
        // recreation.
        getView().updateBirthday(dosellInfoMapper.getBirthdayString(getViewState().getDateOfBirth()));
    }

    @Override
    public void onPatientNameChanged(String firstName, String lastName) {
        if (isViewAttached()) {
            // Uses the same check as confirm, so an enabled button means confirm will go ahead.
            getView().setConfirmEnabled(dosellInfoMapper.isPatientNameValid(firstName, lastName));
        }
    }

    @Override
    public void selectBirthday() {
        if (!isViewAttached()) {
            return;
        }
        // A stored 0 means nothing was picked, so the picker opens on the current UTC date;
        // otherwise it opens on the stored date read back in UTC.
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        if (getViewState().getDateOfBirth() != 0L) {
            calendar.setTimeInMillis(getViewState().getDateOfBirth());
        }
        getView().showBirthdayPicker(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
    }

    @Override
    public void setBirthday(int year, int month, int day) {
        // Stored even without a view, so the choice still reaches the next confirm.
        getViewState().setDateOfBirth(dosellInfoMapper.getDateOfBirth(year, month, day));
        if (isViewAttached()) {
            getView().updateBirthday(dosellInfoMapper.getBirthdayString(getViewState().getDateOfBirth()));
        }
    }

    @Override
    public void confirm(String firstName, String lastName) {
        // A stale enabled button cannot send an invalid name; such a confirm simply does nothing.
        if (!dosellInfoMapper.isPatientNameValid(firstName, lastName)) {
            return;
        }
        PatientData patientData = new PatientData.PatientBuilder()
                .setFirstName(firstName.trim())
                .setLastName(lastName.trim())
                .setDateOfBirth(getViewState().getDateOfBirth())
                .build();
        viewLiveCompositeDisposable.add(interactor.configure(patientData)
                .takeUntil(commonInteractor.getDisconnectObservable())
                .compose(rxSchedulers.getMainToMainTransformer())
                .doOnSubscribe(d -> {
                    if (isViewAttached()) {
                        getView().showProgress(resourceManager.getString(R.string.loading_progress));
                    }
                })
                .doFinally(() -> {
                    if (isViewAttached()) {
                        getView().hideProgress();
                    }
                })
                .subscribe(stored -> {
                    if (isRouterAttached()) {
                        getRouter().openDosellMenu();
                    }
                }, e -> {
                    // A disconnect shows no dialog. Any other failure shows the generic error,
                    // whose positive button leads to pressedErrorDialogPositiveButton.
                    if (isViewAttached() && !(e instanceof BleDisconnectedException)) {
                        getView().showError(resourceManager.getString(R.string.dialog_message_dosell_unexpected_error));
                    }
                }));
    }

    @Override
    public void pressedErrorDialogPositiveButton() {
        // Without a router nothing happens at all: the workflow flag and the disconnect are
        // skipped as well.
        if (isRouterAttached()) {
            dosellWorkflowInteractor.needFinishDosellWorkflowNow(true);
            commonInteractor.disconnect();
            getRouter().finish();
        }
    }
}
