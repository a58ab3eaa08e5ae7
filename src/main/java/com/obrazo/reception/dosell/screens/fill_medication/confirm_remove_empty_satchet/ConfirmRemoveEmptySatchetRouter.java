/*
 * Navigates away from the confirmation screen. Going forward, it replaces the content with the
 * load-strip screen and passes along the operation type and the two sachet timestamps the router
 * was built with. Going back, it pops the back stack, or finishes the activity when the stack is
 * empty.
 */
package com.obrazo.reception.dosell.screens.fill_medication.confirm_remove_empty_satchet;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.obrazo.reception.R;
import com.obrazo.reception.dosell.screens.fill_medication.load_strip.LoadStripFragment;
import com.obrazo.reception.util.ActivityUtils;
import com.welrirel.mvp_template.MVPBaseRouter;

public class ConfirmRemoveEmptySatchetRouter extends MVPBaseRouter implements ConfirmRemoveEmptySatchetContract.Router {

    /**
     * Both values are fixed at construction and only passed through. dateOfLastSatchet may be
     * null, and dateTimeOfFirstSatchet is 0L when the fragment had none.
     */
    private Long dateOfLastSatchet;
    private Long dateTimeOfFirstSatchet;

    ConfirmRemoveEmptySatchetRouter(FragmentActivity activity, Long dateOfLastSatchet, Long dateTimeOfFirstSatchet) {
        super(activity);
        this.dateOfLastSatchet = dateOfLastSatchet;
        this.dateTimeOfFirstSatchet = dateTimeOfFirstSatchet;
    }

    /**
     * Nothing happens when the activity is gone. Otherwise the new fragment is placed in
     * content_frame and added to the back stack under its class name, so back() can return here.
     */
    @Override
    public void openLoadStrip(int medicalOperationType) {
        FragmentActivity activity = getActivity();

        if (activity != null) {
            FragmentManager fm = activity.getSupportFragmentManager();

            ActivityUtils.replaceNewFragmentUsingBackStack(
                    activity,
                    fm,
                    LoadStripFragment.class.getName(),
                    R.id.content_frame,
                    LoadStripFragment.createArguments(medicalOperationType, dateOfLastSatchet, dateTimeOfFirstSatchet),
                    LoadStripFragment.class.getName()
            );
        }
    }

    @Override
    public void back() {
        FragmentActivity activity = getActivity();

        if (activity != null) {
            FragmentManager fm = activity.getSupportFragmentManager();

            // With, for example, one entry on the stack, this pops to the previous screen. With
            // zero entries, this was the first screen, so the whole activity is closed.
            if (fm.getBackStackEntryCount() > 0) {
                fm.popBackStack();
            } else {
                activity.finish();
            }
        }
    }
}
