package com.welrirel.mvp_template;

/**
 * Fragment base for screens with a progress and error dialog; subclasses decide how those dialogs
 * look.
 */
public abstract class MVPLoadBaseFragment<V extends MVPLoadBaseContract.View, S extends MVPBaseViewState & MVPLoadBaseContract.ViewState, R extends MVPLoadBaseContract.Router, P extends MVPLoadBaseContract.Presenter<V, S, R>> extends MVPBaseFragment<V, S, R, P> implements MVPLoadBaseContract.View {
}
