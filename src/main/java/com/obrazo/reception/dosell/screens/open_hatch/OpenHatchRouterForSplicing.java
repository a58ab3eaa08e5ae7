/*
 * Routes onward from the open-hatch screen during splicing. forward() adds a fragment replacement
 * in the content frame to the back stack. The construction-time flag chooses the destination: the
 * first-sachet date screen when set, the last-sachet date screen otherwise.
 */
package com.obrazo.reception.dosell.screens.open_hatch;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.obrazo.reception.R;
import com.obrazo.reception.dosell.screens.fill_medication.enter_date_first_satchet.EnterDateFirstSatchetFragment;
import com.obrazo.reception.dosell.screens.fill_medication.enter_date_last_satchet.EnterDateLastSatchetFragment;
import com.obrazo.reception.util.ActivityUtils;

public class OpenHatchRouterForSplicing extends OpenHatchRouter {

    /**
     * Assigned only in the constructor. It decides which of the two date-entry screens forward()
     * opens.
     */
    private boolean canUseFirstTimeDateSatchet;

    /**
     * Package-private, so only classes in this package can construct this router.
     */
    OpenHatchRouterForSplicing(FragmentActivity activity, int medicalOperationType,
                                               boolean canUseFirstTimeDateSatchet) {
        super(activity, medicalOperationType);
        this.canUseFirstTimeDateSatchet = canUseFirstTimeDateSatchet;
    }

    @Override
    public void forward() {
        FragmentActivity activity = getActivity();
        // A null activity makes forward() a no-op.
        if (activity != null) {
            FragmentManager fm = activity.getSupportFragmentManager();
            if (canUseFirstTimeDateSatchet) {
                ActivityUtils.replaceNewFragmentUsingBackStack(activity, fm, EnterDateFirstSatchetFragment.class.getName(),
                        R.id.content_frame, EnterDateFirstSatchetFragment.createArguments(medicalOperationType),
                        EnterDateFirstSatchetFragment.class.getName());
            } else {
                ActivityUtils.replaceNewFragmentUsingBackStack(activity, fm, EnterDateLastSatchetFragment.class.getName(),
                        R.id.content_frame, EnterDateLastSatchetFragment.createArguments(medicalOperationType, null),
                        EnterDateLastSatchetFragment.class.getName());
            }
        }
    }
}
