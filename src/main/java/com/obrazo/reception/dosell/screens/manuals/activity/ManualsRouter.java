/*
 * Navigates the manuals activity. It fills the content frame with the manuals list, reports
 * whether a fragment is shown there, and steps back through the fragment back stack before it
 * closes the activity. Every action reads the host through getActivity and does nothing when that
 * is null.
 */
package com.obrazo.reception.dosell.screens.manuals.activity;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.obrazo.reception.R;
import com.obrazo.reception.dosell.screens.manuals.main.ManualsFragment;
import com.obrazo.reception.util.ActivityUtils;
import com.welrirel.mvp_template.MVPBaseRouter;

public class ManualsRouter extends MVPBaseRouter implements ManualsContract.Router {

    ManualsRouter(FragmentActivity activity) {
        super(activity);
    }

    @Override
    public boolean isContentPresented() {
        FragmentActivity activity = getActivity();
        // Returns false whenever the activity is gone, so callers treat a missing host as no
        // content.
        return activity != null && ActivityUtils.isFragmentShown(activity.getSupportFragmentManager());
    }

    @Override
    public void openMainManuals() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            ActivityUtils.replaceNewFragment(activity, activity.getSupportFragmentManager(), ManualsFragment.class.getName(),
                    R.id.content_frame, ManualsFragment.class.getName());
        }
    }

    @Override
    public void back() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            FragmentManager fm = activity.getSupportFragmentManager();
            // With two entries on the stack, the first back pops one and the second pops the last.
            // With none left, the activity finishes instead.
            if (fm.getBackStackEntryCount() > 0) {
                fm.popBackStack();
            } else {
                activity.finish();
            }
        }
    }

    /**
     * The manuals run in their own activity above the menu they were opened from.
     */
    @Override
    public void backToMainMenu() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }
}
