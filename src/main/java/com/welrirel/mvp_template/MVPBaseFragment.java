/*
 * Fragment counterpart of the activity base: the presenter lives in a ViewModel scoped to this
 * fragment and is injected only when that ViewModel is empty. View and router are attached in
 * onStart and detached in onStop. View state passes through the Bundle hooks, which do nothing
 * unless createViewState returns a state.
 */
package com.welrirel.mvp_template;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import javax.inject.Inject;

public abstract class MVPBaseFragment<V extends MVPBaseContract.View, S extends MVPBaseViewState, R extends MVPBaseContract.Router, P extends MVPBaseContract.Presenter<V, S, R>> extends Fragment implements MVPBaseContract.View {

    @Inject
    protected P presenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewModelProvider viewModelProvider = new ViewModelProvider(this);
        MVPBaseViewModel mvpBaseViewModel = viewModelProvider.get(MVPBaseViewModel.class);
        boolean presenterCreated = false;
        // Injection is skipped when the ViewModel survived recreation, leaving the field unset
        // until the next line.
        if (mvpBaseViewModel.getPresenter() == null) {
            initInjections();
            mvpBaseViewModel.setPresenter(presenter);
            presenterCreated = true;
        }
        presenter = (P)mvpBaseViewModel.getPresenter();
        // Without a custom createViewState, restoreViewState receives null.
        if (savedInstanceState != null)
            presenter.restoreViewState(initViewState(createViewState(), savedInstanceState));
        // Called once per presenter, after state restore.
        if (presenterCreated) {
            presenter.onPresenterCreated();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Requires the subclass to implement V; the cast is unchecked.
        presenter.attachView((V)this);
        presenter.attachRouter(initRouter());
    }

    @Override
    public void onStop() {
        super.onStop();
        presenter.detachView();
        presenter.detachRouter();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        storeViewState(presenter.getViewState(), outState);
    }

    protected S createViewState() {
        return null;
    }

    protected S initViewState(S mvpViewState, Bundle savedInstanceState) {
        if (mvpViewState != null) {
            mvpViewState.restoreState(savedInstanceState);
        }
        return mvpViewState;
    }

    protected void storeViewState(S mvpViewState, Bundle outState) {
        if (mvpViewState != null) {
            mvpViewState.saveState(outState);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // getView is null if onCreateView returned no view.
        if (getView() != null) {
            getView().cancelPendingInputEvents();
        }
    }

    /**
     * Must assign presenter before it is stored in the ViewModel.
     */
    protected abstract void initInjections();

    /**
     * Called on each onStart.
     */
    protected abstract R initRouter();
}
