package com.welrirel.mvp_template;

/**
 * Contract for screens that show a progress dialog and an error dialog on behalf of their
 * presenter.
 */
public interface MVPLoadBaseContract {

    interface View extends MVPBaseContract.View {
        void showProgress(String title);

        void showProgress(String title, boolean isCancelable);

        void showProgressWithButton(String title, String buttonTitle);

        void hideProgress();

        void showError(String message);
    }

    interface ViewState {
    }

    interface Router extends MVPBaseContract.Router {
    }

    interface Presenter<V extends View, S extends ViewState, R extends Router> extends MVPBaseContract.Presenter<V, S, R> {
    }
}
