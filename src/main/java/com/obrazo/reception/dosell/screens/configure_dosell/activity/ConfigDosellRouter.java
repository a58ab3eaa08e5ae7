/*
 * Decides where back and open actions lead inside the Dosell configuration Activity, working on
 * the fragment manager of the Activity it was built with. Each method does nothing when that
 * Activity is no longer available.
 */
package com.obrazo.reception.dosell.screens.configure_dosell.activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.obrazo.reception.R;
import com.obrazo.reception.dosell.screens.configure_dosell.dosell.DosellConfigFragment;
import com.obrazo.reception.dosell.screens.configure_dosell.initial.InitialConfigDosellFragment;
import com.obrazo.reception.util.ActivityUtils;
import com.welrirel.mvp_template.MVPBaseRouter;

public class ConfigDosellRouter extends MVPBaseRouter implements ConfigDosellContract.Router {

    ConfigDosellRouter(FragmentActivity activity) {
        super(activity);
    }

    /**
     * Leaving the initial configuration would leave a connected Dosell without a patient, so
     * there the user is asked first: the fragment's name is returned as the reason.
     */
    @Override
    public String back() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            Fragment fragment = ActivityUtils.getVisibleFragment(activity.getSupportFragmentManager());
            // The visible fragment is the one tested, so the question comes up only while the
            // initial configuration is on screen; with any other fragment it goes back at once.
            if (fragment instanceof InitialConfigDosellFragment) {
                return fragment.getClass().getCanonicalName();
            }
            forceBack();
        }
        // Also null when the Activity is gone, even though nothing happened then.
        return null;
    }

    @Override
    public void forceBack() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            FragmentManager fm = activity.getSupportFragmentManager();
            // With fragments on the back stack the top one is popped, otherwise the Activity
            // finishes: one entry returns to the previous screen, zero closes the configuration.
            if (fm.getBackStackEntryCount() > 0) {
                fm.popBackStack();
            } else {
                activity.finish();
            }
        }
    }

    @Override
    public void finish() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    @Override
    public void openInitialConfig() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            ActivityUtils.replaceNewFragment(activity, activity.getSupportFragmentManager(),
                    InitialConfigDosellFragment.class.getName(), R.id.content_frame, InitialConfigDosellFragment.class.getName());
        }
    }

    @Override
    public void openDosellConfig(boolean isFromDosellMenu) {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            // The menu flag reaches the fragment through its arguments, which the fragment reads
            // back when it builds its own router.
            ActivityUtils.replaceNewFragment(activity, activity.getSupportFragmentManager(),
                    DosellConfigFragment.class.getName(), R.id.content_frame,
                    DosellConfigFragment.createArguments(isFromDosellMenu), DosellConfigFragment.class.getName());
        }
    }
}
