package com.welrirel.mvp_template;

/**
 * Activity base for screens with a progress and error dialog; subclasses decide how those
 * dialogs look.
 */
public abstract class MVPLoadBaseActivity<V extends MVPLoadBaseContract.View, S extends MVPBaseViewState & MVPLoadBaseContract.ViewState, R extends MVPLoadBaseContract.Router, P extends MVPLoadBaseContract.Presenter<V, S, R>> extends MVPBaseActivity<V, S, R, P> implements MVPLoadBaseContract.View {
}
