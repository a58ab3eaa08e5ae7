/*
 * Fragment navigation for the connect host activity; each method does nothing, or answers false,
 * once getActivity() returns null.
 */
package com.obrazo.reception.dosell.screens.connect_to_dosell.activity;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.obrazo.reception.R;
import com.obrazo.reception.dosell.screens.connect_to_dosell.connect.ConnectFragment;
import com.obrazo.reception.util.ActivityUtils;
import com.welrirel.mvp_template.MVPBaseRouter;

public class ConnectToDosellRouter extends MVPBaseRouter implements ConnectToDosellContract.Router {

    ConnectToDosellRouter(FragmentActivity activity) {
        super(activity);
    }

    @Override
    public boolean isContentPresented() {
        FragmentActivity activity = getActivity();
        // True only when the activity exists and ActivityUtils finds a fragment shown in its
        // support fragment manager.
        return activity != null && ActivityUtils.isFragmentShown(activity.getSupportFragmentManager());
    }

    @Override
    public void openConnect() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            // Places ConnectFragment in R.id.content_frame, keyed by its class name.
            ActivityUtils.replaceNewFragment(activity, activity.getSupportFragmentManager(), ConnectFragment.class.getName(),
                    R.id.content_frame, ConnectFragment.class.getName());
        }
    }

    @Override
    public void back() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            FragmentManager fm = activity.getSupportFragmentManager();
            // With one or more back stack entries, back pops the top one, e.g. a count of 1
            // returns to the first screen; at 0 the activity finishes.
            if (fm.getBackStackEntryCount() > 0) {
                fm.popBackStack();
            } else {
                activity.finish();
            }
        }
    }
}
