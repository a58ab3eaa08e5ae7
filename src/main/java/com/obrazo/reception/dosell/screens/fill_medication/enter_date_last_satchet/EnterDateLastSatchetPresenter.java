/*
 * Runs the screen where the user picks the day of the last sachet on a strip. On attach it fills
 * in a default date if none is stored, shows that date and chooses the title; after that it keeps
 * the year, month and day the picker reports in the view state. The view state is the only store
 * of the date, so a re-attach after recreation shows the user's pick instead of recomputing the
 * default. Confirming turns the stored day into a timestamp and hands it, with the operation type
 * and first-sachet time, to the router.
 */
package com.obrazo.reception.dosell.screens.fill_medication.enter_date_last_satchet;

import com.obrazo.reception.R;
import com.obrazo.reception.dosell.mappers.DosellInfoMapper;
import com.obrazo.reception.dosell.screens.fill_medication.enter_date_last_satchet.interactor.EnterDateLastSatchetInteractor;
import com.welrirel.mvp_template.MVPBasePresenter;
import com.welrirel.mvp_template.MVPResourceManager;

import java.util.Calendar;

public class EnterDateLastSatchetPresenter<S extends EnterDateLastSatchetContract.ViewState>
        extends MVPBasePresenter<EnterDateLastSatchetContract.View, S, EnterDateLastSatchetContract.Router>
        implements EnterDateLastSatchetContract.Presenter<S> {

    private final MVPResourceManager resourceManager;
    private final DosellInfoMapper dosellInfoMapper;
    private final EnterDateLastSatchetInteractor interactor;

    public EnterDateLastSatchetPresenter(S viewState, MVPResourceManager resourceManager, DosellInfoMapper dosellInfoMapper,
                                         EnterDateLastSatchetInteractor interactor) {
        super(viewState);
        this.resourceManager = resourceManager;
        this.dosellInfoMapper = dosellInfoMapper;
        this.interactor = interactor;
    }

    @Override
    public void attachView(EnterDateLastSatchetContract.View view) {
        super.attachView(view);
        // Year 0 is the unset marker. For example, a first sachet on 1 March makes the interactor
        // return 28 March, which is stored as month 2 because Calendar months start at 0.
        if (getViewState().getYear() == 0) {
            Calendar calendar = interactor.getDefaultDateOfLastSatchet(getViewState().getDateTimeOfFirstSatchet());
            getViewState().setDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        }
        // Runs on every attach, whether the date was just defaulted or restored, so the label
        // always matches the view state.
        getView().updateDateOfLastSatchet(dosellInfoMapper.getDateStringOfSatchet(getViewState().getYear(),
                getViewState().getMonth(), getViewState().getDay()));

        // 1 = splice current strip, anything else = insert new strip
        if (getViewState().getMedicalOperationType() == 1) {
            getView().showTitle(resourceManager.getString(R.string.splice_current_strip));
        } else {
            getView().showTitle(resourceManager.getString(R.string.insert_new_strip));
        }
        getView().showTextDescription(resourceManager.getString(R.string.enter_date_last_satchet_insert_strip_desc));
    }

    @Override
    public void selectDateForLastSatchet() {
        if (isViewAttached()) {
            getView().showDateForLastSatchet(getViewState().getYear(), getViewState().getMonth(), getViewState().getDay());
        }
    }

    @Override
    public void setDateOfLastSatchet(int year, int month, int day) {
        // The date is stored before the view check, so the pick is kept even while no view is
        // attached.
        getViewState().setDate(year, month, day);
        if (isViewAttached()) {
            getView().updateDateOfLastSatchet(dosellInfoMapper.getDateStringOfSatchet(year, month, day));
        }
    }

    @Override
    public void confirmSendingDateOfLastSatchet() {
        if (isRouterAttached()) {
            // The two trailing arguments are 0, so every pick on the same day yields the same
            // value.
            long dateOfLastSatchet = dosellInfoMapper.getDateTimeOfSatchet(getViewState().getYear(), getViewState().getMonth(),
                    getViewState().getDay(), 0, 0);
            getRouter().openConfirmRemoveEmptySatchet(getViewState().getMedicalOperationType(), dateOfLastSatchet,
                    getViewState().getDateTimeOfFirstSatchet());
        }
    }
}
