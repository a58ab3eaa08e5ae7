/*
 * Routes onward from the open-hatch screen when a strip is reloaded. forward() swaps the content
 * frame and adds the change to the back stack. With the construction-time flag set it opens
 * first-sachet date entry; without it, it goes straight to the load-strip screen and skips date
 * entry.
 */
package com.obrazo.reception.dosell.screens.open_hatch;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.obrazo.reception.R;
import com.obrazo.reception.dosell.screens.fill_medication.enter_date_first_satchet.EnterDateFirstSatchetFragment;
import com.obrazo.reception.dosell.screens.fill_medication.load_strip.LoadStripFragment;
import com.obrazo.reception.util.ActivityUtils;

public class OpenHatchRouterForReloadStrip extends OpenHatchRouter {

    /**
     * Fixed at construction. True sends the user to first-sachet date entry, false sends them
     * directly to strip loading.
     */
    private boolean canUseFirstTimeDateSatchet;

    /**
     * Package-private, so only classes in this package can create this router.
     */
    OpenHatchRouterForReloadStrip(FragmentActivity activity, int medicalOperationType,
                                             boolean canUseFirstTimeDateSatchet) {
        super(activity, medicalOperationType);
        this.canUseFirstTimeDateSatchet = canUseFirstTimeDateSatchet;
    }

    @Override
    public void forward() {
        FragmentActivity activity = getActivity();
        // With no activity available, forward() returns without navigating.
        if (activity != null) {
            FragmentManager fm = activity.getSupportFragmentManager();
            if (canUseFirstTimeDateSatchet) {
                ActivityUtils.replaceNewFragmentUsingBackStack(activity, fm, EnterDateFirstSatchetFragment.class.getName(),
                        R.id.content_frame, EnterDateFirstSatchetFragment.createArguments(medicalOperationType),
                        EnterDateFirstSatchetFragment.class.getName());
            } else {
                // Both extra arguments to createArguments are null on this path, unlike the
                // first-sachet branch, which passes only the operation type.
                ActivityUtils.replaceNewFragmentUsingBackStack(activity, fm, LoadStripFragment.class.getName(), R.id.content_frame,
                        LoadStripFragment.createArguments(medicalOperationType, null, null),
                        LoadStripFragment.class.getName());
            }
        }
    }
}
