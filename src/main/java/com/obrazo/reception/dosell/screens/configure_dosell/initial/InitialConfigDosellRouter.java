/*
 * Navigation for the initial configuration screen, acting on the activity held by MVPBaseRouter;
 * both moves finish that activity and do nothing when getActivity() returns null.
 */
package com.obrazo.reception.dosell.screens.configure_dosell.initial;

import androidx.fragment.app.FragmentActivity;

import com.obrazo.reception.dosell.screens.menu.DosellMenuActivity;
import com.welrirel.mvp_template.MVPBaseRouter;

public class InitialConfigDosellRouter extends MVPBaseRouter implements InitialConfigDosellContract.Router {

    InitialConfigDosellRouter(FragmentActivity activity) {
        super(activity);
    }

    /**
     * The configured Dosell continues in its menu, in place of the configuration.
     */
    @Override
    public void openDosellMenu() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            // Started before finishing, so the menu replaces the configuration in the task and
            // back from the menu does not return here.
            DosellMenuActivity.startSelf(activity);
            activity.finish();
        }
    }

    @Override
    public void finish() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }
}
