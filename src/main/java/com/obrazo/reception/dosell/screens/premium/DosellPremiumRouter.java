/*
 * Turns the home screen's navigation requests into activity starts, and does nothing when there is
 * no live activity. Manuals and connect-to-Dosell open on top of this screen.
 */
package com.obrazo.reception.dosell.screens.premium;

import androidx.fragment.app.FragmentActivity;

import com.obrazo.reception.dosell.screens.connect_to_dosell.activity.ConnectToDosellActivity;
import com.obrazo.reception.dosell.screens.manuals.activity.ManualsActivity;
import com.obrazo.reception.ui.activity.LoginActivity;
import com.welrirel.mvp_template.MVPBaseRouter;

public class DosellPremiumRouter extends MVPBaseRouter implements DosellPremiumContract.Router {

    DosellPremiumRouter(FragmentActivity activity) {
        super(activity);
    }

    @Override
    public void openManuals() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            ManualsActivity.startSelf(activity);
        }
    }

    @Override
    public void openConnectToDosell() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            ConnectToDosellActivity.startSelf(activity);
        }
    }

    @Override
    public void openLogin() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            LoginActivity.start(activity);
            // Finishing after starting login removes the home screen from the back stack, so
            // pressing back on login does not return to the logged-out session.
            activity.finish();
        }
    }
}
