/*
 * Drives the screen where the user picks the date and time of the first sachet and passes the
 * result on. The view state holds year, month, day, hour, minute and the operation type. A year of
 * 0 means no date has been chosen yet, and attaching the view or opening either picker then fills
 * the fields from the device clock. Values set through setDateOfFirstSatchet and
 * setTimeOfFirstSatchet are stored first and then shown as strings built by the mapper. Confirming
 * folds the five fields into one long and hands it, with the operation type, to the router.
 */
package com.obrazo.reception.dosell.screens.fill_medication.enter_date_first_satchet;

import com.obrazo.reception.R;
import com.obrazo.reception.dosell.mappers.DosellInfoMapper;
import com.obrazo.reception.dosell.screens.fill_medication.enter_date_first_satchet.interactor.EnterDateFirstSatchetInteractor;
import com.obrazo.reception.util.RxSchedulersAbs;
import com.welrirel.mvp_template.MVPBasePresenter;
import com.welrirel.mvp_template.MVPResourceManager;

import java.util.Calendar;
import java.util.TimeZone;

@SuppressWarnings("unchecked")
public class EnterDateFirstSatchetPresenter<S extends EnterDateFirstSatchetContract.ViewState>
		extends MVPBasePresenter<EnterDateFirstSatchetContract.View, S, EnterDateFirstSatchetContract.Router>
		implements EnterDateFirstSatchetContract.Presenter<S> {

	private MVPResourceManager resourceManager;
	private EnterDateFirstSatchetInteractor interactor;
	private RxSchedulersAbs rxSchedulers;
	private DosellInfoMapper dosellInfoMapper;

	public EnterDateFirstSatchetPresenter(S initialState, MVPResourceManager resourceManager, DosellInfoMapper dosellInfoMapper,
			RxSchedulersAbs rxSchedulers, EnterDateFirstSatchetInteractor interactor) {
		super(initialState);

		this.resourceManager = resourceManager;
		this.rxSchedulers = rxSchedulers;
		this.interactor = interactor;
		this.dosellInfoMapper = dosellInfoMapper;
	}

	@Override
	public void attachView(EnterDateFirstSatchetContract.View view) {
		super.attachView(view);

		// Year 0 is the unset marker, since the int fields of a fresh state default to 0. Only in
		// that case are defaults taken from the clock and both formatted strings pushed to the
		// view. On a state that already holds a date, this block is skipped.
		if (getViewState().getYear() == 0) {
			initDefaultViewStateValues();

			String dateString = dosellInfoMapper.getDateStringOfSatchet(getViewState().getYear(), getViewState().getMonth(), getViewState().getDay());
			String timeString = dosellInfoMapper.getTimeStringOfSatchet(getViewState().getHour(), getViewState().getMinute());

			getView().updateDateOfFirstSatchet(dateString);
			getView().updateTimeOfFirstSatchet(timeString);
		}

		getView().showTextDescription(resourceManager.getString(R.string.enter_date_first_satchet_insert_strip_desc));

		// 1 = splice current strip, 2 = reloading strip, anything else = insert new strip
		switch (getViewState().getMedicalOperationType()){
			case 1:
				getView().showTitle(resourceManager.getString(R.string.splice_current_strip));
				break;
			case 2:
				getView().showTitle(resourceManager.getString(R.string.reloading_strip));
				break;
			default:
				getView().showTitle(resourceManager.getString(R.string.insert_new_strip));
				break;
		}
	}

	private void initDefaultViewStateValues(){
		// Calendar.MONTH is zero-based, so the stored month runs 0 to 11 (March is 2), and
		// HOUR_OF_DAY runs 0 to 23. The mapper and the pickers receive these values as they are.
		Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
		getViewState().setYear(calendar.get(Calendar.YEAR));
		getViewState().setMonth(calendar.get(Calendar.MONTH));
		getViewState().setDay(calendar.get(Calendar.DAY_OF_MONTH));

		getViewState().setHour(calendar.get(Calendar.HOUR_OF_DAY));
		getViewState().setMinute(calendar.get(Calendar.MINUTE));
	}

	@Override
	public void selectDateForFirstSatchet() {
		if (!isViewAttached()) {
			return;
		}

		// Falls back to the current clock when no date is stored, so the picker never opens on
		// year 0.
		if (getViewState().getYear() == 0) {
			initDefaultViewStateValues();
		}

		getView().showDateForFirstSatchet(getViewState().getYear(), getViewState().getMonth(), getViewState().getDay());
	}

	@Override
	public void selectTimeForFirstSatchet() {
		if (!isViewAttached()) {
			return;
		}

		if (getViewState().getYear() == 0) {
			initDefaultViewStateValues();
		}

		getView().showTimeForFirstSatchet(getViewState().getHour(), getViewState().getMinute());
	}

	@Override
	public void setDateOfFirstSatchet(int year, int month, int day) {
		// The state is updated even when no view is attached, so the chosen date is kept for the
		// next attach. The view is refreshed only when one is present.
		getViewState().setYear(year);
		getViewState().setMonth(month);
		getViewState().setDay(day);

		if (isViewAttached()) {
			String dateString = dosellInfoMapper.getDateStringOfSatchet(getViewState().getYear(), getViewState().getMonth(), getViewState().getDay());
			getView().updateDateOfFirstSatchet(dateString);
		}
	}

	@Override
	public void setTimeOfFirstSatchet(int hour, int minute) {
		// Same pattern as the date: store first, then refresh the view if one is attached.
		getViewState().setHour(hour);
		getViewState().setMinute(minute);

		if (isViewAttached()) {
			String timeString = dosellInfoMapper.getTimeStringOfSatchet(getViewState().getHour(), getViewState().getMinute());
			getView().updateTimeOfFirstSatchet(timeString);
		}
	}

	@Override
	public void confirmSendingDateOfFirstSatchet() {
		// Without a router there is nowhere to navigate, so the confirmation is ignored and
		// nothing is computed.
		if (!isRouterAttached()) {
			return;
		}

		// The mapper folds the five stored fields into one long value. The next screen receives it
		// together with the unchanged operation type.
		long dateTimeOfSatchet = dosellInfoMapper.getDateTimeOfSatchet(getViewState().getYear(), getViewState().getMonth(),
				getViewState().getDay(), getViewState().getHour(), getViewState().getMinute());
		getRouter().openEnterDateLastSatchet(getViewState().getMedicalOperationType(), dateTimeOfSatchet);
	}
}
