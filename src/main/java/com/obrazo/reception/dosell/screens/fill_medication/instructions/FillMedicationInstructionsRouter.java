/*
 * Routes from the fill-medication introduction to the operation-selection screen. It replaces the
 * content frame and adds the step to the back stack, so Back returns to the introduction.
 */
package com.obrazo.reception.dosell.screens.fill_medication.instructions;

import androidx.fragment.app.FragmentActivity;

import com.obrazo.reception.R;
import com.obrazo.reception.dosell.screens.fill_medication.select_operation.FMSelectOperationFragment;
import com.obrazo.reception.util.ActivityUtils;
import com.welrirel.mvp_template.MVPBaseRouter;

public class FillMedicationInstructionsRouter extends MVPBaseRouter implements FillMedicationInstructionsContract.Router {

    FillMedicationInstructionsRouter(FragmentActivity activity) {
        super(activity);
    }

    @Override
    public void openSelectOperation() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            // No arguments are passed, so the target screen starts without input; nothing happens
            // if the activity is gone.
            ActivityUtils.replaceNewFragmentUsingBackStack(activity, activity.getSupportFragmentManager(),
                    FMSelectOperationFragment.class.getName(), R.id.content_frame, null,
                    FMSelectOperationFragment.class.getName());
        }
    }
}
