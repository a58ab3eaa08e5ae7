package com.obrazo.reception.dosell.screens.fill_medication.select_operation;

import com.welrirel.mvp_template.MVPLoadBaseContract;

/**
 * Choice of the fill operation: 0 insert a new strip, 1 splice the current strip, 2 reload the
 * previous strip.
 */
public interface FMSelectOperationContract {

    interface ViewState extends MVPLoadBaseContract.ViewState {
    }

    interface View extends MVPLoadBaseContract.View {
        void showOperations(String[] operations);
    }

    interface Router extends MVPLoadBaseContract.Router {
        void forward(int operationType);
    }

    interface Presenter<S extends ViewState> extends MVPLoadBaseContract.Presenter<View, S, Router> {
        void selectOperation(int operationType);
    }
}
