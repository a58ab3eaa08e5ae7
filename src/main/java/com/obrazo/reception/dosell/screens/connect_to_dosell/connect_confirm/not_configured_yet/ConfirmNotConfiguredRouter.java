/*
 * Carries out the two navigation steps of the not-configured confirmation on the activity the
 * router was built with; both do nothing when getActivity() returns null.
 */
package com.obrazo.reception.dosell.screens.connect_to_dosell.connect_confirm.not_configured_yet;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.obrazo.reception.dosell.screens.configure_dosell.activity.ConfigDosellActivity;
import com.welrirel.mvp_template.MVPBaseRouter;

/**
 * A Dosell without a patient continues in its configuration; the connect flow is done.
 */
public class ConfirmNotConfiguredRouter extends MVPBaseRouter implements ConfirmNotConfiguredContract.Router {

    ConfirmNotConfiguredRouter(FragmentActivity activity) {
        super(activity);
    }

    @Override
    public void openNext() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            // The current activity is finished right after the configuration is started, so going
            // back from the configuration does not return to it.
            ConfigDosellActivity.startSelf(activity, false);
            activity.finish();
        }
    }

    @Override
    public void back() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            FragmentManager fm = activity.getSupportFragmentManager();
            // With back-stack entries only the top fragment is popped; with none, the activity
            // itself closes.
            if (fm.getBackStackEntryCount() > 0) {
                fm.popBackStack();
            } else {
                activity.finish();
            }
        }
    }
}
