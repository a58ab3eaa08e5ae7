/*
 * Drives the settings screen of a connected Dosell. On the first attach it reads every setting
 * from the device through the interactor and fills the form. save validates the name and writes
 * the settings back. The reset path asks for confirmation before wiping the device. Every device
 * call goes through withProgress, which ends the call on disconnect, shows and hides the progress
 * indicator, and sends failures to onError. The birth date lives only in the view state, so the
 * picker, the birthday field and the saved patient all read it from there. A successful reset, or
 * acknowledging an error, ends the whole Dosell workflow and disconnects.
 */
package com.obrazo.reception.dosell.screens.configure_dosell.dosell;

import com.polidea.rxandroidble2.exceptions.BleDisconnectedException;
import com.obrazo.reception.R;
import com.obrazo.reception.dosell.common_interactor.DosellCommonInteractor;
import com.obrazo.reception.dosell.common_interactor.DosellWorkflowInteractor;
import com.obrazo.reception.dosell.mappers.DosellInfoMapper;
import com.obrazo.reception.dosell.repository.dto.PatientData;
import com.obrazo.reception.dosell.screens.configure_dosell.dosell.interactor.DosellConfigInteractor;
import com.obrazo.reception.util.RxSchedulersAbs;
import com.welrirel.mvp_template.MVPBasePresenter;
import com.welrirel.mvp_template.MVPResourceManager;

import java.util.Calendar;
import java.util.TimeZone;

import io.reactivex.Observable;

/**
 * Loads the settings once, writes them back on save, and performs the factory reset, after which
 * the Dosell flow ends because the device is blank.
 */
public class DosellConfigFragmentPresenter<S extends DosellConfigFragmentContract.ViewState>
        extends MVPBasePresenter<DosellConfigFragmentContract.View, S, DosellConfigFragmentContract.Router>
        implements DosellConfigFragmentContract.Presenter<S> {

    private final DosellInfoMapper dosellInfoMapper;
    private final MVPResourceManager resourceManager;
    private final DosellWorkflowInteractor dosellWorkflowInteractor;
    private final DosellCommonInteractor commonInteractor;
    private final RxSchedulersAbs rxSchedulers;
    private final DosellConfigInteractor interactor;

    public DosellConfigFragmentPresenter(S viewState, DosellInfoMapper dosellInfoMapper, MVPResourceManager resourceManager,
                                         DosellWorkflowInteractor dosellWorkflowInteractor, DosellCommonInteractor commonInteractor,
                                         RxSchedulersAbs rxSchedulers, DosellConfigInteractor interactor) {
        super(viewState);
        this.dosellInfoMapper = dosellInfoMapper;
        this.resourceManager = resourceManager;
        this.dosellWorkflowInteractor = dosellWorkflowInteractor;
        this.commonInteractor = commonInteractor;
        this.rxSchedulers = rxSchedulers;
        this.interactor = interactor;
    }

    @Override
    public void attachView(DosellConfigFragmentContract.View view) {
        super.attachView(view);
        // Runs on every attach, recreation included, so the field shows the date kept in the view
        // state before any device read.
        getView().updateBirthday(dosellInfoMapper.getBirthdayString(getViewState().getDateOfBirth()));
        // The form keeps what the user typed across recreation; the device is read only once.
        if (!getViewState().isSettingsLoaded()) {
            viewLiveCompositeDisposable.add(withProgress(interactor.getSettings())
                    .subscribe(settings -> {
                        // The flag and date are recorded before the view check, so a later attach
                        // neither repeats the read nor loses the date received.
                        getViewState().setSettingsLoaded(true);
                        getViewState().setDateOfBirth(settings.patient.getDateOfBirth());
                        if (isViewAttached()) {
                            getView().showSettings(settings.patient.getFirstName(), settings.patient.getLastName(),
                                    settings.soundLevel, settings.soundType, settings.daysBeforeAlert,
                                    settings.daysBeforeNotification, settings.missedNotificationDelay);
                            getView().updateBirthday(dosellInfoMapper.getBirthdayString(settings.patient.getDateOfBirth()));
                        }
                    }, this::onError));
        }
    }

    /**
     * takeUntil completes the call as soon as the disconnect observable emits, and the transformer
     * applies the main-thread setup. Progress is shown on subscribe and hidden in doFinally, which
     * runs on completion, error or disposal alike.
     */
    private <T> Observable<T> withProgress(Observable<T> observable) {
        return observable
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
                });
    }

    private void onError(Throwable e) {
        // A BleDisconnectedException shows no dialog; any other failure shows the generic Dosell
        // error.
        if (isViewAttached() && !(e instanceof BleDisconnectedException)) {
            getView().showError(resourceManager.getString(R.string.dialog_message_dosell_unexpected_error));
        }
    }

    @Override
    public void selectBirthday() {
        if (!isViewAttached()) {
            return;
        }
        // A stored 0 means nothing was picked, so the calendar keeps the current time and the
        // picker opens on today's UTC date. Otherwise the stored milliseconds are read back in
        // UTC.
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        if (getViewState().getDateOfBirth() != 0L) {
            calendar.setTimeInMillis(getViewState().getDateOfBirth());
        }
        // Calendar.MONTH is zero-based, so January is 0, matching what the date picker takes and
        // hands back to setBirthday.
        getView().showBirthdayPicker(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
    }

    @Override
    public void setBirthday(int year, int month, int day) {
        // Stored even without a view, so the pick survives and is used by the next save.
        getViewState().setDateOfBirth(dosellInfoMapper.getDateOfBirth(year, month, day));
        if (isViewAttached()) {
            getView().updateBirthday(dosellInfoMapper.getBirthdayString(getViewState().getDateOfBirth()));
        }
    }

    @Override
    public void save(String firstName, String lastName, int soundLevel, int soundType, int daysBeforeAlert,
                     int daysBeforeNotification, int missedNotificationDelay) {
        // An invalid name makes save do nothing, and the view gets no message from here.
        if (!dosellInfoMapper.isPatientNameValid(firstName, lastName)) {
            return;
        }
        // Names are trimmed, and the birth date comes from the view state rather than the form.
        PatientData patient = new PatientData.PatientBuilder()
                .setFirstName(firstName.trim())
                .setLastName(lastName.trim())
                .setDateOfBirth(getViewState().getDateOfBirth())
                .build();
        // Narrowing casts keep only the low bits: a soundLevel of 300 becomes 44, and a delay of
        // 70000 becomes 4464.
        DosellConfigInteractor.DosellSettings settings = new DosellConfigInteractor.DosellSettings(patient,
                (byte) soundLevel, (byte) soundType, (byte) daysBeforeAlert, (byte) daysBeforeNotification,
                (short) missedNotificationDelay);
        viewLiveCompositeDisposable.add(withProgress(interactor.saveSettings(settings))
                .subscribe(saved -> {
                    // Reached only after every write in the chain has emitted; a failed write goes
                    // to onError instead.
                    if (isRouterAttached()) {
                        getRouter().finishConfiguration();
                    }
                }, this::onError));
    }

    @Override
    public void factoryReset() {
        if (isViewAttached()) {
            getView().showResetConfirmation();
        }
    }

    @Override
    public void confirmFactoryReset() {
        viewLiveCompositeDisposable.add(withProgress(interactor.reset())
                .subscribe(done -> {
                    // done is false when the device replied with anything but 1; the screen then
                    // stays open with the generic error.
                    if (done) {
                        finishWorkflow();
                    } else if (isViewAttached()) {
                        getView().showError(resourceManager.getString(R.string.dialog_message_dosell_unexpected_error));
                    }
                }, this::onError));
    }

    @Override
    public void pressedErrorDialogPositiveButton() {
        // Acknowledging any error dialog ends the workflow, not just this screen.
        finishWorkflow();
    }

    /**
     * The workflow flag is set and the link dropped even when no router is attached; only the
     * activity finish depends on the router.
     */
    private void finishWorkflow() {
        dosellWorkflowInteractor.needFinishDosellWorkflowNow(true);
        commonInteractor.disconnect();
        if (isRouterAttached()) {
            getRouter().finish();
        }
    }
}
