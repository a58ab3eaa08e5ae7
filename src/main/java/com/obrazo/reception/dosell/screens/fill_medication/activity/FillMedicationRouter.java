/*
 * Implements the host activity's navigation for filling medication through the activity's support
 * FragmentManager. Each method first checks that getActivity() still returns an activity and
 * otherwise does nothing.
 */
package com.obrazo.reception.dosell.screens.fill_medication.activity;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.obrazo.reception.R;
import com.obrazo.reception.dosell.screens.fill_medication.confirm_name.FillMedicationConfirmNameFragment;
import com.obrazo.reception.util.ActivityUtils;
import com.welrirel.mvp_template.MVPBaseRouter;

/**
 * Navigation of the fill-medication flow inside content_frame; each step goes on the back stack,
 * so back returns one step, and from the first step leaves the flow.
 */
public class FillMedicationRouter extends MVPBaseRouter implements FillMedicationContract.Router {

    FillMedicationRouter(FragmentActivity activity) {
        super(activity);
    }

    @Override
    public boolean isContentPresented() {
        FragmentActivity activity = getActivity();
        // False when the activity is gone; otherwise the answer comes from
        // ActivityUtils.isFragmentShown on the support FragmentManager.
        return activity != null && ActivityUtils.isFragmentShown(activity.getSupportFragmentManager());
    }

    @Override
    public void openFillMedicationConfirmName() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            // The fragment's class name is passed both as the fragment to create and as the last
            // argument, and content_frame is the container it goes into.
            ActivityUtils.replaceNewFragment(activity, activity.getSupportFragmentManager(),
                    FillMedicationConfirmNameFragment.class.getName(), R.id.content_frame,
                    FillMedicationConfirmNameFragment.class.getName());
        }
    }

    @Override
    public String back() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            FragmentManager fm = activity.getSupportFragmentManager();
            if (fm.getBackStackEntryCount() > 0) {
                fm.popBackStack();
            } else {
                activity.finish();
            }
        }
        // Every path, including a missing activity, returns null, which the contract reads as
        // having gone back.
        return null;
    }

    @Override
    public void finish() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }
}
