/*
 * Runs the hatch-opening step against the device: after the user confirms, it watches dosell
 * status updates and, by operation type, either moves on once the cover is open or requests an
 * unload and waits for the strip to be unloaded. Texts are chosen in attachView, and confirmations
 * flow through a BehaviorSubject into one Rx chain kept in viewLiveCompositeDisposable; restarting
 * that chain replays the last confirmation. Outcomes reach the user through view dialogs and the
 * router's forward, back or finish.
 */
package com.obrazo.reception.dosell.screens.open_hatch;

import com.quanevio.skyresponsesharedsdk.logger.LogSensitivity;
import com.quanevio.skyresponsesharedsdk.logger.LogSource;
import com.quanevio.skyresponsesharedsdk.logger.LogType;
import com.quanevio.skyresponsesharedsdk.logger.SkyresponseLogger;
import com.polidea.rxandroidble2.exceptions.BleDisconnectedException;
import com.obrazo.reception.R;
import com.obrazo.reception.dosell.common_interactor.DosellCommonInteractor;
import com.obrazo.reception.dosell.common_interactor.DosellWorkflowInteractor;
import com.obrazo.reception.dosell.repository.bluetooth.devices.Dosell;
import com.obrazo.reception.dosell.screens.open_hatch.interactor.OpenHatchInteractor;
import com.obrazo.reception.util.LogUtils;
import com.obrazo.reception.util.RxSchedulersAbs;
import com.welrirel.mvp_template.MVPBasePresenter;
import com.welrirel.mvp_template.MVPResourceManager;

import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;

public class OpenHatchPresenter<S extends OpenHatchContract.ViewState>
		extends
		MVPBasePresenter<OpenHatchContract.View,
				S,
				OpenHatchContract.Router>
		implements
		OpenHatchContract.Presenter<S> {

	private SkyresponseLogger LOG = SkyresponseLogger.INSTANCE;

	private MVPResourceManager resourceManager;

	private RxSchedulersAbs rxSchedulers;

	private DosellWorkflowInteractor dosellWorkflowInteractor;

	private DosellCommonInteractor commonInteractor;

	private OpenHatchInteractor interactor;

	/**
	 * Created anew on every attach; being a BehaviorSubject, it hands its last confirmation to any
	 * new subscriber.
	 */
	private BehaviorSubject<Boolean> confirmSubject;

	/**
	 * Remembers that the user already confirmed, so a later attach re-runs the confirmation
	 * without a new button press.
	 */
	private boolean confirmOpenHatch = false;

	public OpenHatchPresenter(S viewState,
	                          MVPResourceManager resourceManager,
	                          RxSchedulersAbs rxSchedulers,
	                          DosellWorkflowInteractor dosellWorkflowInteractor,
	                          DosellCommonInteractor commonInteractor,
	                          OpenHatchInteractor interactor) {
		super(viewState);

		this.resourceManager = resourceManager;
		this.rxSchedulers = rxSchedulers;
		this.dosellWorkflowInteractor = dosellWorkflowInteractor;
		this.commonInteractor = commonInteractor;
		this.interactor = interactor;
	}

	@Override
	public void attachView(OpenHatchContract.View view) {
		super.attachView(view);

		getView().loadInstructions(getViewState().getInstructionsUri());

		String title = null;
		String description = null;
		// Types 0 and 2 use the loading message and 1 and 3 the unloading message; any other type
		// leaves both texts null.
		switch (getViewState().getMedicalOperationType()) {
			case 0: {
				title = resourceManager.getString(R.string.insert_new_strip);
				description =
						resourceManager.getString(R.string.confirm_message_open_hatch_loading);
				break;
			}
			case 1: {
				title = resourceManager.getString(R.string.splice_current_strip);
				description =
						resourceManager.getString(R.string.confirm_message_open_hatch_unloading);
				break;
			}
			case 2: {
				title = resourceManager.getString(R.string.reloading_strip);
				description =
						resourceManager.getString(R.string.confirm_message_open_hatch_loading);
				break;
			}
			case 3: {
				title = resourceManager.getString(R.string.unload_strip);
				description =
						resourceManager.getString(R.string.confirm_message_open_hatch_unloading);
				break;
			}
		}
		getView().showTitle(title);
		getView().showDescription(description);


		confirmSubject = BehaviorSubject.create();

		initSequences();

		if(confirmOpenHatch) {
			confirmPositive();
		}
	}

	@Override
	public void confirmPositive() {
		confirmOpenHatch = true;
		confirmSubject.onNext(true);
	}

	@Override
	public void confirmNegative() {
		if (isRouterAttached()) {
			getRouter().back();
		}
	}

	@Override
	public void confirmSuccessUnloadStrip() {
		if (isRouterAttached()) {
			getRouter().forward();
		}
	}

	@Override
	public void pressedErrorDialogPositiveButton() {
		// Only when a router is attached does it disconnect, marking the dosell workflow to end
		// now, and then finish the activity stack through the router.
		if (isRouterAttached()) {
			disconnect();
			getRouter().finish();
		}
	}

	@Override
	public void pressedPositiveButtonInWarningDialogHatchIsClosed() {
		// Dropping the old chain and subscribing again makes the BehaviorSubject replay the last
		// confirmation, so the cover status is read again without another press.
		viewLiveCompositeDisposable.clear();
		initSequences();
	}

	@Override
	public boolean getCanUseFirstTimeCharacteristic() {
		return commonInteractor.getCanUseFirstDateTimeCharacteristic();
	}

	private void disconnect() {
		LOG.logDebug(
				"disconnect",
				new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()),
				LogType.GENERAL,
				LogUtils.getThreadName(),
				LogSensitivity.NONSENSITIVE
		);
		dosellWorkflowInteractor.needFinishDosellWorkflowNow(true);
		commonInteractor.disconnect();
	}

	private void initSequences() {
		// Each confirmation merges commonInteractor's status-change stream with its status
		// observable, and the whole chain ends when the disconnect observable emits. Example for
		// type 3: cover Open with load Loaded sends Unload and shows the waiting text; load
		// Unloaded with cover Open shows the close-hatch notice; load Unloaded with cover Closed
		// hides it, shows success and clears the chain.
		viewLiveCompositeDisposable.add(confirmSubject
				.doOnNext(ignored -> {
					if (isViewAttached()) {
						getView().showProgress(resourceManager.getString(R.string.loading_progress));
					}
				})
				.compose(rxSchedulers.getMainToMainTransformer())
				.flatMap(ignored -> Observable.merge(commonInteractor.subscribeOnChangesDosellStatusObservable(),
						commonInteractor.getDosellStatusObservable()))
				.takeUntil(commonInteractor.getDisconnectObservable())
				.observeOn(rxSchedulers.getMainThreadScheduler())
				.flatMap(dosellStatus -> {
					// operation type 3 is unloading, 1 is splicing
					if (dosellStatus.getCoverStatus() == Dosell.CoverStatus.Open ||
								(getViewState().getMedicalOperationType() == 3 &&
								 dosellStatus.getLoadStatus() == Dosell.LoadStatus.Unloaded)) {
						// Any status that passes the check above is no longer a closed-hatch case,
						// so a leftover warning is removed.
						if (isViewAttached()) {
							getView().hideWarningThatHatchIsClosed();
						}

						// Unloading and splicing wait for LoadStatus Unloaded; types 0, 2 and any
						// other value only need the open cover.
						switch (getViewState().getMedicalOperationType()) {
							case 3: {
								if (dosellStatus.getLoadStatus() == Dosell.LoadStatus.Unloaded ||
										dosellStatus.getLoadStatus() == Dosell.LoadStatus.Unloading) {
									if (dosellStatus.getLoadStatus() == Dosell.LoadStatus.Unloaded) {
										if (isViewAttached()) {
											getView().hideProgress();
											if (dosellStatus.getCoverStatus() == Dosell.CoverStatus.Open) {
												getView().showDialogToCloseHatch();
											} else {
												getView().hideDialogToCloseHatch();
												getView().showSuccessUnloadStripDialog();
												viewLiveCompositeDisposable.clear();
											}
										}
									}
								} else {
									if (isViewAttached()) {
										getView().hideProgress();
										getView().showProgress(resourceManager.getString(R.string.dialog_message_please_wait_strip_unloading));
									}
									// Returning the Unload command puts its result into this
									// chain; every other path returns an empty observable.
									return commonInteractor.setLoadControl(Dosell.LoadControl.Unload);
								}
								break;
							}
							// Splicing works like unloading but needs the cover open to finish, so
							// it has no close-hatch step.
							case 1: {
								if (dosellStatus.getLoadStatus() == Dosell.LoadStatus.Unloaded ||
										dosellStatus.getLoadStatus() == Dosell.LoadStatus.Unloading) {
									if (dosellStatus.getLoadStatus() == Dosell.LoadStatus.Unloaded) {
										if (isViewAttached()) {
											getView().hideProgress();
											getView().showSuccessUnloadStripDialog();
											viewLiveCompositeDisposable.clear();
										}
									}
								} else {
									if (isViewAttached()) {
										getView().hideProgress();
										getView().showProgress(resourceManager.getString(R.string.dialog_message_please_wait_strip_unloading));
									}
									return commonInteractor.setLoadControl(Dosell.LoadControl.Unload);
								}
								break;
							}
							// Forwarding and clearing happen only with a router attached;
							// otherwise the chain keeps watching status.
							default: {
								if (isViewAttached()) {
									getView().hideProgress();
								}
								if (isRouterAttached()) {
									getRouter().forward();
									viewLiveCompositeDisposable.clear();
								}
								break;
							}
						}
					} else {
						// A closed cover, outside the unloaded case of type 3, shows the warning
						// whose positive button restarts this chain.
						if (isViewAttached()) {
							getView().hideProgress();
							getView().hideWarningThatHatchIsClosed();
							getView().showWarningThatHatchIsClosed(resourceManager.getString(R.string.warning_dialog_hatch_is_closed));
						}
					}
					return Observable.empty();
				})
				.doFinally(() -> {
					// Runs when the chain completes, fails or is disposed, so the progress
					// indicator does not stay on screen.
					if (isViewAttached()) {
						getView().hideProgress();
					}
				})
				.observeOn(rxSchedulers.getMainThreadScheduler())
				.subscribe(success -> {
				}, throwable -> {
					// A BLE disconnection only hides the progress; any other failure also shows
					// the generic unexpected-error message.
					if (isViewAttached()) {
						getView().hideProgress();
						if (!(throwable instanceof BleDisconnectedException)) {
							getView().showError(resourceManager.getString(R.string.dialog_message_dosell_unexpected_error));
						}
					}
				}));
	}
}
