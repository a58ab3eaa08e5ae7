package com.obrazo.reception.dosell.screens.fill_medication.load_strip;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.welrirel.mvp_template.MVPBaseRouter;

/**
 * The fill-medication flow runs in its own activity above the Dosell menu, so "back to menu" and
 * "finish" both close that activity; after an error the workflow flag closes the menu as well.
 */
public class LoadStripRouter extends MVPBaseRouter implements LoadStripContract.Router {

    public LoadStripRouter(FragmentActivity activity) {
        super(activity);
    }

    @Override
    public void back() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            FragmentManager fm = activity.getSupportFragmentManager();
            if (fm.getBackStackEntryCount() > 0) {
                fm.popBackStack();
            } else {
                activity.finish();
            }
        }
    }

    @Override
    public void backToMenu() {
        finish();
    }

    @Override
    public void finish() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }
}
