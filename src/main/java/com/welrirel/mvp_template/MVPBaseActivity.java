/*
 * Base activity for an MVP screen that keeps one presenter across configuration changes by parking
 * it in a ViewModel and injecting a new one only when the ViewModel holds none. The presenter
 * holds this view and a router from initRouter only between onStart and onStop. Its view state
 * goes into and comes back from the instance-state Bundle through the createViewState,
 * initViewState and storeViewState hooks, which do nothing unless a subclass returns a state.
 * Starting an activity sets a flag so the next user-leave hint is not passed to the presenter.
 */
package com.welrirel.mvp_template;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import javax.inject.Inject;

public abstract class MVPBaseActivity<V extends MVPBaseContract.View, S extends MVPBaseViewState, R extends MVPBaseContract.Router, P extends MVPBaseContract.Presenter<V, S, R>> extends AppCompatActivity implements MVPBaseContract.View {

    @Inject
    protected P presenter;

    protected boolean startingActivity = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewModelProvider viewModelProvider = new ViewModelProvider(this);
        MVPBaseViewModel mvpBaseViewModel = viewModelProvider.get(MVPBaseViewModel.class);
        boolean presenterCreated = false;
        // Injection runs only when the ViewModel is new; on recreation the retained presenter is
        // reused and initInjections is skipped.
        if (mvpBaseViewModel.getPresenter() == null) {
            initInjections();
            mvpBaseViewModel.setPresenter(presenter);
            presenterCreated = true;
        }
        // On recreation the injected field is still unset, so it must be read back from the
        // ViewModel here.
        presenter = (P)mvpBaseViewModel.getPresenter();
        // With the default createViewState the presenter is handed null.
        if (savedInstanceState != null)
            presenter.restoreViewState(initViewState(createViewState(), savedInstanceState));
        // Runs once per presenter, after any restore, so it sees the restored state.
        if (presenterCreated) {
            presenter.onPresenterCreated();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        storeViewState(presenter.getViewState(), outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The subclass must implement V, since this cast is unchecked.
        presenter.attachView((V)this);
        presenter.attachRouter(initRouter());
    }

    @Override
    protected void onStop() {
        super.onStop();
        presenter.detachView();
        presenter.detachRouter();
    }

    @Override
    public void startActivity(Intent intent) {
        // Read and cleared by onUserLeaveHint.
        startingActivity = true;
        super.startActivity(intent);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        startingActivity = true;
        super.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onUserLeaveHint() {
        // After startActivity the flag is true, so the hint that follows only resets it; pressing
        // Home with the flag false calls onUserLeaveHeant.
        if (!startingActivity) {
            presenter.onUserLeaveHeant();
        } else {
            startingActivity = false;
        }
        super.onUserLeaveHint();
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
        // Cancels input queued on the root content view so it is not delivered after pausing.
        ViewGroup viewGroup = (ViewGroup) findViewById(android.R.id.content);
        if (viewGroup != null && viewGroup.getChildCount() > 0) {
            View child = viewGroup.getChildAt(0);
            if (child != null)
                child.cancelPendingInputEvents();
        }
    }

    /**
     * Must assign presenter; it is only called when the ViewModel holds no presenter.
     */
    protected abstract void initInjections();

    /**
     * Called on every onStart, so the presenter gets a fresh router each time.
     */
    protected abstract R initRouter();
}
