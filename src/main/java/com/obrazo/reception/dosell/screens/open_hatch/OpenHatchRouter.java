package com.obrazo.reception.dosell.screens.open_hatch;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.welrirel.mvp_template.MVPBaseRouter;

/**
 * Common navigation of the open-hatch screen; subclasses decide where forward() leads for their
 * operation type.
 */
public abstract class OpenHatchRouter extends MVPBaseRouter implements OpenHatchContract.Router {

    protected final int medicalOperationType;

    OpenHatchRouter(FragmentActivity activity, int medicalOperationType) {
        super(activity);
        this.medicalOperationType = medicalOperationType;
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

    /**
     * Closes the host; the workflow flag set before this makes the Dosell screens below close too.
     */
    @Override
    public void finish() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }
}
