/*
 * Navigates out of the confirmation screen, either forward into the Dosell menu activity, which
 * ends this activity, or back to the previous fragment.
 */
package com.obrazo.reception.dosell.screens.connect_to_dosell.connect_confirm.already_configured;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.obrazo.reception.dosell.screens.menu.DosellMenuActivity;
import com.welrirel.mvp_template.MVPBaseRouter;

/**
 * A configured Dosell continues in its menu; the connect flow is done.
 */
public class ConfirmAlreadyConfiguredRouter extends MVPBaseRouter implements ConfirmAlreadyConfiguredContract.Router {

    ConfirmAlreadyConfiguredRouter(FragmentActivity activity) {
        super(activity);
    }

    @Override
    public void openNext() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            DosellMenuActivity.startSelf(activity);
            // Finishing after starting the menu takes this activity off the task, so pressing back
            // in the menu does not return here.
            activity.finish();
        }
    }

    @Override
    public void back() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            FragmentManager fm = activity.getSupportFragmentManager();
            // With nothing on the back stack there is no earlier fragment to return to, so the
            // activity is closed instead.
            if (fm.getBackStackEntryCount() > 0) {
                fm.popBackStack();
            } else {
                activity.finish();
            }
        }
    }
}
