package com.welrirel.mvp_template;

import androidx.fragment.app.FragmentActivity;

import java.lang.ref.WeakReference;

/**
 * Routers navigate from their host activity. The activity is held weakly, so getActivity returns
 * null once it is gone and every navigation becomes a no-op.
 */
public abstract class MVPBaseRouter implements MVPBaseContract.Router {

    private final WeakReference<FragmentActivity> activityReference;

    public MVPBaseRouter(FragmentActivity activity) {
        this.activityReference = new WeakReference<>(activity);
    }

    public FragmentActivity getActivity() {
        return activityReference.get();
    }
}
