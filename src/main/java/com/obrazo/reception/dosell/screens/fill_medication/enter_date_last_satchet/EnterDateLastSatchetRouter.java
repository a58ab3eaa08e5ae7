/*
 * Moves the flow from the last-sachet date screen to the confirm-remove-empty-sachet screen. It
 * replaces the fragment in the content frame and adds the step to the back stack, so Back returns
 * to the date picker.
 */
package com.obrazo.reception.dosell.screens.fill_medication.enter_date_last_satchet;

import androidx.fragment.app.FragmentActivity;

import com.obrazo.reception.R;
import com.obrazo.reception.dosell.screens.fill_medication.confirm_remove_empty_satchet.ConfirmRemoveEmptySatchetFragment;
import com.obrazo.reception.util.ActivityUtils;
import com.welrirel.mvp_template.MVPBaseRouter;

public class EnterDateLastSatchetRouter extends MVPBaseRouter implements EnterDateLastSatchetContract.Router {

    EnterDateLastSatchetRouter(FragmentActivity activity) {
        super(activity);
    }

    @Override
    public void openConfirmRemoveEmptySatchet(int medicalOperationType, long dateOfLastSatchet, Long dateTimeOfFirstSatchet) {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            ActivityUtils.replaceNewFragmentUsingBackStack(activity, activity.getSupportFragmentManager(),
                    ConfirmRemoveEmptySatchetFragment.class.getName(), R.id.content_frame,
                    ConfirmRemoveEmptySatchetFragment.createArguments(medicalOperationType, dateOfLastSatchet, dateTimeOfFirstSatchet),
                    ConfirmRemoveEmptySatchetFragment.class.getName());
        }
    }
}
