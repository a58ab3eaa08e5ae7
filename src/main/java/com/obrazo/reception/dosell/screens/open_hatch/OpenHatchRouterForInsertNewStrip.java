/*
 * Routes onward from the open-hatch screen when a new strip is inserted. forward() swaps the
 * content frame for one of two date-entry screens and adds the change to the back stack. The flag
 * fixed at construction picks the screen: the first-sachet date screen or the last-sachet date
 * screen.
 */
package com.obrazo.reception.dosell.screens.open_hatch;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.obrazo.reception.R;
import com.obrazo.reception.dosell.screens.fill_medication.enter_date_first_satchet.EnterDateFirstSatchetFragment;
import com.obrazo.reception.dosell.screens.fill_medication.enter_date_last_satchet.EnterDateLastSatchetFragment;
import com.obrazo.reception.util.ActivityUtils;

public class OpenHatchRouterForInsertNewStrip extends OpenHatchRouter {

    /**
     * Set once in the constructor and never changed. True routes to first-sachet date entry, false
     * to last-sachet date entry.
     */
    private boolean canUseFirstTimeDateSatchet;

    /**
     * Package-private, so only classes in this package can create this router.
     */
    OpenHatchRouterForInsertNewStrip(FragmentActivity activity, int medicalOperationType,
                                     boolean canUseFirstTimeDateSatchet) {
        super(activity, medicalOperationType);
        this.canUseFirstTimeDateSatchet = canUseFirstTimeDateSatchet;
    }

    @Override
    public void forward() {
        FragmentActivity activity = getActivity();
        // When no activity is available, forward() does nothing and no screen change happens.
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
