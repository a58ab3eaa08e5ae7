package com.welrirel.mvp_template;

import androidx.lifecycle.ViewModel;

/**
 * Keeps the presenter across configuration changes. When the owner is finished for good, the
 * presenter is told so it can drop its own subscriptions.
 */
public class MVPBaseViewModel extends ViewModel {

    private MVPBaseContract.Presenter presenter;

    public MVPBaseContract.Presenter getPresenter() {
        return presenter;
    }

    public void setPresenter(MVPBaseContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        if (presenter != null) {
            presenter.onPresenterDestroy();
            presenter = null;
        }
    }
}
