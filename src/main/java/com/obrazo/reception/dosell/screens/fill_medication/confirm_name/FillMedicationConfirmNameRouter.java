/*
 * Navigation for the name-confirmation step. openInstructions shows the instructions fragment, and
 * back and finish both close the hosting activity. Each action first reads the activity from the
 * base router and does nothing when it is null.
 */
package com.obrazo.reception.dosell.screens.fill_medication.confirm_name;

import androidx.fragment.app.FragmentActivity;

import com.obrazo.reception.R;
import com.obrazo.reception.dosell.screens.fill_medication.instructions.FillMedicationInstructionsFragment;
import com.obrazo.reception.util.ActivityUtils;
import com.welrirel.mvp_template.MVPBaseRouter;

public class FillMedicationConfirmNameRouter extends MVPBaseRouter implements FillMedicationConfirmNameContract.Router {

    FillMedicationConfirmNameRouter(FragmentActivity activity) {
        super(activity);
    }

    @Override
    public void openInstructions() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            // The instructions fragment's class name is passed twice, with null between, and the
            // fragment goes into R.id.content_frame of the support fragment manager.
            ActivityUtils.replaceNewFragmentUsingBackStack(activity, activity.getSupportFragmentManager(),
                    FillMedicationInstructionsFragment.class.getName(), R.id.content_frame, null,
                    FillMedicationInstructionsFragment.class.getName());
        }
    }

    /**
     * This is the first step of the flow, so back leaves it.
     */
    @Override
    public void back() {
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
