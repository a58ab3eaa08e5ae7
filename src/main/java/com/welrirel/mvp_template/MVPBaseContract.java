package com.welrirel.mvp_template;

/**
 * The three roles of a screen: a passive view, a router that knows how to navigate from the
 * screen's activity, and a presenter that outlives configuration changes and owns the view state.
 */
public interface MVPBaseContract {

    interface View {
    }

    interface Router {
    }

    /**
     * The view and router are attached only between onStart and onStop of their host, so a
     * presenter checks isViewAttached/isRouterAttached before calling them.
     */
    interface Presenter<V extends View, S, R extends Router> {
        void attachView(V view);

        void detachView();

        void attachRouter(R router);

        void detachRouter();

        S getViewState();

        void restoreViewState(S viewState);

        /**
         * Called once, right after the presenter was created for a new host (not on recreation).
         */
        void onPresenterCreated();

        /**
         * Called once, when the host is gone for good and the presenter is dropped.
         */
        void onPresenterDestroy();

        /**
         * The user left the host screen (home button, recents), as opposed to the host starting
         * another activity.
         */
        void onUserLeaveHeant();
    }
}
