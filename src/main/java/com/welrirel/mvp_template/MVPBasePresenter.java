package com.welrirel.mvp_template;

import io.reactivex.disposables.CompositeDisposable;

/**
 * Holds the view, router and view state, and three disposable containers, one per lifetime:
 * subscriptions that need the view are cleared on detachView, those that need the router on
 * detachRouter, and those of the presenter itself on onPresenterDestroy.
 */
public abstract class MVPBasePresenter<V extends MVPBaseContract.View, S, R extends MVPBaseContract.Router> implements MVPBaseContract.Presenter<V, S, R> {

    protected final CompositeDisposable viewLiveCompositeDisposable = new CompositeDisposable();
    protected final CompositeDisposable routerLiveCompositeDisposable = new CompositeDisposable();
    protected final CompositeDisposable presenterLiveCompositeDisposable = new CompositeDisposable();

    private V view;
    private R router;
    private S viewState;

    public MVPBasePresenter(S viewState) {
        this.viewState = viewState;
    }

    @Override
    public void attachView(V view) {
        this.view = view;
    }

    @Override
    public void detachView() {
        viewLiveCompositeDisposable.clear();
        this.view = null;
    }

    @Override
    public void attachRouter(R router) {
        this.router = router;
    }

    @Override
    public void detachRouter() {
        routerLiveCompositeDisposable.clear();
        this.router = null;
    }

    /**
     * Typed as any subtype of V so a presenter can ask for the exact view interface it needs.
     */
    @SuppressWarnings("unchecked")
    public <T extends V> T getView() {
        return (T) view;
    }

    public R getRouter() {
        return router;
    }

    public boolean isViewAttached() {
        return view != null;
    }

    public boolean isRouterAttached() {
        return router != null;
    }

    @Override
    public S getViewState() {
        return viewState;
    }

    /**
     * A null state (the host saves none) keeps the current one.
     */
    @Override
    public void restoreViewState(S viewState) {
        if (viewState != null) {
            this.viewState = viewState;
        }
    }

    @Override
    public void onPresenterCreated() {
    }

    @Override
    public void onPresenterDestroy() {
        viewLiveCompositeDisposable.dispose();
        routerLiveCompositeDisposable.dispose();
        presenterLiveCompositeDisposable.dispose();
    }

    @Override
    public void onUserLeaveHeant() {
    }
}
